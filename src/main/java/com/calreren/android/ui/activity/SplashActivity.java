/*
 * Waits three seconds and then routes the user. On first launch it goes to the welcome screen.
 * Otherwise it goes to the main screen if a saved login is still in date, and to login if not.
 * Cancelling the timer in onDestroy stops routing if the splash is left early.
 */
package com.calreren.android.ui.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;

import com.calreren.android.R;
import com.calreren.android.bean.UserInfoBean;
import com.calreren.android.function.cameralib.okhttp.SharedPreferencesUtils;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.SPUtil;

public class SplashActivity extends BaseActivity {
    private CountDownTimer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        init();
    }

    private void init() {
        // The timer runs 3000 ms with 1000 ms ticks; onTick is empty, so only onFinish matters.
        timer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                // The stored value is read as an Object and parsed through toString. A missing key
                // defaults to true, which sends the user to the welcome screen.
                if (Boolean.valueOf(SPUtil.get(SplashActivity.this, "shared_preferences_welcome", true).toString())) {
                    ActivityUtils.goWelcomeActivity(SplashActivity.this);
                } else {
                    UserInfoBean userInfoBean = (UserInfoBean) SharedPreferencesUtils.getBean(SplashActivity.this, "login");
                    // The saved login time works as an expiry: the bean is used only if that time
                    // is now or later. A time one hour ahead opens the main screen; a time in the
                    // past opens login.
                    if (userInfoBean != null && userInfoBean.getLoginSystemTime() >= System.currentTimeMillis()) {
                        ActivityUtils.goMainActivity(SplashActivity.this);
                        AccountManager.getInstance().setUserInfoBean(userInfoBean);

                    } else {
                        ActivityUtils.goLoginActivity(SplashActivity.this);
                    }
                }
                // Reached on every branch, so Back never returns to the splash.
                finish();
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }


}
