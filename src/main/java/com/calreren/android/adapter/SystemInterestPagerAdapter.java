/*
 * Supplies ViewPager pages, one for each SystemInterestBean in the held list. Each page is an
 * inflated layout whose RecyclerView shows that bean's inner list as a four-column vertical grid.
 * Tapping a grid item toggles three things together: the item's check flag, its choice icon and
 * whether it is in the selection list held by SystemInterestActivity, so the context passed in
 * must be that activity. Pages are attached in instantiateItem and detached in destroyItem, and
 * the page view itself serves as the key object.
 */
package com.calreren.android.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calreren.android.R;
import com.calreren.android.bean.SystemInterestBean;
import com.calreren.android.ui.activity.SystemInterestActivity;
import com.calreren.android.utils.DensityUtil;

import java.util.List;

public class SystemInterestPagerAdapter extends PagerAdapter {

    private Context context;
    private List<SystemInterestBean> systemInterestBeanList;

    public SystemInterestPagerAdapter(Context context, List<SystemInterestBean> systemInterestBeanList) {
        this.context = context;
        this.systemInterestBeanList = systemInterestBeanList;
    }

    /**
     * notifyDataSetChanged makes the pager call getCount again and rebuild its pages for the new
     * list.
     */
    public void setSystemInterestBeanList(List<SystemInterestBean> systemInterestBeanList) {
        this.systemInterestBeanList = systemInterestBeanList;
        notifyDataSetChanged();
    }

    public List<SystemInterestBean> getSystemInterestBeanList() {
        return systemInterestBeanList;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of a NullPointerException.
        return systemInterestBeanList == null ? 0 : systemInterestBeanList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // This works because instantiateItem returns the page view itself as the key.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The view is inflated without a parent and then attached to the container explicitly
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager_classify, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        initRecyclerView(recyclerView, position);
        container.addView(view);
        return view;
    }

    private void initRecyclerView(RecyclerView recyclerView, int position) {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        // position picks the outer bean, and its getList supplies the grid items for this page.
        SystemInterestAdapter systemInterestAdapter = new SystemInterestAdapter(R.layout.item_classify,
                systemInterestBeanList.get(position).getList());
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every grid cell gets 10dp, converted to pixels for this context, on top, right
                // and left, and nothing at the bottom.
                outRect.top = DensityUtil.dip2px(context, 10);
                outRect.right = DensityUtil.dip2px(context, 10);
                outRect.left = DensityUtil.dip2px(context, 10);
            }
        });
        recyclerView.setAdapter(systemInterestAdapter);
        systemInterestAdapter.setOnItemClickListener((adapter, view, i) -> {
            // Here view is the clicked cell and i is its index in the grid adapter's data.
            SystemInterestBean.ListBean listBean = (SystemInterestBean.ListBean) adapter.getData().get(i);
            List<SystemInterestBean.ListBean> choiceClassifyList =
                    ((SystemInterestActivity) context).getChoiceClassifyList();
            View choiceIcon = view.findViewById(R.id.choice_icon);
            // Example: an unchecked item tapped once shows its icon, sets check to true and is
            // appended to the list; tapped again, it is hidden, unchecked and removed.
            if (listBean.isCheck()) {
                choiceIcon.setVisibility(View.INVISIBLE);
                listBean.setCheck(false);
                choiceClassifyList.remove(listBean);
            } else {
                choiceIcon.setVisibility(View.VISIBLE);
                listBean.setCheck(true);
                choiceClassifyList.add(listBean);
            }
        });
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the page view returned from instantiateItem.
        container.removeView((View) object);
    }
}
