/*
 * Builds a scrollable row of TextView tabs from a ViewPager's adapter and keeps their style and an
 * indicator in step with the selected page. setViewPager stores the pager, registers a page
 * listener that updates currentPosition, and rebuilds the tabs through notifyDataSetChanged.
 * updateTabStyles colours and sizes every tab from the current fields. onDraw paints dividers, the
 * underline and the indicator under the tab at currentPosition. Setters that change text style
 * call restyle; those that only affect drawing just invalidate.
 */
package com.calreren.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, titled by its adapter's page titles: a tap selects the page,
 * and the selected tab is drawn in its own colour and size over an indicator line.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int currentPosition;
    private boolean shouldExpand;
    private int dividerColor = Color.TRANSPARENT;
    private int underlineHeight;
    private int indicatorHeight;
    private int indicatorColor = Color.BLACK;
    /**
     * Text sizes are raw pixels, applied with COMPLEX_UNIT_PX, so the default 45 is not scaled for
     * screen density.
     */
    private int textSize = 45;
    private int textColor = Color.GRAY;
    private int selectedTextColor = Color.BLACK;
    private int selectedTextSize = 45;
    private int tabBackground = Color.TRANSPARENT;
    /** 1: the indicator is as wide as the tab's text; otherwise as wide as the tab. */
    private int mode;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Fill-viewport lets the tab container stretch to the strip's width, which the weighted
        // tabs of shouldExpand need in order to share that width.
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; this turns drawing on so the indicator and dividers
        // appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The pager must already have its adapter, because the tabs are built from its count and
     * titles right away.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                updateTabStyles();
                invalidate();
            }
        });
        // Reads the current page after the listener is added so the first build highlights the
        // page already showing.
        currentPosition = pager.getCurrentItem();
        notifyDataSetChanged();
    }

    /**
     * Discards all tabs and creates one per adapter page, so calling it again after the page count
     * changes keeps the row in step.
     */
    private void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            // 16dp of side padding is converted to pixels for this screen's density.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            // When expanding, each tab gets width 0 and weight 1, so all tabs share the row
            // equally; otherwise each tab keeps its own text width.
            tabsContainer.addView(tab, shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        updateTabStyles();
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setBackgroundColor(tabBackground);
            boolean selected = i == currentPosition;
            tab.setSelected(selected);
            tab.setTextColor(selected ? selectedTextColor : textColor);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, selected ? selectedTextSize : textSize);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(dividerColor);
        // Every tab except the last gets a 1px divider at its right edge over the middle half of
        // the height. For a 100px strip that is y 25 to 75.
        for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
            View tab = tabsContainer.getChildAt(i);
            canvas.drawRect(tab.getRight() - 1, height / 4f, tab.getRight(), height * 3 / 4f, paint);
        }
        paint.setColor(indicatorColor);
        // The underline spans the whole tab container and uses the indicator colour. With the
        // default height of 0 it has no area.
        canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, paint);
        // getChildAt returns null when no tab exists at the position, for example before
        // setViewPager or with an empty adapter, so no indicator is drawn then.
        View current = tabsContainer.getChildAt(currentPosition);
        if (current != null) {
            float left = current.getLeft();
            float right = current.getRight();
            if (mode == 1) {
                float textWidth = ((TextView) current).getPaint().measureText(((TextView) current).getText().toString());
                // Centres an indicator as wide as the text inside the tab. A tab from 100 to 300
                // with 80px of text gives left (400-80)/2=160 and right 240.
                left = (left + right - textWidth) / 2;
                right = left + textWidth;
            }
            canvas.drawRect(left, height - indicatorHeight, right, height, paint);
        }
    }

    private void restyle() {
        updateTabStyles();
        invalidate();
    }

    /**
     * Before a pager is attached the flag is only stored, and setViewPager applies it when it
     * builds the tabs.
     */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        if (pager != null) {
            notifyDataSetChanged();
        }
    }

    public void setDividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        this.underlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorHeightPx) {
        this.indicatorHeight = indicatorHeightPx;
        invalidate();
    }

    public void setIndicatorColor(int indicatorColor) {
        this.indicatorColor = indicatorColor;
        invalidate();
    }

    public void setTextSize(int textSizePx) {
        this.textSize = textSizePx;
        restyle();
    }

    public void setSelectedTextColor(int selectedTextColor) {
        this.selectedTextColor = selectedTextColor;
        restyle();
    }

    public void setSelectedTabTextSie(int selectedTextSizePx) {
        this.selectedTextSize = selectedTextSizePx;
        restyle();
    }

    public void setTabBackground(int color) {
        this.tabBackground = color;
        restyle();
    }

    public void setMode(int mode) {
        this.mode = mode;
        invalidate();
    }
}
