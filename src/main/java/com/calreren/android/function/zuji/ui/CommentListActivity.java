/*
 * Lists every comment on one MeiPai or ZuJi item and posts new comments to it. requestData decides
 * the item type from the intent extras, fetches the list and passes it to initData, which builds a
 * fresh adapter. requestData also sets the send button's handler, which calls sendComment with the
 * matching id and reloads the list when the comment succeeds.
 */
package com.calreren.android.function.zuji.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.calreren.android.R;
import com.calreren.android.function.meipai.adapter.CommentListAdapter;
import com.calreren.android.function.onCommentCallbackListener;
import com.calreren.android.function.zuji.bean.CommentItemDataBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.activity.BaseActivity;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.SimpleActionBar;

import java.util.List;

/**
 * 全部评论列表
 */
public class CommentListActivity extends BaseActivity {
    private RecyclerView zujiDetailRecyclerView;
    EditText mEditText;
    ImageButton mSendIB;
    DrawableTextView mFavorite, mLike;
    /**
     * Only the id that matches commentTpye is filled, and the other stays null.
     */
    String meiPai_id, zuJi_id;
    /**
     * Stays 0 until requestData finds an id extra, then becomes 1 for the MeiPai list or 2 for the
     * ZuJi list.
     */
    int commentTpye = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        initView();
        requestData();
    }

    private void requestData() {
        Intent intent = getIntent();

        // The MeiPai id is checked first, so an intent carrying both ids shows the MeiPai list.
        if (intent.hasExtra("person_meipai_id")) {
            commentTpye = 1;
            meiPai_id = intent.getStringExtra("person_meipai_id");
            showLoadingDialog();
            NetWorkManager.getRequest().getMeiPaiAllComment(meiPai_id).compose(ResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(commentItemDataBeans -> {
                        dismissLoadingDialog();
                        initData(commentItemDataBeans);
                    }, throwable -> {
                        dismissLoadingDialog();
                        ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                    });


        } else if (intent.hasExtra("person_zuji_id")) {
            commentTpye = 2;
            zuJi_id = intent.getStringExtra("person_zuji_id");
            showLoadingDialog();
            // The ZuJi list is requested with an empty string as its second argument.
            NetWorkManager.getRequest().getZuJiAllComment(zuJi_id, "").compose(ResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(commentItemDataBeans -> {
                        dismissLoadingDialog();
                        initData(commentItemDataBeans);
                    }, throwable -> {
                        dismissLoadingDialog();
                        ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                    });

        }


        // The listener is set again on every requestData call, including reloads.
        // setOnClickListener replaces the previous listener, so only one stays active.
        mSendIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = mEditText.getText().toString();
                // Type 1 switches to the MeiPai id, and every other type keeps the ZuJi id.
                String id = zuJi_id;
                if (commentTpye == 1) {
                    id = meiPai_id;
                } else if (commentTpye == 2) {
                    id = zuJi_id;
                }
                // When the comment succeeds, the callback reloads the list through requestData and
                // then clears the input.
                sendComment(id, text, commentTpye, new onCommentCallbackListener() {
                    @Override
                    public void onCommentListener() {

                        requestData();
                        mEditText.setText("");
                    }
                });

            }
        });
    }


    private void initData(List<CommentItemDataBean> commentItemDataBeans) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        zujiDetailRecyclerView.setLayoutManager(layoutManager);
        // Each load replaces the adapter, and commentTpye is passed so the rows act against the
        // right backend.
        CommentListAdapter commentListAdapter = new CommentListAdapter(this, R.layout.item_comment_person_zuji, commentItemDataBeans, commentTpye);
        zujiDetailRecyclerView.setAdapter(commentListAdapter);
    }

    private SimpleActionBar action_bar;

    /**
     * Binds the list, input, send button and count views, and titles the action bar. It must run
     * before requestData uses them.
     */
    private void initView() {
        zujiDetailRecyclerView = findViewById(R.id.zuji_detail_recyclerview);
        action_bar = findViewById(R.id.action_bar);
        action_bar.setTitle("全部评论");
        mEditText = findViewById(R.id.ed_comment);
        mSendIB = findViewById(R.id.ib_comment_send);
        mFavorite = findViewById(R.id.dt_favorite);
        mLike = findViewById(R.id.dt_like);
    }

}
