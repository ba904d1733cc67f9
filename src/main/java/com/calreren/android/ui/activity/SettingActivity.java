/*
 * Builds the settings screen, whose three switches mirror the "Y"/"N" preferences of the cached
 * user held by AccountManager and send every change to the server. onCreate binds the views, then
 * attaches listeners, then shows the image cache size. Each switch is set from the user bean
 * before its change listener exists, so the starting state is not sent back. Any toggle posts all
 * three current switch states in one request, and only a successful reply writes them into the
 * shared user bean and saves it under the "login" key. The other rows open screens, clear the
 * Glide cache, check for an app update or log out.
 */
package com.calreren.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.calreren.android.R;
import com.calreren.android.bean.UpdateBean;
import com.calreren.android.bean.UserInfoBean;
import com.calreren.android.function.cameralib.okhttp.SharedPreferencesUtils;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.FileUtils;
import com.calreren.android.utils.GlideCacheUtil;
import com.calreren.android.utils.PackageUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.SimpleActionBar;
import com.suke.widget.SwitchButton;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Map;

import util.UpdateAppUtils;

/**
 * description: 设置
 */

public class SettingActivity extends BaseActivity {
    private SimpleActionBar commonActionBar;
    //账号安全
    private RelativeLayout rl_account_safe;
    //反馈
    private RelativeLayout rl_feedback;
    //关于我们
    private RelativeLayout rl_about_us;
    //新消息提醒
    private SwitchButton news_switch_btn;

    private SwitchButton addList_switch_btn;

    //wifi自动观看
    private SwitchButton wifi_auto_switch;
    private TextView logout_tv;

    private TextView file_size_tv;
    private DrawableTextView clear_tv;

    //更新应用
    private TextView tv_appversion;
    private RelativeLayout relativeLayout_update_app;

    /**
     * Holds the latest settings-save subscription so onDestroy can cancel it; each toggle replaces
     * it with a new one.
     */
    private Disposable disposable;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // initView must come first: initListener attaches to the views it finds, and getCacheSize
        // writes into file_size_tv.
        initView();
        initListener();
        getCacheSize();
    }

    private void initListener() {
        rl_account_safe.setOnClickListener(v -> {
            //跳转到账号安全
            ActivityUtils.goAccountSafeActivity(SettingActivity.this);
        });
        rl_feedback.setOnClickListener(v -> {
            //跳转到反馈
            ActivityUtils.goFeedbackActivity(SettingActivity.this);
        });
        rl_about_us.setOnClickListener(v -> {
            //跳转到关于我们
            ActivityUtils.goAboutUsActivity(SettingActivity.this);
        });
        // Toggling this switch saves all three settings, not only its own, because updateMyset
        // reads every switch.
        addList_switch_btn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                updateMyset();
            }
        });
        //wifi自动观看
        wifi_auto_switch.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                updateMyset();
            }
        });
    }

    private void initView() {
        commonActionBar = findViewById(R.id.common_actionBar);
        commonActionBar.setTitle(getString(R.string.setting));

        rl_account_safe = findViewById(R.id.rl_account_safe);
        rl_feedback = findViewById(R.id.rl_feedback);
        rl_about_us = findViewById(R.id.rl_about_us);
        news_switch_btn = findViewById(R.id.news_switch_btn);
        addList_switch_btn = findViewById(R.id.addList_switch_btn);
        wifi_auto_switch = findViewById(R.id.wifi_auto_switch);
        logout_tv = findViewById(R.id.logout_tv);

        file_size_tv = findViewById(R.id.cash_size_tv);
        clear_tv = findViewById(R.id.clear_cash_dtv);


        // These run before any change listener is attached, so loading the saved values does not
        // start a save request.
        news_switch_btn.setChecked(AccountManager.getInstance().getUserInfoBean().isNewsPermit());
        addList_switch_btn.setChecked(AccountManager.getInstance().getUserInfoBean().isAddListPermit());
        wifi_auto_switch.setChecked(AccountManager.getInstance().getUserInfoBean().isWifiAutoPermit());

        //新消息提示
        news_switch_btn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                // Push is only resumed when it is actually stopped, and turning the switch off
                // stops it right away. This happens locally whether or not the later server save
                // succeeds.
                if (isChecked) {
                    if (JPushInterface.isPushStopped(SettingActivity.this)) {
                        JPushInterface.resumePush(getApplicationContext());
                    }
                } else {
                    JPushInterface.stopPush(getApplicationContext());
                }
                updateMyset();
            }
        });

        clear_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlideCacheUtil.getInstance().clearImageAllCache(SettingActivity.this);
                // The label is set to "0M" directly rather than measured again after clearing.
                file_size_tv.setText("0M");
                ToastUtil.showToast(SettingActivity.this, "清理成功！");
            }
        });
        logout_tv.setOnClickListener(v -> logout());

        //设置更新按钮
        tv_appversion = findViewById(R.id.tv_app_version);
        String versionName = PackageUtils.getVersionName(this);
        tv_appversion.setText(versionName);
        relativeLayout_update_app = findViewById(R.id.re_check_app_update);
        relativeLayout_update_app.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The reply is unwrapped by ResponseTransformer and delivered on the scheduler
                // from SchedulerProvider; on success checkUpdateVersion decides what to show.
                NetWorkManager.getRequest().updateVersion()
                        .compose(ResponseTransformer.handleResult())
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .subscribe(updateBean -> {
                            checkUpdateVersion(updateBean);
                        }, throwable -> {

                            // Every failure ends with the same fixed timeout toast, whatever the
                            // error says.
                            dismissLoadingDialog();
                            String displayErrorMessage = ((ApiException) throwable).getDisplayMessage();
                            ToastUtil.showToast(SettingActivity.this, "网络超时,请稍后再试...");
                        });
            }
        });
    }

    public void checkUpdateVersion(UpdateBean updateBean) {
        System.out.println("update----->" + updateBean.toString());
        // Only a valid flag equal to exactly "Y" opens the update flow; any other value shows the
        // up-to-date toast.
        if (updateBean.getValid().equals("Y")) {
            String vcode = updateBean.getV_code();
            String desc = updateBean.getComment();
            String downLoadUrl = updateBean.getDown_url();
            // The update is configured as forced, using the server's version name, description
            // text and download address from the reply.
            UpdateAppUtils.from(this)
                    .checkBy(1001)
                    .serverVersionName(vcode)//设置服务器上app版本名
                    .serverVersionCode(2)//设置服务器上app版本号
                    .updateInfo(desc)
                    .apkPath(downLoadUrl)
                    .downloadBy(1004)
                    .isForce(true)
                    .update();
        } else {
            ToastUtil.showToast(this, "最新版本");
        }

    }


    private void logout() {
        // Other activities are closed first, then push is stopped and the cached user is replaced
        // with an empty bean, not null, and the saved login is dropped before the login screen opens.
        popAllActivity();
        JPushInterface.stopPush(getApplicationContext());
        AccountManager.getInstance().setUserInfoBean(new UserInfoBean());
        SharedPreferencesUtils.putBean(this, "login", null);
        ActivityUtils.goLoginActivity(SettingActivity.this);

    }

    public static String getPath(Activity context) {
        return context.getCacheDir().getAbsolutePath();
    }

    private void setSize() {
        String path = getPath(SettingActivity.this);
        File file = new File(path);
        try {
            double folderSm = FileUtils.getFolderSize(file) / 1024 / 1024.0;
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(2);
            nf.setRoundingMode(RoundingMode.UP);
            //保留两个小数点。并向上取整
            file_size_tv.setText(nf.format(folderSm) + "M");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @SuppressLint("CheckResult")
    private void updateMyset() {
        // All values are strings. For example, messages on, add-list off and Wi-Fi on give
        // message_yn=Y, addlist_yn=N and auto_yn=Y.
        Map<String, String> params = new HashMap<>();
        params.put("user_id", "" + AccountManager.getInstance().getUserId());
        params.put("message_yn", news_switch_btn.isChecked() ? "Y" : "N");
        params.put("addlist_yn", addList_switch_btn.isChecked() ? "Y" : "N");
        params.put("auto_yn", wifi_auto_switch.isChecked() ? "Y" : "N");
        // On failure nothing happens: the switches keep their new positions and the cached user
        // bean keeps the old values.
        disposable = NetWorkManager.getRequest().updateMySet(params)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(
                        responseBean -> {
                            // The switches are read again when the reply arrives, and those states
                            // are copied into the shared user bean.
                            AccountManager.getInstance().getUserInfoBean().setMessage_yn(news_switch_btn.isChecked() ? "Y" : "N");
                            AccountManager.getInstance().getUserInfoBean().setAddlist_yn(addList_switch_btn.isChecked() ? "Y" : "N");
                            AccountManager.getInstance().getUserInfoBean().setAuto_yn(wifi_auto_switch.isChecked() ? "Y" : "N");
                            // Saving under "login" lets the splash screen restore these choices at
                            // the next launch.
                            SharedPreferencesUtils.putBean(this, "login", AccountManager.getInstance().getUserInfoBean());
                        },
                        throwable -> {
                        }
                );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposed only while still running, which stops a reply from arriving after the screen is
        // gone.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void getCacheSize() {
        // The text comes straight from GlideCacheUtil's formatted cache size.
        file_size_tv.setText(GlideCacheUtil.getInstance().getCacheSize(this));
    }


}
