// Stand-in for Android-PickerView 4.x (com.bigkoo.pickerview): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

/**
 * Up to three linked columns (e.g. province, city, area) in a dialog, each a NumberPicker showing
 * the items' toString(); the confirm button hands the chosen indexes to the listener.
 */
public class OptionsPickerView<T> {

    private final NumberPicker[] columns = new NumberPicker[3];
    private final AlertDialog dialog;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, final OnOptionsSelectListener listener) {
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < columns.length; i++) {
            columns[i] = new NumberPicker(context);
            row.addView(columns[i], new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        columns[0].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillColumn(1, options2 == null ? null : options2.get(newVal));
                fillColumn(2, options3 == null ? null : options3.get(newVal).get(0));
            }
        });
        columns[1].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fillColumn(2, options3 == null ? null
                        : options3.get(columns[0].getValue()).get(newVal));
            }
        });
        // Shown as an AlertDialog with OK and Cancel buttons here, while the library draws its own
        // wheel panel with its own confirm and cancel buttons.
        dialog = new AlertDialog.Builder(context)
                .setView(row)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onOptionsSelect(columns[0].getValue(), columns[1].getValue(),
                                columns[2].getValue(), null);
                    }
                })
                .create();
    }

    /** Second and third lists are indexed by the choice in the column before; either may be null. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        this.options2 = options2;
        this.options3 = options3;
        fillColumn(0, options1);
        fillColumn(1, options2 == null ? null : options2.get(0));
        fillColumn(2, options3 == null ? null : options3.get(0).get(0));
    }

    private void fillColumn(int index, List<T> items) {
        NumberPicker column = columns[index];
        column.setVisibility(items == null ? NumberPicker.GONE : NumberPicker.VISIBLE);
        String[] names = new String[items == null || items.isEmpty() ? 1 : items.size()];
        for (int i = 0; i < names.length; i++) {
            // Items show their toString() here, while the library shows items that implement
            // IPickerViewData by getPickerViewText().
            names[i] = items == null || items.isEmpty() ? "" : String.valueOf(items.get(i));
        }
        column.setDisplayedValues(null);
        column.setMinValue(0);
        column.setMaxValue(names.length - 1);
        column.setDisplayedValues(names);
        column.setValue(0);
    }

    public void show() {
        dialog.show();
    }
}
