/*
 * Builds the dialog from dialog_add_label: cancel dismisses and reports onCancel, while confirm
 * checks the trimmed text and either toasts the hint or dismisses and passes the label on. The
 * callback is optional, and each button checks it for null. show clears the field, so an earlier
 * entry does not come back.
 */
package com.calreren.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.EditText;

import com.calreren.android.R;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;

/**
 * Asks for the name of a custom tag; confirm hands the trimmed name to the callback.
 */
public class AddLabelDialog extends Dialog {

    public interface AddLabelDialogCallback {
        void onConfirm(String label);

        void onCancel();
    }

    private AddLabelDialogCallback callback;
    private EditText labelEdit;

    public AddLabelDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_label);
        labelEdit = findViewById(R.id.et_label);
        findViewById(R.id.btn_cancel).setOnClickListener(v -> {
            dismiss();
            if (callback != null) {
                callback.onCancel();
            }
        });
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String label = labelEdit.getText().toString().trim();
            // The text is already trimmed, so a whitespace-only entry fails here and the dialog
            // stays open.
            if (StringUtils.isEmpty(label)) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.str_add_label_hint));
                return;
            }
            dismiss();
            if (callback != null) {
                callback.onConfirm(label);
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // labelEdit is set in onCreate, which Dialog runs on the first show, so clearing after
        // super.show() sees a non-null field.
        labelEdit.setText("");
    }

    public void setLabelDialogCallback(AddLabelDialogCallback callback) {
        this.callback = callback;
    }
}
