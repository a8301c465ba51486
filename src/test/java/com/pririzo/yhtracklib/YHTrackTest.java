package com.pririzo.yhtracklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.pririzo.AppActivity;
import com.pririzo.tracklib.YHInstance;
import com.pririzo.trackserver.TrackServer;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class YHTrackTest {
    private static Object server;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = TrackServer.start(18123);
        }
        TrackServer.bodies.clear();
        for (String name : new String[]{"com.pririzo.tracklib.YHInstance", "com.pririzo.loginlib.YHLogin",
                "com.pririzo.notify.NotifyAdCallback", "com.pririzo.paylib.PaymentManager"}) {
            java.lang.reflect.Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        YHTrack.isInit = false;
    }

    private static JSONObject next() throws Exception {
        String body = TrackServer.bodies.poll(10, TimeUnit.SECONDS);
        return body == null ? null : new JSONObject(body);
    }

    @Test
    public void startsInHostWithDeepLink() throws Exception {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("yhgame://open?from=ad"));
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        AppActivity activity = controller.get();
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(YHTrack.REQUESTCODE, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        JSONObject appOpen = next();
        assertEquals("app_open", appOpen.getString("event"));
        assertEquals("1024", appOpen.getString("app_id"));
        assertEquals("yhgame://open?from=ad", appOpen.getString("deep_link"));
        assertEquals("yhgame://open?from=ad", YHInstance.getInstance().getDeepLink());
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
    }
}
