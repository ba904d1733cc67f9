/*
 * Builds a bottom sheet with one row per entry of the report_reasons array plus a final cancel
 * row. The loop runs one step past the array so that its last step makes the cancel row. A reason
 * row closes the sheet, then passes its index and text to the callback if one is set. The callback
 * is read at tap time, so it can be set after construction.
 */
package com.calreren.android.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calreren.android.R;
import com.calreren.android.utils.DensityUtil;

/**
 * Bottom sheet listing the reasons for reporting a comment; picking one closes it and hands the
 * reason to the callback.
 */
public class ReportBottomDialog extends Dialog {

    public interface ReportReason {
        void onReason(int code, String reason);
    }

    private ReportReason reasonCallback;

    public ReportBottomDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xFFFFFFFF);
        int padding = DensityUtil.dip2px(context, 14);
        String[] reasons = context.getResources().getStringArray(R.array.report_reasons);
        // The bound is inclusive on purpose: i equal to the array length is the extra cancel row,
        // so an array of 3 reasons gives 4 rows.
        for (int i = 0; i <= reasons.length; i++) {
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setPadding(padding, padding, padding, padding);
            if (i == reasons.length) {
                item.setText(R.string.cancel);
                item.setOnClickListener(v -> dismiss());
            } else {
                // The loop index is copied into a final local so each lambda keeps its own row's
                // index as the reason code.
                final int code = i;
                item.setText(reasons[i]);
                item.setOnClickListener(v -> {
                    // The sheet closes before the callback runs, so a callback that shows another
                    // dialog does not find this one still open.
                    dismiss();
                    if (reasonCallback != null) {
                        reasonCallback.onReason(code, reasons[code]);
                    }
                });
            }
            content.addView(item);
        }
        setContentView(content);
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setReasonCallback(ReportReason reasonCallback) {
        this.reasonCallback = reasonCallback;
    }
}
