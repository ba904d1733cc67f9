/*
 * Binds each recommendation bean into a feed card: a rounded photo, a circular avatar, the
 * nickname and view count, a like toggle, a comment preview, a video marker, an optional dislike
 * menu and an address tag placed at a random offset. Like and dislike clicks send network
 * requests, and their success handlers change the bean or the shared data list before telling the
 * adapter to redraw. The address offset is picked once per bean after the tag's first layout,
 * stored on the bean, and applied when the row is bound again. One dialog instance is created on
 * the first dislike and reused for later rows.
 */
package com.calreren.android.function.meipai.adapter;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.IndexRecommendMeiPaiBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.CommentUtil;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.GlideUtil;
import com.calreren.android.utils.PopwindowLikeUtil;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.YoyogoCustomDialog;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MeiPaiAdatper extends BaseQuickAdapter<IndexRecommendMeiPaiBean,BaseViewHolder> {

    /**
     * Keeps its own reference to the list handed to super, because hate and the layout listener
     * search and change the list through this field; showDisLike decides for every row whether the
     * dislike entry is shown.
     */
    public MeiPaiAdatper(int layoutResId, @Nullable List<IndexRecommendMeiPaiBean> data, boolean showDisLike) {
        super(layoutResId, data);
        this.data = data;
        this.showDisLike = showDisLike;
    }

    List<IndexRecommendMeiPaiBean> data;
    boolean showDisLike;

    @Override
    protected void convert(BaseViewHolder helper, IndexRecommendMeiPaiBean item) {
        ImageView zujiImage = helper.getView(R.id.zuji_image);
        // Converts 5dp to pixels for the corner radius, so the rounding looks the same across
        // screen densities.
        int corners = DensityUtil.dip2px(mContext, 5);
        RequestBuilder<Drawable> builder = Glide.with(mContext)
                .load(item.getSave_addr());
        RequestOptions.formatOf(GlideUtil.getDecodeFormat(mContext));
        builder.apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(corners, 0, RoundedCornersTransformation.CornerType.ALL))
                        .centerCrop())
                .into(zujiImage);
        ImageView mUserIcon = helper.getView(R.id.user_icon);
        // The avatar is circle-cropped and uses the decode format that GlideUtil picks for this
        // context.
        Glide.with(mContext).load(item.getUser_pic1()).apply(new RequestOptions().circleCrop().format(GlideUtil.getDecodeFormat(mContext))).into(mUserIcon);
        ((TextView)helper.getView(R.id.user_name)).setText(item.getUser_nick());
        ((TextView)helper.getView(R.id.num_look)).setText(String.valueOf(item.getLook_num()));
        DrawableTextView textView = helper.getView(R.id.dt_like);

        // isLike() is an int flag where 1 means liked; the same flag decides the icon here and the
        // direction of the request in requestLike.
        textView.setDrawableLeft(item.isLike() == 1 ? R.mipmap.ic_liked : R.mipmap.ic_like);
        textView.setText(String.valueOf((item.getUp_count())));
        // The listener is replaced on every bind, so a click on a recycled row acts on the bean
        // that is bound now.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestLike(item);
            }
        });
        CommentUtil.addCommentRow(helper.getView(R.id.ll_comment_view), item.getStcmt(), 3);
        ((TextView)helper.getView(R.id.tv_num_comment)).setText("全部评论("+String.valueOf(item.getCmt_count())+")");
        ImageView videoType = helper.getView(R.id.iv_video);
        if (item.isSTVideoType()) {
            videoType.setVisibility(View.VISIBLE);
        } else {
            videoType.setVisibility(View.GONE);
        }
        if (showDisLike) {
            helper.getView(R.id.view_like).setVisibility(View.VISIBLE);
            helper.getView(R.id.view_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The popup's click opens a two-choice dialog. Confirm ("dislike this item")
                    // sends reason "B", and cancel ("dislike this kind") sends reason "A". Both
                    // send feed type "B".
                    PopwindowLikeUtil.disLike(view.getContext(), view, R.mipmap.buxihuan, "不喜欢", new PopwindowLikeUtil.Callback() {
                        @Override
                        public void onUpdateClick() {
                            // Built lazily and shared by all rows, so the title, texts and
                            // callback are set again on each use to point at the item just
                            // clicked.
                            if (yoyogoCustomDialog == null) {
                                yoyogoCustomDialog = new YoyogoCustomDialog(mContext);
                            }
                            yoyogoCustomDialog.setDialogTitle("选择不喜欢的理由\n以便我们推送更优质的内容yo～");
                            yoyogoCustomDialog.setCancleText("不喜欢此类内容");
                            yoyogoCustomDialog.setConfirmText("不喜欢此项内容");
                            yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
                                @Override
                                public void onConfirm() {
                                    if (yoyogoCustomDialog != null && yoyogoCustomDialog.isShowing()) {
                                        yoyogoCustomDialog.dismiss();
                                    }
                                    hate("B", "B", item);
                                }

                                @Override
                                public void onCancel() {
                                    hate("B", "A", item);
                                }
                            });
                            yoyogoCustomDialog.show();
                        }
                    });
                }
            });
        } else {
            helper.getView(R.id.view_like).setVisibility(View.GONE);
        }
        TextView tvAddr = helper.getView(R.id.tv_addr);
        if (!StringUtils.isEmpty(item.getSt_addr())) {
            tvAddr.setVisibility(View.VISIBLE);
            tvAddr.setText(item.getSt_addr());
            tvAddr.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityUtils.goMeiPaiActivity(view.getContext(), false, item.getSt_addr());
                }
            });
            tvAddr.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed on the first callback, so the placement runs at most once per bind,
                    // after the tag has real width and height.
                    removeOnGlobalLayoutListener(tvAddr, this);
                    // A negative marginTop means the tag has not been placed yet. Once a value of
                    // zero or more is stored, later binds skip this block and reuse the saved
                    // offsets.
                    if (item.getMarginTop() < 0 ) {
                        int tvHeight = tvAddr.getHeight();
                        int tvWidth = tvAddr.getWidth();
                        int maxMarginLeft = helper.itemView.getWidth() - tvWidth;
                        int maxMarginTop = helper.itemView.getHeight() - tvHeight;
                        // Random.nextInt needs a positive bound, so a tag as wide or tall as the
                        // card gets 0. For example, a 1000px card with a 200px tag gives a left
                        // margin in 0..799; a 600px card with a 50px tag gives a top in 0..549,
                        // which is then capped at 300.
                        int marginLeft = maxMarginLeft <= 0 ? 0 : new Random().nextInt(maxMarginLeft);
                        int marginTop = maxMarginTop <= 0 ? 0 : new Random().nextInt(maxMarginTop);
                        if (marginTop > 300) {
                            marginTop = 300;
                        }
                        item.setMarginTop(marginTop);
                        item.setMarginLeft(marginLeft);
                        int position = data.indexOf(item);
                        data.set(position, item);
                        // Rebinding the row lets the code below apply the stored margins. Because
                        // marginTop is now set, the new listener does nothing.
                        notifyItemChanged(position);
                    }

                }
            });
            // Margins are applied on every bind, so a recycled row takes this bean's offsets
            // instead of keeping the previous item's.
            LinearLayout.LayoutParams params = DensityUtil.setViewMargin(tvAddr, false, item.getMarginLeft(), 0, item.getMarginTop(), 0);
            tvAddr.setLayoutParams(params);
        } else {
            tvAddr.setVisibility(View.GONE);
        }
        // throttleFirst drops repeated avatar taps within one second, so a double tap opens the
        // profile only once.
        RxView.clicks(helper.getView(R.id.user_icon))
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    ActivityUtils.goPersonalHomePageActivity(mContext, item.getUser_id());
                });
    }

    /**
     * Sends 'N' when the item is already liked and 'Y' otherwise. On success it flips the flag and
     * adjusts up_count: liking 5 gives 6, and unliking at 0 stays at 0. Then it redraws all rows.
     * On failure it shows the ApiException's display message.
     */
    private void requestLike(IndexRecommendMeiPaiBean item) {
        NetWorkManager.getRequest()
                .setLikeMeiPai(item.getSt_id(),item.isLike()==1?'N':'Y')
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    ToastUtil.showToast(mContext, result.getPromessage());
                    item.setLike(item.isLike()==1?0:1);
                    int upCount = item.getUp_count();
                    if (item.isLike()==1) {
                        upCount+=1;
                    } else {
                        upCount = upCount > 0 ? --upCount : 0;
                    }
                    item.setUp_count(upCount);
                    notifyDataSetChanged();
                }, e -> {
                    ToastUtil.showToast(mContext, ((ApiException) e).getDisplayMessage());
                });
    }

    /**
     * Sends the feed type and reason together with the item's record and channel. On success it
     * finds the item in data and removes that single row with an animation. The position > -1
     * check skips removal when the item is no longer in the list.
     */
    private void hate(String subFeedType, String subFeedReason, IndexRecommendMeiPaiBean item) {
        NetWorkManager.getRequest()
                .disLike(item.getSt_id(), subFeedType, subFeedReason, item.getSt_record(), item.getSt_channel())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    ToastUtil.showToast(mContext, result.getPromessage());
                    int position = data.indexOf(item);
                    if (position > -1) {
                        data.remove(position);
                        notifyItemRemoved(position);
                    }
                }, e -> {
                    ToastUtil.showToast(mContext, ((ApiException) e).getDisplayMessage());
                });
    }

    /**
     * 移除View的视图监听
     */
    @SuppressLint("NewApi")
    public static void removeOnGlobalLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener victim) {
        // The listener removal method was renamed in API 16. The old name is used below that
        // level, and @SuppressLint hides the lint warning for the newer branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(victim);
        } else {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(victim);
        }
    }

    /**
     * Shared dislike dialog, null until the first dislike is confirmed from the popup.
     */
    YoyogoCustomDialog yoyogoCustomDialog;

}
