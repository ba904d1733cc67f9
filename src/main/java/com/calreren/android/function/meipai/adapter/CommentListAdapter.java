/*
 * Binds comment rows (avatar, nickname, time, expandable text, like and reply counts) and handles
 * the row's actions: like, delete or report, open the author's page and open the comment detail.
 * The commentType passed in picks the server endpoint for likes and the "A"/"B" comment_type code
 * sent with reports and deletes. Every request runs through ResponseTransformer and the shared
 * schedulers, and row views or items change only in the success callback. A successful delete
 * removes the item from the list given to the constructor and notifies the removed position.
 */
package com.calreren.android.function.meipai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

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
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.PopwindowLikeUtil;
import com.calreren.android.utils.TimeUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.ReportBottomDialog;
import com.calreren.android.view.YoyogoCustomDialog;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CommentListAdapter extends BaseQuickAdapter<CommentItemDataBean, BaseViewHolder> {
    /**
     * Built once in the constructor: a 5dp radius converted to pixels, rounding only the top
     * corners.
     */
    private final RoundedCornersTransformation roundedCornersTransformation;
    private Context context;
    /**
     * Only 1 and 2 pick a like endpoint; any other value makes the like click do nothing, and
     * reports and deletes then send "A".
     */
    private int commentType;//1:美拍 2:足迹
    /**
     * The same list given to the constructor; a delete looks the item up here to find which
     * position to remove.
     */
    List<CommentItemDataBean> data;
    /**
     * Created on the first delete and reused afterwards; its callback is replaced on each use so
     * that confirming acts on the item whose menu was opened last.
     */
    YoyogoCustomDialog yoyogoCustomDialog;
    /**
     * Shared between the report-button click and the popup callback: each click sets it first, and
     * the callback reads it to decide between delete and report.
     */
    String text = "举报";

    /**
     * mContext from the base class is used in some places and the context passed in here in
     * others, so both should refer to the same screen.
     */
    public CommentListAdapter(Context context, int layoutResId, @Nullable List<CommentItemDataBean> data, int commentType) {
        super(layoutResId, data);
        this.context = context;
        this.commentType = commentType;
        this.data = data;
        roundedCornersTransformation = new RoundedCornersTransformation(
                DensityUtil.dip2px(context, 5),
                0, RoundedCornersTransformation.CornerType.TOP);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentItemDataBean item) {

        ReadMoreTextView reView = helper.getView(R.id.rt_comment_content);
        reView.setText(item.getCmt_content());

        helper.setText(R.id.tv_comment_time, TimeUtil.getTimeString(item.getAddtime()));
        helper.setText(R.id.tv_comment_username, item.getUser_nick());
        ImageView iv = helper.getView(R.id.iv_comment_usericon);
        Glide.with(context).load(item.getUser_pic1())
                .apply(new RequestOptions().circleCrop()).into(iv);
//      点赞
        DrawableTextView dt_like = helper.getView(R.id.dt_like);
        helper.itemView.findViewById(R.id.iv_comment_usericon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.goPersonalHomePageActivity(helper.itemView.getContext(), item.getUser_id());
            }
        });
//      评论数
        DrawableTextView dt_comment = helper.getView(R.id.dt_comment);
        dt_like.setText(item.getCmtUpCount() + "");
        dt_comment.setText(item.getRe_count() + "");

        dt_like.setDrawableLeft(item.isLike() == 1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
        // throttleFirst keeps the first click and drops any further click within one second, so a
        // quick double tap sends one like request, not two.
        RxView.clicks(dt_like).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (commentType == 2) {
                        likeFootStepComment(dt_like, item);
                    } else if (commentType == 1) {
                        likeMeipaiComment(dt_like, item);
                    }
                });
        RxView.clicks(helper.getView(R.id.report)).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // The author of the comment gets the delete option ("删除"); anyone else gets
                    // the report option ("举报"). The label shown in the popup and the action taken
                    // later both come from this value.
                    text = item.getUser_id() == AccountManager.getInstance().getUserId() ? "删除" : "举报";
                    PopwindowLikeUtil.disLike(context, helper.getView(R.id.report), 0, text,
                            () -> {
                                if ("删除".equals(text)) {

                                    // Lazily created on the first delete and kept for the
                                    // adapter's lifetime; title, texts and callback are set again
                                    // before each show.
                                    if (yoyogoCustomDialog == null)
                                    yoyogoCustomDialog = new YoyogoCustomDialog(mContext);

                                    yoyogoCustomDialog.setDialogTitle("提示");
                                    yoyogoCustomDialog.setDialogContent("是否删除此条评论");
                                    yoyogoCustomDialog.setCancleText("取消");
                                    yoyogoCustomDialog.setConfirmText("确定");
                                    yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            // Closes the dialog before the request starts, so a
                                            // slow response does not leave it on screen.
                                            if (yoyogoCustomDialog != null && yoyogoCustomDialog.isShowing()) {
                                                yoyogoCustomDialog.dismiss();
                                            }
                                            requestCommentDelete(item);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                    yoyogoCustomDialog.show();


                                } else {
                                    // A new report dialog is made for each report; only the reason
                                    // text is sent, and the type number it also passes is not
                                    // used.
                                    ReportBottomDialog reportBottomDialog = new ReportBottomDialog(context);
                                    reportBottomDialog.setReasonCallback(new ReportBottomDialog.ReportReason() {
                                        @Override
                                        public void onReason(int type, String reason) {
                                            requestCommentReport(item, reason);
                                        }
                                    });

                                    reportBottomDialog.show();
                                }

                            });
                });


        // A tap anywhere on the row opens the comment detail, passing commentType along so that
        // screen can tell the two kinds apart.
        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goCommentDetailActivity(v.getContext(),
                        item.getCmt_id(),commentType);
            }
        });
    }

    /**
     * Maps commentType to the server code: 1 becomes "B", while 2 and any other value stay "A".
     * Only the server's message is shown and the list is left as it is.
     */
    private void requestCommentReport(CommentItemDataBean commentItemDataBean, String reason) {
        //        ( comment_type'评论类型: A, 足迹评论 B:美拍评论' )
        String comment_type = "A";
        if (commentType == 2) {
            comment_type = "A";
        } else if (commentType == 1) {
            comment_type = "B";
        }
        NetWorkManager.getRequest()
                .reportComment(commentItemDataBean.getCmt_id(), comment_type, reason)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(updateInfo -> {
                            ToastUtil.showToast(context, updateInfo.getPromessage());

                        },
                        throwable -> {
                            // The failure is cast to ApiException to get a readable message, so
                            // the error path relies on the transformers delivering that type.
                            ToastUtil.showToast(context,
                                    ((ApiException) throwable).getDisplayMessage());
                        }
                );
    }

    /**
     * Uses the same commentType-to-code mapping as the report request, then removes the row only
     * after the server confirms the delete.
     */
    private void requestCommentDelete(CommentItemDataBean commentItemDataBean) {
        //        ( comment_type'评论类型: A, 足迹评论 B:美拍评论' )
        String comment_type = "A";
        if (commentType == 2) {
            comment_type = "A";
        } else if (commentType == 1) {
            comment_type = "B";
        }
        NetWorkManager.getRequest()
                .commentDelete(commentItemDataBean.getCmt_id(), comment_type)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(updateInfo -> {
                            ToastUtil.showToast(context, updateInfo.getPromessage());
                            // The position is found again at response time, not kept from the
                            // bind, because rows may have moved or been removed while the request
                            // was running; -1 means the item is already gone and nothing changes.
                            int i = data.indexOf(commentItemDataBean);
                            if (i > -1) {
                                data.remove(i);
                                notifyItemRemoved(i);
                            }
                        },
                        throwable -> {
                            ToastUtil.showToast(context,
                                    ((ApiException) throwable).getDisplayMessage());
                        }
                );
    }


    /**
     * Changes the like state locally only after the server accepts the toggle, so the icon and
     * count never run ahead of the server.
     */
    @SuppressLint("CheckResult")
    private void likeFootStepComment(DrawableTextView textView, CommentItemDataBean item) {
        NetWorkManager.getRequest()
                .likeFootStepComment(item.getCmt_id())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(updateInfo -> {
                            // The flag is flipped first, and the count follows the new state:
                            // unliked with 3 likes becomes liked with 4, and liked with 1 becomes
                            // unliked with 0.
                            item.setCommentLike(item.isLike() == 1 ? 0 : 1);
                            int count = item.getCmtUpCount();
                            if (item.isLike() == 1) {
                                count++;
                            } else if (count > 0) {
                                count--;
                            }
                            item.setCmtUpCount(count);
                            // The count is written both to the item, so a later rebind shows it,
                            // and straight to the view, so the row updates without a rebind.
                            textView.setText(String.valueOf(count));
                            textView.setDrawableLeft(
                                    item.isLike() == 1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
                        },
                        throwable -> {
                            ToastUtil.showToast(mContext,
                                    ((ApiException) throwable).getDisplayMessage());
                        }
                );
    }

    /**
     * Same toggle as the footprint version, but it calls the other like endpoint for comments of
     * type 1.
     */
    @SuppressLint("CheckResult")
    private void likeMeipaiComment(DrawableTextView textView, CommentItemDataBean item) {
        NetWorkManager.getRequest()
                .likeMeiPaiComment(item.getCmt_id())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(updateInfo -> {
                            item.setCommentLike(item.isLike() == 1 ? 0 : 1);
                            int count = item.getCmtUpCount();
                            if (item.isLike() == 1) {
                                count++;
                            } else if (count > 0) {
                                count--;
                            }
                            item.setCmtUpCount(count);
                            textView.setText(String.valueOf(count));
                            textView.setDrawableLeft(
                                    item.isLike() == 1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
                        },
                        throwable -> {
                            ToastUtil.showToast(mContext,
                                    ((ApiException) throwable).getDisplayMessage());
                        }
                );
    }
}
