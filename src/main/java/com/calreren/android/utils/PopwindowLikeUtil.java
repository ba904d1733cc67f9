package com.calreren.android.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A small popup by a view with one entry (an icon and a label, e.g. "不喜欢"); a tap closes it
 * and reports to the callback.
 */
public class PopwindowLikeUtil {

    public interface Callback {
        void onUpdateClick();
    }

    public static void disLike(Context context, View anchor, int iconRes, String text, Callback callback) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
        int padding = DensityUtil.dip2px(context, 8);
        item.setPadding(padding, padding, padding, padding);
        item.setBackgroundColor(0xFFFFFFFF);
        PopupWindow popupWindow = new PopupWindow(item, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        item.setOnClickListener(v -> {
            popupWindow.dismiss();
            callback.onUpdateClick();
        });
        popupWindow.showAsDropDown(anchor);
    }
}
