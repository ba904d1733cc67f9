/*
 * Shows one row per LikeMeBean entry. Each row has the time since addtime as a relative interval
 * from TimeUtil, the user's nickname and a blurred avatar. Tapping the avatar opens that user's
 * profile page.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.LikeMeBean;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.TimeUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class AttentionMessageAdapter extends BaseQuickAdapter<LikeMeBean, BaseViewHolder> {
    public AttentionMessageAdapter(int layoutResId, @Nullable List<LikeMeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LikeMeBean item) {
        helper.setText(R.id.attention_time, TimeUtil.getTimeInterval(item.getAddtime()));
        helper.setText(R.id.user_name, item.getUser_nick());
        ImageView imageView = helper.getView(R.id.user_icon);
        // The avatar is always blurred with BlurTransformation's default settings, and no
        // placeholder or error image is set.
        Glide.with(mContext).load(item.getUser_pic1())
                .apply(RequestOptions.bitmapTransform(new BlurTransformation()))
                .into(imageView);
        // A new listener is set on each bind, so a recycled view always opens the att_id of the
        // item currently bound to it.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goPersonalHomePageActivity(helper.itemView.getContext(), item.getAtt_id());
            }
        });
    }

}
