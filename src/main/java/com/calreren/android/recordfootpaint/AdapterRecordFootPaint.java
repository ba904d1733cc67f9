/*
 * Binds each record item to a list row inflated from item_record_foot_paint_homepage, writing its
 * position and date into two text views; the base quick adapter inflates rows and calls convert
 * once per bound row.
 */
package com.calreren.android.recordfootpaint;

import android.support.annotation.Nullable;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.recordfootpaint.VoItemRecordFootPaint;

import java.util.List;

public class AdapterRecordFootPaint extends BaseQuickAdapter<VoItemRecordFootPaint, AdapterRecordFootPaint.ViewHolder> {

    public AdapterRecordFootPaint(@Nullable List<VoItemRecordFootPaint> data) {
        super(R.layout.item_record_foot_paint_homepage, data);
    }

    @Override
    protected void convert(ViewHolder helper, VoItemRecordFootPaint item) {
        helper.setText(R.id.tx_position, item.position);
        helper.setText(R.id.tx_date, item.date);
    }

    /**
     * Passed as the holder type argument, so the base adapter creates rows as this class; it adds
     * nothing to the base holder.
     */
    class ViewHolder extends BaseViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
