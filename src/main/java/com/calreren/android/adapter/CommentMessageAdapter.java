/*
 * Binds each comment or reply message row. It fills the text fields, loads the cover with rounded
 * corners and the avatar blurred through Glide, then wires the click targets. The first two
 * characters of the item's fmst_id decide both the label suffix and where each tap goes, so "fm"
 * and "st" ids open different screens and pass different type codes to the comment detail screen.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;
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

/**
 * Function: 　评论和回复
 */
public class CommentMessageAdapter extends BaseQuickAdapter<LikeMeBean, BaseViewHolder> {

    public CommentMessageAdapter(int layoutResId, @Nullable List<LikeMeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, LikeMeBean item) {

        helper.setText(R.id.comment_content, item.getMessage_title());
        // The time is shown as the interval TimeUtil derives from addtime, not as the raw value.
        helper.setText(R.id.comment_time, TimeUtil.getTimeInterval(item.getAddtime()));
        helper.setText(R.id.user_name, item.getUser_nick());

        ImageView cover = helper.getView(R.id.comment_img);
        ImageView user_icon = helper.getView(R.id.user_icon);

        // The radius is 10 dp converted to pixels for the current screen density, with no margin,
        // on all four corners.
        RoundedCornersTransformation roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(mContext, 10), 0, RoundedCornersTransformation.CornerType.ALL);
        Glide.with(mContext).load(item.getFmst_cover()).apply(RequestOptions.bitmapTransform(roundedCornersTransformation)).into(cover);
        Glide.with(mContext).load(item.getUser_pic1()).apply(RequestOptions.bitmapTransform(new BlurTransformation())).into(user_icon);

        StringBuilder stringBuilder = new StringBuilder("评论了你的");
        final String fmst_id = item.getFmst_id();

        // fmst_id must be non-null and at least two characters long, or substring throws while
        // binding. The prefix is computed once here and captured by all three click listeners
        // below.
        String type = fmst_id.substring(0, 2);

        // Any other prefix leaves the label as the bare "评论了你的" text, and the cover, row and reply
        // taps then do nothing.
        if (type.equals("fm")) {

            stringBuilder.append("yo迹");
        } else if (type.equals("st")) {
            stringBuilder.append("yo秀");
        }

        helper.setText(R.id.tv_messgae_type, stringBuilder);

        // The avatar opens the personal home page for the item's att_id.
        user_icon.setOnClickListener(v -> ActivityUtils.goPersonalHomePageActivity(helper.itemView.getContext(), item.getAtt_id()));

        cover.setOnClickListener(v -> {
            if (type.equals("fm")) {
                ActivityUtils.goPersonZuJiActivity(mContext, fmst_id);
            } else if (type.equals("st")) {
                ActivityUtils.goMeiPaiDetailActivity(mContext, fmst_id);
            }
        });

        helper.itemView.setOnClickListener(v -> {
            if (type.equals("fm")) {
                ActivityUtils.goPersonZuJiActivity(mContext, fmst_id);
            } else if (type.equals("st")) {
                ActivityUtils.goMeiPaiDetailActivity(mContext, fmst_id);
            }
        });

        // The reply button opens the comment detail for cmt_id, passing type 2 for "fm" items and
        // 1 for "st" items.
        helper.getView(R.id.reply_btn).setOnClickListener(v -> {

            if (type.equals("fm")) {

                ActivityUtils.goCommentDetailActivity(mContext, item.getCmt_id(), 2);
            } else if (type.equals("st")) {
                ActivityUtils.goCommentDetailActivity(mContext, item.getCmt_id(), 1);
            }

        });

    }
}
