/*
 * Inflates the layout named by getLayoutId, then fills every ViewMapping field by looking up its
 * id name and type and calling findViewById. Once the view exists it calls onInitData, then
 * onInitView, so subclasses can use their mapped views in both. It also gives subclasses
 * navigation helpers that act on the host activity's fragment manager and result.
 */
package com.wellevia.global.core.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.wellevia.global.base.annotaion.ViewMapping;
import com.wellevia.global.base.res.ResourceUtil;
import com.wellevia.global.core.ui.ActivityLogin;

import java.lang.reflect.Field;

/**
 * A screen of the SDK: its layout and views are found by resource name (getLayoutId and
 * ViewMapping), so that a game can replace them.
 */
public abstract class BaseLanguageFragment extends Fragment {

    protected FragmentActivity mActivity;

    protected abstract String getLayoutId();

    protected abstract void onInitData();

    protected abstract void refreshViewForLanguageChanged(Context context);

    protected void onInitView() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a FragmentActivity, or the cast throws. mActivity is null until attach.
        mActivity = (FragmentActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getId(mActivity, getLayoutId(), "layout"), container, false);
        // getDeclaredFields covers only the concrete subclass's own fields, not fields declared in
        // a class between it and this one.
        for (Field field : getClass().getDeclaredFields()) {
            ViewMapping mapping = field.getAnnotation(ViewMapping.class);
            if (mapping != null) {
                // Needed because the mapped fields are package-private in subclasses in other
                // packages.
                field.setAccessible(true);
                try {
                    // findViewById returns null when the id is not in the inflated layout. The
                    // field is then null, and using it in onInitView throws.
                    field.set(this, view.findViewById(ResourceUtil.getId(mActivity, mapping.str_ID(), mapping.type())));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Data comes first, so onInitView can use what onInitData prepared.
        onInitData();
        onInitView();
    }

    /** Closes the screen's activity. */
    protected void finishSelf() {
        mActivity.finish();
    }

    /** Back to the previous screen; the first screen closes its activity. */
    protected void goBack() {
        FragmentManager manager = mActivity.getSupportFragmentManager();
        // Only screens added with addToBackStack count. The first screen shown by
        // ActivityLogin.onCreate is not one, so going back from it finishes the activity.
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
        } else {
            mActivity.finish();
        }
    }

    /** Back, with the bundle handed to the activity's caller as its result. */
    protected void goBack(Bundle bundle) {
        // The result is set before going back. It reaches the caller only once the activity
        // finishes; after a pop the activity stays open.
        mActivity.setResult(Activity.RESULT_OK, new Intent().putExtras(bundle));
        goBack();
    }

    /** The bundle that this screen was opened with, to be carried on. */
    protected Bundle getPreviousBundle() {
        return getArguments() == null ? new Bundle() : getArguments();
    }

    protected void switchFragment(Class<? extends Fragment> fragment, Bundle bundle) {
        // Added to the back stack, so goBack returns to this screen.
        ActivityLogin.show(mActivity, fragment.getName(), bundle, true);
    }

    protected void staticResUpdate(TextView view, String stringName) {
        view.setText(ResourceUtil.getString(mActivity, stringName));
    }
}
