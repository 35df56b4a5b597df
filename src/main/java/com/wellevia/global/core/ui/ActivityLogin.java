package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** The SDK's login screens: shows the fragment that its intent names, with its bundle. */
public class ActivityLogin extends AppCompatActivity {
    public static final String KEY_FRAGMENT = "fragment_class";
    public static final String KEY_BUNDLE = "fragment_bundle";

    public static Intent getIntent(Context context, Class<?> fragment, Bundle bundle) {
        return getIntent(context, ActivityLogin.class, fragment, bundle);
    }

    static Intent getIntent(Context context, Class<?> activity, Class<?> fragment, Bundle bundle) {
        Intent intent = new Intent(context, activity);
        intent.putExtra(KEY_FRAGMENT, fragment.getName());
        intent.putExtra(KEY_BUNDLE, bundle);
        return intent;
    }
}
