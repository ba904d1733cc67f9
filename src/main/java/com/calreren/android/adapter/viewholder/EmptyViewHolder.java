/*
 * Wraps an item view and looks up no child views, so there is nothing to bind.
 */
package com.calreren.android.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 首页推荐空视图
 */
public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View itemView) {
        super(itemView);
    }
}
