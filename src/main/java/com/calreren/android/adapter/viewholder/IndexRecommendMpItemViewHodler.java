/*
 * ViewHolder for a row with a nested RecyclerView and a RelativeLayout container. Both are looked
 * up once in the constructor and exposed as public fields, so the adapter can bind them without
 * repeated findViewById calls.
 */
package com.calreren.android.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.calreren.android.R;

public class IndexRecommendMpItemViewHodler extends RecyclerView.ViewHolder {

    public RecyclerView recyclerView_meipai;
    public RelativeLayout rl_meipai_contnet;

    public IndexRecommendMpItemViewHodler(View itemView) {
        super(itemView);
        recyclerView_meipai = itemView.findViewById(R.id.recyclerView_meipai);
        rl_meipai_contnet = itemView.findViewById(R.id.rl_meipai_contnet);
    }
}
