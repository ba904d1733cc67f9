/*
 * Inflates a recommend layout and sets up three scrolling widgets on it: a ViewPager that keeps
 * neighbouring pages alive and animates them with CardTransformer, a horizontal RecyclerView, and
 * a vertical RecyclerView drawn with line dividers. onCreateView keeps the inflated root in view,
 * and onViewCreated then calls initView, which looks every widget up from that root, so initView
 * depends on onCreateView having run first. Each adapter is built here with null as its second
 * argument.
 */
package com.calreren.android.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calreren.android.R;
import com.calreren.android.adapter.IndexRecommendMpRecyclerViewAdapter;
import com.calreren.android.adapter.IndexRecommendViewPagerAdapter;
import com.calreren.android.adapter.IndexRecommendZjRecyclerViewAdapter;
import com.calreren.android.view.CardTransformer;

public class RecommendFragment extends BaseFragment {
    private ViewPager viewPager;
    private RecyclerView recyclerView_meipai;
    private RecyclerView recyclerView_zuji;

    private View view;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root the layout is inflated without being attached; the fragment manager
        // adds the returned view to the container itself.
        view = inflater.inflate(R.layout.fragment_index_recommend, null);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        viewPager = view.findViewById(R.id.viewPager);
        viewPager.setAdapter(new IndexRecommendViewPagerAdapter(getContext(),null));
        // Keeps two pages on each side of the current one created, so swiping to a close neighbour
        // needs no new page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(30);//设置page间间距，自行根据需求设置
        // Lets the pager's children draw outside their own bounds, so parts of a page that fall
        // outside its slot are not cut off.
        viewPager.setClipChildren(false);

        // The true argument makes the pager draw its pages in reverse order.
        viewPager.setPageTransformer(true,new CardTransformer());
        recyclerView_meipai = view.findViewById(R.id.recyclerView_meipai);
        // This list never scrolls vertically, so vertical drags that start on it are left to the
        // views around it.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView_meipai.setLayoutManager(linearLayoutManager);
        IndexRecommendMpRecyclerViewAdapter indexRecommendMpRecyclerViewAdapter = new IndexRecommendMpRecyclerViewAdapter(getContext(),null, 0);
        recyclerView_meipai.setAdapter(indexRecommendMpRecyclerViewAdapter);

        recyclerView_zuji = view.findViewById(R.id.recyclerView_zuji);
        LinearLayoutManager linearLayoutManager_zuji = new LinearLayoutManager(getContext()){
            @Override
            public boolean canScrollVertically() {
                return  false;
            }
        };
        linearLayoutManager_zuji.setOrientation(LinearLayoutManager.VERTICAL);
        // The divider is drawn below each row using the line drawable in place of the theme's
        // default divider.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(),DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getContext(),R.drawable.line));
        recyclerView_zuji.addItemDecoration(itemDecoration);
        IndexRecommendZjRecyclerViewAdapter indexRecommendZjRecyclerViewAdapter = new IndexRecommendZjRecyclerViewAdapter(getContext(),null, 1);
        recyclerView_zuji.setAdapter(indexRecommendZjRecyclerViewAdapter);
        // The order of these two calls does not matter, because RecyclerView lays nothing out
        // until it has both a layout manager and an adapter.
        recyclerView_zuji.setLayoutManager(linearLayoutManager_zuji);


    }



}
