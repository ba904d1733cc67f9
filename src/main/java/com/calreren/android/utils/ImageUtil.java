package com.calreren.android.utils;

import android.app.Activity;
import android.content.Context;
import android.media.ExifInterface;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.amap.api.services.core.LatLonPoint;
import com.calreren.android.R;
import com.calreren.android.bean.ReleaseYoJiConentBean;
import com.calreren.android.function.OssManager;
import com.calreren.android.manager.AccountManager;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Picture compression before upload (Luban).
 */
public class ImageUtil {

    /** Compresses one picture in the background; pictures up to 100 KB are kept as they are. */
    public static void zipSimplePictureAsyn(Context context, String path, OnCompressListener listener) {
        Luban.with(context)
                .load(path)
                .ignoreBy(100)
                .setCompressListener(listener)
                .launch();
    }

    /** The GPS position in the picture's EXIF data, or null when it has none. */
    public static LatLonPoint getImageExifInterfaceData(String path) {
        try {
            float[] latLong = new float[2];
            if (new ExifInterface(path).getLatLong(latLong)) {
                return new LatLonPoint(latLong[0], latLong[1]);
            }
        } catch (IOException e) {
            // unreadable: no position
        }
        return null;
    }

    /** Uploads one file under the key (OssManager); the callback hears on the main thread. */
    public static void uploadMultiImageToOSS(String objKey, String localPath, OSSCompletedCallback callback) {
        OssManager.getInstance().upload(objKey, localPath, callback);
    }

    /**
     * Compresses and uploads picture imgIndex of section itemIndex, puts its public URL in place of
     * the local path, then tells the callback (on the main thread).
     */
    @SuppressWarnings("unchecked")
    public static void imageMultiZip(Activity activity, ArrayList<MultiItemEntity> allDatas, int itemIndex, int imgIndex,
                                     String localPath, int seq, OSSCompletedCallback callback) {
        zipSimplePictureAsyn(activity, localPath, new OnCompressListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(File file) {
                upload(file.getAbsolutePath());
            }

            @Override
            public void onError(Throwable e) {
                upload(localPath);
            }

            private void upload(String path) {
                String objKey = "fmimg/fm_img_" + AccountManager.getInstance().getUserId() + "_" + System.currentTimeMillis()
                        + "_" + seq + path.substring(path.lastIndexOf('.'));
                uploadMultiImageToOSS(objKey, path, new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {
                        ((ReleaseYoJiConentBean) allDatas.get(itemIndex)).getImgs()
                                .set(imgIndex, activity.getString(R.string.oss_public_base) + objKey);
                        callback.onSuccess(request, result);
                    }

                    @Override
                    public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {
                        callback.onFailure(request, clientException, serviceException);
                    }
                });
            }
        });
    }
}
