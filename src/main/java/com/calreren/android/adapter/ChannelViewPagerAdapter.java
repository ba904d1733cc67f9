/*
 * Builds one ViewPager page per ChangnelItemBean. Each page is a four-column grid of
 * ChannelInfoAdapter tiles for that group's channels. The context must be a ChannelListActivity,
 * because clicks and page setup read and write the activity's chosen-channel list through
 * getChoiceClassifyList and setChoiceClassifyList. The select list is the starting selection: it
 * is handed to every page's adapter to pre-mark tiles, and merged into the activity list when a
 * page is created. Pages are created and removed by the pager through instantiateItem and
 * destroyItem.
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
import com.calreren.android.bean.ChangnelBean;
import com.calreren.android.bean.ChangnelItemBean;
import com.calreren.android.ui.activity.ChannelListActivity;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class ChannelViewPagerAdapter extends PagerAdapter {
    private Context context;
    private List<ChangnelItemBean> classifyItemBeanList;
    private ArrayList<String> select;

    public ChannelViewPagerAdapter(Context context, List<ChangnelItemBean> classifyItemBeanList, ArrayList select) {
        this.context = context;
        this.classifyItemBeanList = classifyItemBeanList;
        this.select = select;
    }

    @Override
    public int getCount() {
        if (classifyItemBeanList == null) {
            return 0;
        }
        return classifyItemBeanList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // Each page's key object is its own root view, as returned by instantiateItem.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Inflated without a parent; the view is attached to the container just after its grid is
        // set up.
        View view = LayoutInflater.from(context).inflate(R.layout.item_viewpager_classify, null);
        initRecyclerView(view.findViewById(R.id.recyclerView), position);
        container.addView(view);
        return view;
    }

    private void initRecyclerView(RecyclerView recyclerView, int position) {
        // 这里可以用于获取每页数据，并设置进View中
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        ChannelInfoAdapter adapater = new ChannelInfoAdapter(R.layout.item_classify, classifyItemBeanList.get(position).getChannelBeans(), select);
        // Every page gets a fresh RecyclerView, so this spacing (10 dp above, left and right of
        // each tile) is added only once per list.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.top = DensityUtil.dip2px(context, 10);
                outRect.right = DensityUtil.dip2px(context, 10);
                outRect.left = DensityUtil.dip2px(context, 10);
            }
        });
        recyclerView.setAdapter(adapater);
        adapater.setOnItemClickListener((adapter, view, pos) -> {
            ChangnelBean bean = (ChangnelBean) adapter.getData().get(pos);
            ArrayList<String> strings = ((ChannelListActivity) context).getChoiceClassifyList();
            View iconView = view.findViewById(R.id.choice_icon);

            // A click on a checked tile unchecks it, hides its icon and removes its name from the
            // activity list.
            if (bean.isCheck()) {
                iconView.setVisibility(View.INVISIBLE);
                bean.setCheck(false);
                strings.remove(bean.getChannelName());
            } else {
                // Example: with five names already chosen, a click on a sixth unchecked tile only
                // shows a toast and leaves everything unchanged.
                if (strings.size() == 5) {
                    ToastUtil.showToast(context, "最多选择5个标签");
                    return;
                } else {
                    iconView.setVisibility(View.VISIBLE);
                    bean.setCheck(true);
                    strings.add(bean.getChannelName());
                }
            }

            ((ChannelListActivity) context).setChoiceClassifyList(strings);
        });

        // Adds to the activity's choice list the entries of select that are channels of any page
        // and not in it yet. This runs every time a page is instantiated, and keeps the picks
        // made since.
        ArrayList<String> arrayList = ((ChannelListActivity) context).getChoiceClassifyList();
        for (ChangnelItemBean page : classifyItemBeanList) {
            for (ChangnelBean bean : page.getChannelBeans()) {
                for (String s : select) {
                    if (s.equals(bean.getChannelName()) && !arrayList.contains(s)) {
                        arrayList.add(s);
                    }
                }
            }
        }
        ((ChannelListActivity) context).setChoiceClassifyList(arrayList);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
