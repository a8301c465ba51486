/* Stand-in for the game framework's utilities: the app's meta-data lookup. */
package com.pririzo.core;

import android.content.Context;
import android.content.pm.PackageManager;

public class Util {
    public static String tagValue(Context context, String name) {
        try {
            Object value = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData.get(name);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
