/*
 * Shows the signed-in user's messages of kind "XH" in a vertical list. onCreate binds the views
 * and starts a single request. On success the result is stored, and initData sets up a layout
 * manager, a divider drawn from R.drawable.line and a LikeMeAdapter over the list. On failure a
 * toast with the error's display message is the only feedback.
 */
package com.calreren.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calreren.android.R;
import com.calreren.android.adapter.LikeMeAdapter;
import com.calreren.android.bean.LikeMeBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class LikeMeActivity extends BaseActivity {

    private SimpleActionBar actionBar;
    private RecyclerView recyclerView;
    /**
     * Set only by a successful response; stays null until then.
     */
    private List<LikeMeBean> likeMeBeanList;

    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_like_me);

        initView();
        getData();
    }

    /**
     * Reads the user id from AccountManager when the request is built, so whichever account is
     * signed in at that moment is used.
     */
    private void getData() {
        disposable = NetWorkManager.getRequest().getUserMsgList(AccountManager.getInstance().getUserId(), "XH")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(likeMeBeanList -> {
                            this.likeMeBeanList = likeMeBeanList;
                            initData();
                        }
                        , throwable -> {
                            ToastUtil.showToast(LikeMeActivity.this, ((ApiException) throwable).getDisplayMessage());
                        });
    }

    /**
     * Must run once per screen, after the list is set: addItemDecoration adds to any existing
     * decorations, so a second call would draw a second divider.
     */
    private void initData() {
        LinearLayoutManager llm = new LinearLayoutManager(this);
        llm.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(llm);

        DividerItemDecoration dd = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        dd.setDrawable(ContextCompat.getDrawable(this, R.drawable.line));
        recyclerView.addItemDecoration(dd);

        LikeMeAdapter likeMeAdapter = new LikeMeAdapter(R.layout.item_like_me, likeMeBeanList);
        recyclerView.setAdapter(likeMeAdapter);
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.str_like_me));

        recyclerView = findViewById(R.id.recyclerView);

    }
}
