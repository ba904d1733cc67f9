/*
 * ViewHolder exposing one nested RecyclerView, looked up by the recyclerView_zuji id, which is the
 * same id the Zuji holder uses.
 */
package com.calreren.android.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calreren.android.R;

/**
 * 推荐佑秀视图
 */
public class IndexRecommendYoXiuItemViewHolder extends RecyclerView.ViewHolder {

    public RecyclerView recyclerView_zuji;

    public IndexRecommendYoXiuItemViewHolder(View itemView) {
        super(itemView);
        recyclerView_zuji = itemView.findViewById(R.id.recyclerView_zuji);
    }

}
