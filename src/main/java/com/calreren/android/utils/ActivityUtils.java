/*
 * Collects the app's screen navigation as static methods. Each method builds an Intent for one
 * activity, attaches the extras that screen reads under fixed string keys, and starts it from the
 * given Context. Methods that take an Activity use startActivityForResult, so the outcome returns
 * to that activity's onActivityResult under the request code given, or under 0. Two methods start
 * no app screen: one opens the system image picker and one plays a video fullscreen through
 * JzvdStd. The extra keys are the contract with the target screens, so renaming one here means
 * changing the reader too.
 */
package com.calreren.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.jzvd.JzvdStd;

import com.calreren.android.bean.LabelInfoBean;
import com.calreren.android.bean.SystemInterestBean;
import com.calreren.android.function.meipai.ui.MeiPaiActivity;
import com.calreren.android.function.meipai.ui.MeiPaiDetailActivity;
import com.calreren.android.function.zuji.bean.PersonInfoZuJiItemBean;
import com.calreren.android.function.zuji.bean.UserTravelDataBean;
import com.calreren.android.function.zuji.ui.CommentDetailActivity;
import com.calreren.android.function.zuji.ui.CommentListActivity;
import com.calreren.android.function.zuji.ui.FootprintDetailActivity;
import com.calreren.android.function.zuji.ui.FootprintListActivity;
import com.calreren.android.function.zuji.ui.FootprintTrackActivity;
import com.calreren.android.function.zuji.ui.ShowPicActivity;
import com.calreren.android.recordfootpaint.ReleaseYoJiActivity;
import com.calreren.android.ui.activity.AboutUsActivity;
import com.calreren.android.ui.activity.AccountSafeActivity;
import com.calreren.android.ui.activity.AddAttentionActivtiy;
import com.calreren.android.ui.activity.AttentionActivity;
import com.calreren.android.ui.activity.AttentionMessageActivity;
import com.calreren.android.ui.activity.BindPhoneActivity;
import com.calreren.android.ui.activity.ChangePhoneActivity;
import com.calreren.android.ui.activity.ChannelListActivity;
import com.calreren.android.ui.activity.CollectionAlbumActivity;
import com.calreren.android.ui.activity.CommentMessageActivity;
import com.calreren.android.ui.activity.CoverActivity;
import com.calreren.android.ui.activity.CreateAddressActivity;
import com.calreren.android.ui.activity.CreateCollectionPackageActivity;
import com.calreren.android.ui.activity.FansActivity;
import com.calreren.android.ui.activity.FeedbackActivity;
import com.calreren.android.ui.activity.LabelActivity;
import com.calreren.android.ui.activity.LikeMeActivity;
import com.calreren.android.ui.activity.LocationActivity;
import com.calreren.android.ui.activity.LoginActivity;
import com.calreren.android.ui.activity.MainActivity;
import com.calreren.android.ui.activity.MessageCenterActivity;
import com.calreren.android.ui.activity.MyCollectionActivity;
import com.calreren.android.ui.activity.MyDraftActivity;
import com.calreren.android.ui.activity.MyLikeActivity;
import com.calreren.android.ui.activity.PersonalHomePageActivity;
import com.calreren.android.ui.activity.ReleaseYoXiuActivity;
import com.calreren.android.ui.activity.SearchActivity;
import com.calreren.android.ui.activity.SettingActivity;
import com.calreren.android.ui.activity.SysMessageActvitiy;
import com.calreren.android.ui.activity.SystemInterestActivity;
import com.calreren.android.ui.activity.UserInfoEditActivity;
import com.calreren.android.ui.activity.WelcomeActivity;
import com.calreren.android.view.WebActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 这里面是处理跳转的，
 */
public class ActivityUtils {


    /**
     * Plain startActivity with no FLAG_ACTIVITY_NEW_TASK, as everywhere in this class, so callers
     * are expected to pass an Activity context.
     */
    public static void goMainActivity(Context context) {

        context.startActivity(new Intent(context, MainActivity.class));


    }

    public static void goWelcomeActivity(Context context) {

        context.startActivity(new Intent(context, WelcomeActivity.class));


    }

    public static void goLoginActivity(Context context) {

        context.startActivity(new Intent(context, LoginActivity.class));


    }

    /**
     * A null place still sets the key, holding null.
     */
    public static void goSearchActivity(Context context, String place) {

        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("param_search_addr", place);
        context.startActivity(intent);
    }

    /**
     * isNearBy is stored under param_show_dislike and place under param_show_PLACE, so the
     * receiver must read those exact keys, mixed case included.
     */
    public static void goMeiPaiActivity(Context context, boolean isNearBy, String place) {

        Intent intent = new Intent(context, MeiPaiActivity.class);
        intent.putExtra("param_show_dislike", isNearBy);
        intent.putExtra("param_show_PLACE", place);
        context.startActivity(intent);


    }

    /**
     * Uses the same flag key as goMeiPaiActivity, but adds the place only when StringUtils.isEmpty
     * says it isn't empty, so an empty place leaves param_location absent rather than blank.
     */
    public static void goZuJiActivity(Context context, boolean isNearBy, String place) {

        Intent intent = new Intent(context, FootprintListActivity.class);
        intent.putExtra("param_show_dislike", isNearBy);

        if (!StringUtils.isEmpty(place)) {
            intent.putExtra("param_location", place);
        }
        context.startActivity(intent);

    }

    /**
     * The key person_zuji_id is shared with goPersonZuJiDetailActivity and goCommentListActivity,
     * so all three screens read the footprint id the same way.
     */
    public static void goPersonZuJiActivity(Context context, String personZuJiId) {

        Intent intent = new Intent(context, FootprintTrackActivity.class);
        intent.putExtra("person_zuji_id", personZuJiId);
        context.startActivity(intent);


    }

    public static void goPersonZuJiDetailActivity(Context context, String personZuJiId, String personZuJiCity) {

        Intent intent = new Intent(context, FootprintDetailActivity.class);
        intent.putExtra("person_zuji_id", personZuJiId);
        intent.putExtra("param_city", personZuJiCity);
        context.startActivity(intent);


    }

    /**
     * At most one id is sent, and meiPaiId wins. For ("12", "34") only person_meipai_id=12 goes
     * out; with meiPaiId empty and zuJiId "34", only person_zuji_id=34 goes out; with both empty,
     * no id is sent at all.
     */
    public static void goCommentListActivity(Context context, String meiPaiId, String zuJiId) {

        Intent intent = new Intent(context, CommentListActivity.class);
        if (!StringUtils.isEmpty(meiPaiId)) {
            intent.putExtra("person_meipai_id", meiPaiId);
        } else if (!StringUtils.isEmpty(zuJiId)) {
            intent.putExtra("person_zuji_id", zuJiId);
        }

        context.startActivity(intent);


    }

    /**
     * Both values go as ints, so the receiver has to read comment_id and comment_type as ints.
     */
    public static void goCommentDetailActivity(Context context, int commentId, int commentType) {

        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra("comment_id", commentId);
        intent.putExtra("comment_type", commentType);
        context.startActivity(intent);


    }

    /**
     * The list is cast to Serializable to select that putExtra overload, so a List implementation
     * that isn't Serializable fails here with ClassCastException; imageSelect is the index of the
     * selected picture within imageList.
     */
    public static void goShowPicActivity(Context context, List<PersonInfoZuJiItemBean> imageList, UserTravelDataBean userTravelDataBean, int imageSelect) {

        Intent intent = new Intent(context, ShowPicActivity.class);
        intent.putExtra("param_image_list_data", (Serializable) imageList);
        intent.putExtra("param_footpoint_data", userTravelDataBean);
        intent.putExtra("param_footpoint_image_select", imageSelect);
        context.startActivity(intent);


    }

    /**
     * Request code 0 is also used by goChannelActivity and goCreateAddressActivity, so an activity
     * that starts more than one of these can't tell their results apart by code alone.
     */
    public static void goBindPhoneActivity(Activity activity) {

        activity.startActivityForResult(new Intent(activity, BindPhoneActivity.class), 0);


    }

    public static void goChangePhoneActivity(Context context) {

        context.startActivity(new Intent(context, ChangePhoneActivity.class));


    }

    public static void goAboutUsActivity(Context context) {

        context.startActivity(new Intent(context, AboutUsActivity.class));


    }

    public static void goFeedbackActivity(Context context) {

        context.startActivity(new Intent(context, FeedbackActivity.class));


    }

    public static void goAccountSafeActivity(Context context) {

        context.startActivity(new Intent(context, AccountSafeActivity.class));


    }

    public static void goSettingActivity(Context context) {

        context.startActivity(new Intent(context, SettingActivity.class));


    }

    /**
     * isCustom travels as the boolean extra param_custom_addr.
     */
    public static void goLoactionActivity(Context context, boolean isCustom) {

        Intent intent = new Intent(context, LocationActivity.class);
        intent.putExtra("param_custom_addr", isCustom);

        context.startActivity(intent);


    }

    /**
     * The photo path goes as the string extra path.
     */
    public static void goReleaseYoXiuActivity(Context context, String photoPath) {

        Intent intent = new Intent(context, ReleaseYoXiuActivity.class);
        intent.putExtra("path", photoPath);
        context.startActivity(intent);


    }

    public static void goChannelActivity(Activity activity) {

        activity.startActivityForResult(new Intent(activity, ChannelListActivity.class), 0);


    }

    /**
     * Uses person_meipai_id, the same key goCommentListActivity uses for a post id.
     */
    public static void goMeiPaiDetailActivity(Context context, String meiPaiId) {

        Intent intent = new Intent(context, MeiPaiDetailActivity.class);
        intent.putExtra("person_meipai_id", meiPaiId);
        context.startActivity(intent);


    }

    public static void goUserInfoEditActivity(Context context) {

        context.startActivity(new Intent(context, UserInfoEditActivity.class));


    }

    public static void goMyLikeActivity(Context context) {

        context.startActivity(new Intent(context, MyLikeActivity.class));


    }

    public static void goAtttentionActivity(Context context) {

        context.startActivity(new Intent(context, AttentionActivity.class));

    }

    public static void goAddAttentionActivity(Context context) {

        context.startActivity(new Intent(context, AddAttentionActivtiy.class));

    }

    /**
     * msgCount is passed as the int extra msgcount.
     */
    public static void goMessageCenterActivity(Context context, int msgCount) {

        Intent intent = new Intent(context, MessageCenterActivity.class);
        intent.putExtra("msgcount", msgCount);
        context.startActivity(intent);

    }

    public static void goSysMessageActivity(Context context) {

        context.startActivity(new Intent(context, SysMessageActvitiy.class));

    }

    public static void goAttentionMessageActivity(Context context) {

        context.startActivity(new Intent(context, AttentionMessageActivity.class));

    }

    public static void goCommentMessageActivity(Context context) {

        context.startActivity(new Intent(context, CommentMessageActivity.class));

    }

    public static void goLikeMeActivity(Context context) {

        context.startActivity(new Intent(context, LikeMeActivity.class));

    }

    /**
     * The other user's id goes as an int under user_other_id.
     */
    public static void goPersonalHomePageActivity(Context context, int anotherPersonId) {

        Intent intent = new Intent(context, PersonalHomePageActivity.class);
        intent.putExtra("user_other_id", anotherPersonId);
        context.startActivity(intent);

    }

    public static void goMyDraftActivity(Context context) {

        context.startActivity(new Intent(context, MyDraftActivity.class));

    }

    public static void goFansActivity(Context context) {

        context.startActivity(new Intent(context, FansActivity.class));

    }

    public static void goMyCollectionActivity(Context context) {

        context.startActivity(new Intent(context, MyCollectionActivity.class));

    }

    /**
     * The folder extras are all or nothing. With a null or empty name, none of
     * collectionPackageName, folder_id or folder_see is sent, so id and see are ignored. The
     * result returns under the caller's requestCode.
     */
    public static void goCreateCollectionPackageActivity(Activity activity, String collectionPackageName, int id, int requestCode, String see) {

        Intent intent = new Intent(activity, CreateCollectionPackageActivity.class);
        if (!TextUtils.isEmpty(collectionPackageName)) {
            intent.putExtra("collectionPackageName", collectionPackageName);

            intent.putExtra("folder_id", id);
            intent.putExtra("folder_see", see);
        }
        activity.startActivityForResult(intent, requestCode);


    }

    /**
     * Follows the same all-or-nothing rule for the folder extras as
     * goCreateCollectionPackageActivity, but starts the screen without waiting for a result.
     */
    public static void goCollectionAlbumActivity(Context context, String collectionPackageName, int id, String see) {

        Intent intent = new Intent(context, CollectionAlbumActivity.class);
        if (!TextUtils.isEmpty(collectionPackageName)) {
            intent.putExtra("collectionPackageName", collectionPackageName);

            intent.putExtra("folder_id", id);
            intent.putExtra("folder_see", see);
        }
        context.startActivity(intent);

    }

    public static void goActSendZujiActivity(Context context) {

        context.startActivity(new Intent(context, ReleaseYoJiActivity.class));

    }

    /**
     * Lets the system choose an app that handles ACTION_PICK on external images; the picked
     * image's URI comes back as the intent data in onActivityResult under requestCode.
     */
    public static void openSystemAlbumActivity(Activity context, int requestCode) {

        context.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), requestCode);

    }

    public static void goCoverActivity(Context context) {

        context.startActivity(new Intent(context, CoverActivity.class));

    }

    public static void goLabelActivity(Context context) {

        context.startActivity(new Intent(context, LabelActivity.class));

    }

    /**
     * Opens the same screen as goLabelActivity, but passes the current tags and expects a result.
     * The ArrayList goes through the Serializable putExtra overload, so its elements must be
     * serializable when the intent is sent.
     */
    public static void goLabelActivityForResult(Activity context, ArrayList<LabelInfoBean.ListBean.StoreTagBean> storeTagBeanList, int requestCode) {

        Intent intent = new Intent(context, LabelActivity.class);
        intent.putExtra("param_footpoint_tag_list", storeTagBeanList);
        context.startActivityForResult(intent, requestCode);

    }

    public static void goCreateAddressActivity(Activity activity) {

        Intent intent = new Intent(activity, CreateAddressActivity.class);
        activity.startActivityForResult(intent, 0);
    }

    public static void goSystemInterestActivity(Context context) {

        context.startActivity(new Intent(context, SystemInterestActivity.class));

    }

    /**
     * isEdit and sysList go as extras; sysList uses the Serializable overload, like the tag list
     * in goLabelActivityForResult.
     */
    public static void goSystemInterestActivityForResult(Activity activity, boolean isEdit, int requestCode, ArrayList<SystemInterestBean.ListBean> sysList) {

        Intent intent = new Intent(activity, SystemInterestActivity.class);
        intent.putExtra("isEdit", isEdit);
        intent.putExtra("sysList", sysList);
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Builds no Intent: JzvdStd opens its own fullscreen player for url on top of context.
     */
    public static void goVideoActivity(Context context, String url) {

        JzvdStd.startFullscreen(context, JzvdStd.class, url, "");
    }


    /**
     * The address goes as webview_url for WebActivity to read.
     */
    public static void goWebView(Context context, String url) {

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("webview_url", url);
        context.startActivity(intent);

    }


}
