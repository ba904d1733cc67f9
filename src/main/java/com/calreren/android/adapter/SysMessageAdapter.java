/*
 * Binds each system message row to its message text and to a relative time string that
 * TimeUtil.getTimeInterval builds from the message's add time.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.SystemMessageItemBean;
import com.calreren.android.utils.TimeUtil;

import java.util.List;

public class SysMessageAdapter extends BaseQuickAdapter<SystemMessageItemBean, BaseViewHolder> {
    public SysMessageAdapter(int layoutResId, @Nullable List<SystemMessageItemBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, SystemMessageItemBean item) {
        helper.setText(R.id.msg_content,item.getMessageContent());
        helper.setText(R.id.msg_interval, TimeUtil.getTimeInterval(item.getAddtime()));
    }
}
