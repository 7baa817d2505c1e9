/*
 * OkHttp interceptor that may rewrite the request URL before passing the request down the chain.
 */
package com.ixneren.reader.api;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 设置了系统属性 reader.server（如 "http://127.0.0.1:8080"）时，把每个请求的
 * scheme、host、port 改成它，路径和参数不变；未设置时不改。每次请求都重新读取。
 */
public class ServerHostInterceptor implements Interceptor {

    public static final String SERVER_PROPERTY = "reader.server";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String server = System.getProperty(SERVER_PROPERTY);
        // HttpUrl.parse returns null for text it cannot parse, such as a value without an http or
        // https scheme, so a bad property leaves requests unchanged.
        HttpUrl target = server == null || server.isEmpty() ? null : HttpUrl.parse(server);
        if (target != null) {
            HttpUrl url = request.url().newBuilder()
                    .scheme(target.scheme())
                    .host(target.host())
                    .port(target.port())
                    .build();
            request = request.newBuilder().url(url).build();
        }
        return chain.proceed(request);
    }
}
