package com.calreren.android.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.ProgressBar;

import com.calreren.android.R;
import com.calreren.android.ui.ActivityManager;
import com.calreren.android.utils.ToastUtil;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.disposables.Disposable;

/**
 * Base of the app's screens: keeps the stack of open screens, styles the status bar once the
 * content view is set, and shows a loading dialog while a request runs.
 */
public class BaseActivity extends AppCompatActivity {

    protected Disposable disposable;
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setStatusBar();
    }

    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.common_color), 0);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            loadingDialog.setCancelable(false);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** An 11-digit number starting with 1; anything else is refused with a message. */
    public boolean validatePhoneNum(String phoneNum) {
        if (phoneNum == null || !phoneNum.matches("1\\d{10}")) {
            ToastUtil.showToast(this, getString(R.string.str_phone_num_wrong));
            return false;
        }
        return true;
    }

    public void popAllActivity() {
        ActivityManager.getInstance().finishAllActivity();
    }

    @Override
    protected void onDestroy() {
        dismissLoadingDialog();
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
