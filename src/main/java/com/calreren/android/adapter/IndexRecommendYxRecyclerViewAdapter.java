/*
 * Binds user cards with BaseQuickAdapter: a circle-cropped avatar, nickname, three counts, a
 * follow button styled by att_type, and a strip of cover thumbnails built in code. Tapping the
 * avatar opens the user's home page, and tapping a thumbnail opens a Zuji or Meipai detail screen
 * depending on its type. A follow tap shows a loading popup and sends addUserAtt; on success the
 * item's att_type is set to "A" and the row is rebound, so it redraws as followed with no follow
 * handler.
 */
package com.calreren.android.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.IndexRecommendYoXiuItemBean;
import com.calreren.android.bean.IndexRecommendYoXiuModel;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.GlideUtil;
import com.calreren.android.utils.PopwindowLoadingUtil;
import com.calreren.android.utils.ScreenUtils;
import com.calreren.android.utils.ToastUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class IndexRecommendYxRecyclerViewAdapter extends BaseQuickAdapter<IndexRecommendYoXiuModel, BaseViewHolder> {


    private Context context;
    /**
     * The same list given to super; attentionFans finds the item's position in it.
     */
    private List<IndexRecommendYoXiuModel> data;

    public IndexRecommendYxRecyclerViewAdapter(Context context, int layoutResId, @Nullable List<IndexRecommendYoXiuModel> data) {
        super(layoutResId, data);
        this.context = context;
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, IndexRecommendYoXiuModel item) {
        Glide.with(context)
                .load(item.getUser_pic1())
                .apply(new RequestOptions().circleCrop().format(GlideUtil.getDecodeFormat(context)))
                .into((ImageView) helper.getView(R.id.user_icon));
        ((TextView)helper.getView(R.id.user_name)).setText(item.getUser_nick());
        ((TextView)helper.getView(R.id.dt_like_num)).setText(item.getUp_count() + "");//收赞
        ((TextView)helper.getView(R.id.dt_zuji_num)).setText(item.getFm_count() + "");//足迹
        ((TextView)helper.getView(R.id.dt_meipai_num)).setText(item.getSt_count() + "");//美拍
        Button btnFollow = helper.getView(R.id.btn_follow);
        // "A" and "B" both get the followed styling and no click handler. Any other value gets the
        // follow styling and wires taps to the follow request. Rows are recycled, so both are set
        // on every bind.
        btnFollow.setOnClickListener(null);
        if("A".equals(item.getAtt_type())){
            btnFollow.setSelected(false);
            btnFollow.setText(context.getResources().getString(R.string.followed));
            btnFollow.setTextColor(context.getResources().getColor(R.color.desc_color_888888));
            btnFollow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
        } else if("B".equals(item.getAtt_type())){
            btnFollow.setSelected(false);
            btnFollow.setText(context.getResources().getString(R.string.str_attention_each_other));
            btnFollow.setTextColor(context.getResources().getColor(R.color.desc_color_888888));
            btnFollow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
        } else {
            btnFollow.setSelected(true);
            btnFollow.setText(context.getResources().getString(R.string.str_add_attention));
            btnFollow.setTextColor(context.getResources().getColor(R.color.colorWhite));
            btnFollow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
            // throttleFirst lets only the first tap in each one-second window through, so a quick
            // double tap sends one follow request.
            RxView.clicks(btnFollow).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
                attentionFans(btnFollow,item);
            });
        }
        // Each bind subscribes again to the avatar's clicks, which replaces the click listener of
        // the previous bind.
        RxView.clicks(helper.getView(R.id.user_icon)).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
            ActivityUtils.goPersonalHomePageActivity(context, item.getUser_id());
        });
        LinearLayout llUserContent = helper.getView(R.id.ll_user_content);
        setYoXiuItemValues(llUserContent, item.getList());
    }

    /**
     * Rebuilds the strip from scratch each bind by removing all old views. Each thumbnail is a
     * square whose side is a quarter of the screen width after 75dp: on a 1080px screen at density
     * 3, (1080 - 225) / 4 = 213px after integer division.
     */
    private void setYoXiuItemValues(LinearLayout linearLayout, List<IndexRecommendYoXiuItemBean> yoXiuItemBeans) {
        linearLayout.removeAllViews();
        int minLength = (ScreenUtils.getScreenWidth(context) - DensityUtil.dip2px(context, 75)) / 4;
        // One LayoutParams object is shared by every thumbnail, and setting rightMargin on each
        // pass gives them all the same 5dp.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(minLength, minLength);
        for(int i = 0; i < yoXiuItemBeans.size(); i++){
            IndexRecommendYoXiuItemBean bean = yoXiuItemBeans.get(i);
            layoutParams.rightMargin = DensityUtil.dip2px(context, 5);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context).load(bean.getCover_addr()).apply(new RequestOptions()
                    .bitmapTransform(new RoundedCornersTransformation(DensityUtil.dip2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL))
                    .centerCrop()
                    .placeholder(R.mipmap.head_bg)
                    .error(R.mipmap.head_bg)
            ).into(imageView);

            RxView.clicks(imageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(v -> {
                // Only types "fm" and "st" navigate; any other type does nothing on tap.
                if("fm".equals(bean.getType())){
                    ActivityUtils.goPersonZuJiActivity(imageView.getContext(), bean.getFmst_id());
                } else if("st".equals(bean.getType())){
                    ActivityUtils.goMeiPaiDetailActivity(imageView.getContext(), bean.getFmst_id());
                }
            });
            linearLayout.addView(imageView);
        }
        linearLayout.setBackgroundColor(Color.parseColor("#FAFAFA"));
        // Padding is 10dp on the left and 5dp on the other sides.
        linearLayout.setPadding(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5), DensityUtil.dip2px(context, 5));
    }


    @SuppressLint("CheckResult")
    private void attentionFans(View view,IndexRecommendYoXiuModel item) {
        // mContext is the context field of the base adapter, not the context field of this class.
        PopwindowLoadingUtil.showLoadingPop(view, mContext);
        NetWorkManager.getRequest().addUserAtt(item.getUser_id() + "")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                            // indexOf matches by equals; if the item is no longer in the list, no
                            // row is updated but the popup is still dismissed.
                            int index = data.indexOf(item);
                            if (index != -1) {
                                item.setAtt_type("A");
                                data.set(index, item);
                                // Rebinding runs convert again, which now takes the "A" branch and
                                // clears the follow handler.
                                notifyItemChanged(index);
                            }
                            PopwindowLoadingUtil.dismissLoadingPop();
                        }
                        , e -> {
                            ToastUtil.showToast(mContext, ((ApiException)e).getDisplayMessage());
                            PopwindowLoadingUtil.dismissLoadingPop();
                        });
    }
}
