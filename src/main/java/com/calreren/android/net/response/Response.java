package com.calreren.android.net.response;

/**
 * The server's envelope: code 200 carries data, any other code carries the message to show.
 */
public class Response<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
