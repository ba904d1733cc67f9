// Stand-in for ReadMoreTextView (com.borjabravo.readmoretextview): only the members this app calls.
package com.borjabravo.readmoretextview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The app only sets its text (TextView.setText), so it is a plain TextView here. */
public class ReadMoreTextView extends TextView {

    public ReadMoreTextView(Context context) {
        super(context);
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
