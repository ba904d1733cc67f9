/*
 * Shows collected items in a grid of square-ish images with rounded corners, with two modes
 * switched by isShowChoice. In choice mode each tile's choice icon is visible, and tapping it
 * toggles the item's choice flag. Otherwise the icon is hidden, and a tap on it opens the item by
 * collect_type: type A opens the footprint page and type B the detail page. setShowChoice rebinds
 * every row so that all icons change visibility together.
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
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.ScreenUtils;
import com.calreren.android.utils.StringUtils;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CollectionAlbumAdapter extends BaseQuickAdapter<CollectionAlbumBean, BaseViewHolder> {
    private boolean isShowChoice;

    public CollectionAlbumAdapter(int layoutResId, @Nullable List<CollectionAlbumBean> data, boolean isShowChoice) {
        super(layoutResId, data);
        this.isShowChoice = isShowChoice;
    }

    public boolean isShowChoice() {
        return isShowChoice;
    }

    public void setShowChoice(boolean showChoice) {
        isShowChoice = showChoice;
        // All rows must be rebound, because visibility and the click behaviour are decided in
        // convert from this flag.
        notifyDataSetChanged();

    }

    @Override
    protected void convert(BaseViewHolder helper, CollectionAlbumBean item) {
        ImageView imageView = helper.getView(R.id.imgView);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        // Only the height is set, to a third of the screen width minus 6 dp. For example, 1080 px
        // minus 18 px gives 1062/3 = 354 px. The width comes from the layout.
        layoutParams.height = (ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 6)) / 3;

        helper.setVisible(R.id.xuanzhong_img, isShowChoice);
        ImageView choiceImg = helper.getView(R.id.xuanzhong_img);
        // The selected state mirrors the item's choice flag on every bind, so the mark stays right
        // on recycled views.
        choiceImg.setSelected(item.isChoice());


        // The image is loaded only when the item has a picture address; corners of 10 dp are
        // rounded on all four sides.
        if (!StringUtils.isEmpty(item.getPic_addr())) {
            RoundedCornersTransformation transformation = new RoundedCornersTransformation(DensityUtil.dip2px(mContext, 10), 0, RoundedCornersTransformation.CornerType.ALL);
            Glide.with(mContext)
                    .load(item.getPic_addr())
                    .apply(RequestOptions.bitmapTransform(transformation))
                    .into(imageView);
        }

        choiceImg.setOnClickListener(v -> {
            if (isShowChoice) {
                if (item.isChoice()) {
                    item.setChoice(false);
                    choiceImg.setSelected(false);
                } else {
                    item.setChoice(true);
                    choiceImg.setSelected(true);
                }
            } else {
                // Types other than A and B do nothing here; equals is called on the type, so the
                // type has to be non-null.
                if (item.getCollect_type().equals("A")) {
                    ActivityUtils.goPersonZuJiActivity(mContext, item.getCollect_id());
                } else if (item.getCollect_type().equals("B")) {
                    ActivityUtils.goMeiPaiDetailActivity(mContext, item.getCollect_id());
                }
            }

        });
    }
}
