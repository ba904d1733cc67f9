/*
 * Lays out the user's liked posts as a full-width banner at position 0, followed by tiles sized to
 * a third of the screen width. Each cover is loaded through Glide. A play icon marks items whose
 * type is "V". Tapping the image opens a detail screen chosen by tp and passes it like_id.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.MyLikeBean;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.GlideUtil;
import com.calreren.android.utils.ScreenUtils;
import com.calreren.android.utils.StringUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 我喜欢的
 */
public class MyLikeAdapter extends BaseQuickAdapter<MyLikeBean, BaseViewHolder> {


    public MyLikeAdapter(int layoutResId, @Nullable List<MyLikeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final MyLikeBean item) {
        ImageView imgView = helper.getView(R.id.imgView);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
        // Layout params are changed in place on every bind, so each branch resets the margins a
        // recycled view might still carry from the other branch.
        if (helper.getLayoutPosition() == 0) {
            layoutParams.width = ScreenUtils.getScreenWidth(mContext);
            layoutParams.height = DensityUtil.dip2px(mContext, 203);
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;

        } else {
            // the middle item of each row of three gets side margins
            if (helper.getLayoutPosition() % 3 == 2) {
                layoutParams.leftMargin = DensityUtil.dip2px(mContext, 3);
                layoutParams.rightMargin = DensityUtil.dip2px(mContext, 3);
            } else {
                layoutParams.leftMargin = 0;
                layoutParams.rightMargin = 0;
            }
            layoutParams.topMargin = DensityUtil.dip2px(mContext, 3);
            // Tile height is a third of the screen width after two 3dp gaps. For example, on a
            // 1080px screen where 6dp is 18px, the height is (1080 - 18) / 3 = 354px.
            layoutParams.height = (ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 6)) / 3;
        }

        // Only a non-empty cover address starts an image load.
        if (!StringUtils.isEmpty(item.getCover_addr())) {

            // Skipping the memory cache makes every bind decode from the disk cache or the
            // network; the decode format comes from GlideUtil.
            RequestOptions requestOptions = new RequestOptions().centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .format(GlideUtil.getDecodeFormat(mContext));

            RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(mContext, 10), 0,
                    RoundedCornersTransformation.CornerType.ALL);

            Glide.with(mContext).load(item.getCover_addr()).apply(RequestOptions.bitmapTransform(transformation)).apply(requestOptions).into(imgView);


        }

        // A null type hides the play icon, the same as any value other than "V".
        if (item.getType() != null && item.getType().equals("V")) {

            helper.setVisible(R.id.play_img, true);
        } else {
            helper.setVisible(R.id.play_img, false);
        }

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tp values "fm" and "st" pick different screens; any other value makes the
                // tap do nothing.
                if (item.getTp().equals("fm")) {
                    ActivityUtils.goPersonZuJiActivity(mContext, item.getLike_id());
                } else if (item.getTp().equals("st")) {
                    ActivityUtils.goMeiPaiDetailActivity(mContext, item.getLike_id());
                }
            }
        });
    }
}
