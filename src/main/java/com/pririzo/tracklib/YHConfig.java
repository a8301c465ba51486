/*
 * Holds the settings that an event sender reads: the app id, an optional secret, the environment,
 * and two switches that both constructors leave at null and false, which lets events be sent.
 */
package com.pririzo.tracklib;

import android.content.Context;

public class YHConfig {
    Context context;
    String appId;
    String appSecret;
    String environment;
    Boolean startEnabled;
    boolean startOffline;

    public YHConfig(Context context, String appId, String environment) {
        this(context, appId, null, environment);
    }

    public YHConfig(Context context, String appId, String appSecret, String environment) {
        this.context = context;
        this.appId = appId;
        this.appSecret = appSecret;
        this.environment = environment;
    }
}
