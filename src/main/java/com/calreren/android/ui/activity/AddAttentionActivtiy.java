/*
 * Fetches the current user's fans list and shows it in a vertical list, hiding the title when
 * there are none. It also offers rows that invite friends through three share platforms or by text
 * message. The request is unwrapped by a response transformer and scheduled by a scheduler
 * provider; its result lands in fansBeanList before initData builds the list. Each tappable row is
 * throttled to one event per second. Share results come back through onActivityResult, which
 * forwards them to the share SDK.
 */
package com.calreren.android.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.calreren.android.R;
import com.calreren.android.adapter.FansAdapter;
import com.calreren.android.bean.FansBean;
import com.calreren.android.function.UMShareCallback;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;
import com.jakewharton.rxbinding2.view.RxView;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class AddAttentionActivtiy extends BaseActivity {

    private SimpleActionBar actionBar;
    private RecyclerView recyclerView;
    private Disposable disposable;
    /**
     * Set by the fans request; null until it returns.
     */
    List<FansBean> fansBeanList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_attention);
        initView();
        getData();
    }

    private void getData() {
        // handleResult is applied first to unwrap the response into the list, then applySchedulers
        // sets the threads the subscriber runs on.
        disposable = NetWorkManager.getRequest().getFansList(AccountManager.getInstance().getUserId())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    fansBeanList = response;
                    initData();
                },e->{
                    // The error is cast to ApiException to get a user-facing message for the
                    // toast.
                    ToastUtil.showToast(this, ((ApiException)e).getDisplayMessage());
                });
    }

    private void initData() {
        // A null or empty list hides the title and returns before any adapter is attached.
        if ( fansBeanList == null || fansBeanList.isEmpty()) {
            findViewById(R.id.ll_title).setVisibility(View.GONE);
            return;
        } else {
            findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        }
        // The layout manager, divider and adapter are set here, after data arrives, rather than in
        // initView.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        DividerItemDecoration decoration = new DividerItemDecoration(AddAttentionActivtiy.this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(ContextCompat.getDrawable(AddAttentionActivtiy.this, R.drawable.line));
        // Each call adds a further decoration; initData runs once per screen, from the single
        // fetch started in onCreate.
        recyclerView.addItemDecoration(decoration);
        FansAdapter adapter = new FansAdapter(R.layout.item_fans, fansBeanList);
        recyclerView.setAdapter(adapter);
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.str_add_attention2));
        recyclerView = findViewById(R.id.recyclerView);
        // throttleFirst passes the first click and drops the rest within one second, so a double
        // tap opens one share.
        RxView.clicks(findViewById(R.id.rl_wechat)).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            inviteFriend(SHARE_MEDIA.WEIXIN);
        });
        RxView.clicks(findViewById(R.id.rl_weibo)).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            inviteFriend(SHARE_MEDIA.SINA);
        });
        RxView.clicks(findViewById(R.id.rl_qq)).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            inviteFriend(SHARE_MEDIA.QQ);
        });

        // Despite its id, this row composes an SMS carrying the download link; with no user info
        // the link is an empty string.
        RxView.clicks(findViewById(R.id.rl_account_safe)).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            sendSMS(""+ (AccountManager.getInstance().getUserInfoBean()!=null? AccountManager.getInstance().getUserInfoBean().getDownloadurl():""));
        });
    }

    private void inviteFriend(SHARE_MEDIA type) {
        // The title is fixed text; the body joins the nickname to a fixed phrase. With no user
        // info, the nickname and the link fall back to empty strings.
        UMShareCallback.shareActionSimple(
                this
                , "您有一条邀请消息"
                , (AccountManager.getInstance().getUserInfoBean()!=null? AccountManager.getInstance().getUserInfoBean().getUser_nick():"")+" 邀请您一起去旅行"
                , ""+ (AccountManager.getInstance().getUserInfoBean()!=null? AccountManager.getInstance().getUserInfoBean().getDownloadurl():"")
                , AccountManager.getInstance().getUserAvatar()
                , type
                , null
                );
    }

    private void sendSMS(String url) {
        String smsBody = "我正在浏览悠悠旅行App,觉得真不错,推荐给你哦~ 地址:"+ url;
        // smsto with no number lets the user pick the recipient, and sms_body pre-fills the
        // message text.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", smsBody);
        startActivity(intent);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share flows return their result to this activity, so it is forwarded to the share SDK to
        // finish the share.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
