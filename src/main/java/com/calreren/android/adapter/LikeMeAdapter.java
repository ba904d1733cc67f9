/*
 * Binds each LikeMeBean into a list row: message title, relative time from addtime, nickname, a
 * rounded cover image and a blurred avatar. The first two characters of fmst_id decide two things:
 * the type label added to a fixed prefix, and which detail screen a row tap opens with the full
 * fmst_id. Tapping the avatar instead opens the home page for att_id. The avatar has its own click
 * listener, so that tap is handled there rather than by the row listener.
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
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.TimeUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class LikeMeAdapter extends BaseQuickAdapter<LikeMeBean, BaseViewHolder> {

    public LikeMeAdapter(int layoutResId, @Nullable List<LikeMeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LikeMeBean item) {
        helper.setText(R.id.comment_content, item.getMessage_title());
        helper.setText(R.id.comment_time, TimeUtil.getTimeInterval(item.getAddtime()));
        helper.setText(R.id.user_name, item.getUser_nick());
        ImageView comment_img = helper.getView(R.id.comment_img);
        ImageView user_icon = helper.getView(R.id.user_icon);

        // The corner radius is 10dp converted to pixels with zero margin, and it is applied to all
        // four corners of the cover.
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(mContext, 10), 0,
                RoundedCornersTransformation.CornerType.ALL);

        Glide.with(mContext).load(item.getFmst_cover())
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(comment_img);
        Glide.with(mContext).load(item.getUser_pic1())
                .apply(RequestOptions.bitmapTransform(new BlurTransformation()))
                .into(user_icon);

        StringBuilder stringBuilder = new StringBuilder("喜欢了你的");

        // An id starting with "fm" appends one suffix and "st" appends another; any other prefix
        // leaves only the fixed prefix text.
        String type = item.getFmst_id().substring(0, 2);

        if (type.equals("fm")) {
            stringBuilder.append("yo迹");
        } else if (type.equals("st")) {
            stringBuilder.append("yo秀");
        }

        helper.setText(R.id.tv_message_type, stringBuilder);

        user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goPersonalHomePageActivity(helper.itemView.getContext(), item.getAtt_id());
            }
        });

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The prefix is recomputed from the item captured by this listener, so the same
                // rule that chose the label also chooses the screen. Any other prefix makes the
                // tap do nothing.
                String type = item.getFmst_id().substring(0, 2);
                String article_id = item.getFmst_id();
                if (type.equals("fm")) {
                    ActivityUtils.goPersonZuJiActivity(mContext, article_id);
                } else if (type.equals("st")) {
                    ActivityUtils.goMeiPaiDetailActivity(mContext, article_id);
                }
            }
        });
    }
}
