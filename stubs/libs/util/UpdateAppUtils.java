// Stand-in for UpdateAppUtils 1.x (util.UpdateAppUtils): compares the server's version with the app's own and,
// when the server's is newer, offers the update in a dialog whose button opens the download link in the browser.
package util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

public class UpdateAppUtils {
    /** checkBy: compare version names / version codes. */
    private static final int CHECK_BY_VERSION_NAME = 1001;
    private static final int CHECK_BY_VERSION_CODE = 1002;

    private final Activity activity;
    private int checkBy = CHECK_BY_VERSION_CODE;
    private String serverVersionName = "";
    private int serverVersionCode;
    private String updateInfo = "";
    private String apkPath;
    private boolean force;

    private UpdateAppUtils(Activity activity) {
        this.activity = activity;
    }

    public static UpdateAppUtils from(Activity activity) {
        return new UpdateAppUtils(activity);
    }

    public UpdateAppUtils checkBy(int checkBy) {
        this.checkBy = checkBy;
        return this;
    }

    public UpdateAppUtils serverVersionName(String name) {
        this.serverVersionName = name;
        return this;
    }

    public UpdateAppUtils serverVersionCode(int code) {
        this.serverVersionCode = code;
        return this;
    }

    public UpdateAppUtils updateInfo(String info) {
        this.updateInfo = info;
        return this;
    }

    public UpdateAppUtils apkPath(String url) {
        this.apkPath = url;
        return this;
    }

    /** Only the browser download (1004) is offered here, whatever is asked. */
    public UpdateAppUtils downloadBy(int how) {
        return this;
    }

    /** A forced update's dialog can't be dismissed without choosing to update. */
    public UpdateAppUtils isForce(boolean force) {
        this.force = force;
        return this;
    }

    /** Shows the update dialog when the server's version is newer; does nothing otherwise. */
    public void update() {
        PackageInfo info;
        try {
            info = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        boolean newer = checkBy == CHECK_BY_VERSION_NAME
                ? compareVersionNames(serverVersionName, info.versionName) > 0
                : serverVersionCode > info.versionCode;
        if (!newer) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + serverVersionName)
                .setMessage(updateInfo)
                .setCancelable(!force)
                .setPositiveButton("立即更新", (dialog, which) ->
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkPath))));
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    /** Compares dot-separated numbers part by part ("1.10" > "1.9"); a missing or non-number part counts as 0. */
    static int compareVersionNames(String a, String b) {
        String[] x = a == null ? new String[0] : a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int c = Integer.compare(part(x, i), part(y, i));
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    private static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].replaceAll("\\D", "")) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
