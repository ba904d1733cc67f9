package com.calreren.android.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.calreren.android.R;

/**
 * Popup under the search box that picks what to search: yo记 (footprints) or yo秀 (posts).
 */
public class IndexSearchTypePopuWindow extends PopupWindow {

    public interface SearchListener {
        void onSearchListener(boolean isFootStep);
    }

    private final View mContentView;

    public IndexSearchTypePopuWindow(Context context, final SearchListener listener) {
        super(context);
        mContentView = LayoutInflater.from(context).inflate(R.layout.popup_index_search_type, null);
        setContentView(mContentView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
        mContentView.findViewById(R.id.tv_search_type_zuji).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSearchListener(true);
                dismiss();
            }
        });
        mContentView.findViewById(R.id.tv_search_type_meipai).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSearchListener(false);
                dismiss();
            }
        });
    }

    public View getmContentView() {
        return mContentView;
    }

    /**
     * Window position [x, y] that puts the content right below the anchor, or above it when
     * there is no room below.
     */
    public static int[] calculatePopWindowPos(View anchor, View contentView) {
        return ShowPrivatePopuWindow.calculatePopWindowPos(anchor, contentView);
    }
}
