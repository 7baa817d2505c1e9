/*
 * Retrofit interface that fetches any absolute URL; @Streaming leaves the body unbuffered, so
 * large files are read as a stream.
 */
package com.ixneren.reader.network;

import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;
import rx.Observable;

/**
 * 文件下载接口（Retrofit），与 service.DownloadService 不是同一个类
 */
public interface DownloadService {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
