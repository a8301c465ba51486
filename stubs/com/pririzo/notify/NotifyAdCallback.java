/*
 * Stand-in for the game framework's ad notifier: it keeps the registered plug-ins, through which
 * the ad side reaches them.
 */
package com.pririzo.notify;

import com.pririzo.baseservice.YHBaseAppTrack;

import java.util.HashMap;
import java.util.Map;

public class NotifyAdCallback {
    private static NotifyAdCallback instance;
    private final Map<String, YHBaseAppTrack> appTracks = new HashMap<>();

    public static synchronized NotifyAdCallback getInstance() {
        if (instance == null) {
            instance = new NotifyAdCallback();
        }
        return instance;
    }

    public void register(String name, YHBaseAppTrack appTrack) {
        appTracks.put(name, appTrack);
    }

    public void unRegister(String name) {
        appTracks.remove(name);
    }

    public Map<String, YHBaseAppTrack> getAppTracks() {
        return appTracks;
    }
}
