/*
 * Binds each search result row by giving its inner RecyclerView a horizontal layout that cannot
 * scroll in either direction and a new IndexRecommendZjItemRecyclerViewAdapter started on an empty
 * list. Every bind builds a new layout manager and inner adapter, replacing those a recycled row
 * view held.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.SearchRestltDataBean;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends BaseQuickAdapter<SearchRestltDataBean, BaseViewHolder> {

    public SearchResultAdapter(int layoutResId, @Nullable List<SearchRestltDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRestltDataBean item) {

        initInnerRecyerView(helper.getView(R.id.recyclerView_zuji_item), item);
    }

    /**
     * 初始化Recyclerview
     */
    private void initInnerRecyerView(RecyclerView recyclerView, SearchRestltDataBean item) {

        // Both scroll checks return false, so items are laid out in one row and the strip never
        // scrolls itself; drags are left to the parent list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext()) {
            @Override
            public boolean canScrollVertically() {
                //禁止RecyclerView上下滑动事件
                return false;
            }

            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        recyclerView.setLayoutManager(linearLayoutManager);
        IndexRecommendZjItemRecyclerViewAdapter indexRecommendZjItemRecyclerViewAdapter = new IndexRecommendZjItemRecyclerViewAdapter(recyclerView.getContext(), new ArrayList<>());
        recyclerView.setAdapter(indexRecommendZjItemRecyclerViewAdapter);

        // Touch focus is turned off on the strip before focus is requested.
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();

    }
}
