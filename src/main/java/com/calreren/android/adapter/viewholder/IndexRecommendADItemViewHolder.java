/*
 * ViewHolder whose MyViewPager is found once by the viewPager id and exposed as a public field for
 * the adapter to fill.
 */
package com.calreren.android.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calreren.android.R;
import com.calreren.android.view.MyViewPager;

public class IndexRecommendADItemViewHolder extends RecyclerView.ViewHolder {

    public MyViewPager adViewPager;

    public IndexRecommendADItemViewHolder(View itemView) {
        super(itemView);
        // The field is null if the inflated layout has no R.id.viewPager.
        adViewPager = itemView.findViewById(R.id.viewPager);
    }

}
