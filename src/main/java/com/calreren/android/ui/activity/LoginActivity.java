/*
 * Signs a user in by phone number plus SMS code, or through a QQ, WeChat or Weibo authorization,
 * and then routes to interest setup or the main screen. A social authorization fills the shared
 * para map and login_Type, then asks the server whether that open id already has a bound phone: if
 * so the returned user is saved directly, otherwise the bind-phone screen opens. That screen's
 * result comes back through onActivityResult, which fills the input fields and calls doLogin with
 * the same map and type. A successful doLogin or bound-phone check continues in saveUserData,
 * which stores the user and then asks for the user's interests.
 */
package com.calreren.android.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.calreren.android.R;
import com.calreren.android.bean.MyInterestBean;
import com.calreren.android.bean.SmsBean;
import com.calreren.android.bean.UserInfoBean;
import com.calreren.android.function.cameralib.okhttp.SharedPreferencesUtils;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.receiver.TagAliasOperatorHelper;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.GdLocationUtil;
import com.calreren.android.utils.KeyboardUtils;
import com.calreren.android.utils.PackageUtils;
import com.calreren.android.utils.SPUtil;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.utils.UMGlobalManger;
import com.calreren.android.view.WebActivity;
import com.calreren.android.view.YoyogoCustomDialog;
import com.jaeger.library.StatusBarUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginActivity extends BaseActivity {

    private EditText et_phone_num;
    private EditText et_ver_code;
    private TextView ver_code_tv;
    private LinearLayout ll_reg_desc;
    private ImageButton img_btn;
    private Button login_btn;
    private ImageView login_qq;
    private ImageView login_wechat;
    private ImageView login_weibo;
    private SmsBean mSmsBean;

    /**
     * Values sent as login_type: YZ is the phone-plus-code path, and the other three are picked in
     * MyUMAuthListener.onComplete from the authorizing platform.
     */
    private final String LOGIN_TYPE_YZ = "YZ";
    private final String LOGIN_TYPE_QQ = "QQ";
    private final String LOGIN_TYPE_WB = "WB";
    private final String LOGIN_TYPE_WX = "WX";

    private MyCountDownTimer myCountDownTimer;
    private YoyogoCustomDialog yoyogoCustomDialog;
    /**
     * Starts true to match the selected icon that initView sets; only the phone login button
     * checks it.
     */
    private boolean isAgree = true;//是否勾选用户协议

    private TextView tv_fwtk, tv_yszc;

    /**
     * Filled by the social authorization callback and handed to doLogin later from
     * onActivityResult, so it carries the platform profile across the bind-phone screen.
     */
    HashMap para = new HashMap<String, String>();
    /**
     * Defaults to YZ and is only overwritten in onComplete; onActivityResult sends whatever value
     * it holds last.
     */
    String login_Type = "YZ";
    private List<MyInterestBean> myInterestBeanList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run first, because initListener attaches handlers to the views it looks
        // up.
        initView();
        initListener();
        init();
    }

    private void initListener() {
        img_btn.setOnClickListener(view -> {
            // Flips the agreement flag and swaps the icon to match, so the icon and the flag stay
            // in step.
            isAgree = !isAgree;
            if (isAgree)
                img_btn.setImageResource(R.mipmap.log_select);
            else img_btn.setImageResource(R.mipmap.log_unselect);
        });
        tv_fwtk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens a page bundled in the app's assets in WebActivity, passing its file URL
                // through the webview_url extra.
                Intent webIntent = new Intent(LoginActivity.this, WebActivity.class);
                webIntent.putExtra("webview_url", "file:///android_asset/fwtk.html");
                startActivity(webIntent);
            }
        });
        tv_yszc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same as above, but for the second bundled asset page.
                Intent webIntent = new Intent(LoginActivity.this, WebActivity.class);
                webIntent.putExtra("webview_url", "file:///android_asset/yszc.html");
                startActivity(webIntent);
            }
        });
        // The countdown starts before the request returns; getSmsCode cancels it and makes the
        // label clickable again if the request fails.
        ver_code_tv.setOnClickListener(view -> {
            KeyboardUtils.closeKeyboard(this);
            String phoneNum = et_phone_num.getText().toString().trim();
            if (StringUtils.isEmpty(phoneNum)) {
                ToastUtil.showToast(LoginActivity.this, "手机号不能为空");
                return;
            }
            // An invalid number returns here, before the timer starts or any request is sent.
            if (!validatePhoneNum(phoneNum)) {
                return;
            }
            // The timer is built once and reused: 90000 ms with 1000 ms ticks locks the label for
            // about ninety seconds.
            if (myCountDownTimer == null) {
                myCountDownTimer = new MyCountDownTimer(90000, 1000);
            }
            myCountDownTimer.start();
            getSmsCode();
        });
        // Checks run in order (phone present, phone valid, code present, agreement ticked), and
        // the first failure shows its toast and returns.
        login_btn.setOnClickListener(view -> {
            String phoneNum = et_phone_num.getText().toString().trim();
            if (StringUtils.isEmpty(phoneNum)) {
                ToastUtil.showToast(LoginActivity.this, "手机号不能为空");
                return;
            }
            if (!validatePhoneNum(phoneNum)) {
                return;
            }
            if (TextUtils.isEmpty(et_ver_code.getText().toString().trim())) {
                ToastUtil.showToast(LoginActivity.this, getString(R.string.input_wrong_ver_code));
                return;
            }
            if (!isAgree) {
                ToastUtil.showToast(LoginActivity.this, getString(R.string.input_wrong_xieyi));
                return;
            }
            // Starts from an empty map; doLogin adds every field from the inputs and the stored
            // location.
            doLogin(LOGIN_TYPE_YZ, new HashMap<>());
        });

        // Each social icon first shows a confirmation dialog, and authorization starts only when
        // the user confirms it.
        login_qq.setOnClickListener(view -> {
            showThirdLoginTipsDialog(SHARE_MEDIA.QQ, getString(R.string.yoyogo_open_qq));
        });
        login_wechat.setOnClickListener(view -> {
            showThirdLoginTipsDialog(SHARE_MEDIA.WEIXIN, getString(R.string.yoyogo_open_wechat));
        });
        login_weibo.setOnClickListener(view -> {
            showThirdLoginTipsDialog(SHARE_MEDIA.SINA, getString(R.string.yoyogo_open_weibo));
        });

    }

    /**
     * 私有的第三方登录授权回调
     */
    private class MyUMAuthListener implements UMAuthListener {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            Log.i("mzh", "onStart:" + share_media.getName());
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Copies the platform profile into para under the server's field names; the "" + on
            // unionid turns a missing value into the text "null" rather than null.
            para.put("gender", data.get("gender"));
            para.put("union_id", "" + data.get("unionid"));
            para.put("city", data.get("city"));
            para.put("open_id", data.get("openid"));
            para.put("access_token", data.get("access_token"));
            para.put("province", data.get("province"));
            para.put("user_nick", data.get("name"));
            para.put("user_pic", data.get("iconurl"));

            if (platform == SHARE_MEDIA.WEIXIN) {
                login_Type = LOGIN_TYPE_WX;
            } else if (platform == SHARE_MEDIA.QQ) {
                login_Type = LOGIN_TYPE_QQ;
            } else if (platform == SHARE_MEDIA.SINA) {
                // Weibo reports its id under uid, so this replaces the open_id taken from openid
                // above.
                para.put("open_id", data.get("uid"));
                login_Type = LOGIN_TYPE_WB;
            }
            // String.valueOf turns a missing open_id into "null"; login_Type keeps its earlier
            // value for any platform not matched above.
            getBindPhone(String.valueOf(para.get("open_id")), login_Type);
        }

        /**
         * Errors and cancellations only log; no loading dialog has been shown yet at this point,
         * so there is nothing to dismiss.
         */
        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            Log.i("mzh", "onError:" + share_media.getName());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            Log.i("mzh", "onCancel:" + share_media.getName());
        }
    }

    @SuppressLint("CheckResult")
    private void doLogin(String type, Map<String, String> params) {
        String phoneNum = et_phone_num.getText().toString().trim();
        String verCode = et_ver_code.getText().toString().trim();
        showLoadingDialog();
        params.put("user_phone", phoneNum);
        params.put("verify_code", verCode);
        // Uses the coordinates saved by the location fix in init, falling back to "0" when no fix
        // was stored; toString turns the stored value into text.
        params.put("lat", SPUtil.get(this, "shared_preferences_latitude", "0").toString());
        params.put("lng", SPUtil.get(this, "shared_preferences_longitude", "0").toString());
        params.put("app_version", PackageUtils.getVersionName(this));
        params.put("remark", "应用宝");
        params.put("login_type", type);
        NetWorkManager.getRequest()
                .doLogin(params)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(this::saveUserData, e -> {
                    // A failure shows its message and leaves the user on this screen.
                    dismissLoadingDialog();
                    ToastUtil.showToast(LoginActivity.this, ((ApiException) e).getDisplayMessage());
                });
    }

    /**
     * Sets the user on AccountManager, stamps an expiry time, persists the bean under "login", and
     * only then queries interests to choose the next screen.
     */
    private void saveUserData(UserInfoBean bean) {
        AccountManager.getInstance().setUserInfoBean(bean);
        // Fifteen days ahead: 15 * 24 * 60 * 60 * 1000L = 1,296,000,000 ms added to now, with the
        // L making the last multiplication a long.
        bean.setLoginSystemTime(System.currentTimeMillis() + 15 * 24 * 60 * 60 * 1000L);

        //保存用户信息
        SharedPreferencesUtils.putBean(LoginActivity.this,
                "login", bean);

        //保存成功后 调用接口 判断是否需要设置兴趣
        NetWorkManager.getRequest().getMyInterest(bean.getUser_id()).compose(ResponseTransformer.handleResult()).compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(dataDTOS -> {
            // An empty list means no interests are set yet, so the user goes to interest setup;
            // otherwise to the main screen.
            if (dataDTOS.size() == 0) {//没有设置兴趣 进入兴趣设置界面
                ActivityUtils.goSystemInterestActivity(LoginActivity.this);
            } else {
                ActivityUtils.goMainActivity(LoginActivity.this);
            }
            // handleSetAlias dismisses the dialog and finishes this activity; the preference
            // writes below still run afterwards within this same callback.
            handleSetAlias(bean.getUser_id());

            //保存绑定信息
            SPUtil.put(LoginActivity.this, "user_phone", bean.getUser_phone());
            SPUtil.put(LoginActivity.this, "weibo_bond", bean.getWeibo_bond());
            SPUtil.put(LoginActivity.this, "qq_bond", bean.getQq_bond());
            SPUtil.put(LoginActivity.this, "weixin_bond", bean.getWeixin_bond());
            SPUtil.put(LoginActivity.this, "user_id", bean.getUser_id());
        }, e -> {
            // If the interest query fails, the user already set on AccountManager and saved under
            // "login" stays in place; a fixed timeout message is shown instead of the server's.
            dismissLoadingDialog();
            ((ApiException) e).getDisplayMessage();
            ToastUtil.showToast(LoginActivity.this, "网络超时,请稍后再试...");
        });

    }

    //获取验证码
    @SuppressLint("CheckResult")
    private void getSmsCode() {
        // Requests a code for the trimmed phone number; on success the returned bean is kept in
        // mSmsBean.
        NetWorkManager.getRequest()
                .getSmsCode(et_phone_num.getText().toString().trim())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(smsBean -> {
                    mSmsBean = smsBean;
                    ToastUtil.showToast(LoginActivity.this, getString(R.string.str_sms_code_send));
                    Log.i("mzh", "sms code sent");
                }, e -> {
                    ToastUtil.showToast(LoginActivity.this, ((ApiException) e).getDisplayMessage());
                    if (myCountDownTimer != null) {
                        // cancel stops the ticks, and onFinish is then called by hand because
                        // CountDownTimer.cancel does not invoke it; this restores the clickable
                        // "get again" label.
                        myCountDownTimer.cancel();
                        myCountDownTimer.onFinish();
                    }
                });
    }

    //点击 qq wechat weibo 提示权限dialog
    private void showThirdLoginTipsDialog(SHARE_MEDIA share_media, String loginTips) {
        // The dialog is reused while it exists and nulled after confirm. Every call resets its
        // texts and callback, so the callback captures the latest share_media.
        if (yoyogoCustomDialog == null) {
            yoyogoCustomDialog = new YoyogoCustomDialog(this);
        }
        yoyogoCustomDialog.setTitle(getString(R.string.yo_tips));
        yoyogoCustomDialog.setDialogContent(loginTips);
        yoyogoCustomDialog.setCancleText(getString(R.string.cancel));
        yoyogoCustomDialog.setConfirmText(getString(R.string.open));
        yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
            @Override
            public void onConfirm() {
                // Results of getPlatformInfo arrive in a new MyUMAuthListener, and the flow relies
                // on onActivityResult forwarding to UMShareAPI.
                UMGlobalManger.getInstance().getUmShareAPI().getPlatformInfo(LoginActivity.this, share_media, new MyUMAuthListener());
                yoyogoCustomDialog.dismiss();
                yoyogoCustomDialog = null;
            }

            @Override
            public void onCancel() {

            }
        });
        yoyogoCustomDialog.show();
    }

    /**
     * Shows the remaining whole seconds on the code label: for example, 45300 ms left gives 45300
     * / 1000 = 45, followed by the seconds suffix.
     */
    private class MyCountDownTimer extends CountDownTimer {

        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Set on every tick, so the label stays unclickable for the whole countdown; only
            // onFinish makes it clickable again.
            ver_code_tv.setClickable(false);
            ver_code_tv.setText((millisUntilFinished / 1000) + getString(R.string.str_seconds));
        }

        @Override
        public void onFinish() {
            ver_code_tv.setText(R.string.str_getCode_again);
            ver_code_tv.setClickable(true);
        }
    }

    private void initView() {
        et_phone_num = findViewById(R.id.et_phone_num);
        et_ver_code = findViewById(R.id.et_ver_code);
        ver_code_tv = findViewById(R.id.tv_code);
        ll_reg_desc = findViewById(R.id.ll_reg_desc);
        img_btn = findViewById(R.id.img_btn);
        login_btn = findViewById(R.id.login_btn);
        login_qq = findViewById(R.id.login_qq);
        login_wechat = findViewById(R.id.login_wechat);
        login_weibo = findViewById(R.id.login_weibo);
        // The starting icon matches isAgree being true.
        img_btn.setImageResource(R.mipmap.log_select);
        tv_fwtk = findViewById(R.id.fwtk);
        tv_yszc = findViewById(R.id.yszc);
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // From API 23 the light-status-bar flag draws dark icons over the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mSmsBean = null;
        // Cancelling stops further ticks from writing to this activity's views after it is
        // destroyed.
        if (myCountDownTimer != null) {
            myCountDownTimer.cancel();
            myCountDownTimer = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding to UMShareAPI lets the authorization that getPlatformInfo launched deliver
        // its result to MyUMAuthListener.
        UMShareAPI.get(LoginActivity.this).onActivityResult(requestCode, resultCode, data);

        // The bind-phone screen returns a SmsBean with the phone and code. Writing them into the
        // fields is how doLogin receives them, since it reads the fields; the + "" turns a null
        // into the text "null".
        if (data != null && data.hasExtra("param_bind_phone")) {
            SmsBean smsBean = (SmsBean) data.getSerializableExtra("param_bind_phone");
            if (smsBean != null) {
                et_phone_num.setText(smsBean.getUser_phone() + "");
                et_ver_code.setText(smsBean.getVerify_code() + "");
                doLogin(login_Type, para);
            }
        }
    }

    /**
     * 设置别名
     */
    private void handleSetAlias(int user_id) {
        // The shared sequence is bumped before each request, so this alias action gets its own
        // sequence number.
        TagAliasOperatorHelper.sequence++;
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        // The alias is the user id as decimal text; for example, 1024 becomes "1024".
        tagAliasBean.alias = user_id + "";
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(getApplicationContext(), TagAliasOperatorHelper.sequence, tagAliasBean);
        // This ends a successful login: the loading dialog closes and this activity finishes,
        // leaving the screen just started by saveUserData on top.
        dismissLoadingDialog();
        finish();
    }

    @SuppressLint("CheckResult")
    private void getBindPhone(String openId, String loginType) {
        showLoadingDialog();
        NetWorkManager.getRequest().isBindPhone(openId, loginType)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(dataDTO -> {
                    dismissLoadingDialog();
                    // A null result or a user_id of 0 means the open id has no bound phone yet.
                    if (dataDTO == null || dataDTO.getUser_id() == 0) {
                        //没有绑定过手机号，进入绑定手机流程
                        ActivityUtils.goBindPhoneActivity(this);
                    } else {
                        //已经绑定过手机号，直接登录
                        saveUserData(dataDTO);
                    }
                }, throwable -> {
                    dismissLoadingDialog();
                    ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                    // Resets the code label the same way as a failed SMS request in getSmsCode.
                    if (myCountDownTimer != null) {
                        myCountDownTimer.cancel();
                        myCountDownTimer.onFinish();
                    }
                });
    }

    private void init() {
//获取一次定位
        GdLocationUtil.getInstance().startOnceLocation(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation.getErrorCode() == 0) {
                    SPUtil.put(LoginActivity.this, "shared_preferences_latitude", aMapLocation.getLatitude());
                    SPUtil.put(LoginActivity.this, "shared_preferences_longitude", aMapLocation.getLongitude());
                    SPUtil.put(LoginActivity.this, "shared_preferences_city", aMapLocation.getCity());
                    SPUtil.put(LoginActivity.this, "shared_preferences_address", aMapLocation.getAddress());
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        });
    }
}
