/*
 * Binds each follower row with counts, an avatar and a follow button whose look and action come
 * from att_type. A tap on the button sends an add or remove request. On success the handler
 * rewrites att_type on the same bean and calls notifyItemChanged, so convert runs again and
 * redraws the button from the new value. A loading popup covers the whole request and is dismissed
 * in both the success and the error path.
 */
package com.calreren.android.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.FansBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.PopwindowLoadingUtil;
import com.calreren.android.utils.ToastUtil;

import java.util.List;

/**
 * Function: 粉丝列表
 */

public class FansAdapter extends BaseQuickAdapter<FansBean, BaseViewHolder> {

    public FansAdapter(int layoutResId, @Nullable List<FansBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FansBean item) {

        helper.setText(R.id.user_name, item.getUser_nick());
        // Appending "" turns each count into text for setText.
        helper.setText(R.id.zu_num, item.getFm_count() + "");
        helper.setText(R.id.pai_num, item.getSt_count() + "");
        helper.setText(R.id.zan_num, item.getUp_count() + "");

        // The placeholder image shows while the avatar is loading.
        Glide.with(helper.itemView.getContext()).load(item.getUser_pic1()).apply(RequestOptions
                .placeholderOf(R.mipmap.sea)).into((ImageView) helper.getView(R.id.user_icon));

        helper.getView(R.id.user_icon).setOnClickListener(v -> {
            ActivityUtils.goPersonalHomePageActivity(helper.itemView.getContext(), item
                    .getUser_id());
        });

        Button attentionBtn = helper.getView(R.id.fans_atten_btn);

        // "A" renders a selected button with white text offering to follow; "B" renders an
        // unselected button with grey text marking mutual following.
        if ("A".equals(item.getAtt_type())) {
            attentionBtn.setSelected(true);
            attentionBtn.setText(mContext.getResources().getString(R.string.str_add_attention));
            attentionBtn.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        } else if ("B".equals(item.getAtt_type())) {//已经关注
            attentionBtn.setSelected(false);
            attentionBtn.setText(mContext.getResources().getString(R.string.str_attention_each_other));
            attentionBtn.setTextColor(mContext.getResources().getColor(R.color.desc_color_888888));
        }

        attentionBtn.setOnClickListener(v -> {

            // Only "A" sends a follow request; every other value, "B" included, sends an unfollow.
            // The position is read at tap time, so notifyItemChanged later targets the row's slot
            // as of the tap.
            if (item.getAtt_type().equals("A")) {//添加关注
                attentionFans(v, helper.getAdapterPosition(), item);
            } else {//取消关注
                delAttenionFans(v, helper.getAdapterPosition(), item);
            }

        });

    }

    /**
     * 取消关注
     */
    @SuppressLint("CheckResult")
    private void delAttenionFans(View view, int pos, FansBean item) {

        // The loading popup is anchored at the tapped button.
        PopwindowLoadingUtil.showLoadingPop(view, mContext);

        // The removal is keyed by both the signed-in user's id and the fan's user_id, while the
        // add request below sends only the fan's id. Success resets att_type to "A", so the
        // rebound button offers following again.
        NetWorkManager.getRequest().delUserAtt(AccountManager.getInstance().getUserId(), item.getUser_id() + "").compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(
                response -> {
                    item.setAtt_type("A");
                    notifyItemChanged(pos);
                    PopwindowLoadingUtil.dismissLoadingPop();

                },
                exception -> {
                    PopwindowLoadingUtil.dismissLoadingPop();
                    // The error is cast to ApiException to show its display message, so the
                    // transformer chain must deliver that type.
                    ToastUtil.showToast(mContext, ((ApiException) exception)
                            .getDisplayMessage());
                }
        );
    }

    /**
     * 关注粉丝
     */
    @SuppressLint("CheckResult")
    private void attentionFans(View view, int pos, FansBean item) {

        PopwindowLoadingUtil.showLoadingPop(view, mContext);

        // Success sets att_type to "B", so the rebound button shows mutual following.
        NetWorkManager.getRequest().addUserAtt(item.getUser_id() + "").compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers()).subscribe(
                response -> {
                    item.setAtt_type("B");
                    notifyItemChanged(pos);
                    PopwindowLoadingUtil.dismissLoadingPop();

                },
                exception -> {
                    PopwindowLoadingUtil.dismissLoadingPop();
                    // Every failure shows the same fixed timeout message, whatever its cause.
                    ToastUtil.showToast(mContext, "网络超时,请稍后再试...");
                }
        );
    }
}
