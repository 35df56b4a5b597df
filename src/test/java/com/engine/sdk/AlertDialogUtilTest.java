/*
 * Robolectric tests for AlertDialogUtil. Each test builds a real Activity, sets up ResourceUtil
 * with it, shows a dialog or toast through the helper, and reads the result back through
 * Robolectric shadows. A shared listener records button callbacks, in order, into clicks, so a
 * test can assert exactly which callbacks ran.
 */
package com.engine.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlertDialogUtilTest {
    private Activity activity;
    /**
     * clicks is rebuilt with each test instance, so every test starts from an empty record.
     */
    private final List<String> clicks = new ArrayList<>();
    private final AlertDialogUtil.AlertListener listener = new AlertDialogUtil.AlertListener() {
        @Override
        public void onClickOKButton() {
            clicks.add("ok");
        }

        @Override
        public void onClickCancleButton() {
            clicks.add("cancel");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Every helper call in these tests happens after this setup.
        ResourceUtil.init(activity);
    }

    @Test
    public void twoButtonAlertShowsNamedTextsAndCallsListener() {
        AlertDialogUtil.showAlert(activity, "update?", listener);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("Notice", shadow.getTitle().toString());
        assertEquals("update?", shadow.getMessage().toString());
        assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // A dialog that is not cancelable cannot be dismissed with back or an outside tap, so only
        // its buttons close it.
        assertFalse(shadow.isCancelable());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs the click handlers. The recorded order follows the click
        // order: negative, then positive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("cancel", "ok"), clicks);
    }

    @Test
    public void singleAlertHasOnlyOkButton() {
        AlertDialogUtil.showSingleAlert(activity, "done", listener);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle().toString());
        // The single alert still has a negative button view, but it is hidden with GONE, so only
        // OK can be pressed.
        assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("ok"), clicks);
    }

    @Test
    public void toastIsLong() {
        AlertDialogUtil.showToast(activity, "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
        // The helper's toast uses the long duration, not the short one.
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }
}
