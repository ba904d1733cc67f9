/*
 * Renders recommended footprint cards. convert fills in the avatar, the rounded cover, the
 * nickname, the view count, title, place, days, cost, up to three comment rows and the like
 * counts, then sets up a static horizontal list of users who liked the item. When showDisLike is
 * on, a dislike button opens a popup and then a shared dialog whose two buttons send a dislike
 * request with different reasons. On success, hate removes the item from the list the adapter was
 * built with. Tapping a card opens that footprint's detail screen.
 */
package com.calreren.android.function.zuji.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.adapter.IndexRecommendZjItemRecyclerViewAdapter;
import com.calreren.android.bean.IndexRecommendZujiBean;
import com.calreren.android.bean.UpdateInfoBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.CommentUtil;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.PopwindowLikeUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.YoyogoCustomDialog;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ZuJiAdapter extends BaseQuickAdapter<IndexRecommendZujiBean, BaseViewHolder> {
    /**
     * This is the same list reference passed to the base adapter, so removing an item here changes
     * what the adapter shows.
     */
    private List<IndexRecommendZujiBean> data;
    /**
     * Set at construction; it decides whether every card shows the dislike button.
     */
    private boolean showDisLike;

    public ZuJiAdapter(int layoutResId, @Nullable List<IndexRecommendZujiBean> data, boolean showDisLike) {
        super(layoutResId, data);
        this.data = data;
        this.showDisLike = showDisLike;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexRecommendZujiBean item) {
        // 用户头像
        ImageView civ_user_icon = helper.getView(R.id.user_icon);
        RequestOptions options = new RequestOptions().circleCrop();
        Glide.with(mContext).load(item.getUser_pic1()).apply(options).into(civ_user_icon);
        //访问的足迹照片
        ImageView iv_zuji = helper.getView(R.id.zuji_image);
        // Converts 5dp to pixels for the cover's corner radius. The transformation rounds all four
        // corners with zero margin.
        int radius = DensityUtil.dip2px(mContext, 5);
        Glide.with(mContext).load(item.getCover_addr()).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(radius, 0,
                RoundedCornersTransformation.CornerType.ALL))).into(iv_zuji);
        //用户昵称
        ((TextView) helper.getView(R.id.user_name)).setText(item.getUser_nick());
        //浏览人数
        ((TextView) helper.getView(R.id.num_look)).setText(String.valueOf(item.getLook_num()));
        //足迹标题
        ((TextView) helper.getView(R.id.title)).setText(item.getFm_title());
        //地理位置
        ((TextView) helper.getView(R.id.location)).setText(item.getFm_addr());
        //旅行天数
        ((TextView) helper.getView(R.id.tv_day)).setText(String.valueOf(item.getFm_days() + "天"));
        //人均花销
        ((TextView) helper.getView(R.id.tv_cost)).setText("¥" + String.valueOf((int) item.getFm_cost()) + "元/人");
        //添加3个评论
        LinearLayout layoutComment = helper.getView(R.id.view_comment);
        // The comment list and a limit of 3 go to CommentUtil, while the total label below uses
        // the full list size. So with 7 comments, three rows show and the label reads 全部评论(7).
        // getFmcmt() must not be null here.
        CommentUtil.addZujiCommentRow(layoutComment, item.getFmcmt(), 3);
        // 添加全部评论数
        ((TextView) helper.getView(R.id.tv_num_comment)).setText("全部评论(" + String.valueOf(item.getFmcmt().size()) + ")");
        // 添加点赞人数
        ((TextView) helper.getView(R.id.tv_num_like)).setText("等" + String.valueOf(item.getUp_count()) + "人喜欢");

        // When the flag is false, the else branch hides the button, so a recycled row does not
        // keep a visible button from an earlier bind.
        if (showDisLike) {
            helper.getView(R.id.view_like).setVisibility(View.VISIBLE);
            helper.getView(R.id.view_like).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopwindowLikeUtil.disLike(v.getContext(), v, R.mipmap.buxihuan, "不喜欢", new PopwindowLikeUtil.Callback() {
                        @Override
                        public void onUpdateClick() {
                            // A single dialog per adapter is created lazily and reused across
                            // cards. Its callback is replaced every time it opens, so its buttons
                            // act on the item whose popup was used last.
                            if (yoyogoCustomDialog == null)
                                yoyogoCustomDialog = new YoyogoCustomDialog(mContext);
                            yoyogoCustomDialog.setDialogTitle("选择不喜欢的理由\n以便我们推送更优质的内容yo～");
                            yoyogoCustomDialog.setCancleText("不喜欢此类内容");
                            yoyogoCustomDialog.setConfirmText("不喜欢此项内容");
                            yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
                                @Override
                                public void onConfirm() {
                                    // Confirm dismisses the dialog itself before sending reason
                                    // "B". Cancel sends reason "A" without a dismiss here.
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

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the card opens the footprint screen by its fm_id.
                ActivityUtils.goPersonZuJiActivity(v.getContext(), item.getFm_id());
            }
        });

        RecyclerView recyclerView = helper.getView(R.id.recyclerView_zuji_item);
        // The like-list container is passed in so the inner list can hide it when nobody has liked
        // the item.
        initInnerRecyerView(recyclerView, item, helper.getView(R.id.ll_like_list));
    }

    /**
     * Shared by every card's dislike flow; it stays null until the first popup action.
     */
    YoyogoCustomDialog yoyogoCustomDialog;

    /**
     * Sends a dislike for one item with its id, title and channel, passing the request through
     * result handling and the scheduler provider before the callbacks run. On success the item is
     * found again by indexOf, because positions may have shifted since the click. If it is already
     * gone (-1), nothing is removed. Otherwise that one row is removed and notified.
     */
    private void hate(String feedType, String hateReson, final IndexRecommendZujiBean data) {
        NetWorkManager.getRequest().disLike(data.getFm_id(), feedType, hateReson, data.getFm_title(), data.getFm_channel())
                .compose(ResponseTransformer.<UpdateInfoBean>handleResult())
                .compose(SchedulerProvider.getInstance().<UpdateInfoBean>applySchedulers())
                .subscribe(response -> {
                    ToastUtil.showToast(mContext, response.getPromessage());
                    int currentIndex = this.data.indexOf(data);
                    if (currentIndex > -1) {
                        this.data.remove(currentIndex);
                        ZuJiAdapter.this.notifyItemRemoved(currentIndex);
                    }
                }, e -> {
                    ToastUtil.showToast(mContext, ((ApiException) e).getDisplayMessage());
                });

    }

    private void initInnerRecyerView(RecyclerView recyclerView, IndexRecommendZujiBean item, final View viewLike) {
        // Overriding both scroll checks makes the inner list static, so swipes over it reach the
        // outer list.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(recyclerView.getContext()) {
            @Override
            public boolean canScrollHorizontally() {
                return false;
            }

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // A null or empty like list hides the whole like section. Otherwise a new inner adapter is
        // built on each bind.
        if (item.getFmlike() == null || item.getFmlike().isEmpty()) {
            viewLike.setVisibility(View.GONE);
        } else {
            viewLike.setVisibility(View.VISIBLE);
            recyclerView.setAdapter(new IndexRecommendZjItemRecyclerViewAdapter(recyclerView.getContext(), item.getFmlike()));
            recyclerView.setFocusableInTouchMode(false);
            recyclerView.requestFocus();
        }
    }
}
