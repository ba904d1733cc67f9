/*
 * Lists footprints from a paged query and lets the user switch between a one-column list and a
 * two-column staggered grid. onCreate colors the status bar, finds the views and hooks up the back
 * and toggle buttons. requestData then reads the "param_show_dislike" and "param_location" extras
 * and loads page 0. The loaded list is kept in resultList, and both layouts are built from it. The
 * load-more listener, registered in normalStyle, appends later pages to resultList and notifies
 * whichever adapter zuJiAdapter currently holds.
 */
package com.calreren.android.function.zuji.ui;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calreren.android.R;
import com.calreren.android.bean.IndexRecommendZujiBean;
import com.calreren.android.function.zuji.adapter.ZuJiAdapter;
import com.calreren.android.function.zuji.adapter.ZuJiStaggeredAdapter;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.activity.BaseActivity;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 足迹
 */
public class FootprintListActivity extends BaseActivity {

    private RecyclerView recyclerView_zuji;
    private TextView title;
    private ImageButton imgback;
    private ImageButton viewTypeImg;
    private RefreshLayout refreshLayout;
    private IndexRecommendZujiBean mRecommendZujiBean;
    private Disposable disposable;
    private boolean showDisLike;
    /**
     * This list is shared by both layouts and grows as load-more appends pages. It is null until
     * the first load succeeds.
     */
    private List<IndexRecommendZujiBean> resultList;

    /**
     * Holds whichever adapter is currently set. A new one is created on each style switch.
     */
    private BaseQuickAdapter<IndexRecommendZujiBean, ?> zuJiAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zuji);
        StatusBarUtil.setColor(this, Color.parseColor("#FF6100"), 0);
        initView();
        initListener();
        requestData();
    }

    /**
     * True while the linear list is showing. The toggle button reads it to choose the other
     * layout, then flips it.
     */
    private boolean showNormalStyle = true;

    /**
     * Zero-based page number. Load-more increments it before asking for the next page, and an
     * error decrements it again so the next attempt asks for the same page.
     */
    private int pageIndex = 0;
    String searchKey;
    private void requestData() {

        Intent intent = getIntent();
        // The flag is passed to both adapters when they are created.
        if (intent != null && intent.hasExtra("param_show_dislike")) {
            showDisLike = intent.getBooleanExtra("param_show_dislike",false);
        }

        // The key defaults to "mainpage" unless a location is passed. A non-empty location also
        // replaces the title that initView set, which works only because onCreate runs initView
        // first.
        searchKey = "mainpage";
        if (intent != null && intent.hasExtra("param_location")) {
            searchKey = intent.getStringExtra("param_location");
            if (!StringUtils.isEmpty(searchKey)) {
                title.setText(searchKey);
            }
        }
        showLoadingDialog();
        // The first load always asks for the current pageIndex, which is 0 at creation. The result
        // becomes resultList through initData.
        NetWorkManager.getRequest().getRecommandZuJiOrSearch(searchKey, 0, pageIndex,"","")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe((List<IndexRecommendZujiBean> result) -> {
                            dismissLoadingDialog();
                            initData(result);
                        }
                        ,error -> {
                    dismissLoadingDialog();
                    ToastUtil.showToast(this,((ApiException)error).getDisplayMessage());
                });
    }

    private void initListener() {

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
       viewTypeImg.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               // The toggle rebuilds the list from resultList in the layout that is not showing.
               if (showNormalStyle == true) {
                   staggeredStyle(resultList);
               } else {
                   normalStyle(resultList);
               }
               showNormalStyle = !showNormalStyle;
           }
       });
    }

    private void initData(List<IndexRecommendZujiBean> result) {
        resultList = result;
        normalStyle(result);
    }

    /**
     * Rebuilds the one-column list. It replaces the decoration, layout manager and adapter, sets
     * the item click handler, and registers the load-more listener. That listener keeps working
     * after a switch to the grid, because it notifies the current zuJiAdapter.
     */
    private void normalStyle(List<IndexRecommendZujiBean> resultList) {

        if (recyclerView_zuji != null) {
            recyclerView_zuji.removeAllViews();
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        //分割线
        if (recyclerView_zuji.getItemDecorationCount() > 0) {
            recyclerView_zuji.removeItemDecorationAt(0);
        }
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.line));
        recyclerView_zuji.addItemDecoration(divider);
        recyclerView_zuji.setLayoutManager(layoutManager);
        zuJiAdapter = new ZuJiAdapter(R.layout.item_index_recommend_recyclerview_zuji, resultList, showDisLike);
        recyclerView_zuji.setAdapter(zuJiAdapter);
        zuJiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The clicked position indexes resultList, so appended pages stay clickable. The
                // fm id is turned into a string for the target screen.
                ActivityUtils.goPersonZuJiActivity(FootprintListActivity.this, "" + resultList.get(position).getFm_id());
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Example: after the first load (page 0), the first load-more asks for page 1. If
                // that fails, pageIndex returns to 0.
                pageIndex++;


                NetWorkManager.getRequest().getRecommandZuJiOrSearch(searchKey, 0, pageIndex,"","")
                        .compose(ResponseTransformer.handleResult())
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .subscribe((List<IndexRecommendZujiBean> result) -> {
                                    // A null or empty page is read as the end of the data, so the
                                    // footer switches to its no-more-data state.
                                    if (result != null && result.size() > 0) {
                                        resultList.addAll(result);
                                        zuJiAdapter.notifyDataSetChanged();
                                    } else {
                                        refreshLayout.finishLoadMoreWithNoMoreData();
                                    }
                                }
                                ,error -> {
                            pageIndex--;
                            ToastUtil.showToast(FootprintListActivity.this, ((ApiException)error).getDisplayMessage());
                        });
                // This runs right after subscribing, not inside a callback. The footer stops after
                // a 2000 ms delay whatever the response time.
                refreshLayout.finishLoadMore(2000);
            }
        });
    }


    /**
     * Two vertical columns. The decoration gives the first two adapter positions, which form the
     * top row across both columns, a 15dp top gap, and every later item 5dp.
     */
    private void staggeredStyle(List<IndexRecommendZujiBean> list) {
        if (recyclerView_zuji != null) {
            recyclerView_zuji.removeAllViews();
        }
        StaggeredGridLayoutManager layoutManager =  new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);

        zuJiAdapter = new ZuJiStaggeredAdapter(R.layout.item_zuji_staggered, list,showDisLike);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) < 2) {
                    outRect.top = DensityUtil.dip2px(FootprintListActivity.this,15);
                } else {
                    outRect.top = DensityUtil.dip2px(FootprintListActivity.this,5);
                }
            }
        };
        if (recyclerView_zuji.getItemDecorationCount() > 0) {
            recyclerView_zuji.removeItemDecorationAt(0);
        }
        recyclerView_zuji.addItemDecoration(itemDecoration);
        recyclerView_zuji.setLayoutManager(layoutManager);
        recyclerView_zuji.setAdapter(zuJiAdapter);
    }

    /**
     * Pull-to-refresh is turned off, and only the bottom load-more footer is in use. The default
     * title set here may be replaced in requestData.
     */
    private void initView() {
        title = findViewById(R.id.title);
        imgback = findViewById(R.id.img_back);
        viewTypeImg = findViewById(R.id.view_type_img);
        viewTypeImg.setImageResource(R.mipmap.menu);
        viewTypeImg.setColorFilter(Color.WHITE);

        recyclerView_zuji = findViewById(R.id.recyclerView_zuji);
        title.setText(R.string.str_zuji);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//设置主题颜色
        refreshLayout.setDragRate(0.5f);
        refreshLayout.autoLoadMore();
        refreshLayout.setFooterHeight(30f);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableHeaderTranslationContent(false);



    }
}
