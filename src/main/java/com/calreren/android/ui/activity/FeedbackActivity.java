/*
 * Collects feedback text and sends it with the current user's id. initView adds a commit item with
 * the id menu_finish to the action bar. The listener routes taps on that item to
 * commitFeedbackContent. That method closes the keyboard, trims the text and rejects empty input
 * with a toast. Otherwise it sends the request, then toasts and finishes on success, or toasts and
 * stays open on failure. The request's Disposable is not kept.
 */
package com.calreren.android.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.calreren.android.R;
import com.calreren.android.bean.UpdateInfoBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.KeyboardUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;

import io.reactivex.functions.Consumer;

//意见反馈
public class FeedbackActivity extends BaseActivity {
    private EditText feed_content_et;
    private SimpleActionBar common_actionBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initView();
        initListener();
    }


    private void initListener() {
        // Other menu ids are ignored; only the commit item triggers a send.
        common_actionBar.setOnMenuItemClickListener((v)->{
            if (v.getId() == R.id.menu_finish) {
                commitFeedbackContent();
            }
        });
    }


    /**
     * The lint warning is suppressed because the Disposable from subscribe is not stored.
     */
    @SuppressLint("CheckResult")
    private void commitFeedbackContent() {
        // Closing the keyboard first happens even when the text turns out to be empty.
        KeyboardUtils.closeKeyboard(this);
        String content = feed_content_et.getText().toString().trim();
        // Text of only spaces counts as empty after trimming, so no request is made.
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showToast(this, getString(R.string.str_input_feedback_content));
            return;
        }

        // handleResult turns the reply into an UpdateInfoBean or an error, and applySchedulers
        // sets the threads the work runs on.
        NetWorkManager.getRequest().feedBack(AccountManager.getInstance().getUserId(), content)
                .compose(ResponseTransformer.<UpdateInfoBean>handleResult())
                .compose(SchedulerProvider.getInstance().<UpdateInfoBean>applySchedulers())
                .subscribe(new Consumer<UpdateInfoBean>() {
                    @Override
                    public void accept(UpdateInfoBean bean) throws Exception {
                        ToastUtil.showToast(FeedbackActivity.this, bean.getPromessage());
                        // The activity finishes only after the server confirms.
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the typed text stays, so the user can tap commit again.
                        ToastUtil.showToast(FeedbackActivity.this, ((ApiException) throwable).getDisplayMessage());
                    }
                });

    }



    private void initView() {
        common_actionBar=findViewById(R.id.common_actionBar);
        common_actionBar.setTitle(getString(R.string.feed_back));
        // The item id here must match menu_finish, which the listener checks.
        common_actionBar.addTextMenuItem(getString(R.string.str_commit),R.id.menu_finish,R.color.common_color);
        feed_content_et=findViewById(R.id.feed_content_et);
    }
}
