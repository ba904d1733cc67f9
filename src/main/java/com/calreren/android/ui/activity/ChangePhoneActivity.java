/*
 * Changes the logged-in user's phone number. The user requests an SMS code for the new number,
 * types it, and the change button sends the user id, number and code to the server. The code label
 * and its 90-second MyCountDownTimer work as a pair: starting a request locks the label, and a
 * failed request or the end of the count unlocks it. A successful SMS reply also copies the code
 * into AccountManager's user record. A successful update writes the new number to that record and
 * to SPUtil storage before the screen closes.
 */
package com.calreren.android.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.calreren.android.R;
import com.calreren.android.bean.SmsBean;
import com.calreren.android.bean.UpdateInfoBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.Response;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.KeyboardUtils;
import com.calreren.android.utils.SPUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;

import java.util.HashMap;
import java.util.Map;

/**
 * 更换手机号
 */

public class ChangePhoneActivity extends BaseActivity {


    private SimpleActionBar actionBar;
    private TextView ver_code_tv;
    private Button change_btn;

    private EditText et_phone_num;
    private EditText et_ver_code;
    /**
     * Created on the first valid request and reused; onDestroy cancels it and sets it to null.
     */
    private MyCountDownTimer myCountDownTimer; //计时器
    /**
     * Stays null until the first successful SMS reply and is read only inside that reply handler.
     */
    private SmsBean mSmsBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_phone);
        initView();
        initListener();
    }

    private void initListener() {
        // This listener has no throttling. A second tap before the first onTick locks the label
        // restarts the timer and sends a second request.
        ver_code_tv.setOnClickListener(v -> {
            KeyboardUtils.closeKeyboard(this);
            if (validatePhoneNum()) {
                if (myCountDownTimer == null)
                    myCountDownTimer = new MyCountDownTimer(90 * 1000, 1000);

                myCountDownTimer.start();
                getSmsCode();
            }
        });

        // Only the number's length and that the code is present are checked here. The code itself
        // is checked by the server in updatePhone.
        change_btn.setOnClickListener(v -> {
            KeyboardUtils.closeKeyboard(this);
            if (!validatePhoneNum()) {
                return;
            }
            if (TextUtils.isEmpty(et_ver_code.getText().toString().trim())) {
                ToastUtil.showToast(this, getString(R.string.input_wrong_ver_code));
                return;
            }
            updatePhone();

        });
    }

    private void updatePhone() {
        Map<String, String> map = new HashMap<>();
        // Concatenating with "" turns the user id into the string the form map needs.
        map.put("user_id", AccountManager.getInstance().getUserInfoBean().getUser_id() + "");
        map.put("user_phone", et_phone_num.getText().toString().trim());
        map.put("verify_code", et_ver_code.getText().toString().trim());
        // enqueue runs the call in the background, and Retrofit on Android delivers the callbacks
        // on the main thread, so the views can be touched directly in them.
        NetWorkManager.getRequest().updatePhone(map).enqueue(new retrofit2.Callback<Response<UpdateInfoBean>>() {
            @Override
            public void onResponse(retrofit2.Call<Response<UpdateInfoBean>> call, retrofit2.Response<Response<UpdateInfoBean>> response) {
                // Success needs all three conditions: an HTTP 2xx, a body, and an app-level code
                // of 200. For example, HTTP 200 with a body code of 500 goes to the next branch
                // and shows the server's message.
                if (response.isSuccessful() && response.body() != null && response.body().getCode() == 200) {
                    // The number is read from the field again at response time, and that text is
                    // what goes into the in-memory record and the "user_phone" preference.
                    AccountManager.getInstance().getUserInfoBean().setUser_phone(et_phone_num.getText().toString().trim());
                    SPUtil.put(ChangePhoneActivity.this, "user_phone", et_phone_num.getText().toString().trim());
                    ToastUtil.showToast(ChangePhoneActivity.this, response.body().getData().getPromessage());
                    finish();
                } else if (response.body() != null)
                    ToastUtil.showToast(ChangePhoneActivity.this, response.body().getMessage());
                else
                    ToastUtil.showToast(ChangePhoneActivity.this, getString(R.string.str_network_error));
            }

            @Override
            public void onFailure(retrofit2.Call<Response<UpdateInfoBean>> call, Throwable t) {
                // Transport failures, such as no connection or a timeout, end up here and show the
                // generic network error.
                ToastUtil.showToast(ChangePhoneActivity.this, getString(R.string.str_network_error));
            }
        });

    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.change_phone_num));

        et_phone_num = findViewById(R.id.et_phone_num);
        et_ver_code = findViewById(R.id.et_ver_code);

        ver_code_tv = findViewById(R.id.tv_code);
        change_btn = findViewById(R.id.change_btn);

    }

    @SuppressLint("CheckResult")
    private void getSmsCode() {
        // This is the same request chain as the code button: the reply is unwrapped by
        // ResponseTransformer and delivered on the schedulers from applySchedulers.
        NetWorkManager.getRequest().getSmsCode(et_phone_num.getText().toString().trim())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(bean -> {
                    mSmsBean = bean;
                    // The received code is also stored on the shared user record, so it can be
                    // read elsewhere through AccountManager.
                    AccountManager.getInstance().getUserInfoBean().setVerify_code(mSmsBean.getVerify_code());
                    ToastUtil.showToast(this, getString(R.string.str_sms_code_send));
                    Log.i("ChangePhoneActivity", "sms code sent");
                }, throwable -> {
                    ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                        // cancel() does not call onFinish, so it is called here to make the label
                        // clickable again right away.
                        myCountDownTimer.onFinish();
                    }
                });
    }

    /**
     * Only the length is checked. "13800000000" (11 characters) passes, "1380000" fails, and any
     * 11 characters pass, letters included.
     */
    private boolean validatePhoneNum() {
        String phoneNum = et_phone_num.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
            ToastUtil.showToast(this, getString(R.string.str_phone_num_wrong));
            return false;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending ticks so they do not update the label after the activity is destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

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
            ver_code_tv.setClickable(false);
            // With 45500 ms left, integer division shows 45 followed by the seconds suffix.
            ver_code_tv.setText((millisUntilFinished / 1000) + getString(R.string.str_seconds));
        }

        @Override
        public void onFinish() {
            ver_code_tv.setText(R.string.str_getCode_again);
            ver_code_tv.setClickable(true);
        }
    }
}
