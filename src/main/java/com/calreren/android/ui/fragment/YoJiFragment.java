/*
 * Shows one user's list fetched by user id. newYoJiFragment stores the id in the fragment's
 * arguments; onViewCreated first finds the RecyclerView, then starts the request; the answer
 * builds a vertical ZuJiAdapter list with line dividers. The single pending request is kept in
 * disposable and disposed with the view, so initView must run before requestData, which needs
 * recyclerView when the answer arrives.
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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calreren.android.R;
import com.calreren.android.bean.IndexRecommendZujiBean;
import com.calreren.android.function.zuji.adapter.ZuJiAdapter;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.ToastUtil;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class YoJiFragment extends BaseFragment {

    private View view;
    private RecyclerView recyclerView;
    private static final String USER_ID ="user_id";
    Disposable disposable;
    /**
     * Passing the id through arguments rather than a constructor lets the framework restore it
     * when it recreates the fragment.
     */
    public static YoJiFragment newYoJiFragment(int user_id){
        Bundle bundle = new Bundle();
        bundle.putInt(USER_ID,user_id);
        YoJiFragment yoJiFragment=new YoJiFragment();
        yoJiFragment.setArguments(bundle);
        return yoJiFragment;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no parent; the fragment manager attaches the returned view to the
        // container itself.
        view = View.inflate(getActivity(),R.layout.fragment_yoji_homepage,null);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        requestData();
    }

    private void requestData() {
        // Without arguments the id falls back to 0, and the request is still sent.
        int user_id = getArguments() != null ? getArguments().getInt(USER_ID) : 0;
        disposable= NetWorkManager.getRequest().getMyFM(user_id)
                .compose(ResponseTransformer.<List<IndexRecommendZujiBean>>handleResult())
                .compose(SchedulerProvider.getInstance()
                .<List<IndexRecommendZujiBean>>applySchedulers())
                .subscribe(new Consumer<List<IndexRecommendZujiBean>>() {
                               @Override
                               public void accept(List<IndexRecommendZujiBean> list) throws Exception {
                                   initData(list);
                               }
                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                // Only an ApiException shows a message; any other error is dropped
                                // without notice.
                                if (e instanceof ApiException) {
                                    ToastUtil.showToast(getActivity(),((ApiException) e).getDisplayMessage());
                                }
                            }
                        });
    }

    private void initData(List<IndexRecommendZujiBean> list) {
        LinearLayoutManager layoutManager=new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // Draws the line drawable below each row; it is added once per answer, and this view makes
        // only one request.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(),DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(),R.drawable.line));
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        ZuJiAdapter zuJiAdapter =new ZuJiAdapter(R.layout.item_index_recommend_recyclerview_zuji,list,false);
        recyclerView.setAdapter(zuJiAdapter);
        zuJiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Every row opens the same screen with an empty string, whatever position was
                // tapped.
                ActivityUtils.goPersonZuJiActivity(getActivity(),"");
            }
        });
    }

    private void initView() {
        recyclerView = view.findViewById(R.id.recyclerView);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The request comes with the view; disposing it keeps a late answer off a view that is gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            // Cleared so a later onDestroyView finds nothing to dispose.
            disposable = null;
        }
    }



}
