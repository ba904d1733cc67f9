/*
 * Inflates popup_collection_album into a focusable, wrap-content popup and wires its three entries
 * to an optional callback set afterwards; until one is set, taps do nothing.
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
 * A collection album's menu: share, edit, manage. Each item calls its callback; the caller
 * dismisses the popup. An outside tap dismisses it too.
 */
public class CollectionAlbumPopuWindow extends PopupWindow {

    public interface CollectionAlbumCallback {
        void onShareClick();

        void onEditClick();

        void onManageClick();
    }

    private CollectionAlbumCallback callback;

    public CollectionAlbumPopuWindow(Context context) {
        // Inflating with a null parent drops the root's layout_ attributes, so the wrap-content
        // size passed here applies. The true flag makes the popup focusable, so back dismisses it.
        super(LayoutInflater.from(context).inflate(R.layout.popup_collection_album, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so outside touches can dismiss the popup; on older Android
        // versions setOutsideTouchable alone does not do this.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        View content = getContentView();
        content.findViewById(R.id.tv_share).setOnClickListener(v -> {
            if (callback != null) {
                callback.onShareClick();
            }
        });
        content.findViewById(R.id.tv_edit).setOnClickListener(v -> {
            if (callback != null) {
                callback.onEditClick();
            }
        });
        content.findViewById(R.id.tv_manage).setOnClickListener(v -> {
            if (callback != null) {
                callback.onManageClick();
            }
        });
    }

    public void setCollectionAlbumCallback(CollectionAlbumCallback callback) {
        this.callback = callback;
    }
}
