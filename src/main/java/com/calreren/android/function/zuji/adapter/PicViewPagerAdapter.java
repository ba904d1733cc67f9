/*
 * Supplies a ViewPager with one page per image URL. Each page is inflated from item_show_pic, has
 * its image loaded through Glide, and is added to the container. The page view is returned as the
 * page's key, which isViewFromObject compares by identity and destroyItem removes again.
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
import com.calreren.android.utils.GlideUtil;

import java.util.List;

public class PicViewPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<String> urls;

    public PicViewPagerAdapter(Context context, List<String> urls) {
        mContext = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing, so the pager simply shows nothing.
        return urls == null ? 0 : urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        //给viewpager添加子view
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_show_pic,
                null);
        ImageView img = view.findViewById(R.id.img);
        // The decode format is taken from GlideUtil for this context, and a failed load shows the
        // sea mipmap instead.
        RequestOptions options = RequestOptions.formatOf(GlideUtil.getDecodeFormat(mContext)).error(R.mipmap.sea);
        Glide.with(mContext).load(urls.get(position)).apply(options).into(img);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
