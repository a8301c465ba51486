/*
 * Stand-in for the game's activity (the host program): it loads the YHTrack plug-in with its JSON
 * config from the meta-data and passes on the lifecycle and permission results.
 */
package com.pririzo;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonParser;
import com.pririzo.core.Util;
import com.pririzo.yhtracklib.YHTrack;

public class AppActivity extends Activity {
    // Kept for the game's own calls (Track, onLogin).
    public YHTrack yhTrack = new YHTrack();

    public String GetMetaString(String name) {
        return String.valueOf(Util.tagValue(this, name));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        yhTrack.onCreate(this, savedInstanceState, JsonParser.parseString(GetMetaString("yhtrackConfig")));
    }

    @Override
    protected void onStart() {
        super.onStart();
        yhTrack.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        yhTrack.onResume(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        yhTrack.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        yhTrack.onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        yhTrack.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
