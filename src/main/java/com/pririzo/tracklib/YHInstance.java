/*
 * Singleton facade that ties event tracking, login, real-name verification and payment together
 * behind one object. onCreate must run first: it stores the config, builds the activity handler
 * through YHFactory, sends an app_open event, and initializes the login and payment singletons
 * with the same app id, secret and context. Every tracking call, including the ad helpers that
 * turn a map into callback parameters, ends in trackEvent on that handler. Login, verification and
 * payment calls forward to their libraries, while the deep link, device tag and random-account
 * flag are kept here as shared state.
 */
package com.pririzo.tracklib;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.bytedance.hume.readapk.HumeSDK;
import com.pririzo.core.Util;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.YHRealNameCallback;
import com.pririzo.loginlib.activity.RealNameActivity;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.paylib.YHPayCallback;
import com.pririzo.tracklib.listener.IActivityHandler;
import com.pririzo.tracklib.logger.ILogger;

import java.util.Map;

import org.json.JSONObject;

public final class YHInstance {
    /**
     * Lazily created by getInstance and kept for the life of the process.
     */
    private static YHInstance instance;
    /**
     * Set only by onCreate; a non-null value also marks the instance as initialized, which is how
     * a second onCreate gets rejected.
     */
    private IActivityHandler activityHandler;
    private YHConfig yhConfig;
    private String deepLink;

    private Boolean startEnabled = null;
    private boolean startOffline = false;
    private DeviceInfo deviceInfo;

    /**
     * Only ever set to true by this class, through randomAccount().
     */
    protected boolean randomAccount = false;

    private YHInstance() {
    }

    public void onCreate(final YHConfig _yhConfig) {
        if (_yhConfig == null) {
            getLogger().error("YHConfig missing");
            return;
        }
        // A repeated onCreate logs and returns, so the first config and handler stay in effect.
        if (this.activityHandler != null) {
            getLogger().error("YHConfig already initialized");
            return;
        }
        // Copied into the config before the handler is built so the handler is created with these
        // start flags.
        _yhConfig.startEnabled = this.startEnabled;
        _yhConfig.startOffline = this.startOffline;
        this.yhConfig = _yhConfig;
        this.activityHandler = YHFactory.getActivityHandler(yhConfig);

        // Runs after activityHandler is assigned because trackEvent dereferences it.
        sendAppOpen();
        YHLogin.getInstance().init(_yhConfig.appId, _yhConfig.appSecret, _yhConfig.context);
        // Debug mode for login and payment is on only when environment is exactly "sandbox"; any
        // other value, including null, turns it off.
        YHLogin.getInstance().setDebug("sandbox".equals(_yhConfig.environment));
        PaymentManager.getInstance().init(_yhConfig.appId, _yhConfig.appSecret, _yhConfig.context, "sandbox".equals(_yhConfig.environment));
    }

    private void sendAppOpen() {
        trackEvent(new YHEvent("app_open"));
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized YHInstance getInstance() {
        if (instance == null) {
            instance = new YHInstance();
        }
        return instance;
    }

    /**
     * Requires onCreate to have set activityHandler.
     */
    public String getSSid() {
        return this.activityHandler.getSSid();
    }


    /**
     * Requires onCreate to have set activityHandler; every event in this class passes through
     * here.
     */
    public void trackEvent(YHEvent _yhEvent) {
        this.activityHandler.trackEvent(_yhEvent);
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {

    }

    private ILogger getLogger() {
        return YHFactory.getLogger();
    }


    /**
     * DeviceInfo is built once with the first context given; later calls return the same appTag
     * whatever context they pass.
     */
    public JSONObject getAppTag(Context _context) {
        if (this.deviceInfo == null) {
            this.deviceInfo = new DeviceInfo(_context, "");
        }
        return this.deviceInfo.appTag;
    }

    /**
     * Tries HumeSDK first and falls back to the "channel" tag only when that is null or empty; the
     * result is never null, with "" when both sources give nothing.
     */
    public String getChannel(Context _context) {
        String ch = HumeSDK.getChannel(_context);
        if(ch == null || ch.length()==0){
            ch = Util.tagValue(_context, "channel");
        }
        return ch == null ? "" : ch;
    }

    public void setDeepLink(String deepLink) {
        this.deepLink = deepLink;
    }

    public String getDeepLink() {
        return deepLink;
    }


    public void onReward(String type, Map<String, String> map) {
        onAd(type, "on_reward", map);
    }

    public void onInter(String type, Map<String, String> map) {
        onAd(type, "on_inter", map);
    }

    public void onBanner(String type, Map<String, String> map) {
        onAd(type, "on_banner", map);
    }

    public void onSplash(String type, Map<String, String> map) {
        onAd(type, "on_splash", map);
    }

    public void onNative(String type, Map<String, String> map) {
        onAd(type, "on_native", map);
    }

    /**
     * Example: onReward("video", {slot: "a"}) builds an "on_reward" event with parameters slot=a
     * and type=video. The map must not be null, since its key set is read directly.
     */
    private void onAd(String type, String event, Map<String, String> map) {
        YHEvent yhEvent = new YHEvent(event);
        for (String key : map.keySet()) {
            yhEvent.addCallbackParameter(key, map.get(key));
        }
        // Added after the map entries, so the ad type is always attached even if the map is empty.
        yhEvent.addCallbackParameter("type", type);
        trackEvent(yhEvent);
    }

    public void quick(Activity activity, YHLoginCallback loginCallback) {
        YHLogin.getInstance().quick(activity, loginCallback);
    }

    public void login(Activity activity, YHLoginCallback loginCallback) {
        YHLogin.getInstance().login(activity, loginCallback);
    }

    public void bindPhone(Activity activity, YHLoginCallback loginCallback) {
        YHLogin.getInstance().bindPhone(activity, loginCallback);
    }

    public void launchRealNameVerify(Activity activity) {
        RealNameActivity.show(activity);
    }

    /**
     * isForce selects RealNameActivity.force instead of the normal show.
     */
    public void launchRealNameVerify(Activity activity, boolean isForce) {
        if (isForce) {
            RealNameActivity.force(activity);
        } else {
            RealNameActivity.show(activity);
        }
    }

    /**
     * Verification here means running quick login; the login response is dropped and only success
     * or failure reaches realNameCallback, which may be null.
     */
    public void realNameVerify(Activity activity, YHRealNameCallback realNameCallback) {
        quick(activity, new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse response) {
                if (realNameCallback != null) {
                    realNameCallback.onSuccess();
                }
            }

            @Override
            public void onError(Exception ex) {
                if (realNameCallback != null) {
                    realNameCallback.onError(ex);
                }
            }
        });
    }

    public void realNameVerify(String name, String identity, YHLoginCallback loginCallback) {
        YHLogin.getInstance().realNameVerify(name, identity, loginCallback);
    }

    public void pay(Activity activity, String number, String extra, YHPayCallback callback) {
        PaymentManager.getInstance().pay(activity, number, extra, callback);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        PaymentManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void randomAccount() {
        this.randomAccount = true;
    }

    public boolean isRandomAccount() {
        return this.randomAccount;
    }

    public String getSdkVersion() {
        return "1.0.3";
    }
}
