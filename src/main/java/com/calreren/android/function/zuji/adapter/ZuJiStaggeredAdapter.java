/*
 * Renders footprint cards for a two-column staggered list. convert sizes each card to half the
 * screen width minus margins, alternates the image and user-area heights by position to stagger
 * the columns, and fills in the cover, nickname, view count, like count and title. The like text
 * toggles the like through requestLike, which updates the item's flag and count only after the
 * server answers. An optional dislike button leads through a popup and a shared dialog to hate,
 * which removes the item from the list given at construction. Tapping the card opens the
 * footprint, and tapping the avatar opens the author's home page.
 */
package com.calreren.android.function.zuji.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.IndexRecommendZujiBean;
import com.calreren.android.bean.UpdateInfoBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.PopwindowLikeUtil;
import com.calreren.android.utils.ScreenUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.YoyogoCustomDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 足迹的瀑布流样式的ListView的adapter
 */

public class ZuJiStaggeredAdapter extends BaseQuickAdapter<IndexRecommendZujiBean, BaseViewHolder> {
    /**
     * This is the same list reference passed to the base adapter, so removals in hate change what
     * is displayed.
     */
    private List<IndexRecommendZujiBean> data;
    private boolean showDisLike;

    public ZuJiStaggeredAdapter(int layoutResId, @Nullable List<IndexRecommendZujiBean> data, boolean showDisLike) {
        super(layoutResId, data);
        this.data = data;
        this.showDisLike = showDisLike;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexRecommendZujiBean item) {
        RelativeLayout rl_root = helper.getView(R.id.rl_root);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rl_root.getLayoutParams();
        // Example: on a 1080 px screen where 50dp is 150 px, each card is (1080 - 150) / 2 = 465
        // px wide. Its height follows the content.
        lp.width = (ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 50)) / 2;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        //足迹照片
        ImageView iv_zuji = helper.getView(R.id.imageView);
        int radius = DensityUtil.dip2px(mContext, 5);
        // Only the top corners get the 5dp radius, so the bottom edge of the cover stays square
        // against the text below.
        Glide.with(mContext).load(item.getCover_addr()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, 0,
                RoundedCornersTransformation.CornerType.TOP))).into(iv_zuji);

        RelativeLayout rl_user = helper.getView(R.id.rl_userinfo);
        LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) rl_user.getLayoutParams();
        RelativeLayout rl_img = helper.getView(R.id.rl_img_root);

        RelativeLayout.LayoutParams lp3 = (RelativeLayout.LayoutParams) rl_img.getLayoutParams();

        // Even adapter positions get a 200dp image and a 225dp user area, odd ones 155dp and
        // 180dp. Position 0 is even, so the first card is the tall one, and the 45dp difference
        // offsets the two columns.
        if (helper.getAdapterPosition() % 2 == 0) {
            lp3.height = DensityUtil.dip2px(mContext, 200);
            lp2.height = DensityUtil.dip2px(mContext, 225);
        } else {
            lp3.height = DensityUtil.dip2px(mContext, 155);
            lp2.height = DensityUtil.dip2px(mContext, 180);
        }
        //用户昵称
        ((TextView) helper.getView(R.id.user_name)).setText(item.getUser_nick());
        //浏览人数
        ((TextView) helper.getView(R.id.num_look)).setText(String.valueOf(item.getLook_num()));
        DrawableTextView tv_like = helper.getView(R.id.dt_like);
        tv_like.setText(String.valueOf(item.getUp_count()));
        // isLike is an int flag where 1 means liked; any other value shows the unliked icon.
        tv_like.setDrawableLeft(item.isLike() == 1 ? R.mipmap.ic_liked : R.mipmap.ic_like);
        tv_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestLike(item);
            }
        });
        //足迹标题
        ((TextView) helper.getView(R.id.title)).setText(item.getFm_title());

        // When the flag is false, the else branch hides the button, so recycled cards do not keep
        // it visible.
        if (showDisLike) {
            helper.getView(R.id.view_like).setVisibility(View.VISIBLE);
            helper.getView(R.id.view_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopwindowLikeUtil.disLike(v.getContext(), v, R.mipmap.buxihuan, "不喜欢", new PopwindowLikeUtil.Callback() {
                        @Override
                        public void onUpdateClick() {
                            // One dialog is shared by all cards and created on first use. Its
                            // callback is replaced each time, so its buttons act on the item whose
                            // popup was used last.
                            if (yoyogoCustomDialog == null)
                                yoyogoCustomDialog = new YoyogoCustomDialog(mContext);
                            yoyogoCustomDialog.setDialogTitle("选择不喜欢的理由\n以便我们推送更优质的内容yo～");
                            yoyogoCustomDialog.setCancleText("不喜欢此类内容");
                            yoyogoCustomDialog.setConfirmText("不喜欢此项内容");
                            yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // Confirm dismisses the dialog before sending reason "B".
                                    // Cancel sends reason "A".
                                    if (yoyogoCustomDialog != null && yoyogoCustomDialog.isShowing()) {
                                        yoyogoCustomDialog.dismiss();
                                    }
                                    hate("A", "B", item);
                                }

                                @Override
                                public void onCancel() {
                                    hate("A", "A", item);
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

        // 用户头像
        CircleImageView civ_user_icon = helper.getView(R.id.user_icon);
        RequestOptions options = new RequestOptions().circleCrop();
        Glide.with(mContext).load(item.getUser_pic1()).apply(options).into(civ_user_icon);
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goPersonZuJiActivity(v.getContext(), item.getFm_id());
            }
        });
        // The avatar's own listener takes the tap, so it opens the author's home page instead of
        // the card's footprint screen.
        civ_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goPersonalHomePageActivity(v.getContext(), item.getUser_id());
            }
        });
    }

    /**
     * Shared by every card's dislike flow; it stays null until the first popup action.
     */
    YoyogoCustomDialog yoyogoCustomDialog;

    /**
     * Sends 'N' when the item is currently liked and 'Y' otherwise. Local state changes only in
     * the success callback: the flag flips and the count moves with it, so 10 becomes 11 on a like
     * and 9 on an unlike, and it never drops below 0. notifyDataSetChanged rebinds every row,
     * because the item's position is not tracked here.
     */
    private void requestLike(final IndexRecommendZujiBean item) {
        NetWorkManager.getRequest().setLikeZuji(item.getFm_id(), item.isLike() == 1 ? 'N' : 'Y')
                .compose(ResponseTransformer.<UpdateInfoBean>handleResult())
                .compose(SchedulerProvider.getInstance().<UpdateInfoBean>applySchedulers())
                .subscribe(info -> {
                    ToastUtil.showToast(mContext, info.getPromessage());
                    item.setLike(item.isLike() == 1 ? 0 : 1);
                    int nUpCount = item.getUp_count();
                    if (item.isLike() == 1)
                        nUpCount++;
                    else if (nUpCount > 0) {
                        nUpCount--;
                    }
                    item.setUp_count(nUpCount);
                    notifyDataSetChanged();
                }, e -> {
                    ToastUtil.showToast(mContext, ((ApiException) e).getDisplayMessage());
                });
    }

    /**
     * After a successful dislike, the item's current index is looked up again. -1 means it is
     * already gone and nothing happens; otherwise only that row is removed and notified. No toast
     * is shown on success here.
     */
    private void hate(String feedType, String hateReson, final IndexRecommendZujiBean data) {
        NetWorkManager.getRequest().disLike(data.getFm_id(), feedType, hateReson, data.getFm_title(), data.getFm_channel())
                .compose(ResponseTransformer.<UpdateInfoBean>handleResult())
                .compose(SchedulerProvider.getInstance().<UpdateInfoBean>applySchedulers())
                .subscribe(response -> {
                    int currentIndex = this.data.indexOf(data);
                    if (currentIndex > -1) {
                        this.data.remove(currentIndex);
                        ZuJiStaggeredAdapter.this.notifyItemRemoved(currentIndex);
                    }
                }, e -> {
                    ToastUtil.showToast(mContext, ((ApiException) e).getDisplayMessage());
                });

    }
}
