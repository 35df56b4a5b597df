/*
 * resume and pause toggle a single content observer registration. The watching flag makes repeated
 * calls harmless, so they can run on every foreground and background switch. Both are
 * synchronized, so the flag and the registration stay in step across threads.
 */
package com.wellevia.onegameguard;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import app.device.observer.ContentUriObserver;
import app.device.observer.UriListener;

/**
 * While the game is in the foreground, watches the shared images for screenshots and keeps the
 * time of the last one in screenshotTime (0 until one is seen).
 */
public class GuardMonitor implements UriListener {
    /**
     * Static and volatile, so any thread reads the latest stamp without locking; every
     * GuardMonitor instance writes the same field.
     */
    public static volatile long screenshotTime;

    private final Context context;
    private final ContentUriObserver observer = new ContentUriObserver(this, new Handler(Looper.getMainLooper()));
    private boolean watching;

    private GuardMonitor(Context context) {
        this.context = context;
    }

    public static GuardMonitor create(Context context) {
        // Keeps the application context rather than the caller's, so the monitor never holds an
        // Activity.
        return new GuardMonitor(context.getApplicationContext());
    }

    public synchronized void resume() {
        if (!watching) {
            // notifyForDescendants is true, so a change to any single image row under the
            // collection also reaches the observer.
            context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            watching = true;
        }
    }

    public synchronized void pause() {
        if (watching) {
            context.getContentResolver().unregisterContentObserver(observer);
            watching = false;
        }
    }

    @Override
    public void onUriChanged(Uri uri) {
        // The game saves no images while it is in the foreground, so a new one is a screenshot.
        screenshotTime = System.currentTimeMillis();
    }
}
