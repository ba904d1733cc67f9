/*
 * Shows one comment with its replies and lets the user reply to it, like or unlike it, and report
 * or delete it. onCreate binds the views, then requestData fetches the comment by its comment_id
 * extra from one of two backends, chosen by comment_type. initData fills the header, builds the
 * reply list and wires every click handler, each closing over the loaded bean. commentType is the
 * shared state each action branches on to pick its matching endpoint. A posted reply reloads the
 * whole screen through requestData, and a successful delete closes the activity.
 */
package com.calreren.android.function.zuji.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.borjabravo.readmoretextview.ReadMoreTextView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calreren.android.R;
import com.calreren.android.bean.MeiPaiItemBean;
import com.calreren.android.function.meipai.adapter.CommentReplyListAdapter;
import com.calreren.android.manager.AccountManager;
import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.ui.activity.BaseActivity;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.PopwindowLikeUtil;
import com.calreren.android.utils.TimeUtil;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.DrawableTextView;
import com.calreren.android.view.ReportBottomDialog;
import com.calreren.android.view.SimpleActionBar;
import com.calreren.android.view.YoyogoCustomDialog;
import com.jakewharton.rxbinding2.view.RxView;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

/**
 * 评论详情
 */
public class CommentDetailActivity extends BaseActivity {

    private RecyclerView replyRecyclerView;
    TextView mTime, mUserName;
    ImageView mUserIcon;
    DrawableTextView mCommentCount, mCommentLike;
    ReadMoreTextView mRtContent;
    EditText mCommentED;
    ImageButton mSendIB;
    View mReportView;
    /**
     * Holds only the subscription of the latest load or reply request, because each new request
     * overwrites it.
     */
    Disposable disposable;
    /**
     * Created on the first delete attempt and reused for later ones, so its texts and callback are
     * set again before each show.
     */
    YoyogoCustomDialog yoyogoCustomDialog;
    /**
     * Set from the comment_type extra in requestData. A value of 1 selects the MeiPai endpoints
     * and 2 the ZuJi ones. Loading, liking and replying do nothing for any other value.
     */
    int commentType = 0;
    /**
     * Label shown in the report popup. It becomes the delete label once the loaded comment belongs
     * to the signed-in user, and onUpdateClick branches on it.
     */
    String text = "举报";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        // Views must be bound before requestData, because its callbacks write into them.
        initView();
        requestData();
    }

    private void requestData() {
        Intent intent = getIntent();
        // A missing extra defaults to 1, so the MeiPai endpoints are used unless comment_type is
        // given as 2.
        commentType = intent.getIntExtra("comment_type", 1);
        // Without comment_id nothing is loaded and initData never runs, so the like, reply and
        // report handlers stay unbound.
        if (intent.hasExtra("comment_id")) {
            if (commentType == 2) {
                // The loading dialog is dismissed on both the success path and the error path.
                showLoadingDialog();
                disposable = NetWorkManager.getRequest().getZUJiCommentReply(intent.getIntExtra("comment_id", 0)).compose(ResponseTransformer.handleResult())
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .subscribe(meiPaiItemBean -> {
                            dismissLoadingDialog();
                            // initData rebuilds the whole screen from the bean, so calling
                            // requestData again after a reply refreshes everything.
                            initData(meiPaiItemBean);
                        }, throwable -> {
                            dismissLoadingDialog();
                            // The error is cast to ApiException to read a message suitable for
                            // display.
                            ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                        });
            } else if (commentType == 1) {
                showLoadingDialog();
                disposable = NetWorkManager.getRequest().getMeiPaiCommentReply(intent.getIntExtra("comment_id", 0)).compose(ResponseTransformer.handleResult())
                        .compose(SchedulerProvider.getInstance().applySchedulers())
                        .subscribe(meiPaiItemBean -> {
                            dismissLoadingDialog();
                            initData(meiPaiItemBean);
                        }, throwable -> {
                            dismissLoadingDialog();
                            ToastUtil.showToast(this, ((ApiException) throwable).getDisplayMessage());
                        });
            }

        }
    }

    private void initData(MeiPaiItemBean meiPaiItemBean) {
        // A new layout manager and adapter are created on every load, replacing the list shown
        // before.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        replyRecyclerView.setLayoutManager(layoutManager);
        // The adapter also receives commentType, so the reply rows can work against the same
        // backend as this screen.
        CommentReplyListAdapter commentReplyListAdapter = new CommentReplyListAdapter(this, R.layout.item_comment_reply, meiPaiItemBean.getCmt_reply(), commentType);
        replyRecyclerView.setAdapter(commentReplyListAdapter);
        mRtContent.setText(meiPaiItemBean.getCmt_content() + "");
        mTime.setText(TimeUtil.getTimeString(meiPaiItemBean.getAddtime()));
        mUserName.setText(meiPaiItemBean.getUser_nick());
        // circleCrop makes Glide draw the avatar as a circle.
        Glide.with(this).load(meiPaiItemBean.getUser_pic1()).apply(new RequestOptions().circleCrop()).into(mUserIcon);
        // throttleFirst passes only the first tap in each one-second window, so rapid taps open
        // the profile page once.
        RxView.clicks(mUserIcon)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(o -> {
                    ActivityUtils.goPersonalHomePageActivity(CommentDetailActivity.this, meiPaiItemBean.getUser_id());
                });
        mCommentLike.setText(meiPaiItemBean.getCommentUpCount() + "");
        mCommentCount.setText(meiPaiItemBean.getRe_count() + "");
        // An iscmtup of 1 selects the liked icon, and any other value shows the plain one.
        mCommentLike.setDrawableLeft(meiPaiItemBean.getIscmtup() == 1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
        // Like taps are throttled the same way. The bean is passed along so the toggle can update
        // it in place.
        RxView.clicks(mCommentLike).throttleFirst(1L, TimeUnit.SECONDS).subscribe(aVoid -> {
            if (commentType == 2) {
                likeFootStepComment(mCommentLike, meiPaiItemBean);
            } else if (commentType == 1) {
                likeMeipaiComment(mCommentLike, meiPaiItemBean);
            }
        });
        /**
         * 评论回复
         */
        mSendIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent exactly as typed. On success the field is cleared and
                // requestData reloads the comment so the new reply appears.
                String comment = mCommentED.getText().toString();
                showLoadingDialog();
                // Type 1 replies are keyed by the bean's getSt_id and type 2 replies by its
                // getFm_id, each together with getCmt_id.
                if (commentType == 1) {
                    disposable = NetWorkManager.getRequest().addMeiPaiCommentReply(meiPaiItemBean.getSt_id(), meiPaiItemBean.getCmt_id(), comment).compose(ResponseTransformer.handleResult())
                            .compose(SchedulerProvider.getInstance().applySchedulers())
                            .subscribe(bean -> {
                                dismissLoadingDialog();
                                ToastUtil.showToast(CommentDetailActivity.this, bean.getPromessage());
                                mCommentED.setText("");
                                requestData();

                            }, throwable -> {
                                ToastUtil.showToast(CommentDetailActivity.this, ((ApiException) throwable).getDisplayMessage());
                                dismissLoadingDialog();
                            });
                } else if (commentType == 2){
                    disposable = NetWorkManager.getRequest().addZuJiCommentReply(meiPaiItemBean.getFm_id(), meiPaiItemBean.getCmt_id(), comment).compose(ResponseTransformer.handleResult())
                            .compose(SchedulerProvider.getInstance().applySchedulers())
                            .subscribe(bean -> {
                                dismissLoadingDialog();
                                ToastUtil.showToast(CommentDetailActivity.this, bean.getPromessage());
                                mCommentED.setText("");
                                requestData();

                            }, throwable -> {
                                ToastUtil.showToast(CommentDetailActivity.this, ((ApiException) throwable).getDisplayMessage());
                                dismissLoadingDialog();
                            });
                }


            }


        });

        /**
         * 举报评论
         */
        RxView.clicks(mReportView).throttleFirst(1L, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The comment counts as the user's own when its user id equals the
                        // signed-in user's id. In that case the popup offers delete instead of
                        // report.
                        if (meiPaiItemBean.getUser_id() == AccountManager.getInstance().getUserId()) {
                            text = "删除";
                        }
                        // The popup shows the current label, and its callback chooses between the
                        // delete flow and the report flow.
                        PopwindowLikeUtil.disLike(CommentDetailActivity.this, mReportView, 0, text, new PopwindowLikeUtil.Callback() {
                            @Override
                            public void onUpdateClick() {
                                if ("删除".equals(text)) {
                                    // The dialog is created lazily here, on the first delete
                                    // attempt.
                                    if (yoyogoCustomDialog == null) {
                                        yoyogoCustomDialog = new YoyogoCustomDialog(CommentDetailActivity.this);
                                    }
                                    yoyogoCustomDialog.setDialogTitle("提示");
                                    yoyogoCustomDialog.setDialogContent("是否删除此条评论");
                                    yoyogoCustomDialog.setCancleText("取消");
                                    yoyogoCustomDialog.setConfirmText("确定");
                                    yoyogoCustomDialog.setYoyogoCuStomDialogCallback(new YoyogoCustomDialog.YoyogoCuStomDialogCallback() {
                                        @Override
                                        public void onConfirm() {
                                            // The confirm dialog is closed before the delete
                                            // request is sent.
                                            if (yoyogoCustomDialog != null && yoyogoCustomDialog.isShowing()) {
                                                yoyogoCustomDialog.dismiss();
                                            }
                                            requestCommentDelete(meiPaiItemBean);
                                        }

                                        @Override
                                        public void onCancel() {

                                        }
                                    });
                                    yoyogoCustomDialog.show();


                                } else {
                                    // A new report sheet is built for each report. Only the chosen
                                    // reason text is forwarded, and the code argument is not used.
                                    ReportBottomDialog reportBottomDialog = new ReportBottomDialog(CommentDetailActivity.this);
                                    reportBottomDialog.setReasonCallback(new ReportBottomDialog.ReportReason() {

                                        @Override
                                        public void onReason(int code, String reason) {
                                            requestCommentReport(meiPaiItemBean, reason);
                                        }
                                    });
                                    reportBottomDialog.show();
                                }
                            }
                        });
                    }
                });

    }

    /**
     * 评论举报
     *
     * @param meiPaiItemBean
     * @param reason
     */
    private void requestCommentReport(MeiPaiItemBean meiPaiItemBean, String reason) {

        // Maps commentType to the server's comment-type code: 2 gives "A", 1 gives "B", and any
        // other value keeps the "A" default.
        String cmmtype = "A";
        if (commentType == 2) {
            cmmtype = "A";
        } else if (commentType == 1) {
            cmmtype = "B";
        }
        NetWorkManager.getRequest().reportComment(meiPaiItemBean.getCmt_id(), cmmtype, reason)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(reportBean -> {
                    // On success the server's message is toasted and the input field is cleared.
                    ToastUtil.showToast(CommentDetailActivity.this, reportBean.getPromessage());
                    mCommentED.setText("");
                }, throwable -> {
                    ToastUtil.showToast(CommentDetailActivity.this, ((ApiException) throwable).getDisplayMessage());
                });
    }

    /**
     * Deletes the shown comment and closes the screen on success, since there is nothing left to
     * show. On failure the screen stays open and only a toast appears. It uses the same type-code
     * mapping as requestCommentReport.
     */
    private void requestCommentDelete(MeiPaiItemBean meiPaiItemBean) {
        String cmmtype = "A";
        if (commentType == 2) {
            cmmtype = "A";
        } else if (commentType == 1) {
            cmmtype = "B";
        }
        NetWorkManager.getRequest().commentDelete(meiPaiItemBean.getCmt_id(), cmmtype)
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(deleteBean -> {
                    ToastUtil.showToast(CommentDetailActivity.this, deleteBean.getPromessage());
                    finish();
                }, throwable -> {
                    ToastUtil.showToast(CommentDetailActivity.this, ((ApiException) throwable).getDisplayMessage());
                });
    }


    private SimpleActionBar action_bar;

    /**
     * Binds every view by id and sets the action bar title. It must run before any load fills
     * these fields.
     */
    private void initView() {
        replyRecyclerView = findViewById(R.id.recyclerView);
        action_bar = findViewById(R.id.action_bar);
        action_bar.setTitle("评论回复");
        mUserIcon = findViewById(R.id.iv_comment_usericon);
        mUserName = findViewById(R.id.tv_comment_username);
        mTime = findViewById(R.id.tv_comment_time);
        mCommentCount = findViewById(R.id.dt_comment);
        mCommentLike = findViewById(R.id.dt_like);
        mRtContent = findViewById(R.id.rt_comment_content);
        mCommentED = findViewById(R.id.comment_ed);
        mSendIB = findViewById(R.id.ib_comment_send);
        mReportView = findViewById(R.id.report);
    }

    /**
     * 喜欢和取消喜欢评论
     */
    @SuppressLint("CheckResult")
    private void likeFootStepComment(DrawableTextView drawableTextView, MeiPaiItemBean meiPaiItemBean) {
        // The same ZuJi endpoint is called for both like and unlike. The local flag and count
        // change only after the call succeeds, so a failure leaves the screen as it was.
        NetWorkManager.getRequest().likeFootStepComment(meiPaiItemBean.getCmt_id())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(likeBean -> {
                    // The flag is flipped first and the count follows its new value. For example,
                    // iscmtup 0 with a count of 5 becomes 1 with 6, while iscmtup 1 with a count
                    // of 0 becomes 0 and the count stays 0 because it never drops below zero.
                    meiPaiItemBean.setIscmtup(meiPaiItemBean.getIscmtup() == 1 ? 0 : 1);
                    int upCount = meiPaiItemBean.getCommentUpCount();

                    if (meiPaiItemBean.getIscmtup() == 1) {
                        upCount = upCount + 1;
                    } else {
                        if (upCount > 0) {
                            upCount = upCount - 1;
                        }
                    }

                    // The bean is updated as well as the label, so the next toggle starts from the
                    // new state.
                    meiPaiItemBean.setCommentUpCount(upCount);
                    drawableTextView.setText(String.valueOf(upCount));
                    drawableTextView.setDrawableLeft(meiPaiItemBean.getIscmtup() == 1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
                }, throwable -> ToastUtil.showToast(drawableTextView.getContext(), ((ApiException) throwable).getDisplayMessage()));
    }

    /**
     * 喜欢和取消喜欢评论
     */
    @SuppressLint("CheckResult")
    private void likeMeipaiComment(DrawableTextView drawableTextView, MeiPaiItemBean meiPaiItemBean) {
        // Same toggle and count rules as likeFootStepComment, but it calls the MeiPai like
        // endpoint.
        NetWorkManager.getRequest().likeMeiPaiComment(meiPaiItemBean.getCmt_id())
                .compose(ResponseTransformer.handleResult())
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(likeBean -> {
                    meiPaiItemBean.setIscmtup(meiPaiItemBean.getIscmtup() == 1 ? 0 : 1);
                    int upCount = meiPaiItemBean.getCommentUpCount();

                    if (meiPaiItemBean.getIscmtup() == 1) {
                        upCount = upCount + 1;
                    } else {
                        if (upCount > 0) {
                            upCount = upCount - 1;
                        }
                    }
                    meiPaiItemBean.setCommentUpCount(upCount);
                    drawableTextView.setText(String.valueOf(upCount));
                    drawableTextView.setDrawableLeft(meiPaiItemBean.getIscmtup() == 1 ? R.mipmap.ic_comment_liked : R.mipmap.ic_comment_like);
                }, throwable -> ToastUtil.showToast(drawableTextView.getContext(), ((ApiException) throwable).getDisplayMessage()));
    }
}
