/*
 * Handles two media tasks: launching the PictureSelector gallery with a fixed set of options, and
 * grabbing one video frame as a thumbnail with MediaMetadataRetriever. The picker's result comes
 * back to the activity under PictureConfig.CHOOSE_REQUEST. Compressed output goes to the
 * activity's cache directory, which getPath supplies.
 */
package com.calreren.android.function;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;

import lombok.SneakyThrows;

public class ImagePickAction {

    /**
     * Selection is single when maxnum is 1 or less and multiple otherwise. Cropping is on only
     * when iscrop is true and exactly one item may be chosen; for example, maxnum 3 with iscrop
     * true gives no crop.
     */
    public static void ablum(Activity activity, int selectedType, int maxnum, boolean iscrop) {
        PictureSelector.create(activity)
                .openGallery(selectedType)
                .maxSelectNum(maxnum)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(maxnum > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .previewImage(true)
                .previewVideo(true)
                .enablePreviewAudio(false) // 是否可播放音频
                .isCamera(true)
                .imageFormat(".png")
                .isZoomAnim(true)
                .sizeMultiplier(0.5f)
                .setOutputCameraPath("/CustomPath")
                .enableCrop(iscrop && maxnum == 1)
                .compress(false)
                .glideOverride(100, 100)
                .withAspectRatio(3, 2)
                .hideBottomControls(true)
                .isGif(false)
                .compressSavePath(getPath(activity))
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(false)
                .selectionMedia(null)
                .previewEggs(true)
                .cropCompressQuality(50)
                .minimumCompressSize(100)
                .synOrAsy(true)
                .cropWH(200, 200)
                .rotateEnabled(true) // 裁剪是否可旋转图片
                .scaleEnabled(true)
                .videoQuality(1)
                .videoMaxSecond(15)
                .videoMinSecond(10)
                .recordVideoSecond(60)
                .isDragFrame(true)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 路径
     */
    public static String getPath(Activity activity) {
        return activity.getCacheDir().getAbsolutePath();
    }


    @SneakyThrows
    public static Bitmap getVideoThumb(String path, long second) {//获取视频缩略图
        Bitmap bitmap = null;
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // getFrameAtTime takes microseconds, so seconds are scaled by a million: second 2
            // becomes 2,000,000. OPTION_CLOSEST picks the nearest frame, not only a key frame.
            bitmap = retriever.getFrameAtTime(second * 1000 * 1000, MediaMetadataRetriever.OPTION_CLOSEST);
        } finally {
            // Release in finally so the retriever is freed even when setDataSource or frame
            // extraction throws; @SneakyThrows lets any checked exception escape without a throws
            // clause.
            retriever.release();
        }
        return bitmap;
    }
}
