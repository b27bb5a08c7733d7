/*
 * Runs the application under Robolectric against a MockWebServer that each test starts afresh,
 * covering start-up, the navigation file, foreground tracking, the permission toast, the language
 * reset, push registration and both ways of checking the version. serve queues answers in the
 * order requests will take them. pointAt makes the server the API domain. waitFor polls while
 * idling the main looper, where HTTP callbacks arrive.
 */
package com.velrotro.gpms365;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.provider.Settings;

import com.google.gson.Gson;
import com.velrotro.gpms365.core.version.CheckAppVersionResponse;
import com.velrotro.gpms365.model.AppVersionModel;
import com.velrotro.gpms365.service.HttpConfig;
import com.xuexiang.xaop.XAOP;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * %s is filled with the download URL by String.format; the single quotes parse because Gson
     * reads leniently.
     */
    private static final String NEW_VERSION = "{'code':'common.success','data':[{'mobileOsType':1,'version':'2','downloadUrl':'%s'}]}";
    private static final String SAME_VERSION = "{'code':'common.success','data':[{'mobileOsType':1,'version':'1.13.10608'}]}";

    @Rule
    public final MockWebServer mServer = new MockWebServer();
    private final AIOApplication mApp = (AIOApplication) RuntimeEnvironment.getApplication();
    private final List<String> mAnswers = new ArrayList<>();

    @Test
    public void startsFromManifestAsTheDeviceReportsIt() throws Exception {
        assertEquals(mApp, AIOApplication.getInstance());
        assertEquals(BuildConfig.APPLICATION_ID, mApp.getPackageName());
        assertEquals(13, mApp.getPackageManager().getPackageInfo(mApp.getPackageName(), 0).versionCode);
        // The empty prefix matches any message. So this passes once HttpConfig has logged a failed
        // or malformed load, or once the load the application starts on its own has set the
        // domain.
        waitFor(() -> logged("HttpConfig", "") || !HttpConfig.getApiDomain().isEmpty());
    }

    @Test
    public void navigationFileSetsApiDomainAndAMalformedOneIsLogged() throws Exception {
        // The domain is set first, so the assertion below shows that setNavigationUrl clears it
        // and that the malformed body leaves it empty.
        pointAt();
        serve("{not json");
        HttpConfig.setNavigationUrl(mServer.url("/broken.json").toString());
        waitFor(() -> logged("HttpConfig", "malformed"));
        assertEquals("", HttpConfig.getApiDomain());
    }

    @Test
    public void foregroundFollowsResumeAndPause() {
        ActivityController<Activity> activity = Robolectric.buildActivity(Activity.class).setup();
        // setup() takes the activity through onResume, so one activity is resumed; pause() brings
        // the count back to zero.
        assertTrue(mApp.isForeground());
        activity.pause();
        assertFalse(mApp.isForeground());
    }

    @Test
    public void permissionDeniedListenerToastsThePermissions() {
        XAOP.getOnPermissionDeniedListener().onDenied(List.of("CAMERA", "CALL_PHONE"));
        assertEquals("deny require permission:CAMERA,CALL_PHONE", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appLanguageIsSetBackToTheDefault() {
        Configuration config = mApp.getResources().getConfiguration();
        config.setLocale(Locale.KOREA);
        mApp.getResources().updateConfiguration(config, null);
        mApp.initAppLanguage();
        assertEquals(Locale.getDefault(), mApp.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void registerPushqPostsTheRegistrationAndLogsARefusal() throws Exception {
        // The push stub's start() reads this property for its target URL, which sends the
        // registration to the mock server.
        System.setProperty("pushq.registerUrl", mServer.url("/appDevice").toString());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        serve("");
        mApp.registerPushq("some-user", activity);
        String body = mServer.takeRequest(10, TimeUnit.SECONDS).getBody().readUtf8();
        // The token must be 36 characters of hex digits and hyphens, the length of a UUID string
        // such as the one the Pushy stub makes.
        assertTrue(body, body.contains("userKey=some-user") && body.contains("deviceType=phone")
                && body.contains("topics=jtbNews") && body.matches(".*token=[0-9a-f-]{36}.*"));

        // With the server down, the second registration can't connect, so the application must log
        // the send error.
        mServer.shutdown();
        mApp.registerPushq("some-user", activity);
        waitFor(() -> logged("AIOApplication", "send appDevice error"));
    }

    @Test
    public void callbackHearsEachAnswerAndWaitsForTheApiDomain() throws Exception {
        check(false);
        pointAt();
        // Each body maps to one answer. SAME_VERSION gives success with its version, and
        // NEW_VERSION gives an upgrade to "u". A foreign code and an empty object both give
        // maintenance, and the 500 from null gives error.
        for (String body : new String[]{SAME_VERSION, String.format(NEW_VERSION, "u"), "{'code':'x'}", "{}", null}) {
            serve(body);
            int answered = mAnswers.size();
            if (answered > 0) {
                check(false); // the first is the retry's
            }
            waitFor(() -> mAnswers.size() > answered);
        }
        assertEquals(List.of("success 1.13.10608", "upgrade u", "maintenance", "maintenance", "error"), mAnswers);
    }

    @Test
    public void xUpdateDownloadsANewVersionForTheInstallListenerOnly() throws Exception {
        List<Intent> started = new ArrayList<>();
        pointAt();
        // In the first round the app cannot request package installs; in the second it can. Each
        // round queues the check's answer, then the 3-byte APK body, in request order.
        for (int i = 0; i < 2; i++) {
            serve(String.format(NEW_VERSION, mServer.url("/app.apk")));
            serve("apk");
            check(true);
            waitFor(() -> shadowOf(mApp).peekNextStartedActivity() != null);
            started.add(shadowOf(mApp).getNextStartedActivity());
            shadowOf(mApp.getPackageManager()).setCanRequestPackageInstalls(true);
        }
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.get(0).getAction());
        assertEquals("package:com.velrotro.gpms365.jtb", started.get(0).getDataString());
        assertEquals(Intent.ACTION_VIEW, started.get(1).getAction());
        assertEquals(3, new File(started.get(1).getData().getPath()).length());

        serve(SAME_VERSION);
        serve(null);
        check(true);
        check(true);
        // Waits for a log under HWLog, which the test takes as the sign that the last check has
        // finished before it counts requests.
        waitFor(() -> !ShadowLog.getLogsForTag("HWLog").isEmpty());
        // One navigation request, two checks with their two downloads, and the last two checks: 1
        // + 4 + 2 = 7.
        assertEquals(7, mServer.getRequestCount());
        assertNull(shadowOf(mApp).getNextStartedActivity());
    }

    @Test
    public void responseWithoutAType1EntryHasNoUpdate() {
        CheckAppVersionResponse response = new Gson().fromJson("{'data':[{'mobileOsType':2,'downloadUrl':'u'}]}", CheckAppVersionResponse.class);
        assertFalse(response.isNeedUpdate());
        assertNull(response.getApkUrl());
    }

    private void check(boolean throughXUpdate) {
        AppVersionModel.checkoutAppVersion(new AppVersionModel.Callback() {
            public void onSuccess(String version) { mAnswers.add("success " + version); }
            public void onError(String message) { mAnswers.add("error"); }
            public void onUpgrade(String apkUrl) { mAnswers.add("upgrade " + apkUrl); }
            public void onWebMaintenance() { mAnswers.add("maintenance"); }
            public boolean callNewVersionCheck() { return throughXUpdate; }
        });
    }

    private void pointAt() throws InterruptedException {
        String domain = "http://localhost:" + mServer.getPort();
        serve("{'apiDomain': '" + domain + "'}");
        HttpConfig.setNavigationUrl(domain + "/navigation.json");
        // Waiting for this exact domain keeps later requests from going out before the server's
        // domain is in place.
        waitFor(() -> HttpConfig.getApiDomain().equals(domain));
    }

    private void serve(String body) {
        mServer.enqueue(body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body));
    }

    private static boolean logged(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(prefix));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 200 rounds of 50 ms, about 10 seconds. The main looper is idled each round
        // because the HTTP stub posts its callbacks there, and Robolectric runs them only when it
        // is idled.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
