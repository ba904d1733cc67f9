/*
 * Runs the search screen. Searches come from four sources: a term passed in the launching intent,
 * a tap on a hot-search tag, the keyboard's search action, or a history tag that fills the box.
 * Past terms are stored in a local DAO table, and a reused term is deleted and re-inserted so it
 * moves after the others. The isFootStep flag, set from the type popup, picks one of two remote
 * search calls. Results go into a RecyclerView with a matching adapter, and the history/hot panel
 * is hidden while results show. onCreate must run initView before initListener and requestData,
 * since both use the views it finds.
 */
package com.calreren.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calreren.android.R;
import com.calreren.android.bean.IndexRecommendMeiPaiBean;
import com.calreren.android.bean.IndexRecommendZujiBean;
import com.calreren.android.bean.SearchRecordBean;
import com.calreren.android.bean.SearchRecordBeanDao;
import com.calreren.android.bean.SearchRestltDataBean;
import com.calreren.android.bean.SearchRestltItemBean;
import com.calreren.android.database.GreenDaoManger;
import com.calreren.android.function.meipai.adapter.MeiPaiAdatper;
import com.calreren.android.function.zuji.adapter.ZuJiAdapter;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.IndexSearchTypePopuWindow;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.Collections;
import java.util.List;

public class SearchActivity extends BaseActivity {
    private TagFlowLayout flowLayout_history,flowLayout_hot;
    private Button cancelBtn;
    private EditText clearEdText;
    private Button clear_btn;
    private SearchRecordBeanDao searchRecordBeanDao;
    private ImageButton img_search_type;
    private LinearLayout ll_search_type;
    private ImageButton img_btn_back;
    private LinearLayout ll_search_history_hot;
    private RecyclerView search_recyclerView;
    private ImageView search_icon;
    /**
     * Chooses the search endpoint: true sends searches to the zuji call, false to the meipai call.
     * It defaults to false, which matches the "yo秀" label set in initView.
     */
    boolean isFootStep;
    TextView mSearchType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters: views are found first, then listeners are attached, then requestData
        // assigns searchRecordBeanDao. The editor-action listener uses that DAO without a null
        // check, and this ordering assigns it before any user event can fire.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
        initListener();
        requestData();
    }

    /**
     * Takes one of two paths. With a non-empty "param_search_addr" extra, it searches that term at
     * once and never builds the history or hot tags. Without it, it loads hot terms and builds
     * both tag panels through initData.
     */
    private void requestData() {
        searchRecordBeanDao = GreenDaoManger.getInstance().getDaoSession().getSearchRecordBeanDao();
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("param_search_addr") && !StringUtils.isEmpty(intent.getStringExtra("param_search_addr"))){
            String searchStr = intent.getStringExtra("param_search_addr");
            if(!StringUtils.isEmpty(searchStr)){
                //EditText填充搜索内容
                clearEdText.setText(searchStr);
                clearEdText.setSelection(searchStr.length());
                //记录搜索记录到本地
                SearchRecordBean searchRecordBean = searchRecordBeanDao.queryBuilder().where(SearchRecordBeanDao.Properties.SearchData.eq(searchStr)).unique();
                // Only a missing term is inserted here. Unlike the tag and keyboard paths, an
                // existing record is left where it is rather than moved to the end.
                if (searchRecordBean == null) {
                    searchRecordBeanDao.insert(new SearchRecordBean(null, searchStr));
                }
                hideInputKeyBoard();
                ll_search_history_hot.setVisibility(View.GONE);
                // This call uses isFootStep while it still holds its default of false, because the
                // type popup cannot have been used yet.
                requestSearchData(isFootStep,searchStr);
            }
        }else {
            // initData also builds the history tags, so a failed request still fills the history
            // panel, with no hot terms.
            disposable = NetWorkManager.getRequest()
                    .getHotSearch()
                    .compose(ResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(searchRestltDataBean -> {
                        initData(searchRestltDataBean);
                    }, throwable -> {
                        // The failure path passes initData an empty hot list, so the history tags
                        // are still built and the hot panel simply shows no tags.
                        ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                        SearchRestltDataBean noHot = new SearchRestltDataBean();
                        noHot.setList(Collections.emptyList());
                        initData(noHot);
                    });
        }
    }

    private void initData(SearchRestltDataBean searchRestltDataBean) {
        // Fetches the DAO again, so this method does not depend on requestData having assigned it
        // first.
        searchRecordBeanDao = GreenDaoManger.getInstance().getDaoSession().getSearchRecordBeanDao();
        List<SearchRecordBean> searchRecordBeanList = searchRecordBeanDao.queryBuilder().list();

        // The query has no ordering, so reversing shows the last row returned first. Because
        // reused terms are deleted and re-inserted, the most recently used terms tend to sit at
        // the end of the table and therefore appear first here.
        Collections.reverse(searchRecordBeanList);
        flowLayout_history.setAdapter(new TagAdapter<SearchRecordBean>(searchRecordBeanList) {

            @Override
            public View getView(FlowLayout parent, int position, SearchRecordBean searchRecordBean) {
                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_record_layout,
                        flowLayout_history, false);
                tv.setText(searchRecordBean.getSearchData());
                return tv;
            }
        });

        flowLayout_history.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The position indexes the same reversed snapshot that backs the adapter, so it
                // maps to the tapped tag. That snapshot is not refreshed by the delete and insert
                // below.
                final String searchStr = searchRecordBeanList.get(position).getSearchData();
                clearEdText.setText(searchStr);
                clearEdText.setSelection(searchRecordBeanList.get(position).getSearchData().length());
                // A history tap only fills the box and opens the keyboard; it does not search. The
                // user still has to confirm with the keyboard's search action.
                showInputKeyBoard();
                SearchRecordBean searchRecordBean = searchRecordBeanDao.queryBuilder().where(SearchRecordBeanDao.Properties.SearchData.eq(searchStr)).unique();
                // Moves the term to the end of the table by deleting and re-inserting it with a
                // null id, which gives it a fresh row. If no record is found, nothing is written.
                if (searchRecordBean != null) {
                    searchRecordBeanDao.delete(searchRecordBean);
                    searchRecordBeanDao.insert(new SearchRecordBean(null, searchStr));
                }
                return false;
            }
        });

        //热门搜索
        flowLayout_hot.setAdapter(new TagAdapter<SearchRestltItemBean>(searchRestltDataBean.getList()) {
            @Override
            public View getView(FlowLayout parent, int position, SearchRestltItemBean bean) {
                TextView tv = (TextView) LayoutInflater.from(SearchActivity.this).inflate(R.layout.search_record_layout,
                        flowLayout_hot, false);
                // Concatenating with an empty string turns a null search content into the text
                // "null" instead of passing null to setText.
                tv.setText(bean.getSearchContent()+"");
                return tv;
            }
        });

        flowLayout_hot.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Reads the term from the same list the hot adapter was built from, so the
                // position matches the tapped tag.
                String searchStr = searchRestltDataBean.getList().get(position).getSearchContent();
                clearEdText.setText(searchStr);
                clearEdText.setSelection(searchStr.length());
                ll_search_history_hot.setVisibility(View.GONE);
                // The search runs before the history write, using whichever type isFootStep
                // currently holds.
                requestSearchData(isFootStep,searchStr);
                SearchRecordBean searchRecordBean = searchRecordBeanDao.queryBuilder().where(SearchRecordBeanDao.Properties.SearchData.eq(searchStr)).unique();
                // Inserts a new term, or moves an existing one to the end by deleting and
                // re-inserting it, the same as the keyboard search path.
                if (searchRecordBean == null) {
                    searchRecordBeanDao.insert(new SearchRecordBean(null, searchStr));
                } else {
                    searchRecordBeanDao.delete(searchRecordBean);
                    searchRecordBeanDao.insert(new SearchRecordBean(null, searchStr));
                }
                return false;
            }
        });
    }

    private void initListener() {
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clear_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to fetching the DAO in case it has not been assigned yet.
                if (searchRecordBeanDao == null) {
                    searchRecordBeanDao = GreenDaoManger.getInstance().getDaoSession().getSearchRecordBeanDao();
                }
                searchRecordBeanDao.deleteAll();
                ToastUtil.showShortToast(SearchActivity.this, "清空成功");
                if (flowLayout_history != null) {
                    // Removes only the tag views. The adapter built in initData still holds its
                    // list, but the rows behind it are already deleted from the table.
                    flowLayout_history.removeAllViews();
                }
            }
        });

        clearEdText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to the IME search action. Returning false lets any other editor
                // action keep its default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The input is trimmed, so a box holding only spaces counts as empty and shows
                    // the input-tip toast instead of searching.
                    final String searchStr = clearEdText.getText().toString().trim();
                    if (!TextUtils.isEmpty(searchStr)) {
                        SearchRecordBean searchRecordBean = searchRecordBeanDao.queryBuilder().where(SearchRecordBeanDao.Properties.SearchData.eq(searchStr)).unique();
                        if (searchRecordBean == null) {
                            searchRecordBeanDao.insert(new SearchRecordBean(null, searchStr));
                        } else {
                            searchRecordBeanDao.delete(searchRecordBean);
                            searchRecordBeanDao.insert(new SearchRecordBean(null, searchStr));
                        }
                        hideInputKeyBoard();
                        ll_search_history_hot.setVisibility(View.GONE);
                        requestSearchData(isFootStep, searchStr);
                    } else {
                        Toast.makeText(SearchActivity.this, R.string.str_search_input_tips, Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        });
        ll_search_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup reports the chosen type through this callback. It stores the choice in
                // isFootStep and updates the label: true shows "yo记", false shows "yo秀".
                IndexSearchTypePopuWindow popuWindow = new IndexSearchTypePopuWindow(SearchActivity.this, new IndexSearchTypePopuWindow.SearchListener() {
                    @Override
                    public void onSearchListener(boolean isF) {
                        isFootStep = isF;
                        if (isFootStep) {
                            mSearchType.setText("yo记");
                        } else {
                            mSearchType.setText("yo秀");
                        }
                    }
                });


//在指定位置显示Popupwindow
                int xy[] = IndexSearchTypePopuWindow.calculatePopWindowPos(ll_search_type, popuWindow.getmContentView());
                // Shifts the computed x position 100 pixels toward the start edge. With START |
                // TOP gravity, both offsets are measured from the window's top-left corner.
                xy[0] -= 100;
                popuWindow.showAtLocation(ll_search_type, Gravity.START | Gravity.TOP, xy[0], xy[1]);
            }
        });
        img_btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // While the box has focus, the back button and type selector give way to the search icon
        // and cancel button. Losing focus restores them. hideInputKeyBoard clears focus, so it
        // also switches the bar back.
        clearEdText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    img_btn_back.setVisibility(View.INVISIBLE);
                    search_icon.setVisibility(View.VISIBLE);
                    ll_search_type.setVisibility(View.GONE);
                    cancelBtn.setVisibility(View.VISIBLE);

                } else {
                    img_btn_back.setVisibility(View.VISIBLE);
                    search_icon.setVisibility(View.GONE);
                    ll_search_type.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * An empty key returns before the loading dialog is shown. Otherwise, both the success and
     * error handlers dismiss the dialog, so it never stays open after a request ends. The
     * subscription is kept in disposable.
     */
    private void requestSearchData(boolean searchType, String key) {
        if (StringUtils.isEmpty(key)){
            return;
        }
        showLoadingDialog();
        // For example, with isFootStep true and the key "abc", getRecommandZuJiOrSearch is called
        // and its list goes to initRecyclerViewData as the first argument, with null as the
        // second.
        if (searchType) {
            disposable = NetWorkManager.getRequest()
                    .getRecommandZuJiOrSearch(key, 0, 0, "", "")
                    .compose(ResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(indexRecommendZujiList -> {
                        dismissLoadingDialog();
                        initRecyclerViewData(indexRecommendZujiList, null);
                    }, throwable -> {
                        dismissLoadingDialog();
                        ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                    });
        } else {
            disposable = NetWorkManager.getRequest()
                    .getRecommandMeiPaiOrSearch(key, 0, 0, "", "")
                    .compose(ResponseTransformer.handleResult())
                    .compose(SchedulerProvider.getInstance().applySchedulers())
                    .subscribe(indexRecommendMeiPaiList -> {
                        dismissLoadingDialog();
                        initRecyclerViewData(null, indexRecommendMeiPaiList);
                    }, throwable -> {
                        dismissLoadingDialog();
                        ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                    });
        }

    }

    private void initRecyclerViewData(List<IndexRecommendZujiBean> zuji, List<IndexRecommendMeiPaiBean> meipai) {
        if(search_recyclerView != null){
            // Makes the list visible each time results arrive, so it shows even though it starts
            // hidden behind the history/hot panel.
            search_recyclerView.setVisibility(View.VISIBLE);
            search_recyclerView.removeAllViews();
        }
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        search_recyclerView.setLayoutManager(manager);
        // Callers pass exactly one non-null list. The zuji list is checked first, so it decides
        // the adapter if both were ever set.
        if (zuji != null) {
            ZuJiAdapter zuJiAdapter = new ZuJiAdapter(R.layout.item_index_recommend_recyclerview_zuji, zuji, false);
            search_recyclerView.setAdapter(zuJiAdapter);
            zuJiAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens the person's zuji screen with the item's fm_id converted to a string.
                    ActivityUtils.goPersonZuJiActivity(SearchActivity.this, zuji.get(position).getFm_id() + "");
                }
            });
            search_recyclerView.setAdapter(zuJiAdapter);
        } else if (meipai != null) {
            MeiPaiAdatper meiPaiAdatper = new MeiPaiAdatper(R.layout.item_meipai, meipai, false);
            search_recyclerView.setAdapter(meiPaiAdatper);
            meiPaiAdatper.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    // Opens the meipai detail screen with the tapped item's st_id.
                    ActivityUtils.goMeiPaiDetailActivity(SearchActivity.this,meipai.get(position).getSt_id());
                }
            });
        }

    }

    private void initView() {
        //热门搜索与历史搜索记录
        flowLayout_history = findViewById(R.id.id_flowlayout_history);
        flowLayout_hot = findViewById(R.id.id_flowlayout_hot);
        //获取可编辑文本框并获取输入内容
        clearEdText = findViewById(R.id.clearEdText);
        //清空搜索记录
        clear_btn = findViewById(R.id.clear_btn);

        img_search_type = findViewById(R.id.img_search_type);
        ll_search_type = findViewById(R.id.ll_search_type);

        ll_search_history_hot = findViewById(R.id.ll_search_history_hot);
        search_recyclerView = findViewById(R.id.search_recyclerView);
        // The divider is added once here rather than in initRecyclerViewData, so repeated searches
        // do not stack extra dividers.
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        divider.setDrawable(ContextCompat.getDrawable(this, R.drawable.line));
        search_recyclerView.addItemDecoration(divider);
        img_btn_back = findViewById(R.id.img_btn);

        search_icon = findViewById(R.id.search_icon);
        cancelBtn = findViewById(R.id.cancle_btn);
        mSearchType = findViewById(R.id.tv_index_search_type_desc);
        // Sets the starting label to agree with isFootStep's default of false.
        mSearchType.setText("yo秀");
    }

    /**
     * 弹出输入法窗口
     */
    private void showInputKeyBoard() {
        // Does nothing once the activity is finishing, so the keyboard is not shown for a closing
        // screen.
        if(isFinishing()){
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if(inputMethodManager != null){
            // Focus is requested before showSoftInput, since the input method attaches to the
            // focused view. Gaining focus also fires the focus listener, which swaps in the cancel
            // button.
            clearEdText.requestFocus();
            inputMethodManager.showSoftInput(clearEdText, 0);
        }
    }


    /**
     * 隐藏输入法窗口
     */
    public void hideInputKeyBoard() {
        if(isFinishing()){
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        if(inputMethodManager != null){
            // Hides the keyboard using the box's window token, then clears focus. Clearing focus
            // makes the focus listener restore the back button and type selector.
            inputMethodManager.hideSoftInputFromWindow(clearEdText.getWindowToken(), 0);
            clearEdText.clearFocus();
        }
    }
}
