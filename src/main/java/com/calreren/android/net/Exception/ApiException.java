package com.calreren.android.net.Exception;

import com.google.gson.JsonParseException;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * A failed request: the server's code and message, or a transport or parse failure turned into
 * a message the screens can show.
 */
public class ApiException extends Exception {

    private final String displayMessage;

    public ApiException(String displayMessage) {
        super(displayMessage);
        this.displayMessage = displayMessage;
    }

    public static ApiException handleException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            return new ApiException("网络错误 " + ((HttpException) e).code());
        }
        if (e instanceof JsonParseException || e instanceof IllegalStateException) {
            return new ApiException("解析错误");
        }
        if (e instanceof IOException) {
            return new ApiException("网络超时,请稍后再试...");
        }
        return new ApiException("未知错误");
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
