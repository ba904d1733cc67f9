/*
 * Hosts two child pages, a RecommendFragmentV2 and an AttentionFragment, in a NoScrollViewPager
 * under a styled tab strip and a top bar. onCreateView inflates the layout and finds the top bar,
 * pager and tabs; onViewCreated then creates the children, binds the adapter and strip, styles the
 * tabs and adds a page listener. On each page selection the chosen child gets inVisiable and the
 * other gets disVisible, so the two calls always come as an opposite pair. The top bar's search
 * and location callbacks open other activities, while its recommend and attention callbacks are
 * empty.
 */
package com.calreren.android.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calreren.android.R;
import com.calreren.android.adapter.PagerSlidingTabStripAdapter;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.view.NoScrollViewPager;
import com.calreren.android.view.PagerSlidingTabStrip;
import com.calreren.android.view.YoyogoTopBarView;

import java.util.ArrayList;
import java.util.List;

public class IndexFragment extends BaseFragment {
    private View view;
    private YoyogoTopBarView yoyogoTopBarView;
    private NoScrollViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    /**
     * Order matters: index 0 is recommendFragment and index 1 attentionFragment, matching the
     * titles array and the position test in onPageSelected.
     */
    private List<BaseFragment> fragmentList;
    private RecommendFragmentV2 recommendFragment;
    private AttentionFragment attentionFragment;
    /**
     * Set in initData and read by setTabsValue to turn dp and sp into pixels, so it must be
     * assigned before setTabsValue runs.
     */
    private DisplayMetrics dm;//屏幕的metrics对象

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_index, null);
        // initView runs here rather than in onViewCreated so viewPager and tabs are already found
        // when initData uses them.
        initView();
        return view;
    }

    private void initView() {
        yoyogoTopBarView = view.findViewById(R.id.topBar);
        yoyogoTopBarView.setYoyotopBarClickCallback(new YoyogoTopBarView.YoyotopBarClickCallback() {
            @Override
            public void onRecommendClick() {

            }

            @Override
            public void onAttentionClick() {

            }

            @Override
            public void onSearchClick() {
                ActivityUtils.goSearchActivity(getActivity(), null);
            }

            @Override
            public void onLocationClick() {
                ActivityUtils.goLoactionActivity(getActivity(),false);
            }
        });
        viewPager = view.findViewById(R.id.viewPager);
        tabs = view.findViewById(R.id.tabs);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    private void initData() {
        dm = getResources().getDisplayMetrics();
        fragmentList = new ArrayList<>();
        recommendFragment = new RecommendFragmentV2();
        attentionFragment = new AttentionFragment();
        fragmentList.add(recommendFragment);
        fragmentList.add(attentionFragment);

        // Titles follow the same order as fragmentList: recommend first, attention second.
        String[] titles = new String[]{getString(R.string.indext_title_recommend), getString(R.string.indext_title_attention)};
        // The child fragment manager is used because both pages live inside this fragment.
        PagerSlidingTabStripAdapter mAdapter = new PagerSlidingTabStripAdapter(getChildFragmentManager(), titles, fragmentList);
        viewPager.setAdapter(mAdapter);
        tabs.setViewPager(viewPager);
        setTabsValue();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Example: selecting position 0 calls inVisiable on recommendFragment and
                // disVisible on attentionFragment; any other position, which can only be 1 here,
                // does the reverse.
                if(position == 0){
                    recommendFragment.inVisiable();
                    attentionFragment.disVisible();
                }else {
                    attentionFragment.inVisiable();
                    recommendFragment.disVisible();
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Every size is converted with dm and truncated to int; at density 3.0 and font scale 1.0 the
     * 2 dp indicator becomes 6 px, the 15 sp title 45 px and the 25 sp selected title 75 px, while
     * 0 dp stays 0 px. Because the indicator colour is transparent, the selected tab is marked
     * only by its colour and larger text.
     */
    private void setTabsValue() {
//         设置Tab不自动填充满屏幕
        tabs.setShouldExpand(false);
//         设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
//         设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0, dm));
//         设置Tab Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, dm));
//         设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
//         设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.TRANSPARENT);
//         设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#fa800a"));
//         设置选中Tab文字的大小
        tabs.setSelectedTabTextSie((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, dm));
        // Tab backgrounds are transparent too, so the strip shows the layout behind it.
        tabs.setTabBackground(Color.TRANSPARENT);
    }

}
