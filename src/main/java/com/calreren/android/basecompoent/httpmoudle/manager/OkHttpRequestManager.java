/*
 * Sends form POSTs, query-string GETs and file downloads through one shared OkHttp client and
 * hands each result to the caller's callback through a main-looper Handler. post and get only
 * build the Request from the parameter map. request enqueues that Request, sends a non-2xx status
 * to onFailure and sends the body text to onSuccess. download streams the body to
 * fileLocalPath/fileName, reports progress per chunk, then calls onFinish or onFailure.
 */
package com.calreren.android.basecompoent.httpmoudle.manager;

import android.os.Handler;
import android.os.Looper;

import com.calreren.android.basecompoent.httpmoudle.interfaces.IDownloadCallback;
import com.calreren.android.basecompoent.httpmoudle.interfaces.IRequestCallback;
import com.calreren.android.basecompoent.httpmoudle.interfaces.IRequestManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * IRequestManager over OkHttp; callbacks run on the main thread.
 */
public class OkHttpRequestManager implements IRequestManager {

    private static final OkHttpRequestManager INSTANCE = new OkHttpRequestManager();
    private final OkHttpClient client = new OkHttpClient();
    /**
     * Bound to the main looper, so every callback runs on the UI thread whichever OkHttp worker
     * thread finished the call.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OkHttpRequestManager getInstance() {
        return INSTANCE;
    }

    @Override
    public void post(String url, Map<String, String> reqParams, IRequestCallback requestCallback) {
        FormBody.Builder body = new FormBody.Builder();
        // reqParams must be non-null; an empty map sends an empty form.
        for (Map.Entry<String, String> entry : reqParams.entrySet()) {
            body.add(entry.getKey(), entry.getValue());
        }
        request(new Request.Builder().url(url).post(body.build()).build(), requestCallback);
    }

    @Override
    public void get(String url, Map<String, String> reqParams, IRequestCallback requestCallback) {
        // HttpUrl.get throws IllegalArgumentException for a malformed url on the caller's thread,
        // before any callback runs. Parameters are appended as encoded query pairs, e.g. {page=2}
        // on .../list gives .../list?page=2.
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : reqParams.entrySet()) {
            httpUrl.addQueryParameter(entry.getKey(), entry.getValue());
        }
        request(new Request.Builder().url(httpUrl.build()).build(), requestCallback);
    }

    private void request(Request request, IRequestCallback requestCallback) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> requestCallback.onFailure(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Any status outside 200–299 counts as failure, so a 404 reaches onFailure as
                // IOException "HTTP 404" and its body is never read.
                if (!response.isSuccessful()) {
                    IOException e = new IOException("HTTP " + response.code());
                    handler.post(() -> requestCallback.onFailure(e));
                    return;
                }
                // string() reads the whole body into memory and closes it here on the worker
                // thread, so only the finished text is posted.
                String text = response.body().string();
                handler.post(() -> requestCallback.onSuccess(text));
            }
        });
    }

    @Override
    public void download(String downloadUrl, String fileLocalPath, String fileName, IDownloadCallback downloadCallback) {
        client.newCall(new Request.Builder().url(downloadUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> downloadCallback.onFailure(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(fileLocalPath, fileName);
                // try-with-resources closes body, stream and file on every path, including the
                // HTTP error thrown below, which lands in the same catch.
                try (ResponseBody body = response.body(); InputStream in = body.byteStream();
                     FileOutputStream out = new FileOutputStream(file)) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // OkHttp gives -1 when the length is unknown, so onProgress may receive -1 as
                    // size.
                    long size = body.contentLength();
                    long done = 0;
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        // The lambda can't capture the changing done, so it gets this per-chunk
                        // copy; e.g. after two full 8192-byte chunks it posts 16384.
                        long progress = done;
                        handler.post(() -> downloadCallback.onProgress(progress, size));
                    }
                    handler.post(() -> downloadCallback.onFinish(file));
                } catch (IOException e) {
                    handler.post(() -> downloadCallback.onFailure(e.getMessage()));
                }
            }
        });
    }
}
