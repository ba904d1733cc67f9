/*
 * Loads the user's collection folders when the dialog is created and lists them through
 * CollectionAlbumDialogAdapter. Confirm finds the selected folder and sends the move request with
 * the ids given to the constructor. A success toasts the server message, posts the refresh event
 * and dismisses; a failure toasts the ApiException's display message. One Disposable field holds
 * whichever request ran last, and onStop disposes it.
 */
package com.calreren.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.calreren.android.R;
import com.calreren.android.adapter.CollectionAlbumDialogAdapter;
import com.calreren.android.bean.CollectionBean;
import com.calreren.android.bean.MessageEvent;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import io.reactivex.disposables.Disposable;

/**
 * Moves collected items (their ids joined with "_") to a folder the user picks from their
 * folders, then posts MessageEvent("REFLASH_ALBUM") so the open album reloads.
 */
public class CollectionAlbumNameDilaog extends Dialog {

    /**
     * Passed to moveUserCollectReply as given; the dialog neither splits nor checks it.
     */
    private final String ids;
    /**
     * Null until the folder list arrives; move then finds no folder and shows the choose-folder
     * toast.
     */
    private List<CollectionBean> folders;
    /**
     * Overwritten by move, so only the latest request is disposed in onStop.
     */
    private Disposable disposable;

    public CollectionAlbumNameDilaog(Context context, String ids) {
        super(context);
        this.ids = ids;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_collection_album_name);
        // Stretches the dialog window to full width; the height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_confirm).setOnClickListener(v -> move());
        disposable = NetWorkManager.getRequest().getCollectionList()
                .compose(ResponseTransformer.<List<CollectionBean>>handleResult())
                .compose(SchedulerProvider.getInstance().<List<CollectionBean>>applySchedulers())
                .subscribe(list -> {
                    folders = list;
                    recyclerView.setAdapter(new CollectionAlbumDialogAdapter(R.layout.item_collection_album_dialog, folders));
                }, throwable -> ToastUtil.showToast(getContext(), ((ApiException) throwable).getDisplayMessage()));
    }

    private void move() {
        CollectionBean chosen = null;
        // The loop does not break, so if several folders are selected the last one wins; the null
        // check in the condition covers a confirm tapped before the list has loaded.
        for (int i = 0; folders != null && i < folders.size(); i++) {
            if (folders.get(i).isSelect()) {
                chosen = folders.get(i);
            }
        }
        if (chosen == null) {
            ToastUtil.showToast(getContext(), getContext().getString(R.string.str_social_choose_folder));
            return;
        }
        disposable = NetWorkManager.getRequest().moveUserCollectReply(ids, chosen.getFolder_id())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(bean -> {
                    ToastUtil.showToast(getContext(), bean.getPromessage());
                    EventBus.getDefault().post(new MessageEvent("REFLASH_ALBUM"));
                    dismiss();
                }, throwable -> ToastUtil.showToast(getContext(), ((ApiException) throwable).getDisplayMessage()));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing drops a pending result, so its toast, event post or dismiss does not run after
        // the dialog has stopped.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
