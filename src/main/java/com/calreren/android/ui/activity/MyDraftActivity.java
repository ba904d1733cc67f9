/*
 * Shows the user's drafts in a vertical list. onCreate binds the action bar and the RecyclerView,
 * then getData requests the draft list. A non-empty result is stored and handed to initData, which
 * sets up the layout manager, the divider and the adapter. A null or empty result only shows a
 * toast and leaves the list unset. The pending request is disposed in onDestroy.
 */
package com.calreren.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calreren.android.R;
import com.calreren.android.adapter.MyDraftAdapter;
import com.calreren.android.bean.MyDraftBean;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.MyDividerItemDecoration;
import com.calreren.android.view.SimpleActionBar;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class MyDraftActivity extends BaseActivity {

    private SimpleActionBar actionBar;
    private RecyclerView recyclerView;
    private Disposable disposable;
    private List<MyDraftBean> myDraftBeanList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_draft);
        initView();
        getData();
    }

    private void getData() {
        disposable = NetWorkManager.getRequest().getMyDraftList().compose(ResponseTransformer.<List<MyDraftBean>>handleResult())
                .compose(SchedulerProvider.getInstance().<List<MyDraftBean>>applySchedulers())
                .subscribe(myDraftBeanList -> {
                           // The field is assigned before the check, so it may hold null or an
                           // empty list when nothing is shown.
                           this.myDraftBeanList = myDraftBeanList;
                            if(myDraftBeanList!=null&&!myDraftBeanList.isEmpty()){
                                initData();
                            }else{
                                ToastUtil.showToast(this,"你还没有草稿哦");
                            }
                        }, throwable -> {
                            ToastUtil.showToast(this,((ApiException)throwable).getDisplayMessage());
                        }
                );
    }

    /**
     * The divider decoration is added here rather than in initView. That works because getData,
     * and therefore initData, runs only once, from onCreate.
     */
    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        myDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.common_div));
        recyclerView.addItemDecoration(myDividerItemDecoration);
        MyDraftAdapter myDraftAdapter = new MyDraftAdapter(R.layout.item_my_draft, myDraftBeanList);
        recyclerView.setAdapter(myDraftAdapter);
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        recyclerView = findViewById(R.id.recyclerView);
        actionBar.setTitle(R.string.str_my_draft);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing prevents the subscription from calling back into a destroyed activity.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
            disposable = null;
        }
    }
}
