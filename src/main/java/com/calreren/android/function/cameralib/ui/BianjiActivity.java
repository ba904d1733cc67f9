/*
 * Takes a photo and edits it step by step. onCreate asks the device camera for a picture, or after
 * a restart shows the last edited file again. Each edit decodes the file at path, writes the
 * changed bitmap to a new cache file and makes that file the current one. Cropping goes out to
 * uCrop and comes back through onActivityResult, which also gets the camera's reply. newFile puts
 * st_mirror into every file name, and the final path goes to publishing.
 */
package com.calreren.android.function.cameralib.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calreren.android.R;
import com.calreren.android.ui.activity.BaseActivity;
import com.calreren.android.utils.StringUtils;
import com.calreren.android.utils.ToastUtil;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * The camera and the photo's edit page (编辑): asks the device camera for a photo, then flips it,
 * turns it black and white or crops it (uCrop), and hands it on to publishing. Every edit is
 * saved as a new file, named "st_mirror_<id>_…" for a same-style photo, which publishing reads.
 */
public class BianjiActivity extends BaseActivity {

    /**
     * Lets onActivityResult tell the camera's reply apart from uCrop's.
     */
    static final int REQUEST_CAMERA = 1;

    ImageView image1;
    ImageView fan;
    TextView fan1;

    private Unbinder unbinder;
    private String st_mirror;
    /** The photo as edited so far; null until the camera has answered. */
    private String path;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bianji);
        unbinder = ButterKnife.bind(this);
        st_mirror = getIntent().getStringExtra("st_mirror");
        if (savedInstanceState != null) {
            path = savedInstanceState.getString("path");
        }
        // After the activity is rebuilt, path holds the last saved edit, so it is shown again and
        // no second capture starts.
        if (!StringUtils.isEmpty(path)) {
            showImage();
            return;
        }
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // With no app to handle the capture intent there is nothing to edit, so the screen closes
        // at once.
        if (camera.resolveActivity(getPackageManager()) == null) {
            ToastUtil.showToast(this, "没有可用的相机");
            finish();
            return;
        }
        startActivityForResult(camera, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so a rebuilt activity resumes from the latest edited file.
        outState.putString("path", path);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // Without an output file the camera answers with the photo itself in "data".
            Bitmap photo = resultCode == RESULT_OK && data != null && data.getExtras() != null
                    ? (Bitmap) data.getExtras().get("data") : null;
            // A cancelled capture or a reply without a picture closes the screen.
            if (photo == null) {
                finish();
                return;
            }
            keep(photo);
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == RESULT_OK && data != null) {
            // uCrop wrote the result into the file newFile made, so that file becomes the current
            // photo.
            path = UCrop.getOutput(data).getPath();
            showImage();
        }
    }

    void onClick1(View view) {
        // Before the camera has answered there is no photo, so taps do nothing.
        if (StringUtils.isEmpty(path)) {
            return;
        }
        switch (view.getId()) {
            case R.id.fan: {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                Matrix mirror = new Matrix();
                // A scale of -1 on x mirrors the picture left to right. createBitmap applies it to
                // the whole source, so the size is unchanged.
                mirror.preScale(-1, 1);
                keep(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mirror, false));
                break;
            }
            case R.id.guolv_linear: {
                Bitmap bitmap = BitmapFactory.decodeFile(path);
                Bitmap gray = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 turns every pixel gray. Drawing through this filter onto a blank
                // bitmap of the same size gives the black-and-white copy.
                matrix.setSaturation(0);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                new Canvas(gray).drawBitmap(bitmap, 0, 0, paint);
                keep(gray);
                break;
            }
            case R.id.caijian_linear: {
                // If the crop target cannot be created, newFile has already shown a toast and
                // uCrop does not start.
                File out = newFile();
                if (out != null) {
                    UCrop.of(Uri.fromFile(new File(path)), Uri.fromFile(out)).start(this);
                }
                break;
            }
            case R.id.fan1:
                com.calreren.android.utils.ActivityUtils.goReleaseYoXiuActivity(this, path);
                finish();
                break;
        }
    }

    /** Saves the bitmap as the new state of the photo and shows it. */
    private void keep(Bitmap bitmap) {
        File file = newFile();
        if (file == null) {
            return;
        }
        // Quality is 95 on JPEG's 0–100 scale. If the write fails, path still points to the
        // previous file.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        } catch (IOException e) {
            ToastUtil.showToast(this, "图片保存失败");
            return;
        }
        path = file.getAbsolutePath();
        showImage();
    }

    private File newFile() {
        // For example, st_mirror "12" gives "st_mirror_12_<random>.jpg", while null, empty or "0"
        // gives "bianji_<random>.jpg".
        String prefix = StringUtils.isEmpty(st_mirror) || ActivityUtils.NO_MIRROR.equals(st_mirror)
                ? "bianji_" : "st_mirror_" + st_mirror + "_";
        try {
            // createTempFile adds a unique middle part, so each edit gets its own file in the
            // cache directory.
            return File.createTempFile(prefix, ".jpg", getCacheDir());
        } catch (IOException e) {
            ToastUtil.showToast(this, "图片保存失败");
            return null;
        }
    }

    private void showImage() {
        image1.setImageBitmap(BitmapFactory.decodeFile(path));
    }

    @Override
    protected void onDestroy() {
        unbinder.unbind();
        super.onDestroy();
    }
}
