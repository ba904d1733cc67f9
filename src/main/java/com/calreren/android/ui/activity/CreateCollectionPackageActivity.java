/*
 * Lets the user create a collection folder or edit an existing one's name and visibility switch.
 * initView picks the mode from the "collectionPackageName" extra: if it is empty or missing, the
 * screen is in create mode and offers a finish item; otherwise it is in edit mode, prefills the
 * form, and adds save and delete items. The action bar listener trims the typed name and shows a
 * tip dialog when it is empty. Otherwise it calls addCollection in create mode or upCollection in
 * edit mode. Both requests show a loading dialog, toast the server's message, and on success
 * finish with RESULT_OK. The latest request is held in disposable so onDestroy can cancel it.
 */
package com.calreren.android.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.calreren.android.R;
import com.calreren.android.bean.MessageEvent;
import com.calreren.android.bean.UpdateInfoBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.SimpleActionBar;
import com.calreren.android.view.YoyogoCustomDialog;
import com.suke.widget.SwitchButton;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建/编辑收藏夹
 */
public class CreateCollectionPackageActivity extends BaseActivity {
    private SimpleActionBar actionBar;
    private EditText collection_name_et;
    private YoyogoCustomDialog yoyogoCustomDialog;
    SwitchButton collection_switch;
    /**
     * Read from the "folder_id" extra, which defaults to -1 when absent; only upCollection sends
     * it.
     */
    private int folder_id = -1;
    /**
     * Replaced in initView by the "folder_see" extra, which is null when absent; only the value
     * "N" changes the screen, by turning the switch on.
     */
    private String folder_see = "Y";

    /**
     * Chooses the mode: empty or null means create, anything else means edit with this text as the
     * starting name.
     */
    private String collectionPackageName;
    /**
     * Each add or update call overwrites this with its new subscription.
     */
    Disposable disposable;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_collection_package);
        initView();
        initListener();
    }

    private void initListener() {
        actionBar.setOnMenuItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only present in create mode, so this branch always adds a new folder.
                if (v.getId() == R.id.menu_manage) {
                    String name = collection_name_et.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        showEmptyCollectionNameTipsPopupWindow();
                    } else {
                        addCollection(name);
                    }

                } else if (v.getId() == R.id.menu_del) {
                    // 删除菜单在此不做处理
                } else if (v.getId() == R.id.menu_save) {
                    // Only present in edit mode; the name is trimmed, so input of only spaces
                    // counts as empty and shows the tip dialog.
                    String name = collection_name_et.getText().toString().trim();
                    if (TextUtils.isEmpty(name)) {
                        showEmptyCollectionNameTipsPopupWindow();
                    } else {
                        upCollection(name);
                    }
                }
            }
        });
    }


    private void initView() {
        // Must run before the views are set up, because the branch below depends on these extras.
        collectionPackageName = getIntent().getStringExtra("collectionPackageName");
        folder_id = getIntent().getIntExtra("folder_id", -1);
        folder_see = getIntent().getStringExtra("folder_see");
        actionBar = findViewById(R.id.action_bar);
        collection_name_et = findViewById(R.id.collection_name);
        collection_switch = findViewById(R.id.collection_switch);
        if (TextUtils.isEmpty(collectionPackageName)) {
            actionBar.setTitle(getString(R.string.str_carate_collection_package));
            actionBar.addTextMenuItem(getString(R.string.str_finish), R.id.menu_manage, R.color.orgeen_color);
        } else {
            //编辑
            actionBar.setTitle(getString(R.string.str_edit_collectionpackage));
            collection_name_et.setText(collectionPackageName);
            // Puts the cursor after the prefilled name, so typing appends to it.
            collection_name_et.setSelection(collection_name_et.length());
            actionBar.addTextMenuItem(getString(R.string.str_save), R.id.menu_save, R.color.orgeen_color);
            actionBar.addTextMenuItem(getString(R.string.str_del), R.id.menu_del, R.color.common_color);
            // A checked switch stands for "N", the same mapping addCollection and upCollection use
            // when sending it back.
            if ("N".equals(folder_see)) {
                collection_switch.setChecked(true);
            }
        }
    }


    private void addCollection(String folderName) {
        // Inverse of the mapping in initView: a checked switch sends "N", an unchecked one sends
        // "Y".
        final String isopen = collection_switch.isChecked() ? "N" : "Y";
        showLoadingDialog();
        // The folder is added under the current user's id. handleResult turns the reply into an
        // UpdateInfoBean or an error, and applySchedulers sets the threads the work runs on.
        disposable = NetWorkManager.getRequest().addCollectInfoReply(AccountManager.getInstance().getUserId(),
                folderName, isopen)
                .compose(ResponseTransformer.<UpdateInfoBean>handleResult())
                .compose(SchedulerProvider.getInstance().<UpdateInfoBean>applySchedulers())
                .subscribe(new Consumer<UpdateInfoBean>() {
                    @Override
                    public void accept(UpdateInfoBean bean) throws Exception {
                        Log.i("tag", "update = " + bean.toString());
                        Log.i("tag", "update = " + bean.getPromessage());

                        // The loading dialog is dismissed before finish so it does not outlive the
                        // activity.
                        dismissLoadingDialog();
                        ToastUtil.showToast(CreateCollectionPackageActivity.this, bean.getPromessage());
                        // The caller only gets RESULT_OK, with no extras, because a new folder has
                        // no name to hand back.
                        setResult(RESULT_OK);
                        finish();


                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On failure the activity stays open with the typed name, so the user can
                        // try again.
                        ToastUtil.showToast(CreateCollectionPackageActivity.this, ((ApiException) throwable).getDisplayMessage());
                        dismissLoadingDialog();

                    }
                });

    }

    private void upCollection(final String folderName) {
        final String isopen = collection_switch.isChecked() ? "N" : "Y";
        showLoadingDialog();
        // Unlike addCollection, the folder is identified by folder_id rather than the user id.
        disposable = NetWorkManager.getRequest().upCollectInfoReply(folder_id,
                folderName, isopen)
                .compose(ResponseTransformer.<UpdateInfoBean>handleResult())
                .compose(SchedulerProvider.getInstance().<UpdateInfoBean>applySchedulers())
                .subscribe(new Consumer<UpdateInfoBean>() {
                    @Override
                    public void accept(UpdateInfoBean bean) throws Exception {
                        dismissLoadingDialog();
                        ToastUtil.showToast(CreateCollectionPackageActivity.this, bean.getPromessage());
                        // Reusing the starting intent returns all its original extras to the
                        // caller, with only "collectionPackageName" replaced by the saved name.
                        Intent intent = getIntent();
                        intent.putExtra("collectionPackageName", folderName);
                        // Besides the activity result, any EventBus subscriber is told the update
                        // succeeded.
                        EventBus.getDefault().post(new MessageEvent("OK"));
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        ToastUtil.showToast(CreateCollectionPackageActivity.this, ((ApiException) throwable).getDisplayMessage());
                        dismissLoadingDialog();

                    }
                });

    }


    /**
     * 收藏夹名称为空时的提示弹窗
     */
    private void showEmptyCollectionNameTipsPopupWindow() {
        // The dialog is created once and reused, while its texts and callback are set again on
        // every call.
        if (yoyogoCustomDialog == null) {
            yoyogoCustomDialog = new YoyogoCustomDialog(CreateCollectionPackageActivity.this);
        }
        yoyogoCustomDialog.setDialogTitle(getString(R.string.str_input_title));
        yoyogoCustomDialog.setDialogContent(getString(R.string.str_collection_name_desc));
        yoyogoCustomDialog.setConfirmText(getString(R.string.str_know));
        yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
            @Override
            public void onConfirm() {
                // Skips the dismiss when the activity is already finishing.
                if (yoyogoCustomDialog != null && !isFinishing()) {
                    yoyogoCustomDialog.dismiss();
                }
            }

            @Override
            public void onCancel() {
            }
        });
        yoyogoCustomDialog.show();
    }


    //防止内存泄漏
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the pending request stops its callbacks from touching views or calling finish
        // on a destroyed activity.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
    }
}
