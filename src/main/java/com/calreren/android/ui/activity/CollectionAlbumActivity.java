/*
 * Shows the items saved in one collection folder as a three-column grid and lets the user open,
 * select, delete or move them. onCreate reads the folder's name, id and visibility from the
 * launching Intent, finds the views, wires the listeners and then fetches the items. Each
 * successful fetch builds a new layout manager and adapter from the returned list. The more item
 * in the action bar opens a popup for share, edit or manage. Manage mode shows the bottom bar and
 * item checkboxes, and Finish, a successful delete or a "REFLASH_ALBUM" event turns it off again.
 * The activity registers with EventBus in onCreate and unregisters in onDestroy, where the latest
 * request subscription is also disposed.
 */
package com.calreren.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calreren.android.R;
import com.calreren.android.adapter.CollectionAlbumAdapter;
import com.calreren.android.adapter.CollectionAlbumBean;
import com.calreren.android.bean.MessageEvent;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.CollectionAlbumNameDilaog;
import com.calreren.android.view.CollectionAlbumPopuWindow;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.GridSpacingItemDecoration;
import com.calreren.android.view.ShareDialog;
import com.calreren.android.view.SimpleActionBar;

import io.reactivex.disposables.Disposable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *  收藏页二级页
 */

public class CollectionAlbumActivity extends BaseActivity {

    /**
     * Column count of the grid built in initData.
     */
    private static final int SPANT_COUNT = 3;

    private SimpleActionBar actionBar;
    private RecyclerView recyclerView;

    /**
     * Read from the launching Intent and handed unchanged to the edit screen.
     */
    private String folder_see;
    private String collectionPackageName;
    /**
     * Null until the first fetch succeeds and replaced by each later one; the item click, move and
     * delete handlers all index into this list.
     */
    private List<CollectionAlbumBean> collectionAlbumBeanList;
    /**
     * Holds only the latest request, because each fetch or delete overwrites it, so onDestroy can
     * dispose only that one.
     */
    private Disposable disposable;
    /**
     * Folder whose items are fetched; it is 0 when the Intent carries no "folder_id" extra.
     */
    private int folder_id;
    private LinearLayout ll_manage;
    private DrawableTextView select_all_tv;
    /**
     * Select-all toggle state; only the select-all button flips it.
     */
    private boolean isSellectAll;
    private TextView del_tv;
    private TextView move_tv;
    /**
     * Null until the first fetch succeeds, which is why onManageClick and onMessageEvent check it.
     */
    private CollectionAlbumAdapter collectionAlbumAdapter;
    private TextView menuFinish;
    private ImageView moreImage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_album);
        // Registering here lets onMessageEvent receive "REFLASH_ALBUM" for as long as the activity
        // lives.
        EventBus.getDefault().register(this);
        // initView must run first: it reads folder_id and the other extras that getData and the
        // edit handler use, and it finds the views the listeners attach to.
        initView();
        initListener();
        getData();
    }

    private void getData() {
        // The response passes through ResponseTransformer.handleResult and the scheduler provider
        // before subscribing. On success the list replaces the old one and initData rebuilds the
        // grid. On failure the throwable is cast to ApiException and its display message is
        // toasted.
        disposable = NetWorkManager.getRequest().getUserCollectList(folder_id)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(collectionAlbumBeans -> {
                    collectionAlbumBeanList = collectionAlbumBeans;
                    initData();
                }, throwable -> {
                    ToastUtil.showToast(CollectionAlbumActivity.this,((ApiException)throwable).getDisplayMessage());
                });
    }

    private void initData() {
        // Runs after every successful fetch, so each reload attaches a fresh layout manager and
        // adapter built on the new list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(CollectionAlbumActivity.this, SPANT_COUNT);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        collectionAlbumAdapter = new CollectionAlbumAdapter(R.layout.item_collention_album, collectionAlbumBeanList,false);
        recyclerView.setAdapter(collectionAlbumAdapter);
        collectionAlbumAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // position indexes collectionAlbumBeanList, the list the adapter was built with.
                // Type "A" opens goPersonZuJiActivity and "B" opens goMeiPaiDetailActivity, each
                // with the item's collect id; any other type does nothing.
                CollectionAlbumBean collectionAlbumBean= collectionAlbumBeanList.get(position);
                if (collectionAlbumBean.getCollect_type().equals("A")) {
                    ActivityUtils.goPersonZuJiActivity(CollectionAlbumActivity.this,collectionAlbumBean.getCollect_id());
                } else if (collectionAlbumBean.getCollect_type().equals("B")) {
                    ActivityUtils.goMeiPaiDetailActivity(CollectionAlbumActivity.this, collectionAlbumBean.getCollect_id());
                }
            }
        });
    }

    private void initListener() {
        actionBar.setOnMenuItemClickListener(new View.OnClickListener() {
            // Created on the first tap and reused afterwards; its callback and dismiss listener
            // are set again on every tap.
            private CollectionAlbumPopuWindow collectionAlbumPopuWindow;

            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.menu_more) {
                    // 菜单：分享、编辑、管理
                    if (collectionAlbumPopuWindow == null) {
                        collectionAlbumPopuWindow = new CollectionAlbumPopuWindow(CollectionAlbumActivity.this);
                    }
                    collectionAlbumPopuWindow.setCollectionAlbumCallback(new CollectionAlbumPopuWindow.CollectionAlbumCallback() {
                        @Override
                        public void onShareClick() {
                            // 弹出分享对话框
                            ShareDialog shareDialog = new ShareDialog(CollectionAlbumActivity.this);
                            shareDialog.show();
                            collectionAlbumPopuWindow.dismiss();
                        }

                        @Override
                        public void onEditClick() {
                            // Opens the edit screen with the folder's current name, id and
                            // visibility; onActivityResult picks up a new name returned with
                            // request code 0.
                            ActivityUtils.goCreateCollectionPackageActivity(CollectionAlbumActivity.this, collectionPackageName, folder_id, 0, folder_see);
                            collectionAlbumPopuWindow.dismiss();
                        }

                        @Override
                        public void onManageClick() {
                            // Enters manage mode: shows the bottom bar, swaps the more icon for
                            // the finish item and turns on item checkboxes. Until the items
                            // have loaded there is nothing to manage.
                            if (collectionAlbumAdapter == null) {
                                collectionAlbumPopuWindow.dismiss();
                                return;
                            }
                            ll_manage.setVisibility(View.VISIBLE);
                            moreImage.setVisibility(View.GONE);
                            menuFinish.setVisibility(View.VISIBLE);
                            collectionAlbumAdapter.setShowChoice(true);
                            collectionAlbumPopuWindow.dismiss();
                        }

                    });
                    // Anchored to the more icon and offset 210 px left and 10 px down.
                    collectionAlbumPopuWindow.showAsDropDown(moreImage, -210, 10);

                    // The window is dimmed to 70% opacity while the popup is open and restored to
                    // 1 when it is dismissed by any path.
                    collectionAlbumPopuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            changeWindowAlpha(1);
                        }
                    });
                    changeWindowAlpha(0.7f);
                }
            }
        });

        // The finish item is only visible after onManageClick, and that method returns early while
        // the adapter is null.
        menuFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ll_manage.setVisibility(View.GONE);
                moreImage.setVisibility(View.VISIBLE);
                menuFinish.setVisibility(View.GONE);
                collectionAlbumAdapter.setShowChoice(false);
            }
        });

        select_all_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every item in the adapter is set to the same state, so a partial manual
                // selection becomes all chosen or all cleared depending on the toggle.
                List<CollectionAlbumBean> data = collectionAlbumAdapter.getData();
                if (isSellectAll) {
                    for(CollectionAlbumBean collectionAlbumBean: data){
                        collectionAlbumBean.setChoice(false);
                    }
                    isSellectAll = false;
                    select_all_tv.setSelected(false);
                } else {
                    for(CollectionAlbumBean collectionAlbumBean: data){
                        collectionAlbumBean.setChoice(true);
                    }
                    isSellectAll = true;
                    select_all_tv.setSelected(true);
                }
                // setChoice only changes the beans, so the grid has to be redrawn for the
                // checkboxes to show the new state.
                collectionAlbumAdapter.notifyDataSetChanged();
            }
        });

        del_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCollection();
            }
        });

        move_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 添加至相册
                String ids = "";
                // Builds an underscore-joined id list from the chosen items; for example, chosen
                // ids 5 and 9 give "_5_9".
                for (int i = 0; i < collectionAlbumBeanList.size(); i++) {
                    if (collectionAlbumBeanList.get(i).isChoice()){
                        ids += "_" + collectionAlbumBeanList.get(i).getId();
                    }
                }
                // Cuts the leading underscore, turning "_5_9" into "5_9".
                if (ids.startsWith("_")) {
                    ids = ids.substring(1, ids.length());
                }
                // An empty string here means no item was chosen, so the user is told to pick one
                // and no dialog opens.
                if (StringUtils.isEmpty(ids)) {
                    ToastUtil.showToast(CollectionAlbumActivity.this, "请选择文件！");
                    return;
                }

                new CollectionAlbumNameDilaog(CollectionAlbumActivity.this, ids).show();
            }
        });

    }

    private void deleteCollection() {
        // Joins the chosen ids the same way as the move handler, e.g. "_5_9" becomes "5_9". There
        // is no empty check here, so with nothing chosen the request is sent with an empty string.
        String ids = "";

        for (int i = 0; i < collectionAlbumBeanList.size(); i++) {
          if (collectionAlbumBeanList.get(i).isChoice()){
              ids += "_" + collectionAlbumBeanList.get(i).getId();
          }
        }

        if (ids.startsWith("_")) {
            ids = ids.substring(1, ids.length());
        }

        showLoadingDialog();
        Log.i("tag", "MyCollectionActivity str = " + ids);
        disposable = NetWorkManager.getRequest().delUserCollectReply(ids)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(baseBean -> {
                    dismissLoadingDialog();
                    ToastUtil.showToast(CollectionAlbumActivity.this,baseBean.getPromessage());
                    ll_manage.setVisibility(View.GONE);
                    moreImage.setVisibility(View.VISIBLE);
                    menuFinish.setVisibility(View.GONE);
                    collectionAlbumAdapter.setShowChoice(false);
                    getData();
                },throwable -> {
                    ToastUtil.showToast(CollectionAlbumActivity.this,((ApiException)throwable).getDisplayMessage());
                    dismissLoadingDialog();
                });
    }

    /**
     * Sets the whole window's opacity, from 0 to 1; the popup code uses 0.7 while open and 1
     * afterwards.
     */
    private void changeWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.alpha = alpha;
        getWindow().setAttributes(layoutParams);
    }

    private void initView() {
        // Missing extras leave the name and visibility null and folder_id 0.
        collectionPackageName = getIntent().getStringExtra("collectionPackageName");
        folder_id = getIntent().getIntExtra("folder_id", 0);
        folder_see = getIntent().getStringExtra("folder_see");
        actionBar = findViewById(R.id.action_bar);
        actionBar.setTitle(collectionPackageName);
        // The more icon is 34 by 22 dp, converted to pixels for this screen's density.
        actionBar.addImageMenuItem(R.mipmap.more, R.id.menu_more, DensityUtil.dip2px(this, 34), DensityUtil.dip2px(this, 22));
        actionBar.addTextMenuItem(this.getString(R.string.str_finish), R.id.menu_finish, R.color.orgeen_color);
        menuFinish = actionBar.findViewById(R.id.menu_finish);
        // Hidden until manage mode; it and the more icon are swapped whenever manage mode starts
        // or ends.
        menuFinish.setVisibility(View.GONE);
        moreImage = actionBar.findViewById(R.id.menu_more);
        recyclerView = findViewById(R.id.recyclerView);
        // Adds 3 dp of white spacing between grid cells.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(DensityUtil.dip2px(CollectionAlbumActivity.this, 3), Color.WHITE));
        ll_manage = findViewById(R.id.ll_manage);
        select_all_tv = findViewById(R.id.select_all);
        del_tv = findViewById(R.id.del_tv);
        move_tv = findViewById(R.id.move_tv);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply with request code 0 updates the title; folder_id and folder_see
        // keep their old values.
        if (resultCode == RESULT_OK && requestCode == 0) {
            collectionPackageName = data.getStringExtra("collectionPackageName");
            actionBar.setTitle(collectionPackageName);
        }
    }

    /**
     * Delivered on the main thread, so the handler can change views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        Log.i("tag", "message is " + messageEvent.getMessage());
        // Only the "REFLASH_ALBUM" message is handled; empty or other messages are logged and
        // ignored.
        if (!StringUtils.isEmpty(messageEvent.getMessage())) {
            if (messageEvent.getMessage().equals("REFLASH_ALBUM")) {
                ll_manage.setVisibility(View.GONE);
                moreImage.setVisibility(View.VISIBLE);
                menuFinish.setVisibility(View.GONE);
                // The event can arrive before the first fetch has created the adapter, so it is
                // checked for null here.
                if (collectionAlbumAdapter != null) {
                    collectionAlbumAdapter.setShowChoice(false);
                }
                getData();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the latest fetch or delete so its callbacks cannot touch views after
        // destruction.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // Matches the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
