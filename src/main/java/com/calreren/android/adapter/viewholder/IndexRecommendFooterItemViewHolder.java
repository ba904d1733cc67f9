/*
 * ViewHolder for a footer row that wraps the item view and binds no child views.
 */
package com.calreren.android.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class IndexRecommendFooterItemViewHolder extends RecyclerView.ViewHolder{

    public IndexRecommendFooterItemViewHolder(View itemView) {
        super(itemView);
    }
}
