/*
 * Shows the current user's fans in a vertical list. onCreate sets up the views, then getData
 * requests the list for the current user id. On success, the list is stored and initData attaches
 * a layout manager, a divider and a FansAdapter. On failure, the server's display message is
 * toasted. The RecyclerView has no adapter until a request succeeds. The request is disposed in
 * onDestroy.
 */
package com.calreren.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calreren.android.R;
import com.calreren.android.adapter.FansAdapter;
import com.calreren.android.bean.FansBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class FansActivity extends BaseActivity {
    private SimpleActionBar actionBar;
    private FansAdapter fansAdapter;
    /**
     * Holds the fans request so onDestroy can cancel it.
     */
    private Disposable disposable;
    private RecyclerView recyclerView;
    /**
     * Stays null until getData succeeds; initData hands it to the adapter.
     */
    private List<FansBean>fansBeanList;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fans);
        initView();
        getData();
    }

    private void getData() {
        // handleResult turns the reply into the list or an error, and applySchedulers sets the
        // threads the work runs on.
        disposable= NetWorkManager.getRequest().getFansList(AccountManager.getInstance().getUserId())
                .compose(ResponseTransformer.<List<FansBean>>handleResult())
                .compose(SchedulerProvider.getInstance().<List<FansBean>>applySchedulers())
                .subscribe(new Consumer<List<FansBean>>() {
                    @Override
                    public void accept(List<FansBean> fansBeanList) throws Exception {

                        // The field must be set before initData, which builds the adapter from it.
                        FansActivity.this.fansBeanList = fansBeanList;
                        initData();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure nothing is attached to the list, so the screen shows only the
                        // action bar.
                        ToastUtil.showToast(FansActivity.this, ((ApiException) throwable).getDisplayMessage());
                    }
                });
    }

    /**
     * Called on each successful response, which builds a new layout manager, divider and adapter
     * around the latest list.
     */
    private void initData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        // Uses the app's line drawable for the divider between rows.
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line));
        recyclerView.addItemDecoration(decoration);
        fansAdapter = new FansAdapter(R.layout.item_fans, fansBeanList);
        recyclerView.setAdapter(fansAdapter);
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.str_fans);
        // Only the view is looked up here; its layout manager and adapter wait for the data.
        recyclerView = findViewById(R.id.recyclerView);
    }
    //防止内存泄露
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late response from running initData after the activity is destroyed.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

}
