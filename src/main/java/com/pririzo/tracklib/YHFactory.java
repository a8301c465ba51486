/*
 * Creates event senders and hands out one shared logger that writes errors to the Android log
 * under the tag "YHInstance".
 */
package com.pririzo.tracklib;

import android.util.Log;

import com.pririzo.tracklib.listener.IActivityHandler;
import com.pririzo.tracklib.logger.ILogger;

public class YHFactory {
    private static String TAG = "YHInstance";
    private static ILogger logger = new ILogger() {
        @Override
        public void error(String message) {
            Log.e(TAG, message);
        }
    };

    public static IActivityHandler getActivityHandler(YHConfig yhConfig) {
        // Each call builds a new handler with its own session id and its own worker thread.
        return new ActivityHandler(yhConfig);
    }

    public static ILogger getLogger() {
        return logger;
    }
}
