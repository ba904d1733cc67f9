// Stand-in for PictureSelector 2.x's com.luck.picture.lib.PictureSelectionModel: the pick options. Android's own
// picker does the picking, so only the media kind and single/multiple choice take effect; the options of the
// library's own gallery, camera, crop and compression screens are taken and ignored.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    private final int mimeType;
    private int maxSelectNum = 9;
    private int selectionMode = PictureConfig.MULTIPLE;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int max) {
        this.maxSelectNum = max;
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        this.selectionMode = mode;
        return this;
    }

    /** Starts the system picker for the request code; its result goes to the activity's onActivityResult. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (mimeType == PictureMimeType.ofImage()) {
            intent.setType("image/*");
        } else {
            intent.setType("*/*");
            intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        }
        // EXTRA_ALLOW_MULTIPLE puts no upper bound on the count, so maxSelectNum only turns
        // multiple choice on or off here, while PictureSelector stops the user at maxSelectNum
        // items.
        if (selectionMode == PictureConfig.MULTIPLE && maxSelectNum > 1) {
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public PictureSelectionModel minSelectNum(int min) { return this; }
    public PictureSelectionModel imageSpanCount(int count) { return this; }
    public PictureSelectionModel previewImage(boolean enable) { return this; }
    public PictureSelectionModel previewVideo(boolean enable) { return this; }
    public PictureSelectionModel enablePreviewAudio(boolean enable) { return this; }
    public PictureSelectionModel isCamera(boolean enable) { return this; }
    public PictureSelectionModel imageFormat(String suffix) { return this; }
    public PictureSelectionModel isZoomAnim(boolean enable) { return this; }
    public PictureSelectionModel sizeMultiplier(float multiplier) { return this; }
    public PictureSelectionModel setOutputCameraPath(String path) { return this; }
    /** No crop runs: results come back with isCut() false. */
    public PictureSelectionModel enableCrop(boolean enable) { return this; }
    public PictureSelectionModel compress(boolean enable) { return this; }
    public PictureSelectionModel glideOverride(int width, int height) { return this; }
    public PictureSelectionModel withAspectRatio(int x, int y) { return this; }
    public PictureSelectionModel hideBottomControls(boolean hide) { return this; }
    public PictureSelectionModel isGif(boolean enable) { return this; }
    public PictureSelectionModel compressSavePath(String path) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean enable) { return this; }
    public PictureSelectionModel showCropFrame(boolean show) { return this; }
    public PictureSelectionModel showCropGrid(boolean show) { return this; }
    public PictureSelectionModel openClickSound(boolean enable) { return this; }
    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) { return this; }
    public PictureSelectionModel previewEggs(boolean enable) { return this; }
    public PictureSelectionModel cropCompressQuality(int quality) { return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { return this; }
    public PictureSelectionModel synOrAsy(boolean sync) { return this; }
    public PictureSelectionModel cropWH(int width, int height) { return this; }
    public PictureSelectionModel rotateEnabled(boolean enable) { return this; }
    public PictureSelectionModel scaleEnabled(boolean enable) { return this; }
    public PictureSelectionModel videoQuality(int quality) { return this; }
    public PictureSelectionModel videoMaxSecond(int seconds) { return this; }
    public PictureSelectionModel videoMinSecond(int seconds) { return this; }
    public PictureSelectionModel recordVideoSecond(int seconds) { return this; }
    public PictureSelectionModel isDragFrame(boolean enable) { return this; }
}
