/*
 * Inflates the popu_show_private layout into a focusable popup with public and private entries.
 * Both entries call choose(), which reports the choice to the listener if one is set and then
 * dismisses. The static calculatePopWindowPos works out where such content fits next to an anchor,
 * and IndexSearchTypePopuWindow uses it as well.
 */
package com.calreren.android.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calreren.android.R;

/**
 * A small menu of "public" / "private"; the choice goes to the ShowClickListener and closes it.
 */
public class ShowPrivatePopuWindow extends PopupWindow {

    public interface ShowClickListener {
        void onHide(boolean isPrivate);
    }

    private final View mContentView;
    private ShowClickListener mClick;

    public ShowPrivatePopuWindow(Activity activity) {
        // The final true makes the popup focusable, so it takes key input such as back presses
        // while it is shown.
        super(LayoutInflater.from(activity).inflate(R.layout.popu_show_private, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mContentView = getContentView();
        // A background drawable is set so that touches outside the popup can close it together
        // with setOutsideTouchable.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        mContentView.findViewById(R.id.tv_public).setOnClickListener(v -> choose(false));
        mContentView.findViewById(R.id.tv_private).setOnClickListener(v -> choose(true));
    }

    private void choose(boolean isPrivate) {
        if (mClick != null) {
            mClick.onHide(isPrivate);
        }
        dismiss();
    }

    public View getmContentView() {
        return mContentView;
    }

    public void setmClick(ShowClickListener click) {
        mClick = click;
    }

    /** Where to show the content: below the anchor, or above it when it does not fit below. */
    public static int[] calculatePopWindowPos(View anchorView, View contentView) {
        int[] anchorLoc = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        // The content is measured unconstrained, at its natural size, because it may not have been
        // laid out yet.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = contentView.getMeasuredHeight();
        int anchorHeight = anchorView.getHeight();
        // Flips above when the space under the anchor is smaller than the content. On a 1920px
        // screen, an anchor at y 1700 and 100px tall leaves 120px, which is under a 200px content
        // height, so y becomes 1500. With room it would be 1800. x stays the anchor's left edge.
        boolean showUp = anchorView.getResources().getDisplayMetrics().heightPixels - anchorLoc[1] - anchorHeight < contentHeight;
        return new int[]{anchorLoc[0], showUp ? anchorLoc[1] - contentHeight : anchorLoc[1] + anchorHeight};
    }
}
