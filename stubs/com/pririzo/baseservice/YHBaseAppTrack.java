/*
 * Stand-in for the game framework's plug-in base: every hook that YHTrack overrides, empty, and the
 * plug-in's JSON config read into baseTrackConfig.
 */
package com.pririzo.baseservice;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.HashMap;

public class YHBaseAppTrack {
    protected BaseTrackConfig baseTrackConfig;

    public static class BaseTrackConfig {
        private boolean debug;
        private String appSecret;

        public boolean isDebug() {
            return debug;
        }

        public String getAppSecret() {
            return appSecret;
        }
    }

    public void onCreate(Activity activity, Bundle savedInstanceState, JsonElement function) {
        baseTrackConfig = new Gson().fromJson(function, BaseTrackConfig.class);
    }

    public void onLogin(Activity activity) {
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void Track(String eventId) {
    }

    public void Track(String eventId, String singleData) {
    }

    public void Track(String eventId, HashMap<String, String> mapData) {
    }

    public void TrackWithEventToken(String eventId, String eventToken) {
    }

    public void bannerWasShowed() {
    }

    public void bannerWasClicked() {
    }

    public void rewardedVideoWasShowed() {
    }

    public void rewardedVideoWasClosed() {
    }

    public void rewardedVideoWasClicked() {
    }

    public void interstitialWasClicked() {
    }

    public void interstitialWasShowed() {
    }

    public void interstitialWasClosed() {
    }
}
