/*
 * Shows a bottom sheet with WeChat, Weibo and QQ buttons and a cancel button. Each share button
 * sends the same message through UMShareCallback.shareActionSimple and then closes the sheet. The
 * message is built from the signed-in user in AccountManager at the moment of the tap.
 */
package com.calreren.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;

import com.calreren.android.R;
import com.calreren.android.bean.UserInfoBean;
import com.calreren.android.function.UMShareCallback;
import com.calreren.android.manager.AccountManager;
import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * A bottom share sheet (WeChat, Weibo, QQ). It is given no content, so it shares the app's
 * download link in the signed-in user's name.
 */
public class ShareDialog extends Dialog {

    private final Activity activity;

    public ShareDialog(Context context) {
        super(context);
        // The context must be an Activity; any other context makes this cast throw a
        // ClassCastException at construction.
        this.activity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // The window is placed and sized only after the content is set, which happens in onCreate
        // when the dialog is first shown.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        findViewById(R.id.tv_share_wechat).setOnClickListener(v -> share(SHARE_MEDIA.WEIXIN));
        findViewById(R.id.tv_share_sina).setOnClickListener(v -> share(SHARE_MEDIA.SINA));
        findViewById(R.id.tv_share_qq).setOnClickListener(v -> share(SHARE_MEDIA.QQ));
        findViewById(R.id.tv_share_cancel).setOnClickListener(v -> dismiss());
    }

    private void share(SHARE_MEDIA media) {
        UserInfoBean user = AccountManager.getInstance().getUserInfoBean();
        // Title and text both use the str_my_collection string; the text is prefixed with the
        // user's nickname, or left empty when nobody is signed in.
        UMShareCallback.shareActionSimple(activity, activity.getString(R.string.str_my_collection),
                (user != null ? user.getUser_nick() : "") + " " + activity.getString(R.string.str_my_collection),
                "" + (user != null ? user.getDownloadurl() : ""), AccountManager.getInstance().getUserAvatar(), media, null);
        dismiss();
    }
}
