/*
 * hasPermission checks the permissions, and getPermissions may show a rationale toast and then
 * asks the system for them. The host's permission result is then passed to setRequestPermission,
 * which splits it into granted and denied and calls one of the host's callbacks. The shared
 * instance keeps no state between these calls.
 */
package com.tools.permissions.library;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions: asks for them from an activity or a fragment, and hands the answer to the
 * host's DOPermissionsCallbacks: granted only when every permission asked for is granted.
 */
public class DOPermissions {
    private static final DOPermissions sInstance = new DOPermissions();

    public static DOPermissions getInstance() {
        return sInstance;
    }

    /**
     * With no permissions given, the loop is skipped and the result is true.
     */
    public boolean hasPermission(Context context, String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /** The rationale is shown first when the system says the user needs one. */
    public void getPermissions(Activity activity, String rationale, int requestCode, String... perms) {
        // At most one toast is shown, for the first permission that needs a rationale, and the
        // request is made right after it without waiting.
        for (String perm : perms) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                Toast.makeText(activity, rationale, Toast.LENGTH_LONG).show();
                break;
            }
        }
        ActivityCompat.requestPermissions(activity, perms, requestCode);
    }

    /** The answer comes back to the fragment's onRequestPermissionsResult. */
    public void getPermissions(Fragment fragment, String rationale, int requestCode, String... perms) {
        for (String perm : perms) {
            if (fragment.shouldShowRequestPermissionRationale(perm)) {
                Toast.makeText(fragment.requireContext(), rationale, Toast.LENGTH_LONG).show();
                break;
            }
        }
        fragment.requestPermissions(perms, requestCode);
    }

    public void setRequestPermission(Object host, int requestCode, String[] permissions, int[] grantResults) {
        // Hosts that do not implement the callbacks get no answer.
        if (!(host instanceof DOPermissionsCallbacks)) {
            return;
        }
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        // Expects grantResults to be at least as long as permissions.
        for (int i = 0; i < permissions.length; i++) {
            (grantResults[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(permissions[i]);
        }
        // Empty arrays leave denied empty, so onPermissionsGranted is called with an empty list.
        // For example, CAMERA granted and RECORD_AUDIO denied calls onPermissionsDenied with
        // [RECORD_AUDIO] only.
        if (denied.isEmpty()) {
            ((DOPermissionsCallbacks) host).onPermissionsGranted(requestCode, granted);
        } else {
            ((DOPermissionsCallbacks) host).onPermissionsDenied(requestCode, denied);
        }
    }

    public interface DOPermissionsCallbacks {
        void onPermissionsGranted(int requestCode, List<String> perms);

        void onPermissionsDenied(int requestCode, List<String> perms);
    }
}
