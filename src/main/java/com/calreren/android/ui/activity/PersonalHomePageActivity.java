/*
 * Shows one user's profile: the id comes from the launching intent and defaults to the signed-in
 * user, then that profile is fetched and fills the header, follow button and a two-tab pager.
 * onCreate must call initView first, because it sets other_id and isMySelf, which initListener and
 * requestData read. Each profile answer, and each successful follow request, runs initData again.
 * That rebuilds the button state, its click binding and the pager. Both network requests are
 * stored in the inherited disposable field.
 */
package com.calreren.android.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.bean.UserInfoBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.fragment.BaseFragment;
import com.calreren.android.ui.fragment.YoJiFragment;
import com.calreren.android.ui.fragment.YoXiuFragment;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.PopwindowLoadingUtil;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.PagerSlidingTabStrip;
import com.jaeger.library.StatusBarUtil;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import io.reactivex.disposables.Disposable;
import jp.wasabeef.glide.transformations.BlurTransformation;

public class PersonalHomePageActivity extends BaseActivity {

    private ImageView coverImage;
    private DrawableTextView mUserName;
    private TextView mUserAge;
    private TextView mUserXingzuo;
    private TextView mUserCity;
    private TextView mUserAttentionNum;
    private TextView mUserCollectNum;
    private TextView mUserFanNum;
    private ImageButton img_back;
    //Tab标签栏
    private PagerSlidingTabStrip tabs;
    //左右滑动化工具ViewPager
    private ViewPager viewPager;

    private DisplayMetrics dm;

    private List<BaseFragment> fragmentlist;
    private String[] titles;
    /**
     * 优记fragment
     */
    private YoJiFragment yoJiFragment;
    /**
     * YoXiu fragment
     */
    private YoXiuFragment yoXiuFragment;
    private LinearLayout ll_attention;
    private LinearLayout ll_collection;
    private LinearLayout ll_fans;

    boolean isMySelf = false;   //是否是自己查看自己的个人主页

    private Button follow;

    //关注按钮的点击订阅,重新绑定前需释放
    private Disposable followClickDisposable;

    ImageView mUserIcon;

    /**
     * Zero only until initView reads the intent; requestData sends it as text, e.g. 42 becomes
     * "42".
     */
    int other_id = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_homepage);
        initView();
        initListener();
        requestData();
    }

    private void requestData() {

        disposable = NetWorkManager.getRequest()
                .getMyInfo(other_id + "")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(bean -> {
                    // Runs on the scheduler chosen by applySchedulers, which initData relies on to
                    // touch views.
                    initData(bean);
                }, e -> {
                    ToastUtil.showToast(PersonalHomePageActivity.this, ((ApiException) e).getDisplayMessage());
                });
    }

    /**
     * Called once per profile answer and again after each follow toggle, so every step here must
     * be safe to repeat.
     */
    private void initData(UserInfoBean bean) {

        // "A" and "B" both show an unselected grey button and differ only in label; any other
        // value, null included, shows the selected white-text button.
        if ("A".equals(bean.getAtt_type())) {
            follow.setSelected(false);
            follow.setText(getResources().getString(R.string.followed));
            follow.setTextColor(getResources().getColor(R.color.desc_color_888888));
            follow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
        } else if ("B".equals(bean.getAtt_type())) {
            follow.setSelected(false);
            follow.setText(getResources().getString(R.string.str_attention_each_other));
            follow.setTextColor(getResources().getColor(R.color.desc_color_888888));
            follow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
        } else {
            follow.setSelected(true);
            follow.setText(getResources().getString(R.string.str_attention));
            follow.setTextColor(getResources().getColor(R.color.white));
            follow.setBackgroundResource(R.drawable.attention_btn_bg_selector);
        }

        // initData runs again after every toggle; without disposing the old subscription, one tap
        // would start one attentionFans call per earlier binding.
        if (followClickDisposable != null) {
            followClickDisposable.dispose();
        }
        // throttleFirst keeps the first tap and drops the rest for one second, so taps at 0 ms and
        // 400 ms send a single request.
        followClickDisposable = RxView.clicks(follow)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(v -> {
                    attentionFans(follow, bean);
                });

        // Appending an empty string turns each value into a String, so setText always receives
        // text.
        mUserName.setText(bean.getUser_nick() + "");
        // Only "M" picks the first icon; any other value, null included, gets the second.
        mUserName.setDrawableRight("M".equals(bean.getUser_sex()) ? R.mipmap.nan_xuanzhong : R.mipmap.nv_xuanzhong);
        // With no picture URL the icon view keeps whatever it already showed.
        if (!StringUtils.isEmpty(bean.getUser_pic1())) {
            Glide.with(this)
                    .load(bean.getUser_pic1())
                    .into(mUserIcon);
        }
        mUserAge.setText(bean.getAge() + "岁");
        mUserXingzuo.setText(bean.getUser_conste() + "");
        mUserCity.setText(bean.getUser_city() + "");
        mUserCollectNum.setText(bean.getCollect_count() + "");
        mUserAttentionNum.setText(bean.getAtt_count() + "");
        mUserFanNum.setText(bean.getFans_count() + "");
        Glide.with(this)
                .load(R.mipmap.sea)
                .apply(RequestOptions.bitmapTransform(new BlurTransformation()))
                .into(coverImage);
        // New fragments and a new adapter are built on every call, including the call that follows
        // a follow toggle.
        dm = getResources().getDisplayMetrics();
        fragmentlist = new ArrayList<>();
        yoJiFragment = YoJiFragment.newYoJiFragment(other_id);
        yoXiuFragment = YoXiuFragment.newYoXiuFragment(other_id);
        fragmentlist.add(yoJiFragment);
        fragmentlist.add(yoXiuFragment);
        // Titles line up by index with fragmentlist: 0 is YoJi, 1 is YoXiu.
        titles = new String[]{getString(R.string.str_yoji), getString(R.string.str_yoxiu)};
        viewPager.setAdapter(new MyPagerAdapter(getSupportFragmentManager()));//加载viewpager的适配器
        tabs.setViewPager(viewPager);//将viewpager绑定到tabs
        setTabsValue();//设置其显示的参数
    }

    private void initListener() {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // isMySelf is already final here, because initView ran first; on another user's page these
        // four views get no click handlers.
        if (isMySelf) { //如果是自己查看自己,修改 关注 粉丝 优集布局的可点击事件

            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.goCoverActivity(PersonalHomePageActivity.this);
                }
            });

            ll_attention.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.goAtttentionActivity(PersonalHomePageActivity.this);
                }
            });

            ll_collection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.goMyCollectionActivity(PersonalHomePageActivity.this);
                }
            });

            ll_fans.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ActivityUtils.goFansActivity(PersonalHomePageActivity.this);
                }
            });

        }

    }

    private void initView() {
        coverImage = findViewById(R.id.cover_img);
        mUserName = findViewById(R.id.user_name);
        mUserIcon = findViewById(R.id.user_icon);
        mUserAge = findViewById(R.id.tv_age);
        mUserXingzuo = findViewById(R.id.tv_xingzuo);
        mUserCity = findViewById(R.id.tv_city);
        mUserAttentionNum = findViewById(R.id.tv_attention_num);
        mUserCollectNum = findViewById(R.id.tv_collection_num);
        mUserFanNum = findViewById(R.id.tv_fan_num);
        img_back = findViewById(R.id.img_back);
        tabs = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);

        ll_attention = findViewById(R.id.ll_attention);
        ll_collection = findViewById(R.id.ll_collection);
        ll_fans = findViewById(R.id.ll_fans);

        follow = findViewById(R.id.btn_follow);


        // A missing extra falls back to the signed-in user's id, so the check below then marks the
        // page as the user's own.
        other_id = this.getIntent().getIntExtra("user_other_id", AccountManager.getInstance().getUserId());
        if (other_id == AccountManager.getInstance().getUserId()) {  //是自己就不显示关注按钮
            follow.setVisibility(View.GONE);
            isMySelf = true;
        }

    }

    @Override
    protected void setStatusBar() {
        // Alpha 0 makes the status bar fully transparent, and ll_top is the view offset so it is
        // not drawn under the bar.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, findViewById(R.id.ll_top));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //设置状态栏字体颜色为黑色
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops a late page or follow answer from redrawing a destroyed page.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }

    private void setTabsValue() {
        // 设置Tab是自动填充满屏幕的
        tabs.setShouldExpand(true);
        //设置Tab的分割线是透明的
        tabs.setDividerColor(Color.TRANSPARENT);
        // 设置Tab底部线的高度
        tabs.setUnderlineHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 0, dm));
        // 设置Tab 指示器Indicator的高度
        tabs.setIndicatorHeight((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, dm));
        // 设置Tab标题文字的大小
        tabs.setTextSize((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15, dm));
        // 设置Tab Indicator的颜色
        tabs.setIndicatorColor(Color.parseColor("#fa800a"));
        //设置选中Tab文字的颜色
        tabs.setSelectedTextColor(Color.parseColor("#000000"));
        tabs.setSelectedTabTextSie((int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 15, dm));
        tabs.setMode(1);
    }

    /**
     * Serves the fragments already built in initData instead of creating them, so titles and
     * fragmentlist must keep the same length.
     */
    class MyPagerAdapter extends FragmentPagerAdapter {

        public MyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

        @Override
        public int getCount() {
            return fragmentlist.size();
        }

        @Override
        public BaseFragment getItem(int position) {
            return fragmentlist.get(position);
        }
    }

    @SuppressLint("CheckResult")
    private void attentionFans(Button button, UserInfoBean bean) {

        // The loading popup is anchored to the tapped button, and both result branches close it.
        PopwindowLoadingUtil.showLoadingPop(button, PersonalHomePageActivity.this);

        // The page's own request has answered before the button can be tapped, so the field is free.
        disposable = NetWorkManager.getRequest()
                .addUserAtt(bean.getUser_id() + "")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    // Flips the state locally, without a fresh profile fetch, e.g. "B" becomes "C"
                    // and "C" becomes "A"; initData then redraws the button from the new value.
                    if ("A".equals(bean.getAtt_type()) || "B".equals(bean.getAtt_type())) {
                        bean.setAtt_type("C");
                    } else {
                        bean.setAtt_type("A");
                    }
                    initData(bean);

                    PopwindowLoadingUtil.dismissLoadingPop();

                }, throwable -> {
                    ToastUtil.showToast(PersonalHomePageActivity.this, ((ApiException) throwable).getDisplayMessage());
                    PopwindowLoadingUtil.dismissLoadingPop();
                });
    }

}
