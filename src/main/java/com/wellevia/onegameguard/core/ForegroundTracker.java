/*
 * Counts started-minus-stopped activities in one process-wide instance, so isBackground is true
 * whenever that count is zero. Callers must pair onStart with onStop. The very first onStart in
 * the process also stores, through Prefs, whether CheatingChecker sees an assist launch.
 */
package com.wellevia.onegameguard.core;

import android.content.Context;

import com.wellevia.onegameguard.utils.CheatingChecker;
import com.wellevia.onegameguard.utils.ContextUtil;
import com.wellevia.onegameguard.utils.Prefs;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class ForegroundTracker {
    private final AtomicInteger mActivityCount = new AtomicInteger(0);
    private final AtomicBoolean mFirstLaunch = new AtomicBoolean(true);


    public static ForegroundTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isBackground() {
        return mActivityCount.get() == 0;
    }

    public void onStart() {
        mActivityCount.getAndIncrement();
        // compareAndSet lets only one onStart ever run this block, even if two threads race. If
        // the context is null at that moment, the flag is already cleared, so the launch value is
        // not written in this process.
        if (mFirstLaunch.compareAndSet(true, false)) {
            Context context = ContextUtil.getContext();
            if (context == null) {
                return;
            }
            Prefs.putValue(context, "is_launch_from_other", CheatingChecker.isLaunchFromAssist());
        }
    }

    public void onStop() {
        mActivityCount.getAndDecrement();
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance is created
     * lazily without locking.
     */
    private static class InstanceHolder {
        private static ForegroundTracker INSTANCE = new ForegroundTracker();
    }
}
