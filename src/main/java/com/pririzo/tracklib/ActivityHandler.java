/*
 * Turns each tracked event into a JSON package holding the app id, this handler's session id, the
 * event id, its parameters and the current deep link. trackEvent checks the config on the caller's
 * thread and only then queues the send. The queue has a single worker, so packages go out one at a
 * time, in the order trackEvent was called.
 */
package com.pririzo.tracklib;

import com.pririzo.core.Util;
import com.pririzo.tracklib.listener.IActivityHandler;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Sends each event as one JSON package by HTTP POST to the app's "yhtrackUrl" meta-data, on one
 * background thread. A failed send is logged, never thrown.
 */
class ActivityHandler implements IActivityHandler {
    private final YHConfig yhConfig;
    /**
     * One random id per handler, sent as "ssid" in every package, so a second handler gets a
     * different one.
     */
    private final String ssid = UUID.randomUUID().toString();
    private final String url;
    /**
     * One worker thread means sends never overlap and follow call order, and the tests' expected
     * event order relies on that.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    ActivityHandler(YHConfig yhConfig) {
        this.yhConfig = yhConfig;
        this.url = Util.tagValue(yhConfig.context, "yhtrackUrl");
    }

    @Override
    public String getSSid() {
        return ssid;
    }

    @Override
    public void trackEvent(YHEvent yhEvent) {
        // Only an explicit Boolean.FALSE stops sending; null, which both YHConfig constructors
        // leave, counts as enabled. Stopped events are dropped, not kept for later.
        if (Boolean.FALSE.equals(yhConfig.startEnabled) || yhConfig.startOffline) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject body = new JSONObject();
                    body.put("app_id", yhConfig.appId);
                    body.put("ssid", ssid);
                    body.put("event", yhEvent.eventId);
                    body.put("params", new JSONObject(yhEvent.callbackParameters));
                    // JSONObject.put with a null value stores no key, so with no deep link the
                    // package has no "deep_link" field at all.
                    body.put("deep_link", YHInstance.getInstance().getDeepLink());
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    // Reading the code sends the request and waits for the answer; any code but
                    // 200, even another 2xx such as 204, is logged.
                    int code = connection.getResponseCode();
                    connection.disconnect();
                    if (code != HttpURLConnection.HTTP_OK) {
                        YHFactory.getLogger().error("trackEvent " + yhEvent.eventId + ": HTTP " + code);
                    }
                } catch (Exception e) {
                    YHFactory.getLogger().error("trackEvent " + yhEvent.eventId + ": " + e);
                }
            }
        });
    }
}
