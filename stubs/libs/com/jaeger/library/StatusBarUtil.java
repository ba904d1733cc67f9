// Stand-in for StatusBarUtil (com.jaeger.library): only the members this app calls.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** Colours the activity's status bar, or lays the content under a see-through one. */
public class StatusBarUtil {

    private static final int TAG_KEY_OFFSET = -123;

    /** Status bar in the given colour, darkened by alpha (0 = as given, 255 = black). */
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        float keep = 1 - statusBarAlpha / 255f;
        window.setStatusBarColor(Color.rgb((int) (Color.red(color) * keep + 0.5),
                (int) (Color.green(color) * keep + 0.5), (int) (Color.blue(color) * keep + 0.5)));
    }

    /**
     * Lets the content run under the status bar, which becomes black at the given alpha; the
     * offset view (e.g. a top bar) is pushed down by the status bar height once.
     */
    public static void setTranslucentForImageView(Activity activity, int statusBarAlpha,
                                                  View needOffsetView) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(statusBarAlpha, 0, 0, 0));
        if (needOffsetView != null && needOffsetView.getTag(TAG_KEY_OFFSET) == null) {
            ViewGroup.MarginLayoutParams lp =
                    (ViewGroup.MarginLayoutParams) needOffsetView.getLayoutParams();
            lp.topMargin += statusBarHeight(activity);
            needOffsetView.setLayoutParams(lp);
            needOffsetView.setTag(TAG_KEY_OFFSET, Boolean.TRUE);
        }
    }

    /** As setTranslucentForImageView, for an activity whose fragments draw the top area. */
    public static void setTranslucentForImageViewInFragment(Activity activity, int statusBarAlpha,
                                                            View needOffsetView) {
        setTranslucentForImageView(activity, statusBarAlpha, needOffsetView);
    }

    private static int statusBarHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : activity.getResources().getDimensionPixelSize(id);
    }
}
