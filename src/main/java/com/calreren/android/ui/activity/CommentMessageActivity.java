/*
 * Fetches the current user's messages of type "PL" and lists them top to bottom. onCreate finds
 * the views first, then getData requests the list for the account's user id. On success the list
 * is stored and initData attaches a vertical layout manager and a new adapter to the recycler
 * view. On failure the ApiException display message is shown as a toast.
 */
package com.calreren.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calreren.android.R;
import com.calreren.android.adapter.CommentMessageAdapter;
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

/**
 *
 *  评论消息列表
 */
public class CommentMessageActivity extends BaseActivity {

    private List<LikeMeBean> commentMessageBeanList;
    private RecyclerView recyclerView;
    private SimpleActionBar actionBar;
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_message);
        // initView must run before getData, because initData uses the recycler view it finds.
        initView();
        getData();
    }

    private void getData() {
        // "PL" selects the message type requested for this screen, and the user id comes from
        // AccountManager at call time.
        disposable = NetWorkManager.getRequest().getUserMsgList(AccountManager.getInstance().getUserId(),"PL")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(commentMessageBeanList -> {
                    // The lambda parameter has the same name as the field, so this. is needed to
                    // store it.
                    this.commentMessageBeanList = commentMessageBeanList;
                    initData();
                },throwable -> {
                    ToastUtil.showToast(CommentMessageActivity.this,((ApiException) throwable).getDisplayMessage());
                });
    }

    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(CommentMessageActivity.this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        CommentMessageAdapter commentMessageAdapter = new CommentMessageAdapter(R.layout.item_comment_message, commentMessageBeanList);
        recyclerView.setAdapter(commentMessageAdapter);
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(this.getString(R.string.str_comment_msg));
        recyclerView = findViewById(R.id.recyclerView);
    }

}
