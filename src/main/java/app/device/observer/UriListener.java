package app.device.observer;

import android.net.Uri;

public interface UriListener {
    void onUriChanged(Uri uri);
}
