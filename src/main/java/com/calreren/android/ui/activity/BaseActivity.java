/*
 * Every shared action here follows one path: it sends a request, ResponseTransformer unwraps the
 * envelope, and SchedulerProvider moves delivery to the main thread. On success the passed bean
 * and view are updated, and any failure shows the ApiException's display message. Screens register
 * with ActivityManager in onCreate and leave it in onDestroy, which is what popAllActivity relies
 * on.
 */
package com.calreren.android.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;

import com.amap.api.location.AMapLocationListener;
import com.calreren.android.R;
import com.calreren.android.adapter.CollectionAlbumDialogAdapter;
import com.calreren.android.bean.CollectionBean;
import com.calreren.android.bean.IndexRecommendMeiPaiBean;
import com.calreren.android.bean.UpdateInfoBean;
import com.calreren.android.function.onCommentCallbackListener;
import com.calreren.android.function.zuji.bean.PersonZuJiImagesItemBean;
import com.calreren.android.function.zuji.bean.UserTravelDataBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.Response;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.ActivityManager;
import com.calreren.android.utils.GdLocationUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.jaeger.library.StatusBarUtil;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

/**
 * Base of the app's screens: keeps the stack of open screens, styles the status bar once the
 * content view is set, and shows a loading dialog while a request runs.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * A subclass keeps its own subscription here so it can dispose it in its onDestroy; the
     * requests started by this class do not store theirs here.
     */
    protected Disposable disposable;
    /**
     * Built on first use and then reused, so repeated show calls never stack dialogs.
     */
    private Dialog loadingDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy; a screen that skipped this call would not be
        // reached by finishAllActivity.
        ActivityManager.getInstance().addActivity(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every layout set through this override gets the status bar styled right after, so a
        // subclass restyles by overriding setStatusBar rather than calling it.
        setStatusBar();
    }

    protected void setStatusBar() {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.common_color), 0);
    }

    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new Dialog(this);
            loadingDialog.setContentView(new ProgressBar(this));
            // Not cancelable, so a back press can't hide it; only dismissLoadingDialog does.
            loadingDialog.setCancelable(false);
        }
        // The isShowing check makes a second call while a request is still running a no-op.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog was ever built or it is already hidden, so it can be called
        // unconditionally, as onDestroy does.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /** An 11-digit number starting with 1; anything else is refused with a message. */
    public boolean validatePhoneNum(String phoneNum) {
        // matches requires the whole string to fit: "12345678901" passes, while a 10-digit
        // "1234567890", or anything with a space or a leading "+", fails; null fails too.
        if (phoneNum == null || !phoneNum.matches("1\\d{10}")) {
            ToastUtil.showToast(this, getString(R.string.str_phone_num_wrong));
            return false;
        }
        return true;
    }

    /** One location fix for the listener (error code 0 = a fix). */
    public void requestLocation(AMapLocationListener listener) {
        GdLocationUtil.getInstance().startOnceLocation(listener);
    }

    public void popAllActivity() {
        // Finishes every activity registered with ActivityManager, this one included, and empties
        // its list.
        ActivityManager.getInstance().finishAllActivity();
    }

    /** Posts a comment on a post (type 1) or a footprint (type 2); the listener runs once it is saved. */
    @SuppressLint("CheckResult")
    public void sendComment(String id, String content, int type, onCommentCallbackListener listener) {
        // The listener runs only after a successful reply that carries data; a failure shows a
        // toast and leaves the listener uncalled. The success toast shows the server's promessage
        // text.
        NetWorkManager.getRequest().addComment(id, content, type)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(bean -> {
                    ToastUtil.showToast(this, bean.getPromessage());
                    listener.onCommentListener();
                }, throwable -> ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage()));
    }

    /**
     * Likes (isLike != 1) or unlikes a footprint (UserTravelDataBean, PersonZuJiImagesItemBean) or a
     * post (IndexRecommendMeiPaiBean); on success the bean, the count and the icon follow.
     */
    @SuppressLint("CheckResult")
    public void like(String id, int isLike, Object bean, DrawableTextView view) {
        // isLike is the current state: 1 means liked, so the request sends 'N' to take the like
        // away; any other value sends 'Y'.
        char type = isLike == 1 ? 'N' : 'Y';
        // Only the post type goes to setLikeMeiPai; both footprint bean types, and anything else,
        // go to setLikeZuji.
        Observable<Response<UpdateInfoBean>> request = bean instanceof IndexRecommendMeiPaiBean
                ? NetWorkManager.getRequest().setLikeMeiPai(id, type) : NetWorkManager.getRequest().setLikeZuji(id, type);
        request.compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(info -> {
                    // liked is the new state, the opposite of isLike. Example: isLike 1 with
                    // up_count 5 gives liked 0 and count 4, while isLike 0 with up_count 5 gives
                    // 6. Math.max keeps an unlike at count 0 from going to -1.
                    int liked = isLike == 1 ? 0 : 1;
                    int count;
                    if (bean instanceof UserTravelDataBean) {
                        UserTravelDataBean travel = (UserTravelDataBean) bean;
                        count = Math.max(0, travel.getUp_count() + (liked == 1 ? 1 : -1));
                        travel.setLike(liked);
                        travel.setUp_count(count);
                    } else if (bean instanceof PersonZuJiImagesItemBean) {
                        PersonZuJiImagesItemBean fm = (PersonZuJiImagesItemBean) bean;
                        count = Math.max(0, fm.getUp_count() + (liked == 1 ? 1 : -1));
                        fm.setLiked(liked);
                        fm.setUp_count(count);
                    } else {
                        // Any bean that is neither footprint type is cast to
                        // IndexRecommendMeiPaiBean, so callers must pass one of the three types.
                        IndexRecommendMeiPaiBean post = (IndexRecommendMeiPaiBean) bean;
                        count = Math.max(0, post.getUp_count() + (liked == 1 ? 1 : -1));
                        post.setLike(liked);
                        post.setUp_count(count);
                    }
                    view.setText(String.valueOf(count));
                    view.setDrawableTop(liked == 1 ? R.mipmap.ic_liked : R.mipmap.ic_like);
                }, throwable -> ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage()));
    }

    /**
     * Collects a footprint (type "A") or a post ("B") into a folder the user picks, or, when it is
     * already collected, takes it out of the user's folders; the bean, the count and the icon follow.
     */
    @SuppressLint("CheckResult")
    public void collection(String type, String id, String coverUrl, Object bean, DrawableTextView view) {
        // Reads the current collected flag from whichever bean type was passed; a value above 0
        // means it is already collected.
        int collected = bean instanceof UserTravelDataBean ? ((UserTravelDataBean) bean).isFavorited()
                : bean instanceof PersonZuJiImagesItemBean ? ((PersonZuJiImagesItemBean) bean).isFavorited()
                : ((IndexRecommendMeiPaiBean) bean).isFavorite();
        // Already collected: the item is uncollected without any folder choice, then
        // setCollected(bean, 0) lowers the count.
        if (collected > 0) {
            NetWorkManager.getRequest().cancelCollect(type, id)
                    .compose(ResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(info -> {
                        ToastUtil.showToast(this, info.getPromessage());
                        setCollected(bean, 0, view);
                    }, throwable -> ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage()));
            // The return keeps the uncollect path from also opening the folder picker.
            return;
        }
        NetWorkManager.getRequest().getCollectionList()
                .compose(ResponseTransformer.<List<CollectionBean>>handleResult())
                .compose(SchedulerProvider.getInstance().<List<CollectionBean>>applySchedulers())
                .subscribe(folders -> {
                    // With no folder there is nothing to collect into, so the user is told and no
                    // dialog opens.
                    if (folders.isEmpty()) {
                        ToastUtil.showToast(this, getString(R.string.str_zuji_no_folder));
                        return;
                    }
                    Dialog dialog = new Dialog(this);
                    dialog.setContentView(R.layout.dialog_collect_folder);
                    RecyclerView recyclerView = dialog.findViewById(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(this));
                    recyclerView.setAdapter(new CollectionAlbumDialogAdapter(R.layout.item_collection_album_dialog, folders));
                    dialog.findViewById(R.id.tv_cancel).setOnClickListener(v -> dialog.dismiss());
                    dialog.findViewById(R.id.tv_confirm).setOnClickListener(v -> {
                        // The loop has no break, so if several folders report isSelect(), the last
                        // one in list order is used; with none selected the dialog stays open with
                        // a hint.
                        CollectionBean chosen = null;
                        for (CollectionBean folder : folders) {
                            if (folder.isSelect()) {
                                chosen = folder;
                            }
                        }
                        if (chosen == null) {
                            ToastUtil.showToast(this, getString(R.string.str_zuji_choose_folder));
                            return;
                        }
                        // The dialog closes before the add request is sent, so a failed add leaves
                        // only a toast, with the dialog already gone.
                        dialog.dismiss();
                        NetWorkManager.getRequest().addUserCollectReply(chosen.getFolder_id(), type, id, coverUrl)
                                .compose(ResponseTransformer.handleResult())
                                .compose(SchedulerProvider.getInstance().applySchedulers())
                                .subscribe(info -> {
                                    ToastUtil.showToast(this, info.getPromessage());
                                    setCollected(bean, 1, view);
                                }, throwable -> ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage()));
                    });
                    dialog.show();
                    // Makes the dialog full width and as tall as its content; this call comes
                    // after show().
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }, throwable -> ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage()));
    }

    /**
     * The success step shared by both collect paths: collected 1 adds one to col_count and 0
     * subtracts one, floored at 0. Example: col_count 3 gives 4 on collect and 2 on uncollect, and
     * col_count 0 stays 0 on uncollect. The flag, the count and the view's icon change together.
     */
    private void setCollected(Object bean, int collected, DrawableTextView view) {
        int count;
        if (bean instanceof UserTravelDataBean) {
            UserTravelDataBean travel = (UserTravelDataBean) bean;
            count = Math.max(0, travel.getCol_count() + (collected == 1 ? 1 : -1));
            travel.setFavorited(collected);
            travel.setCol_count(count);
        } else if (bean instanceof PersonZuJiImagesItemBean) {
            PersonZuJiImagesItemBean fm = (PersonZuJiImagesItemBean) bean;
            count = Math.max(0, fm.getCol_count() + (collected == 1 ? 1 : -1));
            fm.setFavorited(collected);
            fm.setCol_count(count);
        } else {
            IndexRecommendMeiPaiBean post = (IndexRecommendMeiPaiBean) bean;
            count = Math.max(0, post.getCol_count() + (collected == 1 ? 1 : -1));
            post.setFavorite(collected);
            post.setCol_count(count);
        }
        view.setText(String.valueOf(count));
        view.setDrawableTop(collected == 1 ? R.mipmap.ic_collected : R.mipmap.ic_collect);
    }

    /** Follows the post's author, or unfollows when already following ("A" / "B"); the button follows. */
    @SuppressLint("CheckResult")
    public void followUser(int userId, IndexRecommendMeiPaiBean bean, Button follow) {
        // The same addUserAtt request is sent whether or not the user is already followed; after a
        // success, the bean's att_type alone decides which state the button shows.
        NetWorkManager.getRequest().addUserAtt(String.valueOf(userId))
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(info -> {
                    // "A" or "B" becomes "C", with a selected button and white str_add_attention
                    // text. Any other value, null included, becomes "A", with an unselected
                    // button, grey followed text and the selector background.
                    if ("A".equals(bean.getAtt_type()) || "B".equals(bean.getAtt_type())) {
                        bean.setAtt_type("C");
                        follow.setSelected(true);
                        follow.setText(R.string.str_add_attention);
                        follow.setTextColor(getResources().getColor(R.color.colorWhite));
                    } else {
                        bean.setAtt_type("A");
                        follow.setSelected(false);
                        follow.setText(R.string.followed);
                        follow.setTextColor(getResources().getColor(R.color.desc_color_888888));
                        follow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
                    }
                }, throwable -> ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage()));
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed and the screen deregistered before super.onDestroy, so no dialog
        // outlives the screen and finishAllActivity no longer reaches it.
        dismissLoadingDialog();
        ActivityManager.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
