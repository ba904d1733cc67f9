/*
 * Supplies a ViewPager with one page per image URL. Each page is inflated from a layout and filled
 * by Glide with 5dp rounded corners on all sides, and a fallback image is shown when a load fails.
 */
package com.calreren.android.function.zuji.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.GlideUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PersonZuJiViewPagerAdapter extends PagerAdapter {

    private List<String> urls;
    private Context context;
    public PersonZuJiViewPagerAdapter(Context context, List<String> urls){
        this.urls = urls;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages, so instantiateItem is never called with it.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.person_zuji_top_imge, null);
        ImageView imageView = inflate.findViewById(R.id.imageView);

        Glide.with(context).load(urls.get(position)).apply(RequestOptions.bitmapTransform(
                new RoundedCornersTransformation(DensityUtil.dip2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL))
                .format(GlideUtil.getDecodeFormat(context))
                .error(R.mipmap.sea)
        ).into(imageView);

        // The inflated page is added to the container and returned as its key; isViewFromObject
        // then matches by identity, and destroyItem removes that same view.
        container.addView(inflate);
        return inflate;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
