/*
 * Lays out interest tags as square cells sized so four fit across the screen, each showing a
 * circle-cropped image, a name and a check mark when selected. All sizes are worked out again on
 * every bind from the screen width.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.SystemInterestBean;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.ScreenUtils;

import java.util.List;

public class SystemInterestAdapter extends BaseQuickAdapter<SystemInterestBean.ListBean, BaseViewHolder> {
    public SystemInterestAdapter(int layoutResId, @Nullable List<SystemInterestBean.ListBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemInterestBean.ListBean item) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        int screenWidth = ScreenUtils.getScreenWidth(mContext);
        // 70dp is taken off the screen width before dividing by four; e.g. a 1080px screen where
        // 70dp is 210px gives (1080 - 210) / 4 = 217 with integer division.
        int width = (screenWidth - DensityUtil.dip2px(mContext, 70)) / 4;
        params.width = width;

        RelativeLayout img_content = helper.getView(R.id.rl_img_content);
        ViewGroup.LayoutParams img_content_params = img_content.getLayoutParams();
        img_content_params.height = width;
        img_content_params.width = width;

        ImageView img = helper.getView(R.id.img);
        RelativeLayout.LayoutParams img_params = (RelativeLayout.LayoutParams) img.getLayoutParams();
        // The image is inset by 5dp on each side, so where 5dp is 15px a 217px cell holds a 187px
        // square image.
        int margins = DensityUtil.dip2px(mContext, 5);
        img_params.setMargins(margins, margins, margins, margins);
        int img_width = width - margins * 2;
        img_params.width = img_width;
        img_params.height = img_width;

        // The check mark follows isCheck on every bind, so a recycled cell does not keep the
        // previous item's state.
        helper.setVisible(R.id.choice_icon, item.isCheck());

        Glide.with(mContext).load(item.getTagAddr())
                .apply(new RequestOptions().circleCrop())
                .into(img);

        helper.setText(R.id.tag_name, item.getTagName());
    }
}
