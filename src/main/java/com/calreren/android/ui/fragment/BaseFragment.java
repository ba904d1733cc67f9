package com.calreren.android.ui.fragment;

import android.support.v4.app.Fragment;

import com.calreren.android.ui.activity.BaseActivity;

/**
 * Base of the app's fragments: told when its tab is hidden or shown, and shows the host's
 * loading dialog.
 */
public class BaseFragment extends Fragment {

    public void disVisible() {
    }

    public void inVisiable() {
    }

    public void showLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).showLoadingDialog();
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() instanceof BaseActivity) {
            ((BaseActivity) getActivity()).dismissLoadingDialog();
        }
    }
}
