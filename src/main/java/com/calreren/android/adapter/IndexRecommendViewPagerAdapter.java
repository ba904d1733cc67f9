/*
 * Supplies one page per ad item to a ViewPager, each page being an inflated view with a
 * rounded-corner picture loaded by Glide and an error image if loading fails. A tap on the picture
 * plays a video when the item's remark is "V". For any other remark it reports the click to the
 * server and opens the item's jump address in a web view only after the request succeeds, showing
 * the error message otherwise. Each page view is also the key object returned to the pager, so
 * isViewFromObject compares by identity and destroyItem removes that same view.
 */
package com.calreren.android.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.bean.IndexRecommendAdItemBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.GlideUtil;
import com.calreren.android.utils.SPUtil;
import com.calreren.android.utils.ToastUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class IndexRecommendViewPagerAdapter extends PagerAdapter{

    private List<IndexRecommendAdItemBean> images;

    private Context context;

    public IndexRecommendViewPagerAdapter(Context context,List<IndexRecommendAdItemBean> images){
        this.context=context;
        this.images=images;
    }

    @Override
    public int getCount() {
        // A null list gives a pager with no pages.
        return images==null?0:images.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // The page is inflated without a parent, so it must be added to the container below;
        // PagerAdapter expects instantiateItem to attach its page.
        View view=LayoutInflater.from(context).inflate(R.layout.item_index_recommend_viewpager,null);
        ImageView imageView=view.findViewById(R.id.imageView);
        RequestBuilder<Drawable> requestBuilder = Glide.with(context).load(images.get(position).getPicAddr());
        RequestOptions requestOptions = new RequestOptions().format(GlideUtil.getDecodeFormat(context));
        // Corners are rounded with a 5dp radius and no margin, and R.mipmap.sea is shown when the
        // picture fails to load.
        requestBuilder.apply(requestOptions
                .bitmapTransform(new RoundedCornersTransformation(DensityUtil.dip2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL))
                .error(R.mipmap.sea)).into(imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user id is read from preferences at tap time, falling back to 0, and is
                // parsed from its string form.
                int userId = Integer.parseInt(SPUtil.get(context, "user_id", 0).toString());
                if("V".equals(images.get(position).getRemark())){
                    // For a video item the picture address is passed as the video source.
                    ActivityUtils.goVideoActivity(context,images.get(position).getPicAddr());
                } else {
                    NetWorkManager.getRequest().getRecommandBannerAdCLick(userId, images.get(position).getAdId())
                            .compose(ResponseTransformer.handleResult())
                            .compose(SchedulerProvider.getInstance().applySchedulers())
                            .subscribe(response -> {
                                // Navigation waits for the click report to succeed, so a failed
                                // report leaves the user on this screen with a toast.
                                ActivityUtils.goWebView(context, images.get(position).getJumpAddr());
                            }, e -> {
                                ToastUtil.showToast(context, ((ApiException) e).getDisplayMessage());
                            });
                }

            }
        });
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view returned by instantiateItem.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view==o;
    }
}
