package com.calreren.android.view;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog of the account screen's bindings (declared there, not yet shown).
 */
public class BindLableDialog extends Dialog {

    public BindLableDialog(Context context) {
        super(context);
    }
}
