/*
 * Shows one row per followed or following user: nickname, three counters, avatar and a follow
 * button whose look depends on att_type. Tapping the button calls delAttenionFans for types A and
 * B, or attentionFans for any other type. Either method shows a loading popup and sends a request
 * through NetWorkManager. On success it flips att_type locally and calls notifyItemChanged, so
 * convert runs again and restyles the button. On failure it shows the error's display message in a
 * toast. Both outcomes dismiss the popup, so one popup covers one request.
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
import com.calreren.android.bean.AttentionBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.PopwindowLoadingUtil;
import com.calreren.android.utils.ToastUtil;

import java.util.List;

public class AttentionAdapter extends BaseQuickAdapter<AttentionBean, BaseViewHolder> {

    public AttentionAdapter(int layoutResId, @Nullable List<AttentionBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AttentionBean item) {
        helper.setText(R.id.user_name, item.getUser_nick());
        // Appending "" turns each count into a String; passing an int to setText would be read as
        // a string resource id.
        helper.setText(R.id.zu_num, item.getFm_count() + "");
        helper.setText(R.id.pai_num, item.getSt_count() + "");
        helper.setText(R.id.zan_num, item.getUp_count() + "");
        Button button = helper.getView(R.id.attention_atten_btn);
        if (item.getAtt_type().equals("A")) {//如果type=A,代表我是他的粉丝
            button.setSelected(false);
            button.setText(mContext.getResources().getString(R.string.followed));
            button.setTextColor(mContext.getResources().getColor(R.color.desc_color_888888));
        } else if (item.getAtt_type().equals("B")) {//如果type=B,代表我和他是互粉状态
            button.setSelected(false);
            button.setText(mContext.getResources().getString(R.string.str_attention_each_other));
            button.setTextColor(mContext.getResources().getColor(R.color.desc_color_888888));
        } else {//如果是其他，那么我没有关注他,此时显示的是关注
            // The selected state marks the "follow" look; the followed and mutual states share the
            // unselected look and grey text.
            button.setSelected(true);
            button.setText(mContext.getResources().getString(R.string.str_attention) );
            button.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        // The position is read when the click happens, not when the row is bound, so it follows
        // any moves made since binding. A followed (A) or mutual (B) row unfollows.
        button.setOnClickListener(v -> {
            if ("A".equals(item.getAtt_type()) || "B".equals(item.getAtt_type())) {
                delAttenionFans(v, helper.getAdapterPosition(), item);
            } else {
                attentionFans(v, helper.getAdapterPosition(), item);
            }
        });
        // A tap on the avatar opens the profile page for att_id, whatever the follow state is.
        helper.getView(R.id.user_icon).setOnClickListener(v -> {
            ActivityUtils.goPersonalHomePageActivity(mContext, item.getAtt_id());
        });
        ImageView iconView = helper.getView(R.id.user_icon);
        // The same mipmap is used as placeholder and as error image, so a failed load still fills
        // the slot.
        Glide.with(mContext).load(item.getUser_pic1())
                .apply(new RequestOptions().placeholder(R.mipmap.sea).error(R.mipmap.sea))
                .into(iconView);

    }

    /**
     * 取消关注
     */
    @SuppressLint("CheckResult")
    private void delAttenionFans(View view, int pos, AttentionBean item) {
        PopwindowLoadingUtil.showLoadingPop(view, mContext);
        NetWorkManager.getRequest().delUserAtt(AccountManager.getInstance().getUserId(), item.getAtt_id() + "")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(s -> {
                    // Example: a mutual row with type B becomes C, so the next bind takes the last
                    // branch of convert and shows "follow". The next tap then goes to
                    // attentionFans.
                    if ("A".equals(item.getAtt_type()) || "B".equals(item.getAtt_type())) {
                        item.setAtt_type("C");
                    } else {
                        item.setAtt_type("A");
                    }
                    notifyItemChanged(pos);
                    PopwindowLoadingUtil.dismissLoadingPop();
                }, throwable -> {
                    // The error is cast to ApiException to get a message that can be shown to the
                    // user.
                    ToastUtil.showToast(mContext, ((ApiException) throwable).getDisplayMessage());
                    PopwindowLoadingUtil.dismissLoadingPop();
                });
    }

    /**
     * 关注
     */
    @SuppressLint("CheckResult")
    private void attentionFans(View view, int pos, AttentionBean item) {
        PopwindowLoadingUtil.showLoadingPop(view, mContext);
        NetWorkManager.getRequest().addUserAtt(item.getAtt_id() + "").compose(ResponseTransformer.handleResult()).compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(s -> {
                    // A row of any type other than A or B becomes A and shows "followed". This
                    // means a follow-back is shown as A, not as mutual B, until the data is loaded
                    // again.
                    if ("A".equals(item.getAtt_type()) || "B".equals(item.getAtt_type())) {
                        item.setAtt_type("C");
                    } else {
                        item.setAtt_type("A");
                    }
                    notifyItemChanged(pos);
                    PopwindowLoadingUtil.dismissLoadingPop();
                }, throwable -> {
                    ToastUtil.showToast(mContext, ((ApiException) throwable).getDisplayMessage());
                    PopwindowLoadingUtil.dismissLoadingPop();
                });
    }

}
