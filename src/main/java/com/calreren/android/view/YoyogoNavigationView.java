/*
 * Builds a three-slot bottom bar in code: home text tab, camera image, me text tab, each a third
 * of the width. The left-to-right order follows the addView calls, and tab() adds each text tab as
 * it creates it. select() colours home or me and marks it selected. Camera taps go only to the
 * callback and leave the highlight unchanged. Home starts highlighted without a callback being
 * fired.
 */
package com.calreren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calreren.android.R;
import com.calreren.android.utils.DensityUtil;

/**
 * The main screen's bottom bar: home, camera and me; the selected tab's label is highlighted.
 */
public class YoyogoNavigationView extends LinearLayout {

    public interface YoyogoNavigationCallback {
        void onIndexHomeClick();

        void onIndexCamClick();

        void onIndexMeClick();
    }

    private final TextView home;
    private final TextView me;
    private YoyogoNavigationCallback callback;

    public YoyogoNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dip2px(context, 10);
        // tab() adds the view to the bar, so this call must come before the camera is added to
        // keep home on the left.
        home = tab(context, R.id.nav_home, R.string.str_nav_home, padding);
        ImageView cam = new ImageView(context);
        cam.setId(R.id.nav_cam);
        cam.setImageResource(R.mipmap.app_icon);
        cam.setPadding(padding, padding / 2, padding, padding / 2);
        // The camera gets a fixed 48dp height and the same weight 1 as the text tabs, so all three
        // slots are equally wide.
        addView(cam, new LayoutParams(0, DensityUtil.dip2px(context, 48), 1));
        me = tab(context, R.id.nav_me, R.string.str_nav_me, padding);
        home.setOnClickListener(v -> {
            // Selection changes before the callback runs, so the highlight is already updated when
            // the callback reacts.
            select(home);
            if (callback != null) callback.onIndexHomeClick();
        });
        cam.setOnClickListener(v -> {
            if (callback != null) callback.onIndexCamClick();
        });
        me.setOnClickListener(v -> {
            select(me);
            if (callback != null) callback.onIndexMeClick();
        });
        // Home starts highlighted; no callback fires for this first selection.
        select(home);
    }

    private TextView tab(Context context, int id, int text, int padding) {
        TextView tab = new TextView(context);
        tab.setId(id);
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setPadding(0, padding, 0, padding);
        addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return tab;
    }

    private void select(TextView tab) {
        home.setSelected(tab == home);
        me.setSelected(tab == me);
        // Both tabs are recoloured on every call, so exactly one of home and me shows the
        // highlight colour.
        home.setTextColor(getResources().getColor(tab == home ? R.color.orgeen_color : R.color.desc_color));
        me.setTextColor(getResources().getColor(tab == me ? R.color.orgeen_color : R.color.desc_color));
    }

    public void setYoyogoNavigationCallback(YoyogoNavigationCallback callback) {
        this.callback = callback;
    }
}
