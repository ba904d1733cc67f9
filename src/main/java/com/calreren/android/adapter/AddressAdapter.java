/*
 * Binds each place entry to one row, showing its title and snippet joined by a single space in the
 * tv_addr text view.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.ui.activity.PoiBean;

import java.util.List;

public class AddressAdapter extends BaseQuickAdapter<PoiBean, BaseViewHolder> {

    public AddressAdapter(int layoutResId, @Nullable List<PoiBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiBean item) {
        TextView tv = helper.getView(R.id.tv_addr);
        // String concatenation turns a null title or snippet into the text "null", so both are
        // expected to be set.
        tv.setText(item.getTitleName() + " " + item.getSnippet());
    }

}
