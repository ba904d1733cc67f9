/*
 * Shows the user's drafts with a title, type label, relative time and rounded cover, and offers a
 * per-row popup to publish or delete. Both popup actions go through delMyDraftFmSt. It sends the
 * draft id, type and a flag to the server, then on success removes that draft from the shared list
 * and animates the removal. The data field holds the same list the base adapter was given, so
 * removing from it changes what the adapter displays.
 */
package com.calreren.android.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.bean.MyDraftBean;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.PopwindowLoadingUtil;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.TimeUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DraftPopuWindow;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyDraftAdapter extends BaseQuickAdapter<MyDraftBean, BaseViewHolder> {

    /**
     * This is the same list object passed to super, so each removal here must be paired with a
     * notifyItemRemoved call to keep the view in step.
     */
    List<MyDraftBean> data;

    public MyDraftAdapter(int layoutResId, @Nullable List<MyDraftBean> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, MyDraftBean item) {
        helper.setText(R.id.title, item.getTitle());

        // Types "fm" and "st" get their own labels; an empty or other type leaves article_type
        // unchanged.
        if (!StringUtils.isEmpty(item.getType()) && item.getType().equals("fm")) {
            helper.setText(R.id.article_type, "yo记");
        } else if (!StringUtils.isEmpty(item.getType()) && item.getType().equals("st")) {
            helper.setText(R.id.article_type, "yo秀");
        }

        helper.setText(R.id.comment_time, TimeUtil.getTimeInterval(item.getAddtime()));


        ImageView draft_cover = helper.getView(R.id.my_draft_cover);

        int corner = DensityUtil.dip2px(mContext, 5);
        RoundedCornersTransformation transformation = new RoundedCornersTransformation(corner, 0,
                RoundedCornersTransformation.CornerType.ALL);

        Glide.with(mContext).load(item.getPic())
                .apply(RequestOptions.bitmapTransform(transformation))
                .into(draft_cover);

        helper.getView(R.id.more_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DraftPopuWindow draftPopuWindow = new DraftPopuWindow(v.getContext());
                // The position is computed from the anchor and the popup's content view, then
                // shifted 100 pixels left before showing. For example, a computed x of 600 places
                // the popup at 600 - 100 = 500.
                int[] pos = DraftPopuWindow.calculatePopWindowPos(helper.getView(R.id.more_img), draftPopuWindow.getmContentView());
                int xoff = pos[0];
                xoff = xoff -100;
                draftPopuWindow.showAtLocation((View) helper.getView(R.id.more_img), Gravity.START | Gravity.TOP, xoff, pos[1]);
                // The listener is attached after the popup is shown, and each callback acts only
                // when it is passed true.
                draftPopuWindow.setmClick(new DraftPopuWindow.ShowClickListener() {
                    @Override
                    public void onPublish(boolean isPublish) {
                        if (isPublish) {
                            delMyDraftFmSt(v, item, "Y");
                        }
                    }

                    @Override
                    public void onDelete(boolean isDelete) {
                        if (isDelete) {
                            delMyDraftFmSt(v,item, "N");
                        }
                    }
                });
            }
        });
    }

    /**
     * Flag "Y" is sent for publish and "N" for delete; the same request and success handling serve
     * both.
     */
    @SuppressLint("CheckResult")
    private void delMyDraftFmSt(View view,MyDraftBean draft, String flag) {
        PopwindowLoadingUtil.showLoadingPop(view, mContext);
        NetWorkManager.getRequest().delMyDraftFmSt(draft.getId(), draft.getType(), flag)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(response -> {
                    PopwindowLoadingUtil.dismissLoadingPop();
                    ToastUtil.showToast(view.getContext(), response.getPromessage());
                    // The draft is looked up by object rather than by its bound position, so a row
                    // that moved meanwhile is still found. An index of -1 means it is already
                    // gone.
                    int index = data.indexOf(draft);
                    if (index>-1){
                        data.remove(index);
                        notifyItemRemoved(index);
                    }
                }, throwable -> {
                    // Any error shows a fixed message instead of the server's, then hides the
                    // loading popup.
                    ToastUtil.showToast(mContext, "网络超时,请稍后再试...");
                  PopwindowLoadingUtil.dismissLoadingPop();
                });
    }

}
