/*
 * Receives a request's result: the response as a String on success, or the Throwable on failure.
 */
package com.calreren.android.basecompoent.httpmoudle.interfaces;

/**
 * 接口回调接口
 */

public interface IRequestCallback {

    void onSuccess(String response);

    void onFailure(Throwable t);
}
