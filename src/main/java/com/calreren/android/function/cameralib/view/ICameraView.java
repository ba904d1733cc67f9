/*
 * Supplies its host Activity and a View, and accepts integer position callbacks.
 */
package com.calreren.android.function.cameralib.view;

import android.app.Activity;
import android.view.View;

public interface ICameraView {
    Activity getActivity();
    View getView();
    void onPosition(int type);
}
