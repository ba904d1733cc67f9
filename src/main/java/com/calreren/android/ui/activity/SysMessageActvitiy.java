/*
 * Loads one page of system messages when the screen opens and shows them in a vertical list with
 * line dividers. initView must bind the action bar and RecyclerView before getData runs, because
 * the success handler calls initData, which sets the layout manager, divider and adapter on that
 * view. The reply and its item list are kept in fields first, and the adapter is built from that
 * list. A failed request shows the API exception's display message as a toast.
 */
package com.calreren.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calreren.android.R;
import com.calreren.android.adapter.SysMessageAdapter;
import com.calreren.android.bean.SystemMessageBean;
import com.calreren.android.bean.SystemMessageItemBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class SysMessageActvitiy extends BaseActivity {
    private SimpleActionBar actionBar;
    private RecyclerView recyclerView;
    private SystemMessageBean systemMessageBean;
    private List<SystemMessageItemBean> systemMessageItemBeanList;
    /**
     * Page size and page number sent to the server; nothing changes them, so only page 1 with up
     * to 15 messages is fetched.
     */
    private int size = 15;
    private int page = 1;
    /**
     * Holds the single message request subscription.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_message);
        initView();
        getData();
    }

    private void getData() {
        disposable = NetWorkManager.getRequest().getSysMessage(page, size)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(systemMessageBean -> {
                    this.systemMessageBean = systemMessageBean;
                    // This list is handed to the adapter as the data it shows.
                    systemMessageItemBeanList = this.systemMessageBean.getList();
                    initData();
                }, throwable -> {
                    ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                });
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Dividers use the R.drawable.line drawable instead of the default divider.
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line));
        recyclerView.addItemDecoration(dividerItemDecoration);
        SysMessageAdapter sysMessageAdapter = new SysMessageAdapter(R.layout.item_sys_message, systemMessageItemBeanList);
        recyclerView.setAdapter(sysMessageAdapter);
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.str_sys_message);
        recyclerView = findViewById(R.id.recyclerView);
    }
}
