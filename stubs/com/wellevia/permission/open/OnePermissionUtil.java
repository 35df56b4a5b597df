// Stand-in for the runtime permission helper (outside code, no registry serves it): asks Android
// for one permission through a headless fragment and reports the answer. The explanation texts
// that the real helper shows are not shown.
package com.wellevia.permission.open;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class OnePermissionUtil {

    public static void requestPermission(Activity activity, String permission, String[] msgs, OnePermissionListener listener) {
        if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionResult(permission, true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permission = permission;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "OnePermissionUtil").commit();
    }

    public static class RequestFragment extends Fragment {
        String permission;
        OnePermissionListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(new String[]{permission}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commit();
            listener.onPermissionResult(permission, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }
}
