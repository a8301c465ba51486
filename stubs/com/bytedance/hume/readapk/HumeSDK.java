/*
 * Stand-in for ByteDance's channel reader, which is not on Maven Central: no channel is written
 * into a package here, so there is none to read.
 */
package com.bytedance.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return null;
    }
}
