/*
 * Chains PopwindowLikeUtil.disLike, a ReportBottomDialog and an Rx request: the popup entry opens
 * the sheet, the sheet's reason callback sends the report, and either the reply's message or the
 * error's display message is toasted.
 */
package com.calreren.android.utils;

import android.content.Context;
import android.view.View;

import com.calreren.android.net.Exception.ApiException;
import com.calreren.android.net.NetWorkManager;
import com.calreren.android.net.response.ResponseTransformer;
import com.calreren.android.net.schedulers.SchedulerProvider;
import com.calreren.android.view.ReportBottomDialog;

/**
 * "举报" popup by a footprint comment's row: the reason picked in the bottom sheet is sent with
 * reportComment and the server's message toasted.
 */
public class PopwindowReportCommentUtil {

    public static void report(Context context, View anchor, int cmt_id) {
        // Icon resource 0 leaves the entry with no drawable; the sheet is built only when the
        // entry is tapped.
        PopwindowLikeUtil.disLike(context, anchor, 0, "举报", () -> {
            ReportBottomDialog dialog = new ReportBottomDialog(context);
            // The reason code is not sent: the type is fixed at "A" and only cmt_id and the reason
            // text go out. The error branch casts every throwable to ApiException.
            dialog.setReasonCallback((code, reason) ->
                    NetWorkManager.getRequest().reportComment(cmt_id, "A", reason)
                            .compose(ResponseTransformer.handleResult())
                            .compose(SchedulerProvider.getInstance().applySchedulers())
                            .subscribe(res -> ToastUtil.showToast(context, res.getPromessage()),
                                    e -> ToastUtil.showToast(context, ((ApiException) e).getDisplayMessage())));
            dialog.show();
        });
    }
}
