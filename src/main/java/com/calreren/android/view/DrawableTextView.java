package com.calreren.android.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * A TextView whose icon above or left of the text can be swapped by resource id.
 */
public class DrawableTextView extends AppCompatTextView {

    public DrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDrawableTop(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
    }

    public void setDrawableLeft(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
    }

    public void setDrawableRight(int resId) {
        setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
    }
}
