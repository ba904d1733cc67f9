/*
 * Shows the string array location_types as a plain list in a dialog and reports the tapped entry
 * through an optional callback. The list is built in onCreate, which runs when the dialog is first
 * shown, so the callback may be set before or after construction. The callback is read only at tap
 * time.
 */
package com.calreren.android.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.calreren.android.R;

/**
 * Lists the address categories; a tap reports its index and name and closes the dialog.
 */
public class LocationTypeDialog extends Dialog {

    public interface LoactionTypeResultCallback {
        void onResult(int index, String name);
    }

    private LoactionTypeResultCallback callback;

    public LocationTypeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built over this same array, so a list position can index it directly to
        // get the tapped name.
        final String[] types = getContext().getResources().getStringArray(R.array.location_types);
        ListView listView = new ListView(getContext());
        listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, types));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // With no callback set, a tap still closes the dialog and simply reports nothing.
            if (callback != null) {
                callback.onResult(position, types[position]);
            }
            dismiss();
        });
        setContentView(listView);
    }

    public void setLoactionTypeResultCallback(LoactionTypeResultCallback callback) {
        this.callback = callback;
    }
}
