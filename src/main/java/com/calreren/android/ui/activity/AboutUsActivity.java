/*
 * Shows an about screen with the app name and version, and a praise row. Tapping the row opens a
 * confirm dialog; confirming sends a praise request for the current user. The dialog is created
 * once and reused, and its texts and callback are set again on each tap. The request's callbacks
 * show the server message or a network error toast, then dismiss the dialog unless the activity is
 * finishing.
 */
package com.calreren.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calreren.android.R;
import com.calreren.android.bean.UpdateInfoBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.Response;
import com.calreren.android.utils.PackageUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;
import com.calreren.android.view.YoyogoCustomDialog;

import retrofit2.Call;

public class AboutUsActivity extends BaseActivity {

    private RelativeLayout rl_biaoyang;
    private SimpleActionBar common_actionBar;
    /**
     * Created lazily on the first tap and kept for later taps; null until then.
     */
    private YoyogoCustomDialog yoyogoCustomDialog;
    private TextView version_tv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initView();
        initListener();
    }

    private void initListener() {
        rl_biaoyang.setOnClickListener(view -> {
            if (yoyogoCustomDialog == null) {
                yoyogoCustomDialog = new YoyogoCustomDialog(this);
            }
            yoyogoCustomDialog.setDialogTitle(getString(R.string.str_biaoyang));
            yoyogoCustomDialog.setDialogContent(getString(R.string.str_biaoyang_desc));
            yoyogoCustomDialog.setCancleText(getString(R.string.str_next_time));
            yoyogoCustomDialog.setConfirmText(getString(R.string.biaoyang));
            yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
                @Override
                public void onConfirm() {
                    // The dialog stays open here; the request callbacks in doPraise dismiss it
                    // when the reply or failure arrives.
                    doPraise();
                }

                @Override
                public void onCancel() {
                    // isFinishing is checked before dismiss so a closing activity does not dismiss
                    // its dialog; isShowing avoids dismissing one already closed.
                    if (isFinishing()) {
                        return;
                    }
                    if (AboutUsActivity.this.yoyogoCustomDialog != null && AboutUsActivity.this.yoyogoCustomDialog.isShowing()) {
                        AboutUsActivity.this.yoyogoCustomDialog.dismiss();
                    }
                }
            });
            yoyogoCustomDialog.show();
        });
    }

    private void doPraise() {
        // Sent asynchronously; on Android, Retrofit runs both callbacks on the main thread by
        // default, so they can show toasts and touch the dialog directly.
        NetWorkManager.getRequest().praiseUs(AccountManager.getInstance().getUserId()).
                enqueue(new retrofit2.Callback<Response<UpdateInfoBean>>() {
                    @Override
                    public void onResponse(Call<Response<UpdateInfoBean>> call, retrofit2.Response<Response<UpdateInfoBean>> response) {
                        // Success needs an HTTP 2xx, a body and code 200 in that body; the toast
                        // then shows the data's message. A body with any other code shows its own
                        // message, and a missing body shows nothing.
                        if (response.isSuccessful() && response.body() != null && response.body().getCode() == 200) {
                            ToastUtil.showToast(AboutUsActivity.this, response.body().getData().getPromessage());
                        }
                        else if (response.body() != null) {
                            ToastUtil.showToast(AboutUsActivity.this, response.body().getMessage());
                        }
                        // Checked after the toast, so the message still appears while the activity
                        // is closing.
                        if (isFinishing()) {
                            return;
                        }
                        if (AboutUsActivity.this.yoyogoCustomDialog != null && AboutUsActivity.this.yoyogoCustomDialog.isShowing()) {
                            AboutUsActivity.this.yoyogoCustomDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Call<Response<UpdateInfoBean>> call, Throwable t) {
                        // Transport failures always show the generic network error text, whatever
                        // the throwable is.
                        ToastUtil.showToast(AboutUsActivity.this, getString(R.string.str_network_error));
                        if (isFinishing()) {
                            return;
                        }
                        if (AboutUsActivity.this.yoyogoCustomDialog != null && AboutUsActivity.this.yoyogoCustomDialog.isShowing()) {
                            AboutUsActivity.this.yoyogoCustomDialog.dismiss();
                        }
                    }
                });
    }

    private void initView() {
        common_actionBar = findViewById(R.id.common_actionBar);
        common_actionBar.setTitle(getString(R.string.about_us));
        rl_biaoyang = findViewById(R.id.rl_biaoyang);
        version_tv = findViewById(R.id.version_tv);
        // Example: with app name X and version name 1.2 the text reads "X  1.2", joined by two
        // spaces.
        String version = getResources().getText(R.string.app_name) + "  " + PackageUtils.getVersionName(this);
        version_tv.setText(version);
    }
}
