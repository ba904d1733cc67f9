/*
 * Shows the current user's following list by setting the titled bar over the layout and adding an
 * AttentionFragment into R.id.container.
 */
package com.calreren.android.ui.activity;

import android.os.Bundle;

import com.calreren.android.R;
import com.calreren.android.ui.fragment.AttentionFragment;
import com.calreren.android.view.SimpleActionBar;

/**
 * My following list: hosts AttentionFragment under a title bar.
 */
public class AttentionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attention);
        SimpleActionBar actionBar = findViewById(R.id.common_actionBar);
        actionBar.setTitle(getString(R.string.str_my_attention));
        // On recreation the fragment manager restores the fragment already added, so adding it
        // only on a first create keeps a single copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new AttentionFragment())
                    .commit();
        }
    }
}
