/*
 * Inflates popup_draft into a focusable popup with publish and delete entries; each tap reports to
 * the listener, if one is set, and then dismisses. Placement is left to the caller, who can use
 * calculatePopWindowPos, which defers to ShowPrivatePopuWindow.
 */
package com.calreren.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calreren.android.R;

/**
 * A draft's menu: publish or delete; the choice goes to the ShowClickListener and closes it.
 */
public class DraftPopuWindow extends PopupWindow {

    public interface ShowClickListener {
        void onPublish(boolean isPublish);

        void onDelete(boolean isDelete);
    }

    private final View mContentView;
    private ShowClickListener mClick;

    public DraftPopuWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.popup_draft, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContentView = getContentView();
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        mContentView.findViewById(R.id.tv_publish).setOnClickListener(v -> {
            if (mClick != null) {
                // The argument is always true; the listener learns only which entry was tapped.
                mClick.onPublish(true);
            }
            // Dismiss runs after the callback, whether or not a listener is set.
            dismiss();
        });
        mContentView.findViewById(R.id.tv_delete).setOnClickListener(v -> {
            if (mClick != null) {
                mClick.onDelete(true);
            }
            dismiss();
        });
    }

    /**
     * Exposed so callers can pass the content view to calculatePopWindowPos for measuring.
     */
    public View getmContentView() {
        return mContentView;
    }

    public void setmClick(ShowClickListener click) {
        mClick = click;
    }

    /** Where to show the content: below the anchor, or above it when it does not fit below. */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        return ShowPrivatePopuWindow.calculatePopWindowPos(anchorView, contentView);
    }
}
