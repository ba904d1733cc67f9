/*
 * Binds reply rows under a comment as "nickname 回复: text" with the nickname coloured, plus avatar,
 * time and a like toggle. commentType picks the reply-like endpoint, and replies are found by the
 * item's id rather than its comment id. On success the adapter updates the item's like flag and
 * reply like count, and writes both straight to the bound view.
 */
package com.calreren.android.function.meipai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;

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
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.TimeUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.jakewharton.rxbinding2.view.RxView;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class CommentReplyListAdapter extends BaseQuickAdapter<CommentItemDataBean, BaseViewHolder> {
    private Context context;
    /**
     * 2 and 1 choose between the two reply-like endpoints; any other value turns the like click
     * into a no-op.
     */
    private int commentType;

    public CommentReplyListAdapter(Context context, int layoutResId, @Nullable List<CommentItemDataBean> data, int commentType) {
        super(layoutResId, data);
        this.context = context;
        this.commentType = commentType;
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentItemDataBean item) {

        helper.setText(R.id.tv_time, TimeUtil.getTimeString(item.getAddtime()));
        String userNick = item.getUser_nick();
        // A missing nickname becomes an empty string, so the prefix still builds and the colour
        // span covers no characters.
        if (StringUtils.isEmpty(userNick)) userNick = "";
        String content = userNick + " 回复: "+item.getCmt_content();
        SpannableString spannableString = new SpannableString(content);
        // Colours only the nickname: for "Ann" characters 0 to 3 are orange, and " 回复: " and the
        // reply text keep the default colour.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F86E00")), 0,
                userNick.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        helper.setText(R.id.tv_comment_content, spannableString);
        ImageView iv = helper.getView(R.id.iv_comment_usericon);
        Glide.with(context).load(item.getUser_pic1()).apply(new RequestOptions().circleCrop()).into(iv);
//      点赞
        DrawableTextView textView = helper.getView(R.id.dt_like);
        helper.itemView.findViewById(R.id.iv_comment_usericon).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtils.goPersonalHomePageActivity(helper.itemView.getContext(), item.getUser_id());
                    }
                }
        );

        textView.setText("" + item.getReplyUpCount());
        textView.setDrawableLeft(item.isLike() == 1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
        // Keeps the first click and ignores further clicks for one second, so a fast double tap
        // sends one toggle request.
        RxView.clicks(textView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    if (commentType == 2) {
                        likeFootStepComment(textView, item);
                    } else if (commentType == 1) {
                        likeMeipaiComment(textView, item);
                    }
                });
    }

    /**
     * Likes a reply by its own id (getId), not its comment id, and adjusts the reply-specific
     * count once the server confirms.
     */
    @SuppressLint("CheckResult")
    private void likeFootStepComment(DrawableTextView textView, CommentItemDataBean item) {
        NetWorkManager.getRequest()
                .likeFootStepCommentReply(item.getId())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(updateInfo -> {
                            // Flips the flag, then moves the count with it: liked with 2 becomes
                            // unliked with 1, and unliked with 0 becomes liked with 1.
                            item.setCommentLike(item.isLike() == 1 ? 0 : 1);
                            int count = item.getReplyUpCount();
                            if (item.isLike() == 1) {
                                count++;
                            } else if (count > 0) {
                                count--;
                            }
                            item.setReplyUpCount(count);
                            textView.setText(String.valueOf(count));
                            textView.setDrawableLeft(
                                    item.isLike() == 1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
                        },
                        throwable -> {
                            // Any failure here shows the fixed network-timeout text instead of a
                            // message from the server.
                            ToastUtil.showToast(textView.getContext(),"网络超时,请稍后再试...");
                        }
                );
    }

    /**
     * Matches the footprint version but calls the other reply-like endpoint, and shows the
     * ApiException's display message on failure.
     */
    @SuppressLint("CheckResult")
    private void likeMeipaiComment(DrawableTextView textView, CommentItemDataBean item) {
        NetWorkManager.getRequest()
                .likeMeiPaiCommentReply(item.getId())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(updateInfo -> {
                            item.setCommentLike(item.isLike() == 1 ? 0 : 1);
                            int count = item.getReplyUpCount();
                            if (item.isLike() == 1) {
                                count++;
                            } else if (count > 0) {
                                count--;
                            }
                            item.setReplyUpCount(count);
                            textView.setText(String.valueOf(count));
                            textView.setDrawableLeft(
                                    item.isLike() == 1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
                        },
                        throwable -> {
                            // Casting the failure to ApiException assumes the transformers wrap
                            // every error in that type.
                            ToastUtil.showToast(textView.getContext(),
                                    ((ApiException) throwable).getDisplayMessage());
                        }
                );
    }
}
