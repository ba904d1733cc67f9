/*
 * Lets the user pick interest tags from server pages, shown one page per ViewPager slide with a
 * row of dots below. getData fetches page 0 with 16 tags and, as long as the server reports a next
 * page, starts the next request from its own success handler. Each page is added to lists, and the
 * pager and dots are rebuilt. Tags passed in the "sysList" extra are pre-checked by tag name.
 * Confirm gathers the checked tags from every page: in edit mode they go back as the activity
 * result; otherwise they are joined, saved to the server, and the main screen opens.
 */
package com.calreren.android.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.calreren.android.R;
import com.calreren.android.adapter.SystemInterestPagerAdapter;
import com.calreren.android.bean.SystemInterestBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.ToastUtil;
import com.jaeger.library.StatusBarUtil;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

//选择系统兴趣

public class SystemInterestActivity extends BaseActivity {
    private ViewPager viewpager;
    private SystemInterestPagerAdapter systemInterestPagerAdapter;

    //滑动小圆点
    private LinearLayout ll_indication;
    private ImageButton close_btn;
    /**
     * Index of the dot currently marked selected, so the page listener can clear it when another
     * page is picked.
     */
    private int lastPosition;
    /**
     * Read from the "isEdit" extra. When true, confirm returns a result and close only finishes;
     * otherwise confirm saves to the server and close opens the main screen.
     */
    private boolean isEdit;
    /**
     * Set once the page-change listener is added, because initData runs again after every loaded
     * page.
     */
    private boolean isInit;
    private Button confirm_btn;
    /**
     * Holds only the most recent request; each chained page load or the save request replaces it.
     */
    private Disposable disposable;
    /**
     * Zero-based page index, advanced as each page arrives.
     */
    private int mPage = 0;
    private int size = 16;
    private List<SystemInterestBean> lists = new ArrayList<>();
    /**
     * Tags that start checked, from the intent. getChoiceClassifyList returns this list; confirm
     * does not update it.
     */
    private List<SystemInterestBean.ListBean> choiceList = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sys_interest);
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        initView();
        initListener();
        getData(mPage, size);
    }

    private void getData(int page, int size) {
        disposable = NetWorkManager.getRequest().getSystemInterest(page, size)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(
                        systemInterest -> {
                            // The extra is read again for each page. If it is absent, the list
                            // stays empty and nothing is pre-checked.
                            if (getIntent().getParcelableArrayListExtra("sysList") != null) {
                                choiceList = getIntent().getParcelableArrayListExtra("sysList");
                            }
                            for (int i = 0; i < choiceList.size(); i++) {
                                for (int j = 0; j < systemInterest.getList().size(); j++) {
                                    // Matching is by tag name only. For example, if "sysList"
                                    // holds tag A and this page has A and B, only A is checked;
                                    // break stops after the first match for each chosen tag.
                                    if (choiceList.get(i).getTagName().equals(systemInterest.getList().get(j).getTagName())) {
                                        //更新全部数据的ischeck状态
                                        systemInterest.getList().get(j).setCheck(true);
                                        break;
                                    }
                                }
                            }
                            lists.add(systemInterest);
                            initData();

                            // Pages load strictly one after another. The pager appears after the
                            // first page and gains a slide for each later one.
                            if (systemInterest.isHasNextPage()) {
                                mPage++;
                                getData(mPage, size);
                            }


                        },
                        throwable -> {
                            ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                        }
                );
    }

    private void initData() {
        initViewPagerData();
        initIndicationData();
        initPageChangeListener();
    }

    private void initPageChangeListener() {
        if (!isInit) {
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // There is one dot per page in the same order, so the page position is also
                    // the dot index.
                    ll_indication.getChildAt(lastPosition).setSelected(false);
                    ll_indication.getChildAt(position).setSelected(true);
                    lastPosition = position;
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            isInit = true;
        }
    }

    private void initViewPagerData() {
        // The adapter is created once and then given the grown list. Calling setAdapter again
        // refreshes the page count.
        if (systemInterestPagerAdapter == null) {
            systemInterestPagerAdapter = new SystemInterestPagerAdapter(this, lists);
        } else {
            systemInterestPagerAdapter.setSystemInterestBeanList(lists);
        }
        viewpager.setAdapter(systemInterestPagerAdapter);

    }


    private void initIndicationData() {
        if (ll_indication != null) {
            // Dots are rebuilt from scratch on each load, so their count always equals
            // lists.size().
            if (ll_indication.getChildCount() > 0) {
                ll_indication.removeAllViews();
            }

            for (int i = 0; i < lists.size(); i++) {

                View view = new View(this);
                view.setBackgroundResource(R.drawable.classify_select_dot);
                // Each dot is 10 dp square, with a 5 dp left gap on every dot except the first.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));

                if (i != 0) {
                    params.leftMargin = DensityUtil.dip2px(this, 5);
                }

                view.setLayoutParams(params);
                ll_indication.addView(view);
            }

        }

        //默认选择第一个
        ll_indication.getChildAt(viewpager.getCurrentItem()).setSelected(true);

    }

    private void initListener() {
        close_btn.setOnClickListener(view -> {
            if (isEdit) {
                finish();
            } else {
                ActivityUtils.goMainActivity(this);
                finish();
            }
        });
        confirm_btn.setOnClickListener(view -> {
            // Until the first page has loaded there is nothing to choose from.
            if (systemInterestPagerAdapter == null) {
                return;
            }
            // Walks the adapter's pages, which share the objects marked in getData and toggled on
            // screen.
            List choiceClassifyList = new ArrayList<SystemInterestBean.ListBean>();
            for (SystemInterestBean systemInterestBean : systemInterestPagerAdapter.getSystemInterestBeanList()) {
                for (SystemInterestBean.ListBean listBean : systemInterestBean.getList()) {
                    if (listBean.isCheck()) {
                        choiceClassifyList.add(listBean);
                    }
                }
            }


            if (isEdit) {
                Intent intent = this.getIntent();
                // The launching intent is reused, so the result also carries its original extras;
                // the cast to ArrayList is needed by putParcelableArrayListExtra.
                intent.putParcelableArrayListExtra("choiceClassifyList", (ArrayList) choiceClassifyList);
                this.setResult(RESULT_OK, intent);
                this.finish();
            } else {

                // Names are joined with "_" and the leading one is removed. For example, sports
                // and music give "_sports_music" and then "sports_music"; with nothing chosen, the
                // string stays empty.
                String tagNames = "";
                for (int i = 0; i < choiceClassifyList.size(); i++) {
                    tagNames += "_" + ((SystemInterestBean.ListBean) choiceClassifyList.get(i)).getTagName();
                }
                String tagNameString = tagNames.startsWith("_") ? tagNames.substring(1, tagNames.length()) : tagNames;
                requsetInterestData(tagNameString);
            }


        });


    }

    //选择兴趣请求
    private void requsetInterestData(String tagNames) {
        // The loading dialog is dismissed in both the success and the failure handler.
        showLoadingDialog();

        disposable = NetWorkManager.getRequest().updateUserInterest(tagNames, "S")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(
                        data -> {
                            dismissLoadingDialog();
                            ToastUtil.showToast(this, data.getPromessage());
                            // The cached user gets the same joined string that was sent, so later
                            // screens see the new tags without reloading.
                            AccountManager.getInstance().getUserInfoBean().setTag_name(tagNames);
                            ActivityUtils.goMainActivity(this);
                            finish();
                        },
                        throwable -> {
                            dismissLoadingDialog();
                            ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                        }
                );
    }

    private void initView() {
        viewpager = findViewById(R.id.viewpager);
        ll_indication = findViewById(R.id.ll_indication);
        close_btn = findViewById(R.id.close_btn);
        confirm_btn = findViewById(R.id.confirm_btn);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels whichever page load or save request was started last.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * Returns the tags passed in at launch, not what is checked on screen now.
     */
    public List<SystemInterestBean.ListBean> getChoiceClassifyList() {
        return choiceList;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default Back handling. Outside edit mode, it opens the main screen so the
        // user lands there rather than on the previous screen.
        if (isEdit) {
            finish();
        } else {
            ActivityUtils.goMainActivity(this);
            finish();
        }
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // On API 23 and above, the layout extends under the translucent status bar, and the
        // light-status-bar flag draws dark icons on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);//改变字体颜色
        }
    }


}
