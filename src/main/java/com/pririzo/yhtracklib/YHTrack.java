/*
 * Bridges the host app's generic tracking hooks to the YHInstance singleton. On activity creation
 * it reads the app id from manifest metadata, stores any launch deep link, and starts tracking
 * only once READ_PHONE_STATE is granted or its request returns. doEvent builds the config, turns
 * on real-name verification when an app secret is set, and sets the static isInit flag. Event and
 * ad callbacks become YHEvents carrying an eventId parameter, and lifecycle calls are passed on.
 * When the base config reports debug, a button is added that switches to a random test account
 * through quick login.
 */
package com.pririzo.yhtracklib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.core.app.ActivityCompat;

import com.google.gson.JsonElement;
import com.pririzo.AppActivity;
import com.pririzo.baseservice.YHBaseAppTrack;
import com.pririzo.loginlib.YHRealNameCallback;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.notify.NotifyAdCallback;
import com.pririzo.tracklib.YHConfig;
import com.pririzo.tracklib.YHEvent;
import com.pririzo.tracklib.YHInstance;
import com.pririzo.tracklib.oaid.YHOaid;

import java.util.HashMap;

public class YHTrack extends YHBaseAppTrack {
    private static String TAG = "YHTrack";
    /**
     * Request code for the READ_PHONE_STATE request; onRequestPermissionsResult matches on it to
     * resume initialization.
     */
    static int REQUESTCODE = 1122;
    AppActivity mThisActivity;
    String appID = "null";
    /**
     * Static, so it is shared by every YHTrack and read by the static ad methods below; doEvent
     * sets it to true and nothing here resets it.
     */
    static boolean isInit = false;
    /**
     * True only when doEvent found a usable app secret; onLogin checks it.
     */
    boolean isRunRealVerify = false;

    @Override
    public void onCreate(Activity activity, Bundle savedInstanceState, JsonElement function) {
        super.onCreate(activity, savedInstanceState, function);
        Log.d(TAG, "onCreate: ");
        // The host activity must be an AppActivity, or this cast throws ClassCastException.
        mThisActivity = (AppActivity) activity;

        // Every "yh" in the metadata value is removed, not only a prefix: "yh123" becomes "123".
        appID = mThisActivity.GetMetaString("yhtrackId").replace("yh", "");
        Log.d(TAG, "onCreate: " + appID);

        if(mThisActivity.getIntent() != null){
            Uri uri = mThisActivity.getIntent().getData();
            if(uri != null)
            {
                Log.d(TAG, uri.toString());
                // The launch URI is stored on the singleton before initTracklib runs, so it is
                // already set when tracking starts.
                YHInstance.getInstance().setDeepLink(uri.toString());
                mThisActivity.setResult(Activity.RESULT_FIRST_USER);
            }
        }
        initTracklib();
        // Registered under the key "yhTrack"; onDestroy unregisters the same key.
        NotifyAdCallback.getInstance().register("yhTrack",this);
        // The button only exists in debug configuration. It flags a random account and then runs
        // quick login with callbacks that ignore the result.
        if(baseTrackConfig.isDebug()) {
            Button button = new Button(mThisActivity);
            button.setText("切换测试账号");
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    YHInstance.getInstance().randomAccount();
                    YHInstance.getInstance().quick(activity, new YHLoginCallback() {
                        @Override
                        public void onSuccess(YHLoginResponse response) {
                        }

                        @Override
                        public void onError(Exception ex) {
                        }
                    });
                }
            });
            // Added on top of the existing content, stretched to full width.
            mThisActivity.addContentView(button, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    void initTracklib() {
        Log.d(TAG, "Init: Tracklib Start");
        // With the permission already granted, initialization runs now; otherwise it waits for
        // onRequestPermissionsResult.
        if (ActivityCompat.checkSelfPermission(mThisActivity, android.Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            doEvent();
        } else {
            Log.d(TAG, "initTracklib: 请求权限");
            ActivityCompat.requestPermissions(mThisActivity, new String[]{android.Manifest.permission.READ_PHONE_STATE}, REQUESTCODE);
        }

    }

    void doEvent() {
        // Default config without a secret; it is replaced below when a secret is configured.
        YHConfig config = new YHConfig(mThisActivity, appID, "production");

        // an app secret of null or "null" means no real-name verification
        if (baseTrackConfig.getAppSecret() == null || baseTrackConfig.getAppSecret().equals("null")) {
        } else {
            // The four-argument config carries the secret used for login and payment setup.
            config = new YHConfig(mThisActivity, appID, baseTrackConfig.getAppSecret(), "production");
            isRunRealVerify = true;
            Log.d(TAG, "AppSecret: configured");
        }
        Log.d(TAG, "doEvent: " + appID);


        // Calling this again, for example after another permission result, is ignored by
        // YHInstance, which keeps its first config.
        YHInstance.getInstance().onCreate(config);

        YHOaid.readOaid();
        // Set only after YHInstance.onCreate, so the static ad methods never forward to an
        // uninitialized instance.
        isInit = true;
        Log.d(TAG, "init: success");
    }


    @Override
    public void onLogin(Activity activity) {
        // Runs only when a secret was configured. The verification goes through quick login, and
        // its outcome is ignored here.
        if (isRunRealVerify) {
            YHInstance.getInstance().realNameVerify(mThisActivity, new YHRealNameCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception ex) {

                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        Log.d(TAG, "onRequestPermissionsResult: " + requestCode);
        // doEvent runs whatever grantResults holds, so tracking starts whether or not the
        // permission was granted.
        if (requestCode == REQUESTCODE) {
            doEvent();
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        YHInstance.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        YHInstance.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        YHInstance.getInstance().onStop(activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        // Matches the registration made in onCreate.
        NotifyAdCallback.getInstance().unRegister("yhTrack");
    }

    @Override
    public void Track(String eventId) {
        super.Track(eventId);
        Log.d(TAG, "Track: 1 " + eventId);
        // A failure inside event building or sending, including a call made before doEvent has
        // initialized YHInstance, is caught and printed rather than thrown to the caller.
        try {
            YHEvent yhEvent = new YHEvent(eventId);
            yhEvent.addCallbackParameter("eventId", eventId);
            YHInstance.getInstance().trackEvent(yhEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Track(String eventId, String singleData) {
        super.Track(eventId, singleData);
        Log.d(TAG, "Track: 2 " + eventId);
        try {
            YHEvent yhEvent = new YHEvent(eventId);
            yhEvent.addCallbackParameter("eventId", eventId);
            yhEvent.addCallbackParameter("param", singleData);
            YHInstance.getInstance().trackEvent(yhEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Track(String eventId, HashMap<String, String> mapData) {
        super.Track(eventId, mapData);
        Log.d(TAG, "Track: 3 " + eventId);
        try {
            YHEvent yhEvent = new YHEvent(eventId);
            yhEvent.addCallbackParameter("eventId", eventId);
            for (String key : mapData.keySet()) {
                yhEvent.addCallbackParameter(key, mapData.get(key));
            }
            YHInstance.getInstance().trackEvent(yhEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*banner广告展示回调*/
    @Override
    public void bannerWasShowed() {
        super.bannerWasShowed();
        Log.d(TAG, "bannerWasShowed: ");
        trackAd("bannerShow");

    }

    /*banner广告点击回调*/
    @Override
    public void bannerWasClicked() {
        super.bannerWasClicked();
        Log.d(TAG, "bannerWasClicked: ");
        trackAd("bannerClick");

    }

    /*激励广告展示回调*/
    @Override
    public void rewardedVideoWasShowed() {
        super.rewardedVideoWasShowed();
        Log.d(TAG, "rewardedVideoWasShowed: ");
        trackAd("rewardADShow");
    }

    /*激励广告关闭回调*/
    @Override
    public void rewardedVideoWasClosed() {
        super.rewardedVideoWasClosed();
        Log.d(TAG, "rewardedVideoWasClosed: ");
        trackAd("rewardADClose");
    }

    /*激励广告点击回调*/
    @Override
    public void rewardedVideoWasClicked() {
        super.rewardedVideoWasClicked();
        Log.d(TAG, "rewardedVideoWasClicked: ");
        trackAd("rewardADClick");

    }

    /*插屏广告点击回调*/
    @Override
    public void interstitialWasClicked() {
        super.interstitialWasClicked();
        Log.d(TAG, "interstitialWasClicked: ");
        trackAd("interADClick");

    }

    /*插屏广告展示回调*/
    @Override
    public void interstitialWasShowed() {
        super.interstitialWasShowed();
        Log.d(TAG, "interstitialWasShowed: ");
        trackAd("interADShow");
    }

    /*插屏广告关闭回调*/
    @Override
    public void interstitialWasClosed() {
        super.interstitialWasClosed();
        Log.d(TAG, "interstitialWasClosed: ");
        trackAd("interADClose");
    }

    @Override
    public void TrackWithEventToken(String eventId, String eventToken) {
        super.TrackWithEventToken(eventId, eventToken);
        Log.d(TAG, "TrackWithEventToken: " + eventId);
        try {
            YHEvent yhEvent = new YHEvent(eventId);
            yhEvent.addCallbackParameter("eventId", eventId);
            YHInstance.getInstance().trackEvent(yhEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Shared by the banner, rewarded and interstitial callbacks above; each passes a fixed event
     * name, which is also sent as the eventId parameter.
     */
    private void trackAd(String eventId) {
        Log.d(TAG, "trackAd: " + eventId);
        try {
            YHEvent yhEvent = new YHEvent(eventId);
            yhEvent.addCallbackParameter("eventId", eventId);
            YHInstance.getInstance().trackEvent(yhEvent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /****************ad*****************/
    public static void OnRewards(String adUnit, HashMap<String, String> datas) {
        // Calls made before doEvent has finished are dropped silently rather than queued.
        if (isInit)
            YHInstance.getInstance().onReward(adUnit, datas);
    }

    public static void OnBanners(String adUnit, HashMap<String, String> datas) {
        if (isInit)
            YHInstance.getInstance().onBanner(adUnit, datas);
    }

    public static void OnInters(String adUnit, HashMap<String, String> datas) {
        if (isInit)
            YHInstance.getInstance().onInter(adUnit, datas);
    }

    public static void OnSplashs(String adUnit, HashMap<String, String> datas) {
        if (isInit)
            YHInstance.getInstance().onSplash(adUnit, datas);
    }

    public static void OnNatives(String adUnit, HashMap<String, String> datas) {
        if (isInit)
            YHInstance.getInstance().onNative(adUnit, datas);
    }

    /**
     * Returns the HumeSDK channel or the "channel" tag fallback, never null.
     */
    public static String getChannel(Activity activity) {
        return YHInstance.getInstance().getChannel(activity);
    }
}
