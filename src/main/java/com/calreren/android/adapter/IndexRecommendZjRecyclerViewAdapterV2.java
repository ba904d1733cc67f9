/*
 * Adapter on BaseQuickAdapter for footprint beans; the constructor passes the layout and data to
 * the base class, and convert binds nothing to a row.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.bean.IndexRecommendZujiBean;

import java.util.List;

public class IndexRecommendZjRecyclerViewAdapterV2 extends BaseQuickAdapter<IndexRecommendZujiBean, BaseViewHolder> {
    public IndexRecommendZjRecyclerViewAdapterV2(int layoutResId, @Nullable List<IndexRecommendZujiBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexRecommendZujiBean item) {

    }
}
