/*
 * Lets the user pick tags in three swipeable pagers and returns the chosen ones to the caller.
 * onCreate binds the views and the confirm button, then getData fetches every page of server tag
 * groups. Once the last page arrives, doWithData sorts the caller's preselected tags (from the
 * "param_footpoint_tag_list" extra) by type and marks matching server tags selected. It puts
 * server groups into the first two pagers and the caller's "C" tags into the third, and gives each
 * group a plus label. initData then builds the adapters and dot indicators, and confirm returns
 * every selected tag as "tag_list".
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
import com.calreren.android.adapter.LabelPagerAdapter;
import com.calreren.android.bean.LabelInfoBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class LabelActivity extends BaseActivity {

    private SimpleActionBar actionBar;
    /**
     * The three pagers pair in order with the three indicator rows, group lists, adapters and
     * last-position fields: one with zd, two with fk, third with me.
     */
    private ViewPager viewPager_one, viewpager_two, viewpager_third;
    private LinearLayout ll_indicate_one, ll_indicate_two, ll_indicate_third;
    /**
     * Server groups of type "A", shown in the first pager, one group per page.
     */
    private List<LabelInfoBean.ListBean> zdStoreTagBeanList = new ArrayList<>();
    /**
     * Server groups of type "B", shown in the second pager, one group per page.
     */
    private List<LabelInfoBean.ListBean> fkStoreTagBeanList = new ArrayList<>();
    /**
     * Gets at most one group from doWithData, built from the caller's "C" tags; if that leaves it
     * empty, addPlusLabel adds a placeholder group.
     */
    private List<LabelInfoBean.ListBean> meStoreTagBeanList = new ArrayList<>();
    /**
     * Raw responses, one per fetched page, kept until the last page has arrived.
     */
    private List<LabelInfoBean> labelItemBeanList = new ArrayList<>();
    private LabelPagerAdapter labelPagerAdapter_zd;
    private LabelPagerAdapter labelPagerAdapter_fk;
    private LabelPagerAdapter labelPagerAdapter_me;
    /**
     * Index of the dot currently highlighted in each indicator row; the default 0 matches each
     * pager's first page.
     */
    private int lastPosition_one, lastPosition_two, lastPosition_third;
    Button mBtnCofirm;
    /**
     * Next page to request; starts at 0 and goes up by one for each response that reports
     * hasNextPage.
     */
    private int mPage;
    /**
     * Page size sent with every request.
     */
    private int size = 10;
    /**
     * Holds only the latest request's subscription, because each call to getData overwrites it.
     */
    private Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        initView();
        initlistener();
        getData(mPage, size);
    }

    /**
     * Fetches one page and, on success, starts the next request from inside the callback, so pages
     * load strictly one after another. On failure a toast shows the error's display message and
     * the chain stops. doWithData then never runs, and the pagers stay without adapters.
     */
    private void getData(int page, int pageSize) {
        disposable = NetWorkManager.getRequest().getSystemTag(page, pageSize).compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(bean -> {
                            // Pages arrive one at a time: 0, then 1, then 2, for as long as
                            // hasNextPage is true. The pagers are built once the last page is in.
                            labelItemBeanList.add(bean);
                            if (bean.isHasNextPage()) {
                                mPage++;
                                getData(mPage, pageSize);
                            } else {
                                doWithData();
                            }
                        }
                        , throwable -> {
                            ToastUtil.showToast(LabelActivity.this, ((ApiException) throwable).getDisplayMessage());
                        });
    }

    /**
     * Merges the caller's earlier selection into the fetched groups. Example: the caller passes X
     * of type "A" and Y of type "C". If a server "A" group holds a tag named X, that server tag is
     * marked selected and X leaves tagaList. Y becomes the only tag of a new "C" group in the
     * third pager.
     */
    private void doWithData() {
        Intent intent = getIntent();
        List<LabelInfoBean.ListBean.StoreTagBean> tagaList = new ArrayList<>();
        List<LabelInfoBean.ListBean.StoreTagBean> tagbList = new ArrayList<>();
        List<LabelInfoBean.ListBean.StoreTagBean> tagcList = new ArrayList<>();
        if (intent != null && intent.hasExtra("param_footpoint_tag_list")) {
            ArrayList<LabelInfoBean.ListBean.StoreTagBean> tagList = (ArrayList<LabelInfoBean.ListBean.StoreTagBean>) intent
                    .getSerializableExtra("param_footpoint_tag_list");
            if (tagList != null && !tagList.isEmpty()) {
                for (LabelInfoBean.ListBean.StoreTagBean tagItem : tagList) {
                    String tagType = tagItem.getTag_type();
                    // "A" and "AC" go to tagaList, "B" and "BC" to tagbList, "C" to tagcList; a
                    // tag of any other type is dropped here.
                    if (!"A".equals(tagType) && !"AC".equals(tagType)) {
                        if ("B".equals(tagType) || "BC".equals(tagType)) {
                            tagbList.add(tagItem);
                        } else if ("C".equals(tagType)) {
                            tagcList.add(tagItem);
                        }
                    } else {
                        tagaList.add(tagItem);
                    }
                }
                if (tagcList != null && !tagcList.isEmpty()) {
                    // Caller "C" tags are not matched against server tags; they are wrapped
                    // together in one new group of type "C".
                    LabelInfoBean.ListBean tagItem_c = new LabelInfoBean.ListBean();
                    tagItem_c.setStoreTag(tagcList);
                    tagItem_c.setTag_type("C");
                    meStoreTagBeanList.add(tagItem_c);
                }
            }
        }
        for (int i = 0; i < labelItemBeanList.size(); i++) {
            List<LabelInfoBean.ListBean> listBeans = labelItemBeanList.get(i).getList();
            for (int j = 0; j < listBeans.size(); j++) {
                LabelInfoBean.ListBean listBean = listBeans.get(j);
                // The server's groups are mutated in place: matching tags are marked selected.
                if (listBean.getTag_type().equals("A")) {
                    if (tagaList != null && !tagaList.isEmpty()) {
                        List<LabelInfoBean.ListBean.StoreTagBean> removeList = new ArrayList<>();
                        // Matching compares tag names only. A caller tag that matches in one "A"
                        // group is removed after this group is scanned, so it can mark tags in
                        // that group but not in later groups.
                        for (int k = 0; k < tagaList.size(); k++) {
                            LabelInfoBean.ListBean.StoreTagBean tagItem_a = tagaList.get(k);
                            for (LabelInfoBean.ListBean.StoreTagBean item : listBean.getStoreTag()) {
                                if (item.getTag_name().equals(tagItem_a.getTag_name())) {
                                    item.setSelect(true);
                                    removeList.add(tagItem_a);
                                }
                            }
                        }
                        tagaList.removeAll(removeList);
                    }
                    // Every "A" group is kept, whether or not any of its tags matched.
                    zdStoreTagBeanList.add(listBean);
                } else if (listBean.getTag_type().equals("B")) {
                    if (tagbList != null && !tagbList.isEmpty()) {
                        List<LabelInfoBean.ListBean.StoreTagBean> removeList = new ArrayList<>();
                        for (int k = 0; k < tagbList.size(); k++) {
                            LabelInfoBean.ListBean.StoreTagBean tagItem_b = tagbList.get(k);
                            for (LabelInfoBean.ListBean.StoreTagBean item : listBean.getStoreTag()) {
                                if (item.getTag_name().equals(tagItem_b.getTag_name())) {
                                    item.setSelect(true);
                                    removeList.add(tagItem_b);
                                }
                            }
                        }
                        tagbList.removeAll(removeList);
                    }
                    // Server groups of type "C", or of any type other than "A" or "B", fall
                    // through the branches and appear in no pager.
                    fkStoreTagBeanList.add(listBean);
                } else if (listBean.getTag_type().equals("C")) {
                }
            }
        }
        // Caller tags that matched no server tag (custom ones) join the first group of their pager.
        if (!tagaList.isEmpty() && !zdStoreTagBeanList.isEmpty()) {
            // If the server sent no group of that type, the check above fails and the leftover
            // caller tags are dropped.
            zdStoreTagBeanList.get(0).getStoreTag().addAll(tagaList);
        }
        if (!tagbList.isEmpty() && !fkStoreTagBeanList.isEmpty()) {
            fkStoreTagBeanList.get(0).getStoreTag().addAll(tagbList);
        }
        // The plus labels are added only after the leftover tags, so each one ends up as the last
        // tag of its group.
        addPlusLabel(zdStoreTagBeanList);
        addPlusLabel(fkStoreTagBeanList);
        addPlusLabel(meStoreTagBeanList);
        initData();
    }

    /**
     * Appends a tag named by str_lable_plus to the end of each group, with the group's type. It
     * skips a group whose last tag already has that name, so calling it again adds nothing. An
     * empty list instead gets one new group of type "C" that holds only that tag, so the pager
     * still has a page.
     */
    private void addPlusLabel(List<LabelInfoBean.ListBean> list) {
        String lable = getString(R.string.str_lable_plus);
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                LabelInfoBean.ListBean listBean = list.get(i);
                List<LabelInfoBean.ListBean.StoreTagBean> storeTags = listBean.getStoreTag();
                if (storeTags.get(storeTags.size() - 1).getTag_name().equals(lable)) {

                } else {
                    LabelInfoBean.ListBean.StoreTagBean storeTagBean =
                            new LabelInfoBean.ListBean.StoreTagBean();
                    storeTagBean.setTag_name(lable);
                    storeTagBean.setTag_type(listBean.getTag_type());
                    storeTags.add(storeTagBean);
                }
            }
        } else {
            LabelInfoBean.ListBean listBean = new LabelInfoBean.ListBean();
            listBean.setTag_type("C");
            listBean.setStoreTag(new ArrayList<>());
            LabelInfoBean.ListBean.StoreTagBean storeTagBean =
                    new LabelInfoBean.ListBean.StoreTagBean();
            storeTagBean.setTag_type("C");
            storeTagBean.setTag_name(lable);
            listBean.getStoreTag().add(storeTagBean);
            list.add(listBean);
        }
    }

    /**
     * Builds all three pagers from the merged lists; it runs once, after the last page has been
     * merged.
     */
    private void initData() {
        initZdViewPagerData();
        initFkViewPagerData();
        initMePagerData();
    }

    /**
     * Creates the adapter on first use, or else hands it the list again. It then rebuilds the dot
     * row with one dot per group: 10dp square, with a 5dp left margin on every dot but the first.
     * Three groups give a row 10+5+10+5+10 = 40dp wide.
     */
    private void initMePagerData() {
        if (labelPagerAdapter_me == null) {
            labelPagerAdapter_me = new LabelPagerAdapter(this, meStoreTagBeanList, "C");
            viewpager_third.setAdapter(labelPagerAdapter_me);
        } else {
            labelPagerAdapter_me.setLabels(meStoreTagBeanList);
        }

        // Clearing first keeps the dot count equal to the group count if this runs again.
        if (ll_indicate_third.getChildCount() > 0) {
            ll_indicate_third.removeAllViews();
        }

        for (int i = 0; i < meStoreTagBeanList.size(); i++) {
            final View view = new View(this);
            view.setBackgroundResource(R.drawable.fkzn_select_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil
                    .dip2px(LabelActivity.this, 10), DensityUtil.dip2px(LabelActivity.this, 10));
            if (i != 0) {
                params.leftMargin = DensityUtil.dip2px(LabelActivity.this, 5);
            }
            view.setLayoutParams(params);
            ll_indicate_third.addView(view);
        }
        viewpager_third.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Moves the highlight from the previous dot to the new page's dot; this works
                // because there is one dot per page, so the indices line up.
                ll_indicate_third.getChildAt(lastPosition_third).setSelected(false);
                ll_indicate_third.getChildAt(position).setSelected(true);
                lastPosition_third = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (ll_indicate_third.getChildCount() > 0) {
            // Highlights the dot of the page shown now, since the listener only reacts to later
            // page changes.
            ll_indicate_third.getChildAt(viewpager_third.getCurrentItem()).setSelected(true);
        }
    }

    /**
     * Same steps as initMePagerData, applied to the second pager, its groups and its dot row.
     */
    private void initFkViewPagerData() {
        if (labelPagerAdapter_fk == null) {
            labelPagerAdapter_fk = new LabelPagerAdapter(this, fkStoreTagBeanList, "BC");
            viewpager_two.setAdapter(labelPagerAdapter_fk);
        } else {
            labelPagerAdapter_fk.setLabels(fkStoreTagBeanList);
        }

        if (ll_indicate_two.getChildCount() > 0) {
            ll_indicate_two.removeAllViews();
        }

        for (int i = 0; i < fkStoreTagBeanList.size(); i++) {
            final View view = new View(this);
            view.setBackgroundResource(R.drawable.fkzn_select_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil
                    .dip2px(LabelActivity.this, 10), DensityUtil.dip2px(LabelActivity.this, 10));
            if (i != 0) {
                params.leftMargin = DensityUtil.dip2px(LabelActivity.this, 5);
            }
            view.setLayoutParams(params);
            ll_indicate_two.addView(view);
        }
        viewpager_two.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ll_indicate_two.getChildAt(lastPosition_two).setSelected(false);
                ll_indicate_two.getChildAt(position).setSelected(true);
                lastPosition_two = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        if (ll_indicate_two.getChildCount() > 0) {
            ll_indicate_two.getChildAt(viewpager_two.getCurrentItem()).setSelected(true);
        }
    }

    /**
     * Same steps as the other two pagers, but the page listener is registered before the dots are
     * built, and the dots use a different drawable. The order does not matter, because the
     * listener reads the dot row only when the page changes.
     */
    private void initZdViewPagerData() {
        if (labelPagerAdapter_zd == null) {
            labelPagerAdapter_zd = new LabelPagerAdapter(this, zdStoreTagBeanList, "AC");
            viewPager_one.setAdapter(labelPagerAdapter_zd);
        } else {
            labelPagerAdapter_zd.setLabels(zdStoreTagBeanList);
        }

        viewPager_one.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int
                    positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                ll_indicate_one.getChildAt(lastPosition_one).setSelected(false);
                ll_indicate_one.getChildAt(position).setSelected(true);
                lastPosition_one = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        if (ll_indicate_one.getChildCount() > 0) {
            ll_indicate_one.removeAllViews();
        }
        for (int i = 0; i < zdStoreTagBeanList.size(); i++) {
            final View view = new View(this);
            view.setBackgroundResource(R.drawable.classify_select_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil
                    .dip2px(LabelActivity.this, 10), DensityUtil.dip2px(LabelActivity.this, 10));
            if (i != 0) {
                params.leftMargin = DensityUtil.dip2px(LabelActivity.this, 5);
            }
            view.setLayoutParams(params);
            ll_indicate_one.addView(view);
        }
        if (ll_indicate_one.getChildCount() > 0) {
            ll_indicate_one.getChildAt(viewPager_one.getCurrentItem()).setSelected(true);
        }
    }

    private void initlistener() {

        // Collects every tag whose select flag is set, walking the first, second and third pager's
        // groups in that order. It returns them under "tag_list" with result code RESULT_CANCELED
        // and closes the screen. If pressed before loading finishes, the lists are still empty and
        // so is the returned list.
        mBtnCofirm.setOnClickListener(view -> {
            ArrayList<LabelInfoBean.ListBean.StoreTagBean> resultList = new ArrayList<>();
            for (LabelInfoBean.ListBean listBean : zdStoreTagBeanList) {
                for (LabelInfoBean.ListBean.StoreTagBean storeTagBean : listBean.getStoreTag()) {
                    if (storeTagBean.isSelect()) {
                        resultList.add(storeTagBean);
                    }
                }
            }
            for (LabelInfoBean.ListBean listBean : fkStoreTagBeanList) {
                for (LabelInfoBean.ListBean.StoreTagBean storeTagBean : listBean.getStoreTag()) {
                    if (storeTagBean.isSelect()) {
                        resultList.add(storeTagBean);
                    }
                }
            }
            for (LabelInfoBean.ListBean listBean : meStoreTagBeanList) {
                for (LabelInfoBean.ListBean.StoreTagBean storeTagBean : listBean.getStoreTag()) {
                    if (storeTagBean.isSelect()) {
                        resultList.add(storeTagBean);
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("tag_list", resultList);
            setResult(RESULT_CANCELED, intent);
            finish();
        });
    }

    /**
     * Binds every view field; it must run before initlistener and before any response arrives,
     * because both use these views.
     */
    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.str_choice_label));
        viewPager_one = findViewById(R.id.viewpager_one);
        viewpager_two = findViewById(R.id.viewpager_two);
        viewpager_third = findViewById(R.id.viewPager_third);
        ll_indicate_one = findViewById(R.id.ll_indicate_one);
        ll_indicate_two = findViewById(R.id.ll_indicate_two);
        ll_indicate_third = findViewById(R.id.ll_indicate_third);
        mBtnCofirm = findViewById(R.id.btn_confirm);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the request still in flight, so no later response calls back into the destroyed
        // activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
