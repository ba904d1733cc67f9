/*
 * Shows the message-center screen: four rows that each open a message list, with unread-count
 * badges on their icons. onCreate binds the views, attaches the row click handlers and then
 * requests per-type counts for the current user. On success the list is stored in msgCountBeanList
 * and initData draws the badges from it. The system badge comes from the "msgcount" intent extra,
 * not from the fetched list. Clicking the like, comment or attention row zeroes that type's count
 * in the shared list and redraws, so the badges show the last fetched counts minus what was opened
 * here.
 */
package com.calreren.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calreren.android.R;
import com.calreren.android.bean.MsgCountBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DefaultBadgeViewUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class MessageCenterActivity extends BaseActivity {
    private RelativeLayout rl_sys_msg;
    private ImageView img_sys;
    private RelativeLayout rl_like;
    private ImageView img_like;
    private RelativeLayout rl_comment_msg;
    private ImageView img_commment;
    private RelativeLayout rl_attention_msg;
    private ImageView img_attention;
    private Disposable disposable;
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        // initView has to run first because initListener and initData both use the view fields it
        // assigns.
        initView();
        initListener();
        getData();
    }
    /**
     * Starts as an empty list rather than null, so the click handlers and initData can loop over
     * it before the count request returns; in that case initData only binds the system badge.
     */
    private List<MsgCountBean> msgCountBeanList = new ArrayList<>();
    private void getData() {
        // The success lambda replaces the whole list with the server result and then redraws every
        // badge from it.
        disposable = NetWorkManager.getRequest().getUserMsgCount(AccountManager.getInstance().getUserId()).compose(ResponseTransformer.<List<MsgCountBean>>handleResult())
                .compose(SchedulerProvider.getInstance().<List<MsgCountBean>>applySchedulers())
                .subscribe(msgCountBeanList -> {
                    this.msgCountBeanList = msgCountBeanList;
                    initData();
                }, throwable -> {
                            ToastUtil.showToast(this,((ApiException)throwable).getDisplayMessage());
                        }
                );
    }

    /**
     * Binds a fresh badge to each icon. The system icon always gets the intent count, or 0 when
     * the extra is missing. Each list entry is matched by its type string: "GZ" goes to the
     * attention icon, "XH" to the like icon and "PL" to the comment icon. Entries with any other
     * type are skipped.
     */
    private void initData() {
        DefaultBadgeViewUtils.createDefaultBageView(this, getIntent().getIntExtra("msgcount",0)).bindTarget(img_sys);
        for(int i = 0;i<msgCountBeanList.size();i++){
            MsgCountBean msgCountBean = msgCountBeanList.get(i);
            if(msgCountBean.getType().equals("GZ")){
                DefaultBadgeViewUtils.createDefaultBageView(this, msgCountBean.getCount()).bindTarget(img_attention);
            }else if(msgCountBean.getType().equals("XH")){
                DefaultBadgeViewUtils.createDefaultBageView(this, msgCountBean.getCount()).bindTarget(img_like);
            }else if(msgCountBean.getType().equals("PL")){
                DefaultBadgeViewUtils.createDefaultBageView(this, msgCountBean.getCount()).bindTarget(img_commment);
            }
        }
    }

    private void initListener() {
        // The system row only navigates, and initData rereads the unchanged intent extra, so this
        // badge is never cleared from this screen.
        rl_sys_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.goSysMessageActivity(MessageCenterActivity.this);
            }
        });
        rl_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.goLikeMeActivity(MessageCenterActivity.this);
                // Zeroes the "XH" entry in the local list after starting the like screen, then
                // redraws so the like badge shows 0; nothing here sends the change to the server.
                for(int i = 0;i<msgCountBeanList.size();i++){
                    MsgCountBean msgCountBean = msgCountBeanList.get(i);
                    if(msgCountBean.getType().equals("XH")){
                        msgCountBean.setCount(0);
                    }
                }
                initData();
            }
        });
        rl_comment_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.goCommentMessageActivity(MessageCenterActivity.this);
                // Same pattern as the like row, applied to the "PL" entry and the comment badge.
                for(int i = 0;i<msgCountBeanList.size();i++){
                    MsgCountBean msgCountBean = msgCountBeanList.get(i);
                    if(msgCountBean.getType().equals("PL")){
                        msgCountBean.setCount(0);
                    }
                }
                initData();
            }
        });
        rl_attention_msg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.goAttentionMessageActivity(MessageCenterActivity.this);
                // Same pattern again, applied to the "GZ" entry and the attention badge.
                for(int i = 0;i<msgCountBeanList.size();i++){
                    MsgCountBean msgCountBean = msgCountBeanList.get(i);
                    if(msgCountBean.getType().equals("GZ")){
                        msgCountBean.setCount(0);
                    }
                }
                initData();
            }
        });
    }

    private void initView() {
        SimpleActionBar actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.str_message_center));
        rl_sys_msg = findViewById(R.id.rl_sys_msg);
        img_sys = findViewById(R.id.img_sys);
        rl_like = findViewById(R.id.rl_like_msg);
        img_like = findViewById(R.id.img_like);
        rl_comment_msg = findViewById(R.id.rl_comment_msg);
        img_commment = findViewById(R.id.img_commment);
        rl_attention_msg = findViewById(R.id.rl_attention_msg);
        img_attention = findViewById(R.id.img_attention);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
