/*
 * Opens UMeng share panels, or shares in one step, for a web link or an image, and reacts to the
 * outcome. Each public method builds the media and hands it to a ShareAction along with a listener
 * from one of the private factories. The media is either a UMWeb with a title, a description and a
 * scaled thumbnail, or text plus a bundled image. The plain listener only shows a toast. The FM
 * and SM listeners, on success, report the share to the server through addShare with type "A" or
 * "B" and then toast. Every listener toasts SDK errors and ignores start and cancel.
 */
package com.calreren.android.function;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.calreren.android.R;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.PackageUtils;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class UMShareCallback {
    /**
     * Shares fixed text and a bundled image, and lets the user pick among Sina, QQ and WeChat.
     */
    public static void shareAction(Activity activity) {
        new ShareAction(activity).withText("hello")
                .withMedia(new UMImage(activity, R.mipmap.sea))
                .setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                .setCallback(shareListener(activity)).open();
    }

    /**
     * fmst_id and user_id do not go into the media; the listener captures them so that a
     * successful share can be recorded against them.
     */
    public static void shareActionFm(Activity activity, String title, String description, String url, String imgurl,String fmst_id,int user_id) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        UMImage img = new UMImage(activity, imgurl);
        // SCALE tells the SDK to shrink the thumbnail by scaling rather than by another compress
        // style.
        img.compressStyle = UMImage.CompressStyle.SCALE;
        web.setThumb(img);
        web.setDescription(description);
        new ShareAction(activity).
                withMedia(web).
                setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                .setCallback(shareFMListener(activity,fmst_id,user_id)).open();
    }

    /**
     * Same as shareActionFm, except that the success listener records the share with type "B"
     * instead of "A".
     */
    public static void shareActionSM(Activity activity, String title, String description, String url, String imgurl,String fmst_id,int user_id) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        UMImage img = new UMImage(activity, imgurl);
        img.compressStyle = UMImage.CompressStyle.SCALE;
        web.setThumb(img);
        web.setDescription(description);
        new ShareAction(activity).
                withMedia(web).
                setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                .setCallback(shareSMListener(activity,fmst_id,user_id)).open();
    }


    /**
     * Generic link share: the title is logged under the quoted tag 'share_analy' before the panel
     * opens, and a success only shows a toast.
     */
    public static void shareAction(Activity activity, String title, String description, String url, String imgurl) {
        Log.i("'share_analy'",title);
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            UMImage img = new UMImage(activity, imgurl);
            img.compressStyle = UMImage.CompressStyle.SCALE;
            web.setThumb(img);
            web.setDescription(description);
            new ShareAction(activity).
                    withMedia(web).
                    setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN)
                    .setCallback(shareListener(activity)).open();
    }

    /**
     * Shares straight to one platform without a panel, after checking that its app is available.
     * If it is not, the method just toasts and shares nothing.
     */
    public static void shareActionSimple(Activity activity, String title, String description, String url, String imgurl, SHARE_MEDIA media, UMShareListener listener) {
        if (!PackageUtils.isPlatformInstallAvilible(activity, media)){
            ToastUtil.showToast(activity,"应用未安装或不可用");
        }else {
            UMWeb web = new UMWeb(url);
            web.setTitle(title);
            UMImage img;
            // An empty image URL falls back to the app icon, so the card still gets a thumbnail.
            if(StringUtils.isEmpty(imgurl))
                img = new UMImage(activity, R.mipmap.app_icon);
            else
                img = new UMImage(activity, imgurl);
            img.compressStyle = UMImage.CompressStyle.SCALE;
            web.setThumb(img);
            web.setDescription(description);
            // A null listener is replaced by the default toast listener.
            if (listener == null)
                listener = shareListener(activity);
            new ShareAction(activity).
                    withMedia(web).
                    setPlatform(media)
                    .setCallback(listener).share();
        }
    }

    /**
     * Default listener: toasts the platform on success and the exception message on error.
     */
    private static UMShareListener shareListener(Context context) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(context, "成功了" + platform, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
    }

    private static UMShareListener shareFMListener(Context context, String fmst_id, int user_id) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Records the share on the server with the captured ids, type "A", a fixed "0" and
                // the platform name. The toast only appears once that request succeeds, and a
                // failed request shows the display message from the ApiException.
                NetWorkManager.getRequest().addShare(fmst_id, user_id, "A", "0", platform.getName())
                        .compose(ResponseTransformer.handleResult())
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .subscribe(bean -> {
                            Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
                        }, throwable -> {
                            ToastUtil.showToast(context, ((ApiException) throwable).getDisplayMessage());
                        });
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
    }

    private static UMShareListener shareSMListener(Context context, String fmst_id, int user_id) {
        return new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                // Same reporting as the FM listener, but with type "B".
                NetWorkManager.getRequest().addShare(fmst_id, user_id, "B", "0", platform.getName())
                        .compose(ResponseTransformer.handleResult())
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .subscribe(bean -> {
                            Toast.makeText(context, "分享成功", Toast.LENGTH_LONG).show();
                        }, throwable -> {
                            ToastUtil.showToast(context, ((ApiException) throwable).getDisplayMessage());
                        });
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                Toast.makeText(context, "失败" + t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
            }
        };
    }
}
