// Stand-in for JPush's cn.jpush.android.api.JPushInterface: no push servers here; it keeps the push-stopped flag and
// the alias in a SharedPreferences file of its own.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class JPushInterface {
    private static final String PREFS = "jpush_stub";
    private static boolean debug;

    public static void setDebugMode(boolean debugMode) {
        debug = debugMode;
    }

    public static void init(Context context) {
        if (debug) {
            Log.d("JPush", "init, stopped=" + isPushStopped(context));
        }
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).apply();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).apply();
    }

    /** sequence tells the caller's requests apart; it is only logged here. */
    public static void setAlias(Context context, int sequence, String alias) {
        if (debug) {
            Log.d("JPush", "setAlias #" + sequence + ": " + alias);
        }
        prefs(context).edit().putString("alias", alias).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
