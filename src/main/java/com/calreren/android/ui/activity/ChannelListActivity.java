/*
 * Shows the channels fetched from the server as pages of up to 16 in a ViewPager, with a row of
 * dots marking the current page, and returns the user's picks to the caller. onCreate looks up the
 * views and wires the confirm button before starting the request. initData splits the reply into
 * pages, hands them and the caller's "param_class" list to ChannelViewPagerAdapter, and builds one
 * dot per page. choiceClassifyList holds the current picks through its getter and setter, and
 * confirm returns it as "param_channel". The request's subscription is kept in disposable and
 * released in onDestroy.
 */
package com.calreren.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calreren.android.R;
import com.calreren.android.adapter.ChannelViewPagerAdapter;
import com.calreren.android.bean.ChangnelBean;
import com.calreren.android.bean.ChangnelItemBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择分类页面
 */

public class ChannelListActivity extends BaseActivity {

    public static String TAG = "ChannelListActivity";
    private ViewPager viewPager;
    private LinearLayout ll_indication;
    private Button confirm_btn;
    private SimpleActionBar simpleActionBar;
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * The setter can replace this list with another instance; confirm sends whichever instance is
     * current at the time of the tap.
     */
    private ArrayList<String> choiceClassifyList = new ArrayList<>(); //保存当前选择的分类


    public ArrayList<String> getChoiceClassifyList() {
        return choiceClassifyList;
    }

    public void setChoiceClassifyList(ArrayList<String> choiceClassifyList) {
        this.choiceClassifyList = choiceClassifyList;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classify);
        initView();
        initListener();
        requestData();
    }

    private void requestData() {
        // The subscription is kept in disposable so onDestroy can dispose it if the activity
        // closes before the reply arrives.
        disposable = NetWorkManager.getRequest().getChangelList(0, 50)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(bean -> initData(bean)
                        , throwable -> {
                            ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                        });

    }

    /**
     * The most channels a single ViewPager page holds.
     */
    int MaxCount = 16;

    private void initData(ChangnelItemBean bean) {
        List<ChangnelItemBean> list = new ArrayList<ChangnelItemBean>();
        List<ChangnelBean> channels = bean.getChannelBeans();
        // The page count is ceil(size / 16), with a minimum of 1. For example, 35 channels give
        // (35+15)/16 = 3 pages: 0–16, 16–32 and 32–35. With 0 channels, Math.max still gives one
        // page holding an empty sublist.
        for (int i = 0; i < Math.max(1, (channels.size() + MaxCount - 1) / MaxCount); i++) {
            ChangnelItemBean page = new ChangnelItemBean();
            // subList returns views of the channels list, not copies, so the pages share its
            // elements.
            page.setChannelBeans(channels.subList(i * MaxCount, Math.min(channels.size(), (i + 1) * MaxCount)));
            list.add(page);
        }

        // getSerializableExtra returns null when the caller did not supply "param_class", and that
        // null goes straight to the adapter.
        ArrayList<String> mclassify = (ArrayList<String>)getIntent().getSerializableExtra("param_class");

        ChannelViewPagerAdapter channelViewPagerAdapter = new ChannelViewPagerAdapter(this, list, mclassify);
        viewPager.setAdapter(channelViewPagerAdapter);

        for (int i = 0; i < list.size(); i++) {
            View view = new View(this);
            view.setBackgroundResource(R.drawable.classify_select_dot);
            // Each dot is 10dp square, and every dot after the first gets a 5dp left margin to
            // space the row.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(this, 10), DensityUtil.dip2px(this, 10));
            if (i != 0) {
                params.leftMargin = DensityUtil.dip2px(this, 5);
            }
            view.setLayoutParams(params);
            ll_indication.addView(view);
        }
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ll_indication.getChildAt(lastPosition).setSelected(false);
                ll_indication.getChildAt(position).setSelected(true);
                lastPosition = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Math.max(1, …) guarantees at least one page, so dot 0 always exists here.
        ll_indication.getChildAt(0).setSelected(true);

    }


    private void initListener() {
        confirm_btn.setOnClickListener(v -> {
            // The launching intent is reused as the result, so its extras, including
            // "param_class", go back alongside the picks.
            Intent intent = getIntent();
            intent.putStringArrayListExtra("param_channel", choiceClassifyList);
            // The picks are returned with RESULT_CANCELED, so the caller must read "param_channel"
            // under that result code.
            setResult(RESULT_CANCELED, intent);
            finish();

        });
    }

    private void initView() {
        viewPager = findViewById(R.id.viewpager);
        ll_indication = findViewById(R.id.ll_indication);
        confirm_btn = findViewById(R.id.confirm_btn);
        simpleActionBar = findViewById(R.id.action_bar);
        simpleActionBar.setTitle(getString(R.string.str_choice_channel));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    /**
     * The index of the page whose dot is currently selected. It is updated on every page change
     * and starts at 0.
     */
    private int lastPosition;  //记录上一页的位置,从0开始
}
