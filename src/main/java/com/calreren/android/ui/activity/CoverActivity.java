/*
 * Lets the user pick an image from the system album, crop it to 16:9 and show the result in the
 * cover preview. The change button starts the album picker with request code 1000, and
 * onActivityResult passes the returned Uri to startCrop. When UCrop returns with its own request
 * code, the cropped file's Uri is loaded into the ImageView with Glide. Cancel and back both
 * finish the activity, and this class sets no result.
 */
package com.calreren.android.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calreren.android.R;
import com.calreren.android.utils.ActivityUtils;
import com.calreren.android.utils.DensityUtil;
import com.calreren.android.utils.ScreenUtils;
import com.jaeger.library.StatusBarUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;

/**
 *  编辑页   修改封面
 */

public class CoverActivity extends BaseActivity {

    private ImageButton img_back;
    private TextView tv_change_cover;
    private TextView tv_cancel;
    private ImageView coverImage;
    /**
     * Request code for the album picker, matched again in onActivityResult.
     */
    private int IMAGE_REQUEST_CODE = 1000;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cover);
        initView();
        initListener();
    }


    private void initView() {
        img_back = findViewById(R.id.img_back);
        tv_change_cover = findViewById(R.id.tv_change_cover);
        tv_cancel = findViewById(R.id.tv_cancel);
        coverImage = findViewById(R.id.cover_img);
    }

    private void initListener() {
        tv_change_cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.openSystemAlbumActivity(CoverActivity.this, IMAGE_REQUEST_CODE);
            }
        });

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setStatusBar() {
        // Makes the status bar transparent over the top layout; from Android M the layout also
        // extends under the bar and the bar uses dark icons.
        StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, findViewById(R.id.ll_top));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().
                    setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results other than RESULT_OK, such as a cancelled pick or crop, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == IMAGE_REQUEST_CODE) {
                Uri uri = data.getData();
                // Step one of two: the picked image goes to the cropper, whose result comes back
                // through this same method with UCrop.REQUEST_CROP.
                startCrop(uri);
            } else if (requestCode == UCrop.REQUEST_CROP) {
                Uri resultUri = UCrop.getOutput(data);
                Glide.with(this).load(resultUri).into(coverImage);
            }
        }
    }


    private void startCrop(Uri sourceUri) {
        // Each crop writes a new cache file named from the current time in milliseconds followed
        // by "jpeg".
        Uri destinationUri = Uri.fromFile(new File(this.getCacheDir(), System.currentTimeMillis() + "jpeg"));
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(this.getResources().getColor(R.color.colorWhite));
        options.setStatusBarColor(getResources().getColor(R.color.desc_color));
        options.setHideBottomControls(true);
        options.setToolbarWidgetColor(Color.BLACK);
        // Fixes the crop box at 16:9 and caps the output at the screen width and 266 dp in pixels;
        // the result returns to onActivityResult.
        UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(16f,9f)
                .withMaxResultSize(ScreenUtils.getScreenWidth(this), DensityUtil.dip2px(this,266))
                .start(this);
    }
}
