/*
 * Lazily builds one OSS client from string-resource settings and uploads files into a single
 * bucket. upload wraps the SDK's asynchronous put and reposts both outcomes through a main-looper
 * Handler, so the caller's callback may touch views. The first getInstance call must come after
 * MainApplication.INSTANCE is set, since the constructor reads its resources through it.
 */
package com.calreren.android.function;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.calreren.android.R;
import com.calreren.android.ui.MainApplication;

/**
 * Uploads files to the app's object storage (Aliyun OSS). Endpoint, bucket and keys are
 * settings; the callback hears of the result on the main thread.
 */
public class OssManager {

    private static OssManager instance;
    private final OSSClient client;
    private final String bucket;
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * synchronized so two threads racing on first use can't build two clients.
     */
    public static synchronized OssManager getInstance() {
        if (instance == null) {
            instance = new OssManager();
        }
        return instance;
    }

    private OssManager() {
        MainApplication app = MainApplication.INSTANCE;
        ClientConfiguration conf = new ClientConfiguration();
        conf.setHttpDnsEnable(false);
        // No retries: a failed put reaches onFailure after the first attempt.
        conf.setMaxErrorRetry(0);
        // Path-style access puts the bucket name in the URL path rather than in the host name.
        conf.setPathStyleAccessEnable(true);
        client = new OSSClient(app, app.getString(R.string.oss_endpoint),
                new OSSPlainTextAKSKCredentialProvider(app.getString(R.string.oss_access_key_id),
                        app.getString(R.string.oss_access_key_secret)), conf);
        bucket = app.getString(R.string.oss_bucket);
    }

    /** Puts the local file under the key; its public address is the oss_public_base setting + key. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void upload(String objectKey, String localPath, OSSCompletedCallback callback) {
        // The bucket always comes from settings; objectKey alone picks the object's path inside
        // it.
        PutObjectRequest request = new PutObjectRequest(bucket, objectKey, localPath);
        client.asyncPutObject(request, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                // The callback is raw, so its generic types aren't checked and it receives the
                // SDK's request and result objects as they are.
                main.post(() -> callback.onSuccess(request, result));
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                main.post(() -> callback.onFailure(request, clientException, serviceException));
            }
        });
    }
}
