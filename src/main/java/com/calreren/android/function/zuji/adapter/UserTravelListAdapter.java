/*
 * Binds travel items into list rows. For each item, convert hides the divider on the last row,
 * loads the item's first picture into the row image and fills in the place, the day count and the
 * start-end date range. It also makes the place text open the footprint screen for that city. A
 * row's position is judged against the adapter's own data list.
 */
package com.calreren.android.function.zuji.adapter;

import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.function.zuji.bean.PersonInfoZuJiItemBean;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.GlideUtil;
import com.calreren.android.utils.TimeUtil;

import java.util.List;

public class UserTravelListAdapter extends BaseQuickAdapter<PersonInfoZuJiItemBean, BaseViewHolder> {
    public UserTravelListAdapter(int layoutResId, @Nullable List<PersonInfoZuJiItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final PersonInfoZuJiItemBean item) {
        Log.i("item_", item.toString());
        View rlDiv = helper.getView(R.id.rl_travle_list_div);
        // indexOf returns the first equal element, so with 5 distinct items only index 4 equals
        // size-1 and loses its divider. Every other row sets it visible again, since a recycled
        // view may still carry GONE.
        if (mData.indexOf(item) == mData.size() - 1) {
            rlDiv.setVisibility(View.GONE);
        } else {
            rlDiv.setVisibility(View.VISIBLE);
        }
        RequestOptions options = new RequestOptions();
        // Memory caching is skipped while disk caching stays automatic, and centerCrop fills the
        // image box.
        options.centerCrop().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        options = options.format(GlideUtil.getDecodeFormat(mContext)).placeholder(R.mipmap.sea).error(R.mipmap.sea);
        // Only the first picture is shown, so getPic() must hold at least one entry or get(0)
        // throws. thumbnail(1) asks for a thumbnail at full size.
        Glide.with(rlDiv.getContext()).load(item.getPic().get(0)).apply(options).thumbnail(1).into((ImageView) helper.getView(R.id.img));
        ((TextView) helper.getView(R.id.tv_location)).setText(item.getCity_addr());
        ((TextView) helper.getView(R.id.tv_day)).setText(item.getDate_count() + "天");
        // Both dates are formatted by TimeUtil before they are written into the time text as
        // start-end.
        final String start_date = TimeUtil.getFootTimeString(item.getStart_date());
        String end_date = TimeUtil.getFootTimeString(item.getEnd_date());
        Log.d("Position", "" + helper.getAdapterPosition() + "");
        if (helper.getAdapterPosition() == 0) {
            ((TextView) helper.getView(R.id.tv_time)).setText(start_date);
        }
        if (helper.getAdapterPosition() == mData.size() - 1) {
            ((TextView) helper.getView(R.id.tv_time)).setText(end_date);
        }
        ((TextView) helper.getView(R.id.tv_time)).setText(start_date + "-" + end_date);
        helper.getView(R.id.tv_location).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The true flag and the city string are handed to ActivityUtils to open the
                // footprint screen for this place.
                ActivityUtils.goZuJiActivity(mContext, true, item.getCity_addr());
            }
        });
    }


    private void setViewData(PersonInfoZuJiItemBean item, View rlDiv) {

    }
}
