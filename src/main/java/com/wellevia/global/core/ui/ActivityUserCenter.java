/*
 * Reuses ActivityLogin's intent building with this class as the target, so the named fragment
 * opens here with the given bundle.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/** The user center screens, shown like the login screens. */
public class ActivityUserCenter extends ActivityLogin {

    public static Intent getIntent(Context context, Class<?> fragment, Bundle bundle) {
        return getIntent(context, ActivityUserCenter.class, fragment, bundle);
    }
}
