/* Stand-in for the sign-in library's real-name screen: a plain screen, "force" given as an extra. */
package com.pririzo.loginlib.activity;

import android.app.Activity;
import android.content.Intent;

public class RealNameActivity extends Activity {
    public static void show(Activity activity) {
        start(activity, false);
    }

    public static void force(Activity activity) {
        start(activity, true);
    }

    private static void start(Activity activity, boolean force) {
        activity.startActivity(new Intent(activity, RealNameActivity.class).putExtra("force", force));
    }
}
