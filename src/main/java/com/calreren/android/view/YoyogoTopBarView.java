/*
 * Builds the top bar in code from four text views, created in on-screen order by text(). Location
 * and search receive weight 1 so they split the spare width equally. The two feed tabs keep their
 * natural width in the middle. Tapping a feed tab re-highlights it through select() and then
 * notifies the callback. Location and search only notify. Recommended is highlighted at start, and
 * the location text shows a locating message until setLocationResult replaces it.
 */
package com.calreren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calreren.android.R;
import com.calreren.android.utils.DensityUtil;

/**
 * The home feed's top bar: the city (tap to pick one), the two feed tabs (recommended and
 * followed, the chosen one highlighted) and the search button.
 */
public class YoyogoTopBarView extends LinearLayout {

    public interface YoyotopBarClickCallback {
        void onRecommendClick();

        void onAttentionClick();

        void onSearchClick();

        void onLocationClick();
    }

    private final TextView location;
    private final TextView recommend;
    private final TextView attention;
    private YoyotopBarClickCallback callback;

    public YoyogoTopBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DensityUtil.dip2px(context, 12);
        // Each text() call appends its view, so the calls run in left-to-right order: location,
        // recommend, attention, search.
        location = text(context, R.id.top_location, context.getString(R.string.str_feed_locating), padding);
        recommend = text(context, R.id.top_recommend, context.getString(R.string.indext_title_recommend), padding);
        attention = text(context, R.id.top_attention, context.getString(R.string.indext_title_attention), padding);
        TextView search = text(context, R.id.top_search, context.getString(R.string.str_feed_search), padding);
        ((LayoutParams) location.getLayoutParams()).weight = 1;
        ((LayoutParams) search.getLayoutParams()).weight = 1;
        // Pushes the search label to the right edge of its share of the width, mirroring the
        // location label on the left.
        search.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        location.setOnClickListener(v -> {
            if (callback != null) callback.onLocationClick();
        });
        search.setOnClickListener(v -> {
            if (callback != null) callback.onSearchClick();
        });
        recommend.setOnClickListener(v -> {
            // Highlighting happens before the callback so the bar already shows the new tab when
            // the feed switches.
            select(recommend);
            if (callback != null) callback.onRecommendClick();
        });
        attention.setOnClickListener(v -> {
            select(attention);
            if (callback != null) callback.onAttentionClick();
        });
        // Recommended starts selected without firing onRecommendClick.
        select(recommend);
    }

    private TextView text(Context context, int id, String text, int padding) {
        TextView view = new TextView(context);
        view.setId(id);
        view.setText(text);
        view.setPadding(padding, padding, padding, padding);
        // Each view starts with weight 0 and is then switched to wrap-content width; the
        // constructor later gives only location and search extra weight.
        addView(view, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 0));
        ((LayoutParams) view.getLayoutParams()).width = LayoutParams.WRAP_CONTENT;
        return view;
    }

    private void select(TextView tab) {
        recommend.setSelected(tab == recommend);
        attention.setSelected(tab == attention);
        recommend.setTextColor(getResources().getColor(tab == recommend ? R.color.orgeen_color : R.color.desc_color));
        attention.setTextColor(getResources().getColor(tab == attention ? R.color.orgeen_color : R.color.desc_color));
        // Sizes are in sp: the selected tab grows to 20 and the other drops to 15, so exactly one
        // tab appears larger.
        recommend.setTextSize(tab == recommend ? 20 : 15);
        attention.setTextSize(tab == attention ? 20 : 15);
    }

    public void setYoyotopBarClickCallback(YoyotopBarClickCallback callback) {
        this.callback = callback;
    }

    /** Shows the city. */
    public void setLocationResult(String city) {
        // Any string is shown as is; nothing here checks for null or an empty value.
        location.setText(city);
    }
}
