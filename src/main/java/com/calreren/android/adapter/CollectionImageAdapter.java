/*
 * Shows collected pictures as square thumbnails with 5 dp rounded corners. Each tap opens the
 * collected item, choosing the screen by collect_type. The rounding transformation is built lazily
 * on the first bind and then shared by all rows.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.CollectionItemBean;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.ScreenUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CollectionImageAdapter extends BaseQuickAdapter<CollectionItemBean, BaseViewHolder> {
    private RoundedCornersTransformation roundedCornersTransformation;

    public CollectionImageAdapter(int layoutResId, @Nullable List<CollectionItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionItemBean item) {
        // Built in convert rather than in the constructor because the dp conversion needs
        // mContext; it is then reused for every row.
        if (roundedCornersTransformation == null) {
            roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(mContext, 5), 0, RoundedCornersTransformation.CornerType.ALL);
        }
        ImageView imageView = helper.getView(R.id.image);
        // Example: a 1080 px screen with 60 dp as 180 px gives (1080-180)/2.8 = 321.4, cut to 321
        // px for both sides, so about 2.8 tiles fit across.
        int w = (int) ((ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 60)) / 2.8F);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = w;
        Glide.with(mContext)
                .load(item.getPic_addr())
                .apply(RequestOptions.bitmapTransform(roundedCornersTransformation))
                .into(imageView);
        imageView.setOnClickListener(v -> {
            // Comparing with the literal first makes a null type safe; types other than A and B
            // ignore the tap.
            if ("A".equals(item.getCollect_type())) {
                ActivityUtils.goPersonZuJiActivity(mContext, item.getCollect_id());
            } else if ("B".equals(item.getCollect_type())) {
                ActivityUtils.goMeiPaiDetailActivity(mContext, item.getCollect_id());
            }
        });
    }
}
