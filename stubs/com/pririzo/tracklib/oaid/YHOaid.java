/*
 * Stand-in for the OAID reader: the OAID comes from the phone maker's identifier service, which no
 * host here has.
 */
package com.pririzo.tracklib.oaid;

import android.util.Log;

public class YHOaid {
    private static String TAG = "YHOaid";

    public static void readOaid() {
        Log.d(TAG, "readOaid: no identifier service, no OAID");
    }
}
