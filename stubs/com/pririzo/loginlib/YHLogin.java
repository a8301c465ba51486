/*
 * Stand-in for the sign-in library: no sign-in service here, so once initialized every call
 * answers with a guest account.
 */
package com.pririzo.loginlib;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.tracklib.YHInstance;

import java.util.UUID;

public class YHLogin {
    private static String TAG = "YHLogin";
    private static YHLogin instance;
    private String appId;
    private String appSecret;
    private Context context;
    private boolean debug;

    public static synchronized YHLogin getInstance() {
        if (instance == null) {
            instance = new YHLogin();
        }
        return instance;
    }

    public void init(String appId, String appSecret, Context context) {
        this.appId = appId;
        this.appSecret = appSecret;
        this.context = context;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void quick(Activity activity, YHLoginCallback loginCallback) {
        answer("quick", loginCallback);
    }

    public void login(Activity activity, YHLoginCallback loginCallback) {
        answer("login", loginCallback);
    }

    public void bindPhone(Activity activity, YHLoginCallback loginCallback) {
        answer("bindPhone", loginCallback);
    }

    public void realNameVerify(String name, String identity, YHLoginCallback loginCallback) {
        answer("realNameVerify", loginCallback);
    }

    private void answer(String call, YHLoginCallback loginCallback) {
        if (context == null) {
            loginCallback.onError(new IllegalStateException(call + ": YHLogin not initialized"));
            return;
        }
        String uid = YHInstance.getInstance().isRandomAccount() ? "guest_" + UUID.randomUUID() : "guest_" + appId;
        Log.d(TAG, call + ": " + uid);
        loginCallback.onSuccess(new YHLoginResponse(uid));
    }
}
