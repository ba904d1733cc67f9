// Stand-in for EasyPermissions (pub.devrel.easypermissions): only the members this app calls.
package pub.devrel.easypermissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions over ActivityCompat/ContextCompat. A request for permissions already held
 * answers at once through the host's onRequestPermissionsResult; the rationale text is not shown.
 */
public class EasyPermissions {

    public interface PermissionCallbacks extends ActivityCompat.OnRequestPermissionsResultCallback {
        void onPermissionsGranted(int requestCode, @NonNull List<String> perms);

        void onPermissionsDenied(int requestCode, @NonNull List<String> perms);
    }

    public static boolean hasPermissions(@NonNull Context context, @NonNull String... perms) {
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(context, perm)
                    != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static void requestPermissions(@NonNull Activity host, @NonNull String rationale,
                                          int requestCode, @NonNull String... perms) {
        if (hasPermissions(host, perms)) {
            host.onRequestPermissionsResult(requestCode, perms, allGranted(perms));
        } else {
            ActivityCompat.requestPermissions(host, perms, requestCode);
        }
    }

    public static void requestPermissions(@NonNull Fragment host, @NonNull String rationale,
                                          int requestCode, @NonNull String... perms) {
        if (hasPermissions(host.requireContext(), perms)) {
            host.onRequestPermissionsResult(requestCode, perms, allGranted(perms));
        } else {
            host.requestPermissions(perms, requestCode);
        }
    }

    private static int[] allGranted(String[] perms) {
        int[] results = new int[perms.length];
        for (int i = 0; i < perms.length; i++) {
            results[i] = PackageManager.PERMISSION_GRANTED;
        }
        return results;
    }

    /** Sorts the answer into granted and denied and tells each receiver that takes callbacks. */
    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                                  @NonNull int[] grantResults,
                                                  @NonNull Object... receivers) {
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        // Only the two callbacks are made. Unlike EasyPermissions, this stub never runs a
        // receiver's @AfterPermissionGranted method when every permission is granted.
        for (Object receiver : receivers) {
            if (receiver instanceof PermissionCallbacks) {
                if (!granted.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsGranted(requestCode, granted);
                }
                if (!denied.isEmpty()) {
                    ((PermissionCallbacks) receiver).onPermissionsDenied(requestCode, denied);
                }
            }
        }
    }
}
