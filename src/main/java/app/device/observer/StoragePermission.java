/*
 * Storage permission requests as PermissionRequest constants: each holds the manifest permissions
 * to ask for, the grant and deny message string resources, and a request code, and the getters
 * return these fields unchanged. Read access alone or read plus write can be requested.
 */
package app.device.observer;

import android.Manifest;

import app.device.PermissionRequest;

import com.navercorp.nng.android.sdk.R;

public enum StoragePermission implements PermissionRequest {

    /**
     * Both constants share the same messages and request code 103, so a permission result carrying
     * 103 alone cannot tell which constant was asked.
     */
    STORAGE_READ(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, R.string.common_permission_webview_grant_storage, R.string.common_permission_webview_deny_storage, 103),
    STORAGE_READ_WRITE(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, R.string.common_permission_webview_grant_storage, R.string.common_permission_webview_deny_storage, 103);

    /**
     * getPermissions returns this array itself, so a caller that changes its elements changes the
     * constant for every later user.
     */
    public final String[] permissions;
    public final int grantMessageId;
    public final int denyMessageId;
    public final int requestCode;

    @Override
    public String[] getPermissions() { return this.permissions; }

    @Override
    public int getGrantMessageId() { return this.grantMessageId; }

    @Override
    public int getDenyMessageId() { return this.denyMessageId; }

    @Override
    public int getRequestCode() { return this.requestCode; }

    private StoragePermission(String[] permissions, int grantMessageId, int denyMessageId, int requestCode) {
        this.permissions = permissions;
        this.grantMessageId = grantMessageId;
        this.denyMessageId = denyMessageId;
        this.requestCode = requestCode;
    }
}
