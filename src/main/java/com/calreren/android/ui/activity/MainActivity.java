/*
 * Hosts two tabs, a recommendation feed and the Me page, in one container and switches between
 * them from the bottom navigation view. showFragment hides the current tab and shows or adds the
 * target, keeping curFragment and the tabs' visibility callbacks in step. Tabs that were restored
 * by tag after a recreation are reused. The camera entry requires storage-read and camera
 * permissions, and leaving the app takes two back presses within one second.
 */
package com.calreren.android.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.calreren.android.R;
import com.calreren.android.function.cameralib.ui.ActivityUtils;
import com.calreren.android.ui.ActivityManager;
import com.calreren.android.ui.fragment.BaseFragment;
import com.calreren.android.ui.fragment.MeFragment;
import com.calreren.android.ui.fragment.RecommendFragmentV2;
import com.calreren.android.utils.ToastUtil;
import com.calreren.android.view.YoyogoNavigationView;
import com.jaeger.library.StatusBarUtil;
import com.luck.picture.lib.config.PictureConfig;

public class MainActivity extends BaseActivity {

    private static final String INDEX_FRAGMENT_TAG = "IndexFragment";
    private static final String ME_FRAGMENT_TAG = "MeFragment";

    private RecommendFragmentV2 recommendFragmentV2;
    private MeFragment meFragment;
    private YoyogoNavigationView yoyogoNavigationView;
    private FragmentManager fragmentManager;

    /**
     * Starts as a placeholder so the first showFragment has a current fragment to compare against
     * and to notify through disVisible.
     */
    private BaseFragment curFragment = new BaseFragment();

    //权限
    public static final int REQUEST_CAMERA = 1;
    /**
     * Request codes passed to requestPermissions; only REQUEST_EXTERNAL_READ has a case in
     * onRequestPermissionsResult.
     */
    public static final int REQUEST_EXTERNAL_READ = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        initFragment();
        initListener();
        // The feed tab is shown first, after initFragment has made sure both tab instances exist.
        showFragment(recommendFragmentV2, INDEX_FRAGMENT_TAG);
    }

    private void initListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // On API 23 and later, requests a batch of permissions at startup under request code
            // 123.
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.ACCESS_FINE_LOCATION,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.SYSTEM_ALERT_WINDOW,
                            Manifest.permission.WRITE_APN_SETTINGS
                    },
                    123);
        }
        yoyogoNavigationView.setYoyogoNavigationCallback(new YoyogoNavigationView.YoyogoNavigationCallback() {
            @Override
            public void onIndexHomeClick() {
                showFragment(recommendFragmentV2, INDEX_FRAGMENT_TAG);
            }

            @Override
            public void onIndexCamClick() {
                // Storage read is checked first, then camera; each missing one is requested and
                // this tap ends, so the user must tap again once it is granted.
                int hasPermission = ContextCompat.checkSelfPermission(MainActivity.this,
                        Manifest.permission.READ_EXTERNAL_STORAGE);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    int hasCameraPermission = ContextCompat.checkSelfPermission(MainActivity.this.getApplicationContext(),
                            Manifest.permission.CAMERA);
                    // 判断是否有权限
                    if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {

                        ActivityUtils.goShowCameraActivity(MainActivity.this);
                    } else {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA},
                                REQUEST_CAMERA);
                    }

                } else {
                    ActivityCompat.requestPermissions(MainActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_EXTERNAL_READ);
                }
            }

            @Override
            public void onIndexMeClick() {
                showFragment(meFragment, ME_FRAGMENT_TAG);
            }
        });

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {

            // Reads the first grant result, falling back to denied when the array is empty, and
            // takes no further action.
            case REQUEST_EXTERNAL_READ: {
                int hasPermission = grantResults.length > 0 ? grantResults[0] : PackageManager.PERMISSION_DENIED;

            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Me tab's picture pick is started from this activity; its result belongs to the tab.
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // meFragment is never null here, because initFragment always assigns it.
            meFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initFragment() {
        fragmentManager = getSupportFragmentManager();
        // After a recreation the manager has brought the tabs back under their tags; they are
        // reused, and a restored Me tab counts as current so the first showFragment hides it.
        recommendFragmentV2 = (RecommendFragmentV2) fragmentManager.findFragmentByTag(INDEX_FRAGMENT_TAG);
        meFragment = (MeFragment) fragmentManager.findFragmentByTag(ME_FRAGMENT_TAG);
        if (meFragment != null) {
            curFragment = meFragment;
        }
        if (recommendFragmentV2 == null) {
            recommendFragmentV2 = new RecommendFragmentV2();
        }
        if (meFragment == null) {
            meFragment = new MeFragment();
        }
    }

    private void initView() {
        yoyogoNavigationView = findViewById(R.id.nav);
    }

    /**
     * Does nothing when the target is already current; for example, tapping the Me tab twice
     * causes only one transaction.
     */
    public void showFragment(BaseFragment fragment, String tag) {
        if (curFragment != fragment) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(curFragment);
            // A first-time add uses the tag, which lets initFragment find the same instance after
            // a recreation.
            if (!fragment.isAdded()) {
                fragmentTransaction.add(R.id.container, fragment, tag).show(fragment).commit();
            } else {
                fragmentTransaction.show(fragment).commit();
            }
            // The tabs' own visibility callbacks are told before curFragment moves to the new tab.
            curFragment.disVisible();
            fragment.inVisiable();
            curFragment = fragment;
        }
    }

    /**
     * Time of the last counted back press; because it starts at 0, the first press always shows
     * the toast.
     */
    private long mFirstTime = 0;

    @Override
    public void onBackPressed() {

        long curTime = System.currentTimeMillis();

        // Presses at 10,000 ms and 10,600 ms differ by 600, which is not over 1000, so the app
        // exits; a second press at 11,200 ms instead shows the toast again and resets the time.
        if (curTime - mFirstTime > 1000) {
            ToastUtil.showShortToast(this, getString(R.string.double_tap_to_exit));
            mFirstTime = curTime;
        } else {
            // Clears the activity stack and runs the app-wide exit before the default back
            // handling.
            popAllActivity();
            ActivityManager.getInstance().exit(true);
            super.onBackPressed();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
        // From API 23 the light-status-bar flag draws dark icons over the translucent bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = getWindow().getDecorView();
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }
}
