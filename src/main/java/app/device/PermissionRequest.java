/*
 * Describes a runtime permission request: permissions to ask for, message string ids for grant and
 * deny, and a request code, plus a Registry of requests keyed by int.
 */
package app.device;

import android.util.SparseArray;

public interface PermissionRequest {
    String[] getPermissions();
    int getGrantMessageId();
    int getDenyMessageId();
    int getRequestCode();

    final class Registry {

        public static final Registry INSTANCE = new Registry();
        public static final SparseArray<PermissionRequest> requests = new SparseArray<>();

    }
}
