/*
 * Keeps at most one loading spinner popup in a static field: showing a new one first dismisses the
 * old, and dismissing always clears the field, even when the popup was no longer showing.
 */
package com.calreren.android.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

/**
 * One loading spinner popup over the screen while a request runs.
 */
public class PopwindowLoadingUtil {

    private static PopupWindow popupWindow;

    public static void showLoadingPop(View anchor, Context context) {
        dismissLoadingPop();
        // The false flag makes the popup non-focusable, so the screen below keeps key input; it is
        // centred on the anchor's root view, which must be attached to a window.
        popupWindow = new PopupWindow(new ProgressBar(context), ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.showAtLocation(anchor.getRootView(), Gravity.CENTER, 0, 0);
    }

    public static void dismissLoadingPop() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }
}
