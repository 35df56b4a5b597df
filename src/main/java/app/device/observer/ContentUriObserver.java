/*
 * Content observer that hands each change notification carrying a Uri to a UriListener, on the
 * thread of the Handler it was given.
 */
package app.device.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

public final class ContentUriObserver extends ContentObserver {

    public final UriListener callback;

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);
        // Notifications without a Uri are dropped, so the listener never receives null.
        if (null != uri) callback.onUriChanged(uri);
    }

    public ContentUriObserver(UriListener callback, Handler handler) {
        super(handler);
        this.callback = callback;
    }
}
