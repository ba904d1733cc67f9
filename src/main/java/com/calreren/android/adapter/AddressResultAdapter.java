/*
 * Binds each search result row to a horizontal inner list that cannot scroll by itself. Each time
 * a row is bound, convert passes its inner RecyclerView to initInnerRecyerView, which gives it a
 * fresh layout manager and a fresh IndexRecommendZjItemRecyclerViewAdapter.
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

public class AddressResultAdapter extends BaseQuickAdapter<SearchRestltDataBean, BaseViewHolder> {

    public AddressResultAdapter(int layoutResId, @Nullable List<SearchRestltDataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchRestltDataBean item) {
        RecyclerView recyclerViewZuji = helper.getView(R.id.recyclerView_zuji_item);
        initInnerRecyerView(recyclerViewZuji, item);
    }


    /**
     * Runs on every bind, so a recycled row has its previous layout manager and adapter replaced
     * each time. The adapter starts with an empty list.
     */
    private void initInnerRecyerView(RecyclerView recyclerView, SearchRestltDataBean bean) {
        // Both scroll checks return false, so the inner list never scrolls itself and drag
        // gestures are left to the outer list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        IndexRecommendZjItemRecyclerViewAdapter adapter = new IndexRecommendZjItemRecyclerViewAdapter(recyclerView.getContext(), new ArrayList<>());
        recyclerView.setAdapter(adapter);
        // Turning off focusable-in-touch-mode keeps a touch from giving focus to the inner list.
        recyclerView.setFocusableInTouchMode(false);
        recyclerView.requestFocus();
    }
}
