/*
 * Converts dp to pixels and builds LinearLayout margins from either dp or pixel values.
 */
package com.calreren.android.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class DensityUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5 + 0.5
        // = 5px.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The view's LinearLayout params with these margins (in dp when isDp, else px). */
    public static LinearLayout.LayoutParams setViewMargin(View view, boolean isDp, int left, int right, int top, int bottom) {
        ViewGroup.LayoutParams old = view.getLayoutParams();
        // The view's own LinearLayout params are reused, so their margins change in place. Other
        // params are copied by size, and missing params default to wrap_content; in those two
        // cases the caller must set the returned params on the view.
        LinearLayout.LayoutParams params = old instanceof LinearLayout.LayoutParams ? (LinearLayout.LayoutParams) old
                : old != null ? new LinearLayout.LayoutParams(old)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isDp) {
            Context context = view.getContext();
            left = dip2px(context, left);
            right = dip2px(context, right);
            top = dip2px(context, top);
            bottom = dip2px(context, bottom);
        }
        // setMargins takes left, top, right, bottom, unlike this method's left, right, top, bottom
        // order.
        params.setMargins(left, top, right, bottom);
        return params;
    }
}
