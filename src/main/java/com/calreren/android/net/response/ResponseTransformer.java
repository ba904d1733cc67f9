package com.calreren.android.net.response;

import com.calreren.android.net.Exception.ApiException;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;

/**
 * Unwraps the envelope: code 200 gives its data; any other code, and every transport or parse
 * failure, becomes an ApiException.
 */
public class ResponseTransformer {

    public static <T> ObservableTransformer<Response<T>, T> handleResult() {
        return upstream -> upstream
                .onErrorResumeNext((Throwable throwable) -> Observable.error(ApiException.handleException(throwable)))
                .flatMap(response -> {
                    if (response.getCode() == 200 && response.getData() != null) {
                        return Observable.just(response.getData());
                    }
                    return Observable.error(new ApiException(response.getMessage()));
                });
    }
}
