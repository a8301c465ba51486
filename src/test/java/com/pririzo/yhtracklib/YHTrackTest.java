/*
 * Robolectric tests that run the tracking plug-in inside AppActivity and check what reaches the
 * local TrackServer, the Android log, and the sign-in and billing singletons. setUp starts the
 * server once and clears the singletons. launch builds and resumes the activity, and next() reads
 * the server's bodies in arrival order. next() compares against the current YHInstance, so it must
 * be called after launch. meta() edits the app's meta-data before a launch, which changes the JSON
 * config AppActivity passes in onCreate.
 */
package com.pririzo.yhtracklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;

import com.pririzo.AppActivity;
import com.pririzo.baseservice.YHBaseAppTrack;
import com.pririzo.loginlib.YHLogin;
import com.pririzo.loginlib.activity.RealNameActivity;
import com.pririzo.loginlib.callback.YHLoginCallback;
import com.pririzo.loginlib.response.YHLoginResponse;
import com.pririzo.notify.NotifyAdCallback;
import com.pririzo.paylib.PaymentManager;
import com.pririzo.tracklib.YHConfig;
import com.pririzo.tracklib.YHInstance;
import com.pririzo.trackserver.TrackServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YHTrackTest {
    /**
     * Static, so the server is started only once for all tests; binding the same port a second
     * time would throw.
     */
    private static Object server;
    private Application app;
    private ActivityController<AppActivity> controller;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = TrackServer.start(18123);
        }
        // Each named class's static "instance" field is set back to null, so the next getInstance
        // builds a fresh object and no config or login state carries over between tests.
        for (String name : new String[]{"com.pririzo.tracklib.YHInstance", "com.pririzo.loginlib.YHLogin",
                "com.pririzo.notify.NotifyAdCallback", "com.pririzo.paylib.PaymentManager"}) {
            Field field = Class.forName(name).getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // Cleared too, so each test begins before the plug-in is initialized; the ad-report test
        // counts on this.
        YHTrack.isInit = false;
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * With granted true, the permission is given before the activity is built, so the plug-in
     * finds it and does not ask. setup() runs create, start and resume.
     */
    private AppActivity launch(boolean granted, Intent intent) {
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        controller = Robolectric.buildActivity(AppActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Changes what the package manager returns, so it affects only activities launched afterwards;
     * a null value is stored as null.
     */
    private void meta(String name, String value) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.putString(name, value);
    }

    // The next package of this run: each must carry the session id, and earlier runs' late ones are skipped.
    private static JSONObject next() throws Exception {
        JSONObject body;
        do {
            // After 10 seconds with no body, poll gives null and the JSONObject constructor
            // throws, so the test fails instead of waiting forever.
            body = new JSONObject(TrackServer.bodies.poll(10, TimeUnit.SECONDS));
        } while (!body.getString("ssid").equals(YHInstance.getInstance().getSSid()));
        return body;
    }

    private static List<String> logs(String tag) {
        // Message texts of every level logged under the tag, in the order they were logged.
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void startsInHostWithDeepLink() throws Exception {
        // Launched without the phone-state permission and with a VIEW intent, whose data becomes
        // the deep link.
        AppActivity activity = launch(false, new Intent(Intent.ACTION_VIEW, Uri.parse("yhgame://open?from=ad")));
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A denial still starts tracking: app_open is sent with the deep link from the intent.
        activity.onRequestPermissionsResult(YHTrack.REQUESTCODE, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        JSONObject appOpen = next();
        assertEquals("app_open", appOpen.getString("event"));
        assertEquals("1024", appOpen.getString("app_id"));
        assertEquals("yhgame://open?from=ad", appOpen.getString("deep_link"));
        assertEquals("yhgame://open?from=ad", YHInstance.getInstance().getDeepLink());
        // The test also expects the activity's result code to be set to RESULT_FIRST_USER.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(activity).getResultCode());
    }

    @Test
    public void grantedPermissionStartsAtOnce() throws Exception {
        AppActivity activity = launch(true, null);
        // No request is made when the permission is already granted, and with no intent data the
        // package has no deep_link field.
        assertNull(shadowOf(activity).getLastRequestedPermission());
        JSONObject appOpen = next();
        assertEquals("app_open", appOpen.getString("event"));
        assertFalse(appOpen.has("deep_link"));
    }

    @Test
    public void realNameCheckOnLoginOnlyWithSecret() throws Exception {
        // With the launch's own config, onLogin logs nothing under "YHLogin". After a config with
        // an appSecret is written and the activity is relaunched, it makes one quick login, logged
        // as "quick: guest_1024".
        launch(true, null).yhTrack.onLogin(null);
        assertEquals(0, logs("YHLogin").size());
        meta("yhtrackConfig", "{\"debug\":false,\"appSecret\":\"s3cret\"}");
        launch(true, null).yhTrack.onLogin(null);
        assertEquals(Arrays.asList("quick: guest_1024"), logs("YHLogin"));
    }

    @Test
    public void debugButtonSwitchesToRandomAccount() throws Exception {
        // With the default config, the plug-in adds a button as the first child of the content
        // view.
        ViewGroup content = launch(true, null).findViewById(android.R.id.content);
        Button button = (Button) content.getChildAt(0);
        assertEquals("切换测试账号", button.getText().toString());
        button.performClick();
        assertTrue(YHInstance.getInstance().isRandomAccount());
        // After the click, YHLogin answers with "guest_" plus a UUID, and the regex matches it by
        // the hyphen after the UUID's first group.
        assertTrue(logs("YHLogin").get(0).matches("quick: guest_\\w+-.+"));
        meta("yhtrackConfig", "{\"debug\":false,\"appSecret\":\"null\"}");
        // Relaunched with debug off, no button is added.
        content = launch(true, null).findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void gameEventsCarryTheirParametersAndTheSession() throws Exception {
        AppActivity activity = launch(true, null);
        HashMap<String, String> map = new HashMap<>();
        map.put("gold", "5");
        activity.yhTrack.Track("level");
        activity.yhTrack.Track("level", "3");
        activity.yhTrack.Track("buy", map);
        activity.yhTrack.TrackWithEventToken("pay", "token");
        // Five packages are expected: app_open with empty params, then one per call. A single
        // value goes under "param", map entries follow "eventId", and the token is not sent. The
        // params are compared as text, so key order matters.
        for (String params : new String[]{"{}", "{\"eventId\":\"level\"}", "{\"eventId\":\"level\",\"param\":\"3\"}",
                "{\"eventId\":\"buy\",\"gold\":\"5\"}", "{\"eventId\":\"pay\"}"}) {
            assertEquals(params, next().getJSONObject("params").toString());
        }
    }

    @Test
    public void adCallbacksReachTheRegisteredPlugIn() throws Exception {
        launch(true, null);
        // At launch the plug-in registers itself with NotifyAdCallback under "yhTrack"; its ad
        // hooks are called directly here.
        YHBaseAppTrack track = NotifyAdCallback.getInstance().getAppTracks().get("yhTrack");
        track.bannerWasShowed();
        track.bannerWasClicked();
        track.rewardedVideoWasShowed();
        track.rewardedVideoWasClosed();
        track.rewardedVideoWasClicked();
        track.interstitialWasClicked();
        track.interstitialWasShowed();
        track.interstitialWasClosed();
        // Each hook maps to one event name, in call order: bannerWasShowed gives bannerShow,
        // rewardedVideoWasClosed gives rewardADClose, and so on.
        for (String event : new String[]{"app_open", "bannerShow", "bannerClick", "rewardADShow", "rewardADClose",
                "rewardADClick", "interADClick", "interADShow", "interADClose"}) {
            assertEquals(event, next().getString("event"));
        }
        // Destroying the activity must unregister the plug-in.
        controller.destroy();
        assertFalse(NotifyAdCallback.getInstance().getAppTracks().containsKey("yhTrack"));
    }

    @Test
    public void adReportsSendTheirEventsOnlyAfterInit() throws Exception {
        HashMap<String, String> map = new HashMap<>();
        map.put("unit", "a");
        // Sent before launch, this report must produce nothing: the first package after launch is
        // still app_open.
        YHTrack.OnRewards("video", map);
        launch(true, null);
        YHTrack.OnRewards("video", map);
        YHTrack.OnBanners("banner", map);
        YHTrack.OnInters("inter", map);
        YHTrack.OnSplashs("splash", map);
        YHTrack.OnNatives("native", map);
        assertEquals("app_open", next().getString("event"));
        JSONObject reward = next();
        assertEquals("on_reward", reward.getString("event"));
        // The report's own map comes first and its kind is appended as "type".
        assertEquals("{\"unit\":\"a\",\"type\":\"video\"}", reward.getJSONObject("params").toString());
        for (String event : new String[]{"on_banner", "on_inter", "on_splash", "on_native"}) {
            assertEquals(event, next().getString("event"));
        }
    }

    @Test
    public void channelAndTagsComeFromTheMetaData() throws Exception {
        AppActivity activity = launch(false, null);
        // Channel and tags come from the meta-data; once "channel" is null, getChannel gives an
        // empty string, not null.
        assertEquals("yhtest", YHTrack.getChannel(activity));
        assertEquals("yh1024", YHInstance.getInstance().getAppTag(activity).getString("yhtrackId"));
        meta("channel", null);
        assertEquals("", YHTrack.getChannel(activity));
    }

    @Test
    public void signInAndBillingAnswerTheirCallbacks() throws Exception {
        AppActivity activity = launch(true, null);
        List<String> answers = new ArrayList<>();
        YHLoginCallback callback = new YHLoginCallback() {
            @Override
            public void onSuccess(YHLoginResponse response) {
                answers.add(response.uid);
            }

            @Override
            public void onError(Exception ex) {
                answers.add("error");
            }
        };
        YHInstance instance = YHInstance.getInstance();
        instance.login(activity, callback);
        instance.bindPhone(activity, callback);
        instance.realNameVerify("张三", "110101199003070011", callback);
        instance.pay(activity, "1", "", ex -> answers.add("unpaid"));
        // Every answer is already in the list when checked, so the calls answer synchronously.
        // Each sign-in call gives guest_1024, and payment reports an error.
        assertEquals(Arrays.asList("guest_1024", "guest_1024", "guest_1024", "unpaid"), answers);
        // With true, the real-name screen is started with its "force" extra set to true.
        instance.launchRealNameVerify(activity, true);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(RealNameActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("force", false));
    }

    @Test
    public void sandboxEnvironmentReadAtRunTimeTurnsOnDebugAndSandboxPayment() throws Exception {
        // The environment is built at run time, so it is a different String object from the
        // literal "sandbox"; a comparison by reference would not match it.
        YHInstance.getInstance().onCreate(new YHConfig(app, "1024", new StringBuilder("sand").append("box").toString()));
        // Reads the private flags by reflection: YHLogin.debug and PaymentManager.sandbox must
        // both be true.
        for (Object[] lib : new Object[][]{{YHLogin.getInstance(), "debug"}, {PaymentManager.getInstance(), "sandbox"}}) {
            Field field = lib[0].getClass().getDeclaredField((String) lib[1]);
            field.setAccessible(true);
            assertTrue(field.getBoolean(lib[0]));
        }
    }

    @Test
    public void errorPathsThrowNothingAndKeepTheFirstConfig() throws Exception {
        // None of these calls may throw: a Track before the permission answer, an empty permission
        // result, a null map, a null config and a second config.
        AppActivity activity = launch(false, null);
        activity.yhTrack.Track("early");
        activity.onRequestPermissionsResult(YHTrack.REQUESTCODE, new String[0], new int[0]);
        activity.yhTrack.Track("nothing", (HashMap<String, String>) null);
        YHInstance.getInstance().onCreate(null);
        YHInstance.getInstance().onCreate(new YHConfig(activity, "999", "production"));
        activity.yhTrack.Track("last");
        // Only app_open and then "last" arrive, with the first config's app id. So "early" and
        // "nothing" are not sent, and the second onCreate is ignored.
        assertEquals("app_open", next().getString("event"));
        JSONObject last = next();
        assertEquals("last", last.getString("event"));
        assertEquals("1024", last.getString("app_id"));
    }

    @Test
    public void serverDownIsLoggedNotThrown() throws Exception {
        // Port 1 refuses connections, so every send fails and is logged under "YHInstance".
        meta("yhtrackUrl", "http://127.0.0.1:1/track");
        launch(true, null).yhTrack.Track("lost");
        // Waits up to 100 × 100 ms for two errors. The first is app_open's failed send; the
        // second, since the worker sends in order, is the one for "lost".
        for (int i = 0; i < 100 && logs("YHInstance").size() < 2; i++) {
            Thread.sleep(100);
        }
        assertTrue(logs("YHInstance").get(1).startsWith("trackEvent lost: "));
    }
}
