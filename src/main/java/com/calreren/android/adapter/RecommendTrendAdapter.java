/*
 * Binds each PersonTrends entry into a grid cell built from the layout passed to the constructor,
 * sizing the image to a third of the screen width and loading its cover with rounded corners
 * through Glide.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.RecommendPersonBean;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.ScreenUtils;
import com.calreren.android.utils.StringUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RecommendTrendAdapter extends BaseQuickAdapter<RecommendPersonBean.PersonTrends, BaseViewHolder> {
    private boolean isShowChoice;

    public RecommendTrendAdapter(int layoutResId, @Nullable List<RecommendPersonBean.PersonTrends> data, boolean isShowChoice) {
        super(layoutResId, data);
        this.isShowChoice = isShowChoice;
    }

    public boolean isShowChoice() {
        return isShowChoice;
    }

    /**
     * Changing the flag notifies a full data change so every visible cell is rebound.
     */
    public void setShowChoice(boolean showChoice) {
        isShowChoice = showChoice;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendPersonBean.PersonTrends item) {
        ImageView view = helper.getView(R.id.imgView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();

        // Only the height is set, to a third of the width left after a 6dp allowance: on a 1080px
        // screen where 6dp is 18px, (1080 - 18) / 3 = 354px.
        layoutParams.height = (ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 6)) / 3;

        // With no cover address nothing is loaded, and the image and any pending load a recycled
        // cell had are cleared.
        if (!StringUtils.isEmpty(item.getCover_addr())) {
            // Corner radius of 10dp with zero margin, applied to all four corners.
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(mContext, 10), 0, RoundedCornersTransformation.CornerType.ALL);
            Glide.with(mContext).load(item.getCover_addr()).apply(RequestOptions.bitmapTransform(transformation))
                    .into(view);
        } else {
            Glide.with(mContext).clear(view);
        }
    }
}
