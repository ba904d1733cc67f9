/*
 * Builds a bottom-anchored dialog in code with two full-width text rows, one for a travel note and
 * one for a post. The constructor creates both rows through item(), then finds them again by the
 * ids item() gave them to attach click handlers. Each handler closes the dialog before starting
 * its screen, so the sheet is gone when the user comes back. The window is pinned to the bottom
 * and stretched to full width; the null check skips this when the dialog has no window.
 */
package com.calreren.android.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calreren.android.R;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;

/**
 * The home feed's publish chooser at the bottom of the screen: a travel note (YoJi) or a post
 * (YoXiu, which starts from the camera).
 */
public class IndexBottomDialog extends Dialog {

    public IndexBottomDialog(Activity activity) {
        super(activity);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(item(activity, R.id.publish_yoji, R.string.str_publish_yoji));
        content.addView(item(activity, R.id.publish_yoxiu, R.string.str_publish_yoxiu));
        setContentView(content);
        content.findViewById(R.id.publish_yoji).setOnClickListener(v -> {
            dismiss();
            ActivityUtils.goActSendZujiActivity(activity);
        });
        content.findViewById(R.id.publish_yoxiu).setOnClickListener(v -> {
            dismiss();
            com.calreren.android.function.cameralib.ui.ActivityUtils.goShowCameraActivity(activity);
        });
        if (getWindow() != null) {
            getWindow().setGravity(Gravity.BOTTOM);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Makes one centred row with a fixed id, so the constructor can look it up, and 16dp of
     * padding on all sides, converted to pixels for the activity's screen.
     */
    private static TextView item(Activity activity, int id, int text) {
        TextView item = new TextView(activity);
        item.setId(id);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        int padding = DensityUtil.dip2px(activity, 16);
        item.setPadding(padding, padding, padding, padding);
        return item;
    }
}
