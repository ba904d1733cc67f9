/*
 * Binds each comment into a row with its text, relative time, nickname, circular avatar, like
 * count and reply count, and wires the row's clicks. Tapping the avatar opens the author's home
 * page and tapping the row opens the comment detail. Like taps go through likeFootStepComment,
 * which changes the item and the like view only after the server succeeds. The report icon opens a
 * popup whose action depends on the shared text field: on the signed-in user's own comment a
 * confirmation dialog leads to requestCommentDelete, and on anyone else's comment a bottom dialog
 * collects a reason for requestCommentReport.
 */
package com.calreren.android.function.zuji.adapter;

import android.annotation.SuppressLint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calreren.android.R;
import com.calreren.android.function.zuji.bean.CommentItemDataBean;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.GlideUtil;
import com.calreren.android.utils.PopwindowLikeUtil;
import com.calreren.android.utils.TimeUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.ReportBottomDialog;
import com.calreren.android.view.YoyogoCustomDialog;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PersonCommentAdapter extends BaseQuickAdapter<CommentItemDataBean, BaseViewHolder> {

    /**
     * Created on the first delete request and then reused by every row; its callback is replaced
     * before each show, so confirming acts on the latest item.
     */
    YoyogoCustomDialog yoyogoCustomDialog;
    /**
     * Popup label passed to PopwindowLikeUtil and read back in its callback; one field shared by
     * all rows, rewritten on each report-icon click just before the popup opens.
     */
    String text = "举报";
    /**
     * The same list reference handed to the base adapter, kept so requestCommentDelete can remove
     * from the list the adapter displays.
     */
    List<CommentItemDataBean> data;
    public PersonCommentAdapter(int layoutResId, @Nullable List<CommentItemDataBean> data) {
        super(layoutResId, data);
        this.data = data;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CommentItemDataBean item) {
        ((ReadMoreTextView)helper.getView(R.id.rt_comment_content)).setText(item.getCmt_content());
        ((TextView) helper.getView(R.id.tv_comment_time))
                .setText(TimeUtil.getTimeString(item.getAddtime()));

        ((TextView) helper.getView(R.id.tv_comment_username))
                .setText("" + item.getUser_nick());

        ((TextView) helper.getView(R.id.tv_comment_time))
                .setText(TimeUtil.getTimeString(item.getAddtime()));

        Glide.with(mContext).load(item.getUser_pic1())
                .apply(new RequestOptions()
                        .circleCrop()
                        .format(GlideUtil.getDecodeFormat(mContext)))
                .into((ImageView) helper.getView(R.id.iv_comment_usericon));

        final DrawableTextView dt_like = helper.getView(R.id.dt_like);
        final DrawableTextView dt_comment = helper.getView(R.id.dt_comment);
        dt_like.setText("" + item.getCmtUpCount());
        dt_comment.setText("" + item.getRe_count());
        // Only isLike() == 1 shows the liked icon; any other value shows the unliked one.
        dt_like.setDrawableLeft(item.isLike() == 1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);

        // throttleFirst drops further clicks within one second of an accepted one, so rapid taps
        // send fewer like requests.
        RxView.clicks(dt_like).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> likeFootStepComment(dt_like, item));



        helper.itemView.findViewById(R.id.iv_comment_usericon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goPersonalHomePageActivity(helper.itemView.getContext(), item.getUser_id());
            }
        });
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ActivityUtils.goCommentDetailActivity(v.getContext(), item.getCmt_id(), 2);
            }
        });

        // Same one-second throttle as the like button; the label is chosen by comparing the
        // comment's user id with the signed-in account's id.
        RxView.clicks(helper.itemView.findViewById(R.id.report)).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // own comments can be deleted, others' can only be reported
                    if (item.getUser_id() == AccountManager.getInstance().getUserId()){
                        text = "删除";
                    } else {
                        text = "举报";
                    }
                    PopwindowLikeUtil.disLike(mContext,helper.itemView.findViewById(R.id.report), 0, text, new PopwindowLikeUtil.Callback() {
                        @Override
                        public void onUpdateClick() {

                            // Reads the field at tap time, so it reflects the most recent
                            // report-icon click.
                            if("删除".equals(text)){
                                if (yoyogoCustomDialog ==null){
                                    yoyogoCustomDialog = new YoyogoCustomDialog(mContext);
                                }
                                yoyogoCustomDialog.setDialogTitle("提示");
                                yoyogoCustomDialog.setDialogContent("是否删除此条评论");
                                yoyogoCustomDialog.setCancleText("取消");
                                yoyogoCustomDialog.setConfirmText("确定");
                                yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // Closes the dialog before sending the request; the guard
                                        // skips dismiss when the dialog is already gone.
                                        if (yoyogoCustomDialog != null && yoyogoCustomDialog.isShowing()){
                                            yoyogoCustomDialog.dismiss();
                                        }

                                        requestCommentDelete(item);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                                yoyogoCustomDialog.show();
                            }else {
                                // A new dialog is created for each report, and the reason text it
                                // hands back becomes the report content sent to the server.
                                ReportBottomDialog reportBottomDialog = new ReportBottomDialog(mContext);
                                reportBottomDialog.setReasonCallback(new ReportBottomDialog.ReportReason() {
                                    @Override
                                    public void onReason(int position, String text) {
                                        requestCommentReport(item, text);
                                    }
                                });
                                reportBottomDialog.show();
                            }

                        }
                    });
                });
    }

    /**
     * Sends the comment id, the fixed code "A" and the chosen reason. handleResult unwraps the
     * response and applySchedulers sets the threading before the toast shows the server's message.
     * On error the ApiException display message is shown.
     */
    private void requestCommentReport(CommentItemDataBean item, String text) {
        NetWorkManager.getRequest().reportComment(item.getCmt_id(),"A", text)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(res -> {
                    ToastUtil.showToast(mContext, res.getPromessage());
                },e -> {
                    ToastUtil.showToast(mContext, ((ApiException)e).getDisplayMessage());
                });
    }

    /**
     * Deletes on the server. On success it removes the item with an equals-based indexOf, so
     * earlier removals that shifted positions do not matter. An index of -1 leaves the list and
     * the view unchanged. notifyDataSetChanged redraws every row, including the header and footer.
     */
    private void requestCommentDelete(CommentItemDataBean item) {
        NetWorkManager.getRequest().commentDelete(item.getCmt_id(),"A")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(res -> {
                    ToastUtil.showToast(mContext, res.getPromessage());

                    int i = data.indexOf(item);
                    if (i>-1){
                        data.remove(i);
                        notifyDataSetChanged();
                    }
                },e -> {
                    ToastUtil.showToast(mContext, ((ApiException)e).getDisplayMessage());
                });
    }

    /**
     * The like state and count change only after the server succeeds, and the same call both likes
     * and unlikes. For example, liking at count 3 flips isLike to 1 and shows 4. Unliking at count
     * 0 stays at 0, because the decrement only runs when likeNum > 0.
     */
    @SuppressLint("CheckResult")
    private void likeFootStepComment(DrawableTextView dt_like, CommentItemDataBean item) {
        NetWorkManager.getRequest().likeFootStepComment(item.getCmt_id())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(res -> {
                    item.setCommentLike(item.isLike() == 1 ? 0 : 1);
                    int likeNum = item.getCmtUpCount();
                    if (item.isLike() == 1){
                        likeNum += 1;
                    }else if (likeNum > 0){
                        likeNum -= 1;
                    }
                    item.setCmtUpCount(likeNum);
                    dt_like.setText(String.valueOf(likeNum));
                    dt_like.setDrawableLeft(item.isLike() == 1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
                }, err -> ToastUtil.showToast(mContext, ((ApiException)err).getDisplayMessage()));
    }


}
