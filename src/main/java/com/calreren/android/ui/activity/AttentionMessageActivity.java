/*
 * Loads the current user's "GZ" messages once on create and fills a divided list with them, while
 * a failed load only shows a toast. The request runs on the io scheduler and its result arrives on
 * the main thread. The subscription is kept in the inherited disposable and dropped in onDestroy.
 */
package com.calreren.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calreren.android.R;
import com.calreren.android.adapter.AttentionMessageAdapter;
import com.calreren.android.bean.LikeMeBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;

import java.util.List;

/**
 * Lists the current user's messages of type "GZ": who started following them.
 */
public class AttentionMessageActivity extends BaseActivity {

    private RecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention_message);
        SimpleActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.str_social_attention_msg);
        recyclerView = findViewById(R.id.recyclerView);
        getData();
    }

    private void getData() {
        // ResponseTransformer turns a non-200 code, a missing data field and every transport
        // failure into an ApiException, which is what lets the error handler cast the throwable.
        disposable = NetWorkManager.getRequest().getUserMsgList(AccountManager.getInstance().getUserId(), "GZ")
                .compose(ResponseTransformer.<List<LikeMeBean>>handleResult())
                .compose(SchedulerProvider.getInstance().<List<LikeMeBean>>applySchedulers())
                .subscribe(this::initData,
                        throwable -> ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage()));
    }

    private void initData(List<LikeMeBean> list) {
        // The layout manager, divider and adapter are set here rather than in onCreate, so the
        // list is built only once data has arrived; this runs once per successful response.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setAdapter(new AttentionMessageAdapter(R.layout.item_attention_message, list));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a reply that arrives after destruction from touching the released views.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
