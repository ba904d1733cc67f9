package com.calreren.android.ui.activity;

import android.os.Bundle;

import com.calreren.android.R;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.SPUtil;

/**
 * The welcome page of the first start: marks itself seen and goes on to the login screen.
 */
public class WelcomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        findViewById(R.id.btn_start).setOnClickListener(v -> {
            SPUtil.put(this, "shared_preferences_welcome", false);
            ActivityUtils.goLoginActivity(this);
            finish();
        });
    }
}
