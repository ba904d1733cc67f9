/*
 * Keeps the layout square: the height is forced to equal the width taken from the parent's width
 * spec, and the children are then measured inside that square.
 */
package com.calreren.android.function.cameralib.viewlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 每一个条目都是正方形，以 view 的宽度作为基数去设置 view 的高度和宽度
 */
public class SquareItemLayout extends RelativeLayout {
    public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        //强制宽高为正方形
        int childWidthSize = getMeasuredWidth();
        // A width spec of EXACTLY 300px gives a measured width of 300px, so both specs become
        // EXACTLY 300px and the parent's height spec is dropped.
        heightMeasureSpec = widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
