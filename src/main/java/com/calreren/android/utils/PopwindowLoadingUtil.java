package com.calreren.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * One modal loading popup, shown over the window of an anchor view while a request runs.
 */
public class PopwindowLoadingUtil {

    private static PopupWindow loadingPop;

    public static void showLoadingPop(View anchor, Context context) {
        dismissLoadingPop();
        loadingPop = new PopupWindow(new ProgressBar(context), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        loadingPop.setOutsideTouchable(false);
        loadingPop.showAtLocation(anchor, Gravity.CENTER, 0, 0);
    }

    /** Closes the current popup; nothing happens when none is shown. */
    public static void dismissLoadingPop() {
        if (loadingPop != null) {
            if (loadingPop.isShowing()) {
                loadingPop.dismiss();
            }
            loadingPop = null;
        }
    }
}
