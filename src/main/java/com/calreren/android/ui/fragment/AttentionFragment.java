/*
 * Fetches a list of AttentionBean items from the network API once the view exists and shows them
 * in a vertical RecyclerView with a divider between rows. onCreateView inflates and keeps the root
 * view, onViewCreated finds the RecyclerView and then starts the request, and the success callback
 * stores the list and builds the layout manager, divider and adapter. The subscription is kept in
 * disposable so onDestroy can cancel a request that has not yet answered.
 */
package com.calreren.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calreren.android.R;
import com.calreren.android.adapter.AttentionAdapter;
import com.calreren.android.bean.AttentionBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

//我的关注
public class AttentionFragment extends BaseFragment{
    /**
     * Holds the single request subscription; onDestroy disposes it if it is still live.
     */
    private Disposable disposable;
    private RecyclerView recyclerView;
    private View view;
    List<AttentionBean> attentionBeanList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout_ attributes are not resolved
        // against container.
        view = inflater.inflate(R.layout.fragment_attention,null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before getData, because initData later uses the recyclerView found
        // here.
        initView();
        getData();
    }

    private void getData() {
        disposable = NetWorkManager.getRequest()
                .getAttentionList()
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(attentionBeans -> {
                    // The list is kept exactly as the response delivered it and handed to the
                    // adapter in initData.
                    attentionBeanList = attentionBeans;
                    initData();
                }, error -> {
                    // On failure only a toast appears; the RecyclerView then gets no layout
                    // manager or adapter.
                    ToastUtil.showToast(getActivity(), ((ApiException) error).getDisplayMessage());
                });
    }

    private void initData() {
        // Anonymous subclass that reports no horizontal scrolling, so the list can only move
        // vertically.
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getActivity()){
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration=new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        // The divider draws the R.drawable.line image instead of the platform default.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.line));
        recyclerView.addItemDecoration(dividerItemDecoration);

        AttentionAdapter attentionAdapter=new AttentionAdapter(R.layout.item_attention,attentionBeanList);
        recyclerView.setAdapter(attentionAdapter);

    }

    private void initView() {
        recyclerView = view.findViewById(R.id.attention_recyclerView);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes only a live subscription, then clears the field so a second onDestroy does
        // nothing.
        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
            disposable = null;
        }
    }
}
