/*
 * Shows the comments under one post as a list with a header, the comment rows and a footer.
 * Position 0 is the header with the comment count, positions 1..n are comments, and position n+1
 * is a footer that opens the full comment list. Comment rows can toggle a like over the network,
 * open the author's profile or the comment detail, and open a throttled menu. That menu offers
 * delete for the user's own comment and report for anyone else's. State shared across rows is the
 * comments list (indexed with an offset of one), the text field set at each menu click and one
 * reused confirmation dialog.
 */
package com.calreren.android.function.meipai.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.bean.MeiPaiItemBean;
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

public class MeiPaiDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Holds the caller's list by reference; requestCommentDelete removes entries from it directly.
     */
    private List<MeiPaiItemBean> comments;
    /**
     * Shown in the header. It is set only in the constructor, so deleting a comment does not
     * change it.
     */
    private int commentCount;
    /**
     * Passed by the footer click to open the full comment list for this post.
     */
    private String meiPaiId;

    public MeiPaiDetailAdapter(Context context, List<MeiPaiItemBean> info, int count, String meiPaiId) {
        commentCount = 0;
        mContext = context;
        comments = info;
        this.commentCount = count;
        this.meiPaiId = meiPaiId;
    }

    /**
     * getItemViewType returns these type values and onCreateViewHolder matches on them to pick a
     * layout.
     */
    public int HEADER_VIEWTYPE  = 0;
    public int FOOTER_VIEWTYPE  = 1;
    public int COMMON_DATA      = 2;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEWTYPE) {
            // Inflated without a parent, so no XML layout params apply; full width and a 45dp
            // height are set explicitly.
            View view = View.inflate(mContext, R.layout.commment_header_person_zuji, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, 45)));
            return new UserCommentHeaderViewHolder(view);
        } else if (viewType == FOOTER_VIEWTYPE) {
            View view = View.inflate(mContext, R.layout.comment_footer_person_zuji, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new UserCommentFooterViewHolder(view);
        } else {
            // Inflated against the parent with attachToRoot false, so the XML layout params apply
            // without attaching the view.
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_person_zuji, parent, false);
            return new UserCommentViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserCommentHeaderViewHolder) {

            TextView tvTitle = ((UserCommentHeaderViewHolder)holder).itemView.findViewById(R.id.tv_comment_count);
            tvTitle.setText("评论(" + commentCount + ")");
        } else if (holder instanceof UserCommentViewHolder) {
            // Subtracts one because the header takes position 0; position 1 binds comments.get(0).
            setCommentData((UserCommentViewHolder)holder, comments.get(position - 1), position);
        } else if (holder instanceof UserCommentFooterViewHolder) {
            // The footer's click is wired only when there is at least one comment.
            if (!comments.isEmpty() && comments.size() > 0) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ActivityUtils.goCommentListActivity(view.getContext(), meiPaiId, null);
                    }
                });
            }
        }
    }

    private void setCommentData(final UserCommentViewHolder viewHolder, final MeiPaiItemBean item, int position) {
        ReadMoreTextView readMoreTextView = viewHolder.itemView.findViewById(R.id.rt_comment_content);
        readMoreTextView.setText(item.getCmt_content());
        TextView tvTime = viewHolder.itemView.findViewById(R.id.tv_comment_time);
        String time = TimeUtil.getTimeString(item.getAddtime());
        tvTime.setText(time);
        TextView tvUserName = viewHolder.itemView.findViewById(R.id.tv_comment_username);
        tvUserName.setText(item.getUser_nick());
        DrawableTextView dtComment = viewHolder.itemView.findViewById(R.id.dt_comment);
        // Shows the reply count from re_count.
        int replyCount = item.getRe_count();
        dtComment.setText(String.valueOf(replyCount));

        DrawableTextView dtLike = viewHolder.itemView.findViewById(R.id.dt_like);
        dtLike.setText(String.valueOf(item.getCommentUpCount()));
        // Iscmtup is an int flag where 1 means the current user liked this comment.
        if (item.getIscmtup() == 1) {
            dtLike.setDrawableLeft(R.mipmap.ic_comment_liked);
        } else {
            dtLike.setDrawableLeft(R.mipmap.ic_comment_like);
        }
        dtLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One request is used for both directions and sends only the comment id. The
                // success handler flips the flag locally: 3 likes becomes 4 when liking and 2 when
                // unliking, and an unlike at 0 stays at 0.
                NetWorkManager.getRequest().likeMeiPaiComment(item.getCmt_id())
                        .compose(ResponseTransformer.handleResult())
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .subscribe(result -> {
                            int likeState = item.getIscmtup();
                            item.setIscmtup(likeState == 1 ? 0 : 1);
                            int likeCount = item.getCommentUpCount();
                            if (item.getIscmtup() == 1) {
                                likeCount += 1;
                            } else {
                                likeCount = likeCount > 0 ? --likeCount : 0;
                            }
                            item.setCommentUpCount(likeCount);
                            // The row may have been rebound to another comment meanwhile.
                            if (viewHolder.getAdapterPosition() == comments.indexOf(item) + 1) {
                                dtLike.setText(String.valueOf(likeCount));
                                dtLike.setDrawableLeft(item.getIscmtup() == 1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
                            }

                        }, e -> {
                            // On failure, only the ApiException's display message is shown; the
                            // local like state is left unchanged.
                            ToastUtil.showToast(view.getContext(), ((ApiException) e).getDisplayMessage());
                        });
            }
        });

        ImageView mUserIcon = viewHolder.itemView.findViewById(R.id.iv_comment_usericon);
        Glide.with(viewHolder.itemView.getContext()).load(item.getUser_pic1()).apply(new RequestOptions().circleCrop()).into(mUserIcon);
        mUserIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 ActivityUtils.goPersonalHomePageActivity(viewHolder.itemView.getContext(), item.getUser_id());
            }
        });
        // A tap anywhere else on the row opens the comment detail for this comment id.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.goCommentDetailActivity(viewHolder.itemView.getContext(), item.getCmt_id(), 1);
            }
        });
        View viewReport = viewHolder.itemView.findViewById(R.id.report);
        // throttleFirst ignores further taps within one second of the first.
        RxView.clicks(viewReport)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(o -> {
                    // Compares the comment author with the signed-in account. The result is stored
                    // in the field text, which the popup callback reads back to choose between
                    // delete and report.
                    if (item.getUser_id() == AccountManager.getInstance().getUserId()) {
                        text = "删除";
                    } else {
                        text = "举报";
                    }
                    PopwindowLikeUtil.disLike(mContext, viewHolder.itemView.findViewById(R.id.report), 0, text, new PopwindowLikeUtil.Callback() {
                        @Override
                        public void onUpdateClick() {
                            // "删除" (delete) asks for confirmation in the shared dialog; any other
                            // text opens the report sheet.
                            if ("删除".equals(text)) {
                                // Built lazily and reused, so its texts and callback are reset on
                                // each use to refer to the comment just chosen.
                                if (yoyogoCustomDialog == null) {
                                    yoyogoCustomDialog = new YoyogoCustomDialog(mContext);
                                }
                                yoyogoCustomDialog.setDialogTitle("提示");
                                yoyogoCustomDialog.setDialogContent("是否删除此条评论");
                                yoyogoCustomDialog.setCancleText("取消");
                                yoyogoCustomDialog.setConfirmText("确定");
                                yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
                                    @Override
                                    public void onConfirm() {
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
                                // A new report sheet is created per use. Only the reason text is
                                // sent, and the code argument is not used.
                                ReportBottomDialog reportBottomDialog = new ReportBottomDialog(mContext);
                                reportBottomDialog.setReasonCallback(new ReportBottomDialog.ReportReason() {
                                    @Override
                                    public void onReason(int code,String reason) {
                                        requestCommentReport(item, reason);
                                    }
                                });
                                reportBottomDialog.show();
                            }


                        }
                    });

                });

    }

    /**
     * Sends the comment id, the type "B" and the chosen reason. It only shows a message and does
     * not change the list.
     */
    private void requestCommentReport(MeiPaiItemBean item, String content) {
        NetWorkManager.getRequest()
                .reportComment(item.getCmt_id(), "B", content)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    ToastUtil.showToast(mContext, result.getPromessage());
                }, e -> {
                    ToastUtil.showToast(mContext, ((ApiException) e).getDisplayMessage());
                });
    }

    /**
     * On success, removes the comment from the shared list and redraws everything, which also
     * moves the footer to the new size + 1. The position > -1 check skips removal when the comment
     * is already gone.
     */
    private void requestCommentDelete(MeiPaiItemBean item) {
        NetWorkManager.getRequest()
                .commentDelete(item.getCmt_id(), "B")
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(result -> {
                    ToastUtil.showToast(mContext, result.getPromessage());
                    int position = comments.indexOf(item);
                    if (position > -1) {
                        comments.remove(position);
                        notifyDataSetChanged();
                    }
                }, e -> {
                    ToastUtil.showToast(mContext, ((ApiException) e).getDisplayMessage());
                });
    }

    /**
     * Defaults to "举报" (report) and is overwritten on every menu click before the popup reads it.
     */
    String text = "举报";
    @Override
    public int getItemCount() {
        // A null list gives no rows at all, not even the header and footer. Otherwise there are
        // two extra rows: 3 comments give 5 items (header at 0, comments at 1..3, footer at 4),
        // and an empty list gives a header and a footer at 1.
        return comments == null ? 0 : comments.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is the position just after the last comment, size + 1.
        if (position == 0) {
            return HEADER_VIEWTYPE;
        } else if (position == comments.size() + 1) {
            return FOOTER_VIEWTYPE;
        }
        return COMMON_DATA;
    }

    /**
     * Shared delete-confirmation dialog, null until the first delete is chosen.
     */
    YoyogoCustomDialog yoyogoCustomDialog;

    /**
     * These holders keep no view references; each bind looks up its views with findViewById on
     * itemView.
     */
    public static class UserCommentHeaderViewHolder extends RecyclerView.ViewHolder {

        public UserCommentHeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class UserCommentFooterViewHolder extends RecyclerView.ViewHolder {

        public UserCommentFooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class UserCommentViewHolder extends RecyclerView.ViewHolder {

        public UserCommentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
