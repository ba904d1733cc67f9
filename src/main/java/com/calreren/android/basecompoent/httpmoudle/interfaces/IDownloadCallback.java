/*
 * Receives a download's results: the finished File, a failure message, or progress reported
 * against the total size.
 */
package com.calreren.android.basecompoent.httpmoudle.interfaces;

import java.io.File;

/**
 * 下载回调接口
 */

public interface IDownloadCallback {

    void onFinish(File file);

    void onFailure(String error);

    void onProgress(long progress, long size);
}
