/*
 * Inflates dialog_yoyogo_custom and keeps its title, content, cancel and confirm text views for
 * the setters. Cancel closes the dialog and then calls onCancel. Confirm only calls onConfirm and
 * leaves the dialog open, so the callback decides whether to dismiss it. Both buttons read the
 * callback at click time.
 */
package com.calreren.android.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.calreren.android.R;

/**
 * A confirm dialog: title, content, and cancel / confirm buttons reported to a callback.
 */
public class YoyogoCustomDialog extends Dialog {

    public interface YoyogoCuStomDialogCallback {
        void onConfirm();

        void onCancel();
    }

    private final TextView titleView;
    private final TextView contentView;
    private final TextView cancelView;
    private final TextView confirmView;
    private YoyogoCuStomDialogCallback callback;

    public YoyogoCustomDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_yoyogo_custom);
        // The layout must contain all four ids; a missing one makes its field null, and the
        // listener setup below throws.
        titleView = findViewById(R.id.dialog_title);
        contentView = findViewById(R.id.dialog_content);
        cancelView = findViewById(R.id.dialog_cancel);
        confirmView = findViewById(R.id.dialog_confirm);
        cancelView.setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        confirmView.setOnClickListener(v -> {
            // Unlike cancel, confirm does not dismiss, so the dialog stays showing until the
            // callback closes it.
            if (callback != null) {
                callback.onConfirm();
            }
        });
    }

    public void setDialogTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void setTitle(int titleId) {
        titleView.setText(titleId);
    }

    public void setDialogContent(String content) {
        contentView.setText(content);
    }

    public void setCancleText(String text) {
        cancelView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setYoyogoCuStomDialogCallback(YoyogoCuStomDialogCallback callback) {
        this.callback = callback;
    }
}
