/*
 * Shows a dialog through one static call; a null dialog throws NullPointerException.
 */
package com.wellevia.global.core.utils;

import android.app.Dialog;

public class DialogUtil {

    public static void show(Dialog dialog) {
        dialog.show();
    }
}
