/*
 * Shows album pictures in a three-column grid. Each cell's height is set to a third of the screen
 * width after 10dp is taken off, and its image is loaded from the item's first picture address.
 * Tapping a cell opens the picture viewer with the whole list, the travel data bean and the tapped
 * index.
 */
package com.calreren.android.function.zuji.adapter;

import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.function.zuji.bean.PersonInfoZuJiItemBean;
import com.calreren.android.function.zuji.bean.UserTravelDataBean;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.GlideUtil;
import com.calreren.android.utils.ScreenUtils;

import java.util.List;

public class XiangCeAdapter extends BaseQuickAdapter<PersonInfoZuJiItemBean, BaseViewHolder> {
    /**
     * This is the same list reference given to the base adapter. It is kept so that a click can
     * pass the full list and find the tapped item's index in it.
     */
    private List<PersonInfoZuJiItemBean> dataImg;
    UserTravelDataBean userTravelDataBean;

    public XiangCeAdapter(int layoutResId, @Nullable List<PersonInfoZuJiItemBean> data, UserTravelDataBean userTravelDataBean) {
        super(layoutResId, data);
        dataImg = data;
        this.userTravelDataBean = userTravelDataBean;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PersonInfoZuJiItemBean item) {
        ImageView imageview = helper.getView(R.id.imge);
        // Example: on a 1080 px wide screen where 10dp is 30 px, each cell is (1080 - 30) / 3 =
        // 350 px high.
        int imgWith = (ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 10)) / 3;
        RequestOptions options = new RequestOptions();
        options.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options = options.format(GlideUtil.getDecodeFormat(mContext)).placeholder(R.mipmap.sea).error(R.mipmap.sea);
        // thumbnail(0.01f) first shows a 1% size version while the full image loads. The memory
        // cache is skipped for these cells.
        Glide.with(helper.getConvertView().getContext()).load(item.getPic_addr1()).apply(options).thumbnail(0.01f).into(imageview);
        ((LinearLayout.LayoutParams) imageview.getLayoutParams()).height = imgWith;
        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is looked up at click time rather than taken from the bind position,
                // so it follows the list as it is then. indexOf gives the first equal entry.
                int current = dataImg.indexOf(item);
                ActivityUtils.goShowPicActivity(mContext, dataImg,userTravelDataBean, current);
            }
        });
    }
}
