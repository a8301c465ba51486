/*
 * Copies the app's meta-data entries whose names begin with the given prefix into appTag, each
 * value stored as text, so an integer 5 becomes "5".
 */
package com.pririzo.tracklib;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

public class DeviceInfo {
    // The app's tags: its meta-data whose names start with the prefix.
    JSONObject appTag = new JSONObject();

    public DeviceInfo(Context context, String prefix) {
        try {
            // metaData is null when the app declares none; the NullPointerException is caught
            // below and appTag stays empty.
            Bundle metaData = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
            for (String name : metaData.keySet()) {
                if (name.startsWith(prefix)) {
                    appTag.put(name, String.valueOf(metaData.get(name)));
                }
            }
        } catch (Exception e) {
            YHFactory.getLogger().error("DeviceInfo: " + e);
        }
    }
}
