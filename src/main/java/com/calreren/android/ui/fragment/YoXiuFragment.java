/*
 * Shows a user's list of posts fetched by user id. The factory stores the id in the arguments, and
 * onViewCreated finds the RecyclerView before starting the request. The success callback then sets
 * the layout, divider and adapter on that list. The subscription is kept in a field so
 * onDestroyView can cancel it when the view goes away, and tapping a row opens the detail screen
 * for that row's st_id.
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
import com.calreren.android.bean.IndexRecommendMeiPaiBean;
import com.calreren.android.function.meipai.adapter.MeiPaiAdatper;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.ToastUtil;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class YoXiuFragment extends BaseFragment {


    /**
     * Bundle key shared by the factory and requestData; both must use it for the id to arrive.
     */
    private static final String USER_ID = "user_id";
    private View view;
    private RecyclerView recyclerView;
    /**
     * Set by requestData and cleared in onDestroyView after disposing.
     */
    Disposable disposable;


    /**
     * Fragment arguments are kept when the system recreates the fragment, which is why the id
     * travels in a Bundle rather than a field.
     */
    public static YoXiuFragment newYoXiuFragment(int user_id){
        Bundle bundle = new Bundle();
        bundle.putInt(USER_ID, user_id);

        YoXiuFragment yoXiuFragment = new YoXiuFragment();
        yoXiuFragment.setArguments(bundle);

        return yoXiuFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in the view field because initView looks the list up inside it.
        view = View.inflate(getActivity(), R.layout.fragment_yoxiu_homepage, null);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initView must run first, because initData, reached from requestData's callback, uses
        // recyclerView and would meet null without it.
        initView();

        requestData();
    }

    private void requestData() {
        Bundle bundle = getArguments();
        // Without arguments the request goes out with id 0.
        int userId = 0;
       if(null != bundle){
           userId = bundle.getInt(USER_ID);
       }

        // handleResult has to yield a List<IndexRecommendMeiPaiBean>, since initData takes that as
        // the success value; SchedulerProvider decides which threads the work and the callbacks
        // run on.
        disposable = NetWorkManager.getRequest().getMyST(userId)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(this::initData, throwable -> {
                    // Only an ApiException gets a toast; any other throwable fails the cast and is
                    // dropped by the empty catch, as is any exception thrown while showing the
                    // toast.
                    try {
                        ApiException error = (ApiException) throwable;
                        ToastUtil.showToast(getActivity(), error.getDisplayMessage());
                    } catch (Exception ex) {
                    }
                });

    }

    /**
     * Runs once per successful response and builds the list setup from scratch; each call adds
     * another divider decoration on top of any added before.
     */
    private void initData(List<IndexRecommendMeiPaiBean> bean) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.line));
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setLayoutManager(layoutManager);
        MeiPaiAdatper adatper = new MeiPaiAdatper(R.layout.item_meipai, bean, false);
        recyclerView.setAdapter(adatper);
        adatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The click reads from the same list that was handed to the adapter, so position
                // maps straight to the tapped bean.
                ActivityUtils.goMeiPaiDetailActivity(view.getContext(), bean.get(position).getSt_id());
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
            disposable = null;
        }
    }
}
