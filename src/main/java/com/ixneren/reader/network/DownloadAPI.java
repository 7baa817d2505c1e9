/*
 * Downloads a file through Retrofit and writes the response body to disk, with download progress
 * reported by an OkHttp interceptor. The constructor builds the client and the Retrofit instance
 * once. Each downloadAPK call then sends the request, maps the body to a Boolean that says whether
 * the file copy worked, and hands that Boolean to the caller's subscriber.
 */
package com.ixneren.reader.network;

import android.support.annotation.NonNull;

import com.ixneren.reader.api.ServerHostInterceptor;
import com.ixneren.reader.network.download.DownloadProgressInterceptor;
import com.ixneren.reader.network.download.DownloadProgressListener;
import com.ixneren.reader.utils.FileUtils;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Subscriber;
import rx.functions.Func1;

public class DownloadAPI {

    private static final String TAG = "DownloadAPI";
    /**
     * Built in the constructor; downloadService is created from it on the first download.
     */
    public Retrofit retrofit;
    DownloadService downloadService;

    /**
     * In seconds; it is applied only to the connect timeout.
     */
    private static final int DEFAULT_TIMEOUT = 15;

    public DownloadAPI(String baseUrl, DownloadProgressListener listener) {
        /*手动创建一个OkHttpClient并设置超时时间*/
        DownloadProgressInterceptor interceptor = new DownloadProgressInterceptor(listener);
        // ServerHostInterceptor is added before the progress interceptor, so it runs first. With
        // retries off, a failed connection reaches the subscriber as an error.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(new ServerHostInterceptor())
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(false)
                .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS);
        OkHttpClient client = builder.build();

        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

    }

    public void downloadAPK(@NonNull String downloadUrl, final File file, Subscriber subscriber) {
        // Created on the first call and reused after that.
        if (downloadService == null)
            downloadService = retrofit.create(DownloadService.class);

        downloadService.download(downloadUrl)
                .map(new Func1<ResponseBody, Boolean>() {
                    @Override
                    public Boolean call(ResponseBody responseBody) {
                        boolean flag;
                        // Any exception from the copy becomes onNext(false) rather than onError.
                        // Request failures still arrive through onError.
                        try {
                            FileUtils.copyStreamToFile(responseBody.byteStream(), file);
                            flag = true;
                        } catch (Exception e) {
                            flag = false;
                        }
                        return flag;
                    }
                })
                .subscribe(subscriber);
    }
}
