package com.calreren.android.net.schedulers;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Runs requests on the io scheduler and delivers their results on the main thread.
 */
public class SchedulerProvider {

    private static final SchedulerProvider INSTANCE = new SchedulerProvider();

    public static SchedulerProvider getInstance() {
        return INSTANCE;
    }

    public <T> ObservableTransformer<T, T> applySchedulers() {
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
