/*
 * Shows a vertical list of posts for a place key and pages in more posts when the user pulls up
 * past the end. onCreate binds the views, then requestData reads the intent extras, fetches the
 * first page and hands the result to initData. initData builds the RecyclerView around that same
 * list object, so taps and later pages share one backing list. Each load-more raises pageIndex,
 * appends non-empty pages to the list and refreshes the adapter. A failed page lowers pageIndex
 * again, so the next attempt asks for the same page.
 */
package com.calreren.android.function.meipai.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calreren.android.R;
import com.calreren.android.bean.IndexRecommendMeiPaiBean;
import com.calreren.android.bean.IndexRecommendMeiPaiModel;
import com.calreren.android.function.meipai.adapter.MeiPaiAdatper;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.activity.BaseActivity;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.jaeger.library.StatusBarUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;

public class MeiPaiActivity extends BaseActivity {
    private TextView title;
    private RecyclerView recyclerView_meipai;

    private MeiPaiAdatper meiPaiAdatper;
    private IndexRecommendMeiPaiModel mRecommendMeiPaiModel;
    private RefreshLayout refreshLayout;

    /**
     * Page number sent with each request. The first load uses 0, the first load-more asks for 1,
     * and a failure returns it to 0.
     */
    private int pageIndex = 0;
    private Disposable disposable;
    /**
     * Read from the intent in requestData and passed to the adapter. It stays false when the extra
     * is absent.
     */
    boolean showDisLike;

    /**
     * Query key for every request. A non-empty "param_show_PLACE" extra replaces it, and that
     * value also becomes the title.
     */
    String key = "mainpage";
    private ImageButton imgback;
    private ImageButton viewTypeImg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meipai);
        StatusBarUtil.setColor(this, Color.parseColor("#FF6100"), 0);
        // initView must run first because requestData writes into the title view it looks up.
        initView();
        requestData();
    }

    private void requestData() {
        Intent intent = getIntent();
        // The flag changes only when the extra is present, so a missing extra keeps the field's
        // default of false.
        if (intent != null && intent.hasExtra("param_show_dislike")) {
            showDisLike = intent.getBooleanExtra("param_show_dislike", false);
        }

        // A missing or empty place keeps the "mainpage" key and the title string set in initView.
        if (intent != null && intent.hasExtra("param_show_PLACE") && !StringUtils.isEmpty(intent.getStringExtra("param_show_PLACE"))) {
            key = intent.getStringExtra("param_show_PLACE");
            title.setText(key);
        }

        showLoadingDialog();

        // The first page is fetched with the current pageIndex (0). The other three arguments are
        // passed as fixed values.
        NetWorkManager.getRequest().getRecommandMeiPaiOrSearch(key, 0, pageIndex, "", "")
                .compose(ResponseTransformer.<List<IndexRecommendMeiPaiBean>>handleResult())
                .compose(SchedulerProvider.getInstance().<List<IndexRecommendMeiPaiBean>>applySchedulers())
                .subscribe(new Consumer<List<IndexRecommendMeiPaiBean>>() {
                    @Override
                    public void accept(List<IndexRecommendMeiPaiBean> meiPaiBeanList) throws Exception {
                        dismissLoadingDialog();
                        // The returned list becomes the adapter's backing list. Later pages are
                        // appended to this same object.
                        initData(meiPaiBeanList);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // On failure initData never runs, so neither the adapter nor the load-more
                        // listener is ever set up.
                        ToastUtil.showToast(MeiPaiActivity.this, ((ApiException) e).getDisplayMessage());
                        dismissLoadingDialog();
                    }
                });
    }


    /**
     * Runs once per successful first load and wires the list, item taps and paging around one
     * shared list reference.
     */
    private void initData(final List<IndexRecommendMeiPaiBean> meiPaiBeanList) {
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(this, R.drawable.line));
        recyclerView_meipai.addItemDecoration(itemDecoration);
        recyclerView_meipai.setLayoutManager(manager);

        // The adapter holds meiPaiBeanList itself. Because appends go into that list, adapter
        // positions stay equal to list indices.
        meiPaiAdatper = new MeiPaiAdatper(R.layout.item_meipai, meiPaiBeanList,showDisLike);
        recyclerView_meipai.setAdapter(meiPaiAdatper);

        meiPaiAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes straight into the shared list to find the tapped post's
                // st_id for the detail screen.
                ActivityUtils.goMeiPaiDetailActivity(MeiPaiActivity.this, meiPaiBeanList.get(position).getSt_id());
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // The page number is raised before the request is sent. The error branch below
                // undoes this.
                pageIndex++;

                NetWorkManager.getRequest().getRecommandMeiPaiOrSearch(key, 0, pageIndex, "", "")
                        .compose(ResponseTransformer.<List<IndexRecommendMeiPaiBean>>handleResult())
                        .compose(SchedulerProvider.getInstance().<List<IndexRecommendMeiPaiBean>>applySchedulers())
                        .subscribe(new Consumer<List<IndexRecommendMeiPaiBean>>() {
                            @Override
                            public void accept(List<IndexRecommendMeiPaiBean> beanList) throws Exception {
                                // A non-empty page is appended and the whole list is redrawn. A
                                // null or empty page ends paging, and the footer stops offering
                                // more.
                                if (beanList != null && beanList.size() > 0) {
                                    meiPaiBeanList.addAll(beanList);
                                    meiPaiAdatper.notifyDataSetChanged();
                                } else {
                                    refreshLayout.finishLoadMoreWithNoMoreData(); //得到的数据为空
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable e) throws Exception {
                                pageIndex--;
                                ToastUtil.showToast(MeiPaiActivity.this, ((ApiException) e).getDisplayMessage());
                            }
                        });

                // Called right after subscribing, not when the response arrives. It closes the
                // footer's loading state after a 3000 ms delay whatever the request does.
                refreshLayout.finishLoadMore(3000);
            }
        });

    }

    private void initView() {
        title = findViewById(R.id.title);
        imgback = findViewById(R.id.img_back);
        viewTypeImg = findViewById(R.id.view_type_img);
        refreshLayout = (RefreshLayout) findViewById(R.id.refreshLayout);

        // The refresh layout is set up for load-more only. Pull-to-refresh is disabled below and
        // the header does not shift the content.
        refreshLayout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white); //全局设置主题颜色
        refreshLayout.setDragRate(0.5f);//显示下拉高度/手指真实下拉高度=阻尼效果
        refreshLayout.setReboundDuration(300);
        refreshLayout.setFooterHeight(50);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableHeaderTranslationContent(false);

        recyclerView_meipai = findViewById(R.id.recyclerView_meipai);

        title.setText(R.string.str_meipai);
        // The view-type button is hidden on this screen. The detail screen reuses it as a share
        // button.
        findViewById(R.id.view_type_img).setVisibility(View.GONE);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
