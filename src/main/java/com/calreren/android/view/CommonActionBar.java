package com.calreren.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A title bar whose back button reports to a callback instead of finishing the screen.
 */
public class CommonActionBar extends SimpleActionBar {

    public interface CommonActionBarCallBack {
        void onBackClick();
    }

    private View ll_right_content;

    public CommonActionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ll_right_content = getChildAt(getChildCount() - 1);
    }

    public View getLl_right_content() {
        return ll_right_content;
    }

    public void setCommonActionBarCallBack(CommonActionBarCallBack callBack) {
        setOnBackClickListener(v -> callBack.onBackClick());
    }
}
