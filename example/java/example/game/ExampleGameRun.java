/*
 * Drives one run of ExampleGameActivity under Robolectric and asserts nothing; the printed lines
 * are the result. It prepares the device, starts the activity with both server addresses as intent
 * extras, then alternates idling the main looper with short real sleeps so asynchronous replies
 * can arrive. Progress is measured by the number of calls the server has recorded (3 after
 * startup, 5 after login) and by the join dialog appearing. It then prints the toast, dialogs,
 * ids, lounge requests, notifications, analytics events and server calls, and stops both servers.
 */
package example.game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;

import app.lounge.LoungeDialog;
import app.lounge.LoungeServerKt;
import cn.thinkingdata.analytics.identity.IdType;
import com.navercorp.navergamesdk.nidadapter.NaverLoginAdapter;
import com.wellevia.dfga.sdk.DfgaPlatform;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.server.StandInServer;

/**
 * Starts the example game in Robolectric, its host here, against the stand-in server and a lounge
 * server on this machine, and prints part by part what each call did.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {
    @Test
    public void run() throws Exception {
        // Started before the activity so its url() can go into the intent.
        StandInServer server = new StandInServer();
        // The lounge server on this machine, over TLS: the player is not a member yet, then joins.
        MockWebServer lounge = LoungeServerKt.startLoungeServer();
        // Replies are served in queue order: this 403's errorCode 1001 equals
        // ErrorCode.NOT_LOUNGE_MEMBER, so LoungeJoinTask shows the join prompt instead of a toast.
        lounge.enqueue(new MockResponse().setResponseCode(403).setBody("{\"errorCode\":1001,\"errorMessage\":\"not a member\"}"));
        // The second reply, for the request sent after Join is pressed.
        lounge.enqueue(new MockResponse().setBody("{\"loungeId\":\"example-lounge\"}"));
        Application app = RuntimeEnvironment.getApplication();
        // The device: an Android id, notifications allowed, a user signed in to the sign-in service.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        // LoginTypeResolver returns this as the NNG token, so NetworkRequest sends "Authorization:
        // Bearer example-token".
        NaverLoginAdapter.accessToken = "example-token";

        // setup() takes the activity through create, start and resume, so every call in onCreate
        // has been made when get() returns.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class,
                new Intent(app, ExampleGameActivity.class).putExtra("server", server.url())
                        .putExtra("lounge", "localhost:" + lounge.getPort())).setup().get();
        // Waits for the three calls made from onCreate, for at most 40 rounds.
        runUntil(server, 3);
        // The lounge asks the player to join; the player presses Join.
        for (int i = 0; i < 40 && !pressJoin(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Called only after the join, so the guard's uploads are counted from this point.
        game.onPlayerLoggedIn();
        // The guard uploads two seconds after it gets the user: its config, then the file.
        runUntil(server, 5);

        System.out.println("[engine] toast: " + ShadowToast.getTextOfLatestToast());
        // Lists every dialog Robolectric recorded as shown, including ones since dismissed; only
        // AlertDialogs add their message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            System.out.println("[dialog] shown: " + dialog.getClass().getSimpleName()
                    + (dialog instanceof AlertDialog ? " " + shadowOf((AlertDialog) dialog).getMessage() : ""));
        }
        System.out.println("[identity] login id " + game.identityStore.get(IdType.LOGIN_ID)
                + ", random id " + game.identityStore.get(IdType.RANDOM_ID)
                + ", device id " + game.identityStore.get(IdType.DEVICE_ID));
        // Two lounge requests are expected, one for each queued reply; takeRequest blocks until
        // each has arrived.
        for (int i = 0; i < 2; i++) {
            RecordedRequest request = lounge.takeRequest();
            System.out.println("[lounge] " + request.getMethod() + " " + request.getPath());
        }
        // Non-null once showLounge has opened the lounge dialog after the join.
        System.out.println("[lounge] lounge dialog open: " + (LoungeDialog.INSTANCE.getLounge() != null));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (StatusBarNotification posted : notifications.getActiveNotifications()) {
            System.out.println("[notification] posted: " + posted.getTag() + " "
                    + posted.getNotification().extras.getCharSequence("android.title"));
        }
        // Events logged through DfgaPlatform during the run, each printed with its parameters.
        for (DfgaPlatform.Event event : DfgaPlatform.getInstance().getEvents()) {
            System.out.println("[guard] analytics event " + event.name + " " + event.params);
        }
        // Every call the server recorded, in the order it returns them.
        for (String call : server.calls()) {
            System.out.println("[server] " + call);
        }
        server.stop();
        lounge.shutdown();
    }

    /**
     * Clicks the positive button of the showing AlertDialog with that exact title. Returns true
     * only if the click ran a listener, so the caller keeps waiting while no such dialog is shown.
     */
    private static boolean pressJoin() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog && dialog.isShowing()
                    && "가입필수".contentEquals(shadowOf((AlertDialog) dialog).getTitle())) {
                return ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        return false;
    }

    /**
     * Each round advances the looper clock by 500 ms, so delayed posts such as the guard's
     * two-second upload become due, and sleeps 100 ms of real time for network threads. Stops at
     * the call count or after 40 rounds (20 s of looper time, about 4 s real), then runs whatever
     * is still due.
     */
    private static void runUntil(StandInServer server, int calls) throws InterruptedException {
        for (int i = 0; i < 40 && server.calls().size() < calls; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
