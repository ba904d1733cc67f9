/*
 * Lists the user's collection folders and lets the user open, create or batch-delete them. getData
 * fetches the folder list, and initData rebuilds the RecyclerView adapter from it. The same reload
 * runs after a delete succeeds, after an activity result of RESULT_OK with request code 0, and
 * when an EventBus message equal to "OK" arrives. A manage toggle in the action bar turns the
 * adapter's arrows off and shows the delete button. deleteCollection sends the ids of the selected
 * folders and, on success, restores normal mode. The EventBus registration made in onCreate is
 * released in onDestroy.
 */
package com.calreren.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calreren.android.R;
import com.calreren.android.adapter.MyCollectionAdapter;
import com.calreren.android.bean.CollectionBean;
import com.calreren.android.bean.MessageEvent;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.MyDividerItemDecoration;
import com.calreren.android.view.SimpleActionBar;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyCollectionActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private List<CollectionBean> collectionBeanList;
    private MyCollectionAdapter myCollectionAdapter;
    private SimpleActionBar actionBar;
    private TextView manageTextView;
    private TextView del_tv;
    private RelativeLayout rl_create_collection_package;
    /**
     * Holds only the latest request, because both getData and deleteCollection overwrite it;
     * onDestroy disposes whichever one was assigned last.
     */
    private Disposable disposable;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // Registered here and unregistered in onDestroy, so onMessageEvent can trigger reloads for
        // as long as the activity exists.
        EventBus.getDefault().register(this);
        initView();
        initListener();
        getData();
    }

    private void initListener() {
        actionBar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Until the folders have loaded there is nothing to manage.
                if(view.getId()==R.id.menu_manage&&myCollectionAdapter!=null){
                    // The current mode is read back from the menu text. If it shows the manage
                    // label, switch to finish mode: hide the arrows and show the delete button.
                    // Any other text switches back to normal mode.
                    if(manageTextView.getText().equals(getString(R.string.str_manage))){
                        manageTextView.setText(R.string.str_finish);
                        manageTextView.setTextColor(getResources().getColor(R.color.orgeen_color));
                        del_tv.setVisibility(View.VISIBLE);
                        myCollectionAdapter.setShowArrow(false);

                    }else{
                        manageTextView.setText(getString(R.string.str_manage));
                        manageTextView.setTextColor(getResources().getColor(R.color.common_color));
                        del_tv.setVisibility(View.GONE);
                        myCollectionAdapter.setShowArrow(true);
                    }

                }
            }
        });
        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteCollection();
            }
        });
        rl_create_collection_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.goCreateCollectionPackageActivity(MyCollectionActivity.this,"",0,0,"");
            }
        });
    }

    /**
     * 批量删除收藏夹
     *
     */
    private void deleteCollection() {
        // Joins the folder ids of the selected entries with underscores. For example, selecting
        // folders 3 and 7 builds "_3_7", and the leading underscore is then stripped to give
        // "3_7". With no selection the loop adds nothing and the request is still sent with an
        // empty string.
        String Folder_id_str ="";
        for(int i =0;i<collectionBeanList.size();i++){
            CollectionBean collectionBean = collectionBeanList.get(i);
            if(collectionBean.isSelect()){
                Folder_id_str = Folder_id_str +"_"+collectionBean.getFolder_id();
            }
        }
        if(Folder_id_str.startsWith("_")){
            Folder_id_str = Folder_id_str.substring(1,Folder_id_str.length());
        }
        // The loading dialog is dismissed in both the success lambda and the error lambda.
        showLoadingDialog();
        Log.i("tag","MyCollectionActivity str = "+Folder_id_str);
        disposable = NetWorkManager.getRequest().deletCollectInfoReply(Folder_id_str).compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(baseResultBean -> {
                            dismissLoadingDialog();
                            ToastUtil.showToast(this,baseResultBean.getPromessage());
                            // Returns to normal mode, as the menu handler's else branch does, and
                            // then reloads so the deleted folders drop out of the list.
                            manageTextView.setText(getString(R.string.str_manage));
                            manageTextView.setTextColor(getResources().getColor(R.color.common_color));
                            del_tv.setVisibility(View.GONE);
                            myCollectionAdapter.setShowArrow(true);
                            getData();
                        }, throwable -> {
                            ToastUtil.showToast(this,((ApiException)throwable).getDisplayMessage());
                            dismissLoadingDialog();
                        }
                );
    }

    private void getData() {
        disposable = NetWorkManager.getRequest().getCollectionList().compose(ResponseTransformer.<List<CollectionBean>>handleResult())
                .compose(SchedulerProvider.getInstance().<List<CollectionBean>>applySchedulers())
                .subscribe(collectionBeanList -> {
                    // Replaces the list that deleteCollection and the item click handler read.
                    this.collectionBeanList = collectionBeanList;
                    initData();
                }, throwable -> {
                            ToastUtil.showToast(this,((ApiException)throwable).getDisplayMessage());
                        }
                );
    }

    /**
     * Creates a new layout manager and adapter on every load. myCollectionAdapter is assigned only
     * here, and the manage toggle stays inactive until that happens.
     */
    private void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        myCollectionAdapter = new MyCollectionAdapter(R.layout.item_my_collection, collectionBeanList,true);
        recyclerView.setAdapter(myCollectionAdapter);
        myCollectionAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the field list, which is the same list the current adapter
                // was built from.
                ActivityUtils.goCollectionAlbumActivity(MyCollectionActivity.this,collectionBeanList.get(position).getCollect_name(),collectionBeanList.get(position).getFolder_id(),collectionBeanList.get(position).getCollect_see());
            }
        });
    }

    private void initView() {
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(R.string.str_my_collection);
        actionBar.addTextMenuItem(getString(R.string.str_manage),R.id.menu_manage,R.color.common_color);
        manageTextView = actionBar.findViewById(R.id.menu_manage);
        recyclerView = findViewById(R.id.recyclerView);
        MyDividerItemDecoration myDividerItemDecoration = new MyDividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        myDividerItemDecoration.setDrawable(ContextCompat.getDrawable(this,R.drawable.common_div));
        // The divider is added once, during view setup, so repeated reloads through initData do
        // not stack extra decorations.
        recyclerView.addItemDecoration(myDividerItemDecoration);
        del_tv = findViewById(R.id.del_tv);
        rl_create_collection_package = findViewById(R.id.rl_create_collection_package);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 0 reloads the list; any other result just goes to the
        // superclass.
        if(resultCode == RESULT_OK && requestCode == 0){
            getData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){
        Log.i("tag","message is "+event.getMessage());
        // Runs on the main thread and reloads only for a non-empty message equal to "OK"; any
        // other event is only logged.
        if(!StringUtils.isEmpty(event.getMessage())&&event.getMessage().equals("OK")){
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing prevents a pending callback from touching views after the activity is
        // destroyed.
        if(disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
            disposable = null;
        }
        EventBus.getDefault().unregister(this);
    }
}
