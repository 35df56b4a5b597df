/*
 * Robolectric tests for LocaleNotification and the download status service behind it. Before
 * starting DownloadStatusService, LocaleNotification weighs its enable switch, the notification
 * permission, whether this app's process is in the foreground and the current download state. The
 * tests read the started intent from the application shadow and drive the service by hand through
 * ServiceController. The service posts its notification under ID, holds a wake lock while a
 * download runs, and leaves the foreground and stops itself on complete or fail.
 * ForegroundServiceNotification keeps static state for the whole process, so setUp clears it and
 * reinstalls the text JSON before each test.
 */
package com.wellevia.component.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import com.wellevia.component.download.status.DownloadStatusContext;
import com.wellevia.component.notification.core.DownloadStatusService;
import com.wellevia.component.notification.core.ForegroundServiceNotification;
import com.wellevia.component.notification.model.NotificationTextInfo;
import com.wellevia.component.notification.util.NotificationPermission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowService;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocaleNotificationTest {
    /**
     * Holds progress, complete and fail sections. The ${...} placeholders in progress are filled
     * from the values passed to sendUpdateProgressAction, as the progress test shows with 25.0%
     * and the size, speed and time lines.
     */
    private static final String TEXTS = "{\"progress\":{\"title\":\"Downloading\",\"percentage\":\"Done ${percentage}\","
            + "\"detail\":\"Size ${current/total} Speed ${speed} Left ${time}\"},"
            + "\"complete\":{\"title\":\"Ready\",\"content\":\"Tap to play\"},"
            + "\"fail\":{\"title\":\"Failed\",\"content\":\"Tap to retry\"}}";
    /**
     * The id the tests expect both on the posted download notification and as the service's
     * foreground notification id.
     */
    private static final int ID = 109876487;

    private Application app;
    private Activity activity;
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        // The holder keeps its manager and wake lock for the whole process; each test is a new one.
        for (String name : new String[]{"notificationManager", "wakeLock"}) {
            Field field = ForegroundServiceNotification.class.getDeclaredField(name);
            field.setAccessible(true);
            // Setting the static fields to null means no manager or wake lock from an earlier
            // test's application carries over.
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The permission request in the first test is started from this activity.
        DownloadStatusContext.setActivity(activity);
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The texts are reinstalled every time because one test replaces them with invalid and
        // partial JSON.
        LocaleNotification.setNotificationTextInfo(TEXTS);
        setForeground(false); // the game is in the background unless a test says otherwise
    }

    /** The game's switch, with the permission already granted. */
    private void enable() {
        // With the permission already granted, the tests that call this go down the posting path
        // instead of the request flow the first test covers.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        LocaleNotification.enableLocalNotification(true);
    }

    private void setForeground(boolean foreground) {
        // Replaces the running process list with one entry for this package. IMPORTANCE_FOREGROUND
        // counts as foreground and IMPORTANCE_CACHED as background.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = app.getPackageName();
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** The intent that LocaleNotification started the service with, or null. */
    private Intent startedService() {
        // Idles first because the start may be posted to the main looper. getNextStartedService
        // also removes the intent it returns, so each call sees only starts made since the last
        // one.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    /** A progress update while downloading, run by a newly started service. */
    private ServiceController<DownloadStatusService> progress() {
        // Arguments are total bytes, completed fraction and speed. Here 4 MB at 0.25 gives 1 MB
        // done and 3 MB left, and 3 MB at 512 KB/s takes 6 s. That is why the progress test reads
        // Size 1.00MB/4.00MB, Speed 512.00KB/s and Left 00:00:06.
        LocaleNotification.sendUpdateProgressAction(4 * 1024 * 1024, 0.25, 512 * 1024);
        // Builds the service from that intent, creates it and delivers start id 1, as the system
        // would for a first start.
        return Robolectric.buildService(DownloadStatusService.class, startedService()).create().startCommand(0, 1);
    }

    @Test
    public void permissionIsAskedOnceWhateverTheAnswer() {
        // No permission has been granted yet, so enabling starts the system request activity for
        // POST_NOTIFICATIONS.
        LocaleNotification.enableLocalNotification(true);
        shadowOf(Looper.getMainLooper()).idle();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[]{Manifest.permission.POST_NOTIFICATIONS}, names);
        // isRequested stays false while the request is still waiting for its result.
        assertFalse(NotificationPermission.isRequested());

        // A denial comes back as the activity result. After it isRequested is true, and a second
        // enable starts no new request, so the user is asked once whatever the answer.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{PackageManager.PERMISSION_DENIED}));
        assertTrue(NotificationPermission.isRequested());
        LocaleNotification.enableLocalNotification(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void progressInBackgroundIsPostedByForegroundService() {
        enable();
        LocaleNotification.setDownloadStates(0);
        ServiceController<DownloadStatusService> service = progress();

        ShadowService shadowService = shadowOf(service.get());
        assertEquals(ID, shadowService.getLastForegroundNotificationId());
        Notification notification = notifications.getNotification(ID);
        assertEquals("DownloadProgress", notification.getChannelId());
        assertEquals("Downloading", notification.extras.getString(Notification.EXTRA_TITLE));
        // The fraction 0.25 appears as the text 25.0% and as progress 25 of a maximum of 100.
        assertEquals("Done 25.0%", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(25, notification.extras.getInt(Notification.EXTRA_PROGRESS));
        assertEquals(100, notification.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        // The detail template is split into text lines, and the second and third lines keep their
        // leading space.
        assertArrayEquals(new CharSequence[]{"Size 1.00MB/4.00MB", " Speed 512.00KB/s", " Left 00:00:06"},
                notification.extras.getCharSequenceArray(Notification.EXTRA_TEXT_LINES));
        // The wake lock is held while the progress notification is up.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void progressIsPostedOnlyInBackgroundWhileDownloadingAndEnabled() {
        enable();
        LocaleNotification.setDownloadStates(0);
        // In the foreground, a progress update starts no service.
        setForeground(true);
        LocaleNotification.sendUpdateProgressAction(100, 0.5, 10);
        assertNull(startedService());

        setForeground(false);
        // With system notifications disabled for the app, a progress update also starts nothing.
        notifications.setNotificationsEnabled(false);
        LocaleNotification.sendUpdateProgressAction(100, 0.5, 10);
        assertNull(startedService());
        notifications.setNotificationsEnabled(true);

        // With the game's switch off, progress starts nothing.
        LocaleNotification.enableLocalNotification(false);
        LocaleNotification.sendUpdateProgressAction(100, 0.5, 10);
        assertNull(startedService());

        LocaleNotification.enableLocalNotification(true);
        // State 2 starts the service at once with the failed action. Progress sent after that
        // starts nothing, so progress is posted only while the state is 0.
        LocaleNotification.setDownloadStates(2);
        assertEquals("action.failed.download", startedService().getAction());
        LocaleNotification.sendUpdateProgressAction(100, 0.5, 10);
        assertNull(startedService());
    }

    @Test
    public void completeAndFailEndTheForegroundService() {
        enable();
        LocaleNotification.setDownloadStates(0);
        ServiceController<DownloadStatusService> service = progress();
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6)); // a long download: the wake lock lapses
        // State 1 is complete. Its intent is delivered to the same service instance as start id 2.
        LocaleNotification.setDownloadStates(1);
        service.withIntent(startedService()).startCommand(0, 2);
        // Nothing may be logged at error level under LocaleNotification while finishing after that
        // interval.
        assertTrue(ShadowLog.getLogsForTag("LocaleNotification").stream().noneMatch(log -> log.type == Log.ERROR));

        ShadowService shadowService = shadowOf(service.get());
        // Completion ends the foreground state and stops the service, yet the notification under
        // ID stays posted with the complete texts.
        assertTrue(shadowService.isForegroundStopped());
        assertTrue(shadowService.isStoppedBySelf());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        Notification notification = notifications.getNotification(ID);
        assertEquals("Ready", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Tap to play", notification.extras.getString(Notification.EXTRA_TEXT));

        LocaleNotification.setDownloadStates(0);
        service = progress(); // a second download: a new service that is foreground again
        assertEquals(ID, shadowOf(service.get()).getLastForegroundNotificationId());
        // State 2 ends the second service the same way, with start id 3, and posts the fail title.
        LocaleNotification.setDownloadStates(2);
        service.withIntent(startedService()).startCommand(0, 3);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("Failed", notifications.getNotification(ID).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void localNotificationOpensLaunchActivityWithParams() {
        // Registers Activity as this package's launcher so the notification's intent can resolve
        // to it.
        ComponentName launcher = new ComponentName(app, Activity.class);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);

        // The first argument becomes the notification tag, posted with id 0. The second argument
        // travels to the opened activity under launchParams.
        LocaleNotification.sendLocalNotification("daily", "{\"page\":\"reward\"}");
        Notification notification = notifications.getNotification("daily", 0);
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(launcher, opened.getComponent());
        assertEquals("{\"page\":\"reward\"}", opened.getStringExtra("launchParams"));
    }

    @Test
    public void textsKeepOldOnInvalidJsonAndLeaveMissingSectionNull() {
        // Captures the current texts so the test can check they survive invalid input unchanged.
        NotificationTextInfo texts = ForegroundServiceNotification.getNotificationText();
        LocaleNotification.setNotificationTextInfo("not json");
        // Unparsable JSON leaves the very same object in place rather than clearing it.
        assertSame(texts, ForegroundServiceNotification.getNotificationText());

        // Valid JSON replaces the texts as a whole. The absent progress section reads as null, and
        // a fail section with a title but no content also reads as null.
        LocaleNotification.setNotificationTextInfo("{\"complete\":{\"title\":\"a\",\"content\":\"b\"},\"fail\":{\"title\":\"c\"}}");
        texts = ForegroundServiceNotification.getNotificationText();
        assertNull(texts.getProgressText());
        assertEquals("b", texts.getCompleteText().getContent());
        assertNull(texts.getFailText());
    }
}
