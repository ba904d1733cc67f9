// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * Year-month-day picker in a dialog; the confirm button hands the chosen day (at 00:00:00) to
 * the listener. The same view can be shown again.
 */
public class TimePickerView {

    private final DatePicker datePicker;
    private final AlertDialog dialog;

    public TimePickerView(Context context, final OnTimeSelectListener listener) {
        datePicker = new DatePicker(context);
        dialog = new AlertDialog.Builder(context)
                .setView(datePicker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        Calendar chosen = Calendar.getInstance();
                        chosen.clear();
                        chosen.set(datePicker.getYear(), datePicker.getMonth(),
                                datePicker.getDayOfMonth());
                        listener.onTimeSelect(chosen.getTime(), null);
                    }
                })
                .create();
    }

    public void setDate(Calendar date) {
        datePicker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
                date.get(Calendar.DAY_OF_MONTH));
    }

    public void show() {
        dialog.show();
    }
}
