/*
 * Binds each comment row: text, time, nickname, round avatar, like and reply counts, and a like
 * icon chosen by isLike() == 1. Tapping the avatar opens the author's home page, tapping the row
 * opens the comment detail with commentType, and the report view opens a report popup for the
 * comment id. A like tap calls the endpoint that commentType selects. Only after that request
 * succeeds are the bean's like flag and count flipped and the same DrawableTextView redrawn, so
 * bean and row stay in step without a rebind.
 */
package com.calreren.android.function.zuji.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.PopwindowReportCommentUtil;
import com.calreren.android.utils.TimeUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class CommentListAdapter extends BaseQuickAdapter<CommentItemDataBean, BaseViewHolder> {
    /**
     * Built with a 5 dp radius converted to pixels and zero margin, rounding only the top corners.
     */
    private final RoundedCornersTransformation roundedCornersTransformation;
    private Context context;
    /**
     * Selects the like endpoint and is passed on to the detail screen: 2 goes to
     * likeFootStepComment, 1 goes to likeMeipaiComment, and any other value makes a like tap do
     * nothing.
     */
    private int commentType;

    public CommentListAdapter(Context context, int layoutResId, @Nullable List<CommentItemDataBean> data,int commentType) {
        super(layoutResId, data);
        this.context = context;
        this.commentType = commentType;
        roundedCornersTransformation = new RoundedCornersTransformation(DensityUtil.dip2px(context, 5), 0, RoundedCornersTransformation.CornerType.TOP);
    }


    @Override
    protected void convert(BaseViewHolder helper, CommentItemDataBean item) {
        ReadMoreTextView rt_comment_content = helper.getView(R.id.rt_comment_content);
        rt_comment_content.setText(item.getCmt_content());
        ((TextView) helper.getView(R.id.tv_comment_time)).setText(TimeUtil.getTimeString(item.getAddtime()));
        ((TextView) helper.getView(R.id.tv_comment_username)).setText(item.getUser_nick());
        Glide.with(context).load(item.getUser_pic1()).apply(new RequestOptions().circleCrop()).into((ImageView) helper.getView(R.id.iv_comment_usericon));
        DrawableTextView dt_like = helper.getView(R.id.dt_like);

        helper.itemView.findViewById(R.id.iv_comment_usericon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goPersonalHomePageActivity(helper.itemView.getContext(), item.getUser_id());
            }
        });
        DrawableTextView dt_comment = helper.getView(R.id.dt_comment);
        dt_like.setText("" + item.getCmtUpCount());
        dt_comment.setText(""+item.getRe_count());
        dt_like.setDrawableLeft(item.isLike()==1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
        // throttleFirst lets only the first click in each one-second window through, so a quick
        // double tap sends one request instead of two toggles.
        RxView.clicks(dt_like).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> {
            if(commentType == 2){
                likeFootStepComment(dt_like,item);
            }else if(commentType == 1){
                likeMeipaiComment(dt_like,item);
            }
        });


        RxView.clicks(helper.getView(R.id.report)).throttleFirst(1, TimeUnit.SECONDS).subscribe(o -> PopwindowReportCommentUtil.report(helper.itemView.getContext(), helper.itemView,item.getCmt_id()));

        helper.getConvertView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.goCommentDetailActivity(v.getContext(), item.getCmt_id(),commentType);
            }
        });
    }


    /**
     * Sends a like toggle for a footprint comment. On success it flips the item's like flag
     * between 0 and 1 and moves the count with it: isLike 0 with count 4 becomes 1 and 5, while
     * isLike 1 with count 0 becomes 0 and stays 0, because the count is never taken below zero.
     * mContext is the base adapter's context and is used for the toasts.
     */
    @SuppressLint("CheckResult")
    private void likeFootStepComment(DrawableTextView dt_like, CommentItemDataBean item){
        NetWorkManager.getRequest().likeFootStepComment(item.getCmt_id())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(userAttentionFavour -> {
                    ToastUtil.showToast(mContext, userAttentionFavour.getPromessage());
                    // The flag is flipped first, so the branch below reads the new state: now
                    // liked adds one, now unliked removes one.
                    item.setCommentLike(item.isLike() == 1 ? 0 : 1);
                    int count = item.getCmtUpCount();
                    if (item.isLike() == 1) {
                        count++;
                    } else {
                        if (count > 0) {
                            count--;
                        }
                    }
                    item.setCmtUpCount(count);
                    dt_like.setText(String.valueOf(count));
                    dt_like.setDrawableLeft(item.isLike()==1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
                }, throwable -> {
                    // A failure shows the ApiException's display message, and the bean and view
                    // keep their old state.
                    ToastUtil.showToast(mContext, ((ApiException) throwable).getDisplayMessage());
                });
    }


    /**
     * Performs the same toggle as likeFootStepComment but against the meipai comment endpoint; it
     * is reached when commentType is 1.
     */
    @SuppressLint("CheckResult")
    private void likeMeipaiComment(DrawableTextView dt_like, CommentItemDataBean item){
        NetWorkManager.getRequest().likeMeiPaiComment(item.getCmt_id())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(userAttentionFavour -> {
                    ToastUtil.showToast(mContext, userAttentionFavour.getPromessage());
                    item.setCommentLike(item.isLike() == 1 ? 0 : 1);
                    int count = item.getCmtUpCount();
                    if (item.isLike() == 1) {
                        count++;
                    } else {
                        if (count > 0) {
                            count--;
                        }
                    }
                    item.setCmtUpCount(count);
                    dt_like.setText(String.valueOf(count));
                    dt_like.setDrawableLeft(item.isLike()==1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
                }, throwable -> {
                    ToastUtil.showToast(mContext, ((ApiException) throwable).getDisplayMessage());
                });
    }

}
