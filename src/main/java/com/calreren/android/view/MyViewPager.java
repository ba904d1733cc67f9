package com.calreren.android.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A ViewPager that tells a listener when it is attached to and detached from the window, so
 * the owner can run its auto-advance only while the pager is on screen.
 */
public class MyViewPager extends ViewPager {

    public interface MyViewPagerCallBack {
        void onAttacth();

        void onDetached();
    }

    private MyViewPagerCallBack callBack;

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMyViewPagerCallBack(MyViewPagerCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (callBack != null) {
            callBack.onAttacth();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (callBack != null) {
            callBack.onDetached();
        }
    }
}
