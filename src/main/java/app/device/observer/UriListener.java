/*
 * Has a single method, so a lambda can implement it; it receives the changed Uri itself.
 */
package app.device.observer;

import android.net.Uri;

/**
 * Told by ContentUriObserver about each changed content Uri.
 */
public interface UriListener {
    void onUriChanged(Uri uri);
}
