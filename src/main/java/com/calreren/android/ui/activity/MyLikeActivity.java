/*
 * Shows the items the current user has liked in a three-column grid. getData requests the list
 * using the user id from AccountManager. A non-empty result is stored and passed to initData,
 * while a null or empty one only shows a toast. initData builds the grid, attaches the adapter and
 * makes the first position span the full row. The pending request is disposed in onDestroy.
 */
package com.calreren.android.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.calreren.android.R;
import com.calreren.android.adapter.MyLikeAdapter;
import com.calreren.android.bean.MyLikeBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;

import io.reactivex.disposables.Disposable;

import java.util.List;

public class MyLikeActivity extends BaseActivity {
    /**
     * Number of grid columns. getSpanSize also returns this value for position 0, so that item
     * takes a whole row.
     */
    private int SPAN_COUNT =3;
    private RecyclerView recyclerView;
    private SimpleActionBar actionBar;
    private Disposable disposable;
    private List<MyLikeBean> myLikeBeanList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_like);
        initView();
        getData();
    }

    private void getData() {
        disposable = NetWorkManager.getRequest().getMyLikeList(AccountManager.getInstance().getUserId()).compose(ResponseTransformer.<List<MyLikeBean>>handleResult())
                .compose(SchedulerProvider.getInstance().<List<MyLikeBean>>applySchedulers())
                .subscribe(myLikeBeanList -> {
                           // Assigned before the emptiness check, so the field may end up null or
                           // empty when no grid is built.
                           this.myLikeBeanList = myLikeBeanList;
                            if(myLikeBeanList!=null&&!myLikeBeanList.isEmpty()){
                                initData();
                            }else{
                                ToastUtil.showToast(this,"你还没有喜欢的内容哦");
                            }
                        }, throwable -> {
                            ToastUtil.showToast(this,((ApiException)throwable).getDisplayMessage());
                        }
                );

    }

    private void initData() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, SPAN_COUNT);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        MyLikeAdapter myLikeAdapter = new MyLikeAdapter(R.layout.item_my_like, myLikeBeanList);
        recyclerView.setAdapter(myLikeAdapter);
        // With 3 columns, position 0 fills the first row on its own, positions 1 to 3 share the
        // second row, positions 4 to 6 the third, and so on.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
            @Override
            public int getSpanSize(int position){
                //设置第一个条目的跨度为所有行规，后面的为1.
                return position==0?SPAN_COUNT:1;
            }
        });
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.str_i_like_title));
        recyclerView = findViewById(R.id.recyclerView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing prevents a late result from calling initData or showing a toast after the
        // activity is gone.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
            disposable = null;
        }
    }
}
