/*
 * Lets the user request an SMS verification code for a phone number and, when the typed code and
 * number match the server's reply, returns that reply to the calling screen. onCreate looks up the
 * views before it attaches the click streams. Tapping the code label checks the number, starts a
 * 90-second countdown and calls getSmsCode, which stores the reply in mSmsBean. The bind button
 * compares the typed values against that stored reply, so it can only succeed after a successful
 * request for the same number. The timer and a failed request both switch the label between
 * disabled and clickable.
 */
package com.calreren.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calreren.android.R;
import com.calreren.android.bean.SmsBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.KeyboardUtils;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.CommonActionBar;
import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.concurrent.TimeUnit;

/**
 * 绑定手机
 */

public class BindPhoneActivity extends BaseActivity {

    private Button bind_btn;
    private CommonActionBar common_actionBar;

    private EditText et_phone_num;
    private TextView tv_code;
    private EditText et_ver_code;
    /**
     * Created on the first valid code request and reused after that; start() on the same instance
     * restarts the count from the full 90 seconds.
     */
    MyCountDownTimer myCountDownTimer; //计时器
    /**
     * Each successful SMS reply replaces this bean, so the bind check always compares against the
     * most recent reply.
     */
    private SmsBean mSmsBean = new SmsBean();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        StatusBarUtil.setColor(this, Color.WHITE, 120);
        // initView must run first, because initListener attaches listeners to the views it looks
        // up.
        initView();
        initListener();
    }

    private void initListener() {
        common_actionBar.setCommonActionBarCallBack(new CommonActionBar.CommonActionBarCallBack() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        // throttleFirst lets the first tap in each one-second window through and drops the rest,
        // so a quick double tap sends a single request.
        RxView.clicks(tv_code).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    KeyboardUtils.closeKeyboard(this);
                    String phoneNum = et_phone_num.getText().toString().trim();
                    if (StringUtils.isEmpty(phoneNum)) {
                        ToastUtil.showToast(this, "手机号不能为空");
                        return;
                    }
                    // Nothing starts unless validatePhoneNum(phoneNum) returns true.
                    if (validatePhoneNum(phoneNum)) {
                        if (myCountDownTimer == null)
                            myCountDownTimer = new MyCountDownTimer(90 * 1000, 1000);

                        // The countdown starts before the request is sent, so the label locks
                        // right away; if the request fails, getSmsCode undoes this.
                        myCountDownTimer.start();
                        getSmsCode();
                    }
                });
        RxView.clicks(bind_btn).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    String verifyCode = et_ver_code.getText().toString().trim();
                    String phoneNum = et_phone_num.getText().toString().trim();
                    if (StringUtils.isEmpty(phoneNum)) {
                        ToastUtil.showToast(this, "手机号不能为空");
                        return;
                    }
                    if (!validatePhoneNum(phoneNum)) {
                        return;
                    }
                    if (TextUtils.isEmpty(verifyCode)) {
                        ToastUtil.showToast(this, getString(R.string.input_wrong_ver_code));
                        return;
                    }
                    // Both values must equal the last reply. If a code was requested for one
                    // number and the field now holds another, the bind is refused even when the
                    // code is correct.
                    if (verifyCode.equals(mSmsBean.getVerify_code()) && phoneNum.equals(mSmsBean.getUser_phone())) {
                        Intent intent = new Intent();
                        // The caller reads the bound number and code from the "param_bind_phone"
                        // extra. It is returned with RESULT_CANCELED, so the caller must read it
                        // under that result code.
                        intent.putExtra("param_bind_phone", mSmsBean);
                        setResult(RESULT_CANCELED, intent);
                        finish();
                    } else {
                        ToastUtil.showToast(this, "手机号和验证码不匹配");
                    }
                });
    }

    private void initView() {
        common_actionBar = findViewById(R.id.common_actionBar);
        common_actionBar.setTitle(getString(R.string.bind_phone_num));
        // The right-hand area of the action bar is hidden on this screen.
        common_actionBar.getLl_right_content().setVisibility(View.GONE);
        et_phone_num = findViewById(R.id.et_phone_num);
        et_ver_code = findViewById(R.id.et_ver_code);
        tv_code = findViewById(R.id.tv_code);
        bind_btn = findViewById(R.id.bind_btn);

    }

    @SuppressLint("CheckResult")
    private void getSmsCode() {
        // The number is read from the field again at request time rather than passed in.
        NetWorkManager.getRequest().getSmsCode(et_phone_num.getText().toString().trim())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(bean -> {
                    mSmsBean = bean;
                    ToastUtil.showToast(this, getString(R.string.str_sms_code_send));
                }, throwable -> {
                    ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                        // cancel() does not call onFinish, so it is called by hand to restore the
                        // label text and make it clickable again at once.
                        myCountDownTimer.onFinish();
                    }
                });
    }

    /**
     * Counts down on the label, keeping it unclickable and showing the seconds left until the time
     * runs out.
     */
    private class MyCountDownTimer extends CountDownTimer {
        /**
         * @param millisInFuture    倒计时总时间  millisInFuture
         * @param countDownInterval 间隔时间  countDownInterval
         */
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            tv_code.setClickable(false);
            // Integer division truncates. A tick with 89999 ms left shows 89 followed by the
            // seconds suffix.
            tv_code.setText((millisUntilFinished / 1000) + getString(R.string.str_seconds));
        }

        @Override
        public void onFinish() {
            // Runs when the count ends or when getSmsCode calls it after a failure, so either way
            // the user can request again.
            tv_code.setText(R.string.str_getCode_again);
            tv_code.setClickable(true);

        }
    }
}
