/*
 * Renders one channel tile in a four-column grid. A tile is a square image area sized from the
 * screen width, holding a circular-cropped picture, a "chosen" icon and the channel name. The
 * select list passed in from the pager adapter pre-marks channels whose names it contains.
 * Toggling a channel by click is handled by the pager adapter, which flips the bean's check flag
 * and the icon.
 */
package com.calreren.android.adapter;

import android.support.annotation.Nullable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.ChangnelBean;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class ChannelInfoAdapter extends BaseQuickAdapter<ChangnelBean, BaseViewHolder> {

    private ArrayList select;

    public ChannelInfoAdapter(int layoutResId, @Nullable List<ChangnelBean> data, ArrayList select) {
        super(layoutResId, data);
        this.select = select;
    }

    @Override
    protected void convert(BaseViewHolder helper, ChangnelBean item) {

        // The test inside does not depend on i, so the loop only checks whether the channel name
        // is in select. It only ever sets the flag to true and never clears it.
        for (int i = 0; select != null && !select.isEmpty() && i < select.size(); i++) {
            if (-1 != select.indexOf(item.getChannelName())) {
                item.setCheck(true);
                break;
            }
        }


        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) helper.itemView.getLayoutParams();
        // Example: a 1080 px screen with 70 dp converting to 210 px gives (1080-210)/4 = 217 px
        // per tile; integer division drops the 0.5.
        int w = (ScreenUtils.getScreenWidth(mContext) - DensityUtil.dip2px(mContext, 70)) / 4;
        layoutParams.width = w;
        RelativeLayout rlContent = helper.getView(R.id.rl_img_content);
        ViewGroup.LayoutParams rlParams = rlContent.getLayoutParams();
        rlParams.height = w;
        rlParams.width = w;


        ImageView img = helper.getView(R.id.img);
        RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) img.getLayoutParams();
        int margin = DensityUtil.dip2px(mContext, 5);
        // With 5 dp as 15 px, the image becomes 217-30 = 187 px square, centred in the 217 px area
        // by equal margins.
        imgParams.setMargins(margin, margin, margin, margin);
        imgParams.height = w - margin * 2;
        imgParams.width = w - margin * 2;


        helper.setVisible(R.id.choice_icon, item.isCheck());
        Glide.with(mContext).load(item.getPicAddr()).apply(new RequestOptions().circleCrop()).into(img);
        helper.setText(R.id.tag_name, item.getChannelName());
    }
}
