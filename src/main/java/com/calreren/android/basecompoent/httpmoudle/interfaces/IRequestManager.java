/*
 * Abstracts the HTTP client. post and get take a URL, a string parameter map and an
 * IRequestCallback, and download takes a source URL, a local path, a file name and an
 * IDownloadCallback.
 */
package com.calreren.android.basecompoent.httpmoudle.interfaces;

import java.util.Map;

/**
 * 网络请求定义接口
 */

public interface IRequestManager {

    void post(String url, Map<String, String> reqParams, IRequestCallback requestCallback);

    void get(String url, Map<String, String> reqParams, IRequestCallback requestCallback);

    void download( String downloadUrl,  String fileLocalPath, String fileName, IDownloadCallback downloadCallback);
}
