/*
 * Tests the game guard's config fetch, event reporting, upload scheduling, foreground tracking and
 * detection rules against a MockWebServer and Robolectric shadows. init2 fetches "/getconfig" and
 * stores the merged config in Prefs, which later calls read back. Reports go into the DfgaPlatform
 * event list, which is shared by all tests, so each test counts only the events added after its
 * own setUp. Timed work is moved forward by idling the main looper for a given duration, and
 * background work is waited for with a polling loop that also drains the looper.
 */
package com.wellevia.onegameguard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;

import com.wellevia.dfga.sdk.DfgaPlatform;
import com.wellevia.onegameguard.bean.ClickEventConfig;
import com.wellevia.onegameguard.bean.DetectConfig;
import com.wellevia.onegameguard.bean.GuardConfig;
import com.wellevia.onegameguard.core.ForegroundTracker;
import com.wellevia.onegameguard.impl.GuardImpl;
import com.wellevia.onegameguard.upload.UploadGuard;
import com.wellevia.onegameguard.utils.ContextUtil;
import com.wellevia.onegameguard.utils.Prefs;
import com.wellevia.onegameguard.utils.Signer;
import com.wellevia.onegameguard.utils.ThreadWatcher;
import com.wellevia.onegameguard.utils.json.JsonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowSystemProperties;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipInputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class GuardTest {
    /**
     * Sets times_per_day 3 and cheatCounter 4 with an empty detect list. Clicks are sampled at
     * prop 100 with a limit of 2, inside one period covering the whole day from second 0 to 86400.
     */
    private static final String CONFIG = "{\"detect\":1,\"self_debug\":0,\"times_per_day\":3,\"cheatCounter\":4,"
            + "\"detectlist\":[],\"ClickEventConfig\":{\"clickProp\":100,\"clickUpLimit\":2,"
            + "\"clickEventPeriod\":[{\"EventStart\":0,\"EventEnd\":86400}]}}";
    private final Application app = RuntimeEnvironment.getApplication();
    private final MockWebServer server = new MockWebServer();
    private final Guard guard = new GuardImpl();
    /**
     * This is the size of the shared event list at setUp, so events() skips reports left by
     * earlier tests.
     */
    private int eventsBefore;

    @Before
    public void setUp() throws Exception {
        server.start();
        eventsBefore = DfgaPlatform.getInstance().getEvents().size();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * A null config makes the server answer 404, and the guard then runs without a stored config.
     * Otherwise the call waits until "guard_config" is saved, because the config is stored after
     * the request returns.
     */
    private void init(String aheConfig) throws Exception {
        server.enqueue(aheConfig == null ? new MockResponse().setResponseCode(404)
                : new MockResponse().setBody(JsonUtil.toJson(Map.of("result", 0, "data", Map.of("aheConfig", aheConfig)))));
        guard.init2(app, new InitConfig(1001, "key", "http://localhost:" + server.getPort(), SDKTYPE.OVERSEA));
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/getconfig", request.getRequestUrl().encodedPath());
        assertEquals("1001", request.getRequestUrl().queryParameter("aid"));
        if (aheConfig != null) {
            await(() -> Prefs.hasKey(app, "guard_config"));
        }
    }

    private List<Map<String, String>> events(String name) {
        List<Map<String, String>> found = new ArrayList<>();
        List<DfgaPlatform.Event> all = DfgaPlatform.getInstance().getEvents();
        for (DfgaPlatform.Event event : all.subList(eventsBefore, all.size())) {
            if (event.name.equals(name)) {
                found.add(event.params);
            }
        }
        return found;
    }

    /**
     * Polls up to 200 times, 25 ms apart, for about 5 seconds in all, draining the main looper
     * each round so posted work can finish. It then asserts once more so a timeout fails the test.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    @Test
    public void initKeepsTheServerConfigMergedWithTheLocalDetectList() throws Exception {
        init(CONFIG);
        GuardConfig config = Prefs.getGuardConfig(app);
        assertEquals(3, config.getTimesPerDay());
        // The empty server detect list is merged with a local game_guardian rule, whose counter
        // comes from cheatCounter 4.
        assertEquals(1, config.getDetectList().size());
        assertEquals("game_guardian", config.getDetectList().get(0).name);
        assertEquals("4", config.getDetectList().get(0).counter);
    }

    @Test
    public void touchDownsAreSentAsOneClickEventAtTheLimit() throws Exception {
        init(CONFIG);
        guard.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
        // A MOVE is not counted, so after one DOWN no event exists yet.
        guard.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 11, 21, 0));
        assertTrue(events("kWMAHEReportEvent").isEmpty());
        // The second DOWN reaches clickUpLimit 2, and both clicks are sent as one type 98 event
        // that includes this click's coordinates.
        guard.onTouch(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 30, 40, 0));
        Map<String, String> clicks = events("kWMAHEReportEvent").get(0);
        assertEquals("98", clicks.get("type"));
        assertEquals("2", clicks.get("clicktimes"));
        assertTrue(clicks.get("clickevents").contains("\"x\":30,\"y\":40"));
    }

    @Test
    public void userInfoUploadsTheZippedReportThenSchedulesTheNextRun() throws Exception {
        // cos_period 86400 is inserted as the first key of the config object.
        init(CONFIG.replaceFirst("\\{", "{\"cos_period\":86400,"));
        // This Android ID is sent as ndid in the signed COS config request.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        guard.onForeground();
        try {
            // The COS config sends the upload host back to the mock server, so the PUT that
            // follows arrives here as the third request.
            server.enqueue(new MockResponse().setBody("{\"result\":0,\"data\":{\"bucket\":\"bkt\",\"uploadHost\":\"http://localhost:"
                    + server.getPort() + "\",\"cdnHost\":\"https://bkt.cdn.test\"}}"));
            server.enqueue(new MockResponse());
            guard.setUserInfo(new UserInfoConfig("u1", "r1", "s1", "9"));
            // Two seconds of looper time let the upload scheduled by setUserInfo run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

            RecordedRequest cos = server.takeRequest(5, TimeUnit.SECONDS);
            assertTrue(cos.getPath().startsWith("/newapi/ahe/getCosConfig?"));
            String t = cos.getRequestUrl().queryParameter("t");
            // The sign is Signer.sign over the sorted query string plus the key, using the
            // request's own t value.
            assertEquals(Signer.sign("ndid=device1&oaid=1001&osType=2&t=" + t + "YOUR_SIGN_KEY"),
                    cos.getRequestUrl().queryParameter("sign"));
            RecordedRequest put = server.takeRequest(5, TimeUnit.SECONDS);
            assertEquals("PUT", put.getMethod());
            // The upload key is built as app id 1001, then 2 and 15, then uid u1, then the file
            // name.
            String key = "/1001/2/15/u1/" + new File(put.getPath()).getName();
            assertEquals(key, put.getPath());
            ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(put.getBody().readByteArray()));
            assertNotNull(zip.getNextEntry());
            assertTrue(new String(zip.readAllBytes()).contains("\"roleid\":\"r1\""));

            await(() -> events("kWMAHEUploadAHESDKFileSuccess").size() == 1);
            // The bucket's own prefix is taken off the cdn host.
            assertEquals("https://cdn.test" + key, events("kWMAHEUploadAHESDKFileSuccess").get(0).get("fileurl"));
            assertTrue(Prefs.getLastUploadTime(app) > 0);

            // The next run comes 30 minutes later and, inside cos_period, skips the upload.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
            await(() -> events("kWMAHEUploadAHESDKFileSuccess").size() == 2);
            assertEquals("skip to upload to tencent cos sdk!", events("kWMAHEUploadAHESDKFileSuccess").get(1).get("fileurl"));
            assertEquals(3, server.getRequestCount());
        } finally {
            guard.onBackground();
        }
    }

    @Test
    public void fightExtReportsAndFollowsUpWithTheReasonForTheSavedRole() throws Exception {
        // With a 404 config the reports are still sent, so these checks do not depend on a server
        // config.
        init(null);
        // Before any setUserInfo (a fresh install): reported, no follow-up.
        guard.reportFightExt("{\"roleid\":\"r1\",\"ext\":{\"counter\":\"4\",\"name\":\"early\",\"reason\":\"x\"}}");
        guard.setUserInfo(new UserInfoConfig("u1", "r1", "s1", "9"));
        // Only the report whose role matches the saved role r1 gets a delayed follow-up carrying
        // its reason. The r2 report and the early report get none.
        guard.reportFightExt("{\"roleid\":\"r1\",\"ext\":{\"counter\":\"4\",\"name\":\"wallhack\",\"reason\":\"speed\"}}");
        guard.reportFightExt("{\"roleid\":\"r2\",\"ext\":{\"counter\":\"4\",\"name\":\"other\",\"reason\":\"x\"}}");
        assertEquals("early", events("kWMAHEReportEvent").get(0).get("name"));
        assertEquals("wallhack", events("kWMAHEReportEvent").get(1).get("name"));
        assertEquals(3, events("kWMAHEReportEvent").size());
        // Five seconds of looper time release that follow-up as the fourth event, carrying reason
        // "speed".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(4, events("kWMAHEReportEvent").size());
        assertEquals("speed", events("kWMAHEReportEvent").get(3).get("reason"));
    }

    @Test
    public void foregroundCountsAndTheMonitorKeepsScreenshotTimeOnlyThen() throws Exception {
        init(null);
        // screenshotTime is static, so it is reset here to make the change below observable.
        GuardMonitor.screenshotTime = 0;
        guard.onForeground();
        assertFalse(ForegroundTracker.getInstance().isBackground());
        // In the foreground, a change under the external images URI sets screenshotTime.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath("7").build(), null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(GuardMonitor.screenshotTime > 0);

        guard.onBackground();
        assertTrue(ForegroundTracker.getInstance().isBackground());
        GuardMonitor.screenshotTime = 0;
        // In the background, the same kind of change leaves screenshotTime at 0.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, GuardMonitor.screenshotTime);
    }

    private static DetectConfig rule(String json) {
        return JsonUtil.fromJson(json, DetectConfig.class);
    }

    @Test
    public void detectRulesReportByCounterAndRecordTheFindTimeOfTheirTypes() throws Exception {
        init(null);
        File file = File.createTempFile("emu", ".bin");
        // The temp file exists, so this scheme 2 rule returns its name. A missing path returns an
        // empty string.
        assertEquals("pipe", rule("{\"type\":\"2\",\"counter\":\"4\",\"scheme\":\"2\",\"name\":\"pipe\",\"filepath\":\"" + file + "\"}").execute());
        assertEquals("", rule("{\"type\":\"2\",\"counter\":\"1\",\"scheme\":\"2\",\"name\":\"x\",\"filepath\":\"/no/such\"}").execute());
        // A counter 4 hit records no find time, and its report with reason "ahe" appears only
        // after five seconds of looper time.
        assertFalse(Prefs.hasKey(app, "bad_behavior_find_time"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("ahe", events("kWMAHEReportEvent").get(0).get("reason"));

        PackageInfo cheat = new PackageInfo();
        cheat.packageName = "com.cheat.tool";
        shadowOf(app.getPackageManager()).installPackage(cheat);
        // An installed package matching pn returns the rule name, reports the package at once, and
        // records the find time.
        assertEquals("tool", rule("{\"type\":\"1\",\"counter\":\"1\",\"scheme\":\"1\",\"name\":\"tool\",\"pn\":\"com.cheat.tool\"}").execute());
        assertEquals("com.cheat.tool", events("kWMAHEReportEvent").get(1).get("pn"));
        assertTrue(Prefs.getValue(app, "bad_behavior_find_time", 0L) > 0);

        CountDownLatch stop = new CountDownLatch(1);
        // The latch keeps the named thread alive until the watcher has seen it, and is then
        // released so the thread ends.
        new Thread(() -> { try { stop.await(); } catch (InterruptedException ignored) { } }, "gum-js-loop").start();
        // A scheme 4 rule returns an empty string, and the thread name is reported only after
        // ThreadWatcher starts and the looper runs.
        assertEquals("", rule("{\"type\":\"100\",\"counter\":\"1\",\"scheme\":\"4\",\"name\":\"gum-js\"}").execute());
        ThreadWatcher.getInstance().start();
        shadowOf(Looper.getMainLooper()).idle();
        stop.countDown();
        assertEquals("gum-js-loop", events("kWMAHEReportEvent").get(2).get("thread"));

        // A short real sleep and a one-hour jump of the shadow clock come before this scheme 5
        // rule, which then reports an event with a times entry.
        Thread.sleep(150);
        ShadowSystemClock.advanceBy(Duration.ofHours(1));
        assertEquals("", rule("{\"type\":\"102\",\"counter\":\"1\",\"scheme\":\"5\",\"name\":\"speed\"}").execute());
        assertNotNull(events("kWMAHEReportEvent").get(3).get("times"));
    }

    /**
     * Seconds since local midnight, the same unit as EventStart and EventEnd, for example 01:02:03
     * gives 3723.
     */
    private static long secondOfDay() {
        Calendar cal = Calendar.getInstance();
        return cal.get(Calendar.HOUR_OF_DAY) * 3600 + cal.get(Calendar.MINUTE) * 60 + cal.get(Calendar.SECOND);
    }

    /**
     * Bounds are read in start and end pairs, so the count must be even.
     */
    private static int clickState(long... bounds) {
        StringBuilder periods = new StringBuilder();
        for (int i = 0; i < bounds.length; i += 2) {
            periods.append(i > 0 ? "," : "").append("{\"EventStart\":").append(bounds[i]).append(",\"EventEnd\":").append(bounds[i + 1]).append('}');
        }
        return JsonUtil.fromJson("{\"clickEventPeriod\":[" + periods + "]}", ClickEventConfig.class).getClickState();
    }

    @Test
    public void clickStateIsZeroInAPeriodOneAfterOneAndTwoBefore() {
        // The results show that any period containing now gives 0. If none does, a period that has
        // ended gives 1 even when a later one is still ahead. Only future periods, or none at all,
        // give 2.
        long now = secondOfDay();
        assertEquals(0, clickState(now - 60, now + 60));
        assertEquals(1, clickState(now - 60, now));
        assertEquals(2, clickState(now + 60, now + 120));
        assertEquals(0, clickState(now - 120, now - 60, now - 1, now + 60));
        assertEquals(1, clickState(now - 120, now - 60, now + 60, now + 120));
        assertEquals(2, clickState());
    }

    @Test
    public void propertyRuleMatchesTheHashOfThePropertyValue() {
        // The rule is "name==hash". It matches when the hash equals Signer.sign of the property's
        // value, and a rule without "==" never matches.
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        assertTrue(rule("{\"property\":\"ro.kernel.qemu==" + Signer.sign("1") + "\"}").checkProperty());
        assertFalse(rule("{\"property\":\"ro.kernel.qemu==" + Signer.sign("0") + "\"}").checkProperty());
        assertFalse(rule("{\"property\":\"ro.kernel.qemu\"}").checkProperty());
    }

    @Test
    public void uploadCountLimitsADayAndResetsOnTheNext() {
        ContextUtil.init(app);
        // Allows 2 uploads a day. With 2 already counted on the same day the upload is refused,
        // and a date one day earlier allows it and removes the stored count.
        Prefs.saveGuardConfig(app, JsonUtil.fromJson("{\"times_per_day\":2}", GuardConfig.class));
        // The tracker is started for the check and stopped in finally, so later tests do not see
        // it still in the foreground.
        ForegroundTracker.getInstance().onStart();
        try {
            Prefs.putValue(app, "inited_date", System.currentTimeMillis());
            Prefs.putValue(app, "uploaded_times", 2);
            assertFalse(UploadGuard.getInstance().canUpload(app));
            Prefs.putValue(app, "inited_date", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1));
            assertTrue(UploadGuard.getInstance().canUpload(app));
            assertFalse(Prefs.hasKey(app, "uploaded_times"));
        } finally {
            ForegroundTracker.getInstance().onStop();
        }
    }
}
