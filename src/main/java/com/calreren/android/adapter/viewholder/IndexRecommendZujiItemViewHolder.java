/*
 * ViewHolder caching a nested RecyclerView and its RelativeLayout content container from the row
 * view for the adapter to bind. Either field is null if the layout lacks its id.
 */
package com.calreren.android.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.calreren.android.R;

/**
 * 推荐足迹视图
 */
public class IndexRecommendZujiItemViewHolder extends RecyclerView.ViewHolder{

    public RecyclerView recyclerView_zuji;
    public RelativeLayout rl_zuji_content;

    public IndexRecommendZujiItemViewHolder(View itemView) {
        super(itemView);
        recyclerView_zuji = itemView.findViewById(R.id.recyclerView_zuji);
        rl_zuji_content = itemView.findViewById(R.id.rl_zuji_content);
    }
}
