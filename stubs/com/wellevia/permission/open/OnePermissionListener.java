// Stand-in for the runtime permission helper's listener (outside code, no registry serves it).
package com.wellevia.permission.open;

public interface OnePermissionListener {
    void onPermissionResult(String permission, boolean granted);
}
