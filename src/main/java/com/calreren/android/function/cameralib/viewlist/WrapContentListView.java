/*
 * Measures the list tall enough to hold every row, not just one screen, by replacing the parent's
 * height spec with a very large AT_MOST limit.
 */
package com.calreren.android.function.cameralib.viewlist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 按全部内容的高度测量的 ListView
 */
public class WrapContentListView extends ListView {
    public WrapContentListView(Context context) {
        super(context);
    }

    public WrapContentListView(Context context,AttributeSet attrs){
        super(context, attrs);
    }

    public WrapContentListView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift by two is needed because a MeasureSpec keeps its mode in the top two bits, so
        // the size must fit in the remaining 30.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
