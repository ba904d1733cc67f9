/*
 * Builds a horizontal bar in code: a back text button, a title that takes the spare width, and a
 * right-hand row for menu items. Menu items added through addTextMenuItem or addImageMenuItem are
 * routed through addMenuItem. There every click is forwarded to the single menuItemClickListener,
 * which tells items apart by the view id supplied when adding them. The back button finishes the
 * host only when the bar's context is an Activity.
 */
package com.calreren.android.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calreren.android.R;
import com.calreren.android.utils.DensityUtil;

/**
 * A title bar: a back button (finishes the host screen unless a listener is set), a title, and
 * text or image menu items on the right that report to one click listener.
 */
public class SimpleActionBar extends LinearLayout {

    private final TextView titleView;
    private final LinearLayout menuLayout;
    private View.OnClickListener menuItemClickListener;

    public SimpleActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dip2px(context, 12);
        TextView back = new TextView(context);
        // The fixed id lets setOnBackClickListener find the button again to replace its default
        // finishing behaviour.
        back.setId(R.id.back_icon);
        back.setText("<");
        back.setTextSize(20);
        back.setPadding(padding, padding, padding, padding);
        back.setOnClickListener(v -> {
            // A context that is not an Activity, for example a wrapped one, makes the default back
            // tap do nothing.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        });
        addView(back);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        // Width 0 with weight 1 gives the title all the space left by the back button and the menu
        // row.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        menuLayout = new LinearLayout(context);
        menuLayout.setGravity(Gravity.CENTER_VERTICAL);
        menuLayout.setPadding(0, 0, padding, 0);
        addView(menuLayout);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setTitle(int resId) {
        titleView.setText(resId);
    }

    public void setOnBackClickListener(View.OnClickListener listener) {
        // Replaces the default listener, so the host is no longer finished unless the new listener
        // does it.
        findViewById(R.id.back_icon).setOnClickListener(listener);
    }

    public void setOnMenuItemClickListener(View.OnClickListener listener) {
        menuItemClickListener = listener;
    }

    public void addTextMenuItem(String text, int viewId, int colorRes) {
        TextView item = new TextView(getContext());
        item.setId(viewId);
        item.setText(text);
        // colorRes must be a colour resource id; it is resolved to a colour value here.
        item.setTextColor(getResources().getColor(colorRes));
        item.setPadding(DensityUtil.dip2px(getContext(), 8), 0, 0, 0);
        addMenuItem(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void addImageMenuItem(int imageRes, int viewId, int width, int height) {
        ImageView item = new ImageView(getContext());
        item.setId(viewId);
        item.setImageResource(imageRes);
        // The width and height are used directly as layout sizes, so they are pixels or
        // LayoutParams constants, not dp.
        addMenuItem(item, new LayoutParams(width, height));
    }

    private void addMenuItem(View item, LayoutParams params) {
        // The listener field is read at click time, so it can be set before or after items are
        // added, and items added before it is set still reach it.
        item.setOnClickListener(v -> {
            if (menuItemClickListener != null) {
                menuItemClickListener.onClick(v);
            }
        });
        menuLayout.addView(item, params);
    }
}
