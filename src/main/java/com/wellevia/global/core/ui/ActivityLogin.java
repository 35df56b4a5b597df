/*
 * Hosts one SDK fragment at a time. getIntent stores a fragment's class name and bundle as extras.
 * onCreate builds that class by name through the FragmentFactory and puts it in the content view.
 * Fragments reuse show to move to the next screen. Subclasses pass their own class to the
 * package-private getIntent, so they share this behaviour.
 */
package com.wellevia.global.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/** The SDK's login screens: shows the fragment that its intent names, with its bundle. */
public class ActivityLogin extends AppCompatActivity {
    public static final String KEY_FRAGMENT = "fragment_class";
    public static final String KEY_BUNDLE = "fragment_bundle";

    public static Intent getIntent(Context context, Class<?> fragment, Bundle bundle) {
        return getIntent(context, ActivityLogin.class, fragment, bundle);
    }

    static Intent getIntent(Context context, Class<?> activity, Class<?> fragment, Bundle bundle) {
        Intent intent = new Intent(context, activity);
        // The intent holds the class name, not the class. The fragment needs a public no-argument
        // constructor for FragmentFactory to build it.
        intent.putExtra(KEY_FRAGMENT, fragment.getName());
        intent.putExtra(KEY_BUNDLE, bundle);
        return intent;
    }

    /** Puts the named fragment in the activity's content, on the back stack when asked. */
    public static void show(FragmentActivity activity, String fragmentClass, Bundle bundle, boolean addToBackStack) {
        Fragment fragment = activity.getSupportFragmentManager().getFragmentFactory()
                .instantiate(activity.getClassLoader(), fragmentClass);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs only on a fresh start. After recreation the fragment manager restores the fragments
        // itself, and showing the screen again would add a duplicate.
        if (savedInstanceState == null) {
            // The first screen is not put on the back stack, so going back from it finishes the
            // activity.
            show(this, getIntent().getStringExtra(KEY_FRAGMENT), getIntent().getBundleExtra(KEY_BUNDLE), false);
        }
    }
}
