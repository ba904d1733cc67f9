/*
 * Shows the account-and-security screen: the stored phone number and whether each of three social
 * accounts is bound, all read from shared preferences, plus a row that opens the phone-change
 * screen. onCreate finds the views and sets the listener once. onResume refreshes the values each
 * time the screen returns.
 */
package com.calreren.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;

import com.calreren.android.R;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.SPUtil;
import com.calreren.android.view.BindLableDialog;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.SimpleActionBar;

public class AccountSafeActivity extends BaseActivity {

    private DrawableTextView tvBindWeixin;
    private DrawableTextView tvBindQQ;
    private DrawableTextView tvBindWeibo;
    private DrawableTextView tvBindPhone;
    private BindLableDialog bindLableDialog;
    private RelativeLayout rl_phone;
    private SimpleActionBar common_actionBar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_safe);
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on every return, so a phone changed meanwhile shows.
        initData();
    }

    private void initData() {
        // A missing key defaults to an empty string, so an absent phone shows blank text rather
        // than failing.
        String phone = SPUtil.get(this, "user_phone", "").toString();
        tvBindPhone.setText(phone);
        // Only the exact value Y counts as bound; an empty, missing or any other value shows the
        // unbound text.
        String bond = SPUtil.get(this, "weibo_bond", "").toString();
        if (bond.equals("Y")) {
            tvBindWeibo.setText("已绑定");
        }
        else {
            tvBindWeibo.setText("未绑定");
        }
        bond = SPUtil.get(this, "qq_bond", "").toString();
        if (bond.equals("Y")) {
            tvBindQQ.setText("已绑定");
        }
        else {
            tvBindQQ.setText("未绑定");
        }
        bond = SPUtil.get(this, "weixin_bond", "").toString();
        if (bond.equals("Y")) {
            tvBindWeixin.setText("已绑定");
        }
        else {
            tvBindWeixin.setText("未绑定");
        }
    }

    private void initListener() {
        rl_phone.setOnClickListener(view -> {
            ActivityUtils.goChangePhoneActivity(this);
        });
    }

    private void showAddTagLabelDialog() {
    }

    /**
     * Must run before initData, which onResume calls after onCreate, since initData writes into
     * these views.
     */
    private void initView() {
        common_actionBar = findViewById(R.id.common_actionBar);
        common_actionBar.setTitle(getString(R.string.account_and_safe));
        rl_phone = findViewById(R.id.rl_phone);
        tvBindPhone = findViewById(R.id.tv_bind_phone);
        tvBindQQ = findViewById(R.id.tv_bind_qq);
        tvBindWeibo = findViewById(R.id.tv_bind_weibo);
        tvBindWeixin = findViewById(R.id.tv_bind_weixin);
    }
}
