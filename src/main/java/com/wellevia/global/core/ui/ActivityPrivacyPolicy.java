/*
 * Reuses ActivityLogin's launching with this class as the target activity, and always passes a
 * null bundle to the fragment.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;

/** The privacy policy screens, shown like the login screens. */
public class ActivityPrivacyPolicy extends ActivityLogin {

    public static Intent getIntent(Context context, Class<?> fragment) {
        return getIntent(context, ActivityPrivacyPolicy.class, fragment, null);
    }
}
