/*
 * Fetches a list of RecommendPersonBean items and shows them in a four-column grid in which
 * section headers span a full row. onViewCreated calls initView, which finds the RecyclerView and
 * immediately starts the request; the success callback stores the list and builds the grid
 * manager, adapter and span lookup. The pending request is kept in disposable and cancelled in
 * onDestroy.
 */
package com.calreren.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calreren.android.R;
import com.calreren.android.adapter.RecommendAttentionAdapter;
import com.calreren.android.bean.RecommendPersonBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

//推荐关注
public class RecommendAttentionFragment extends BaseFragment {
    private Disposable disposable;
    List<RecommendPersonBean> recommendAttentionList;
    private RecyclerView recyclerView;
    private View view;
    //每一行的宫格数
    private int SPANT_COUNT=4;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_recomment_attention,null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recommend_recyclerView);
        // recyclerView is assigned before the request starts, because initData needs it when the
        // response arrives.
        getData();

    }

    private void getData() {
        disposable = NetWorkManager.getRequest()
                .getRecommedList()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(recommendPersonBeans -> {
                    // The received list is kept as is and shared with the adapter in initData.
                    recommendAttentionList = recommendPersonBeans;
                    initData();
                }, error -> {
                    // On failure only a toast appears and the grid gets no adapter.
                    ToastUtil.showToast(getActivity(), ((ApiException) error).getDisplayMessage());
                });
    }

    private void initData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),SPANT_COUNT);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The same list goes to the constructor and again through setAttentionBeanList just below.
        RecommendAttentionAdapter recommendAttentionAdapter = new RecommendAttentionAdapter(recommendAttentionList,getActivity());
        recyclerView.setAdapter(recommendAttentionAdapter);
        recommendAttentionAdapter.setAttentionBeanList(recommendAttentionList);

        //分组标题占满一行，其余宫格的跨度是1
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Worked example: a header position returns 4 and fills its row alone, while every
                // other position takes 1, so ordinary items sit four to a row.
                if(recommendAttentionAdapter.isSectionHeaderPosition(position)){
                    return SPANT_COUNT;
                }
                return 1;
            }
        });

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes only a live subscription and clears the field, so a repeated onDestroy does
        // nothing.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
            disposable = null;
        }
    }
}
