/*
 * Base RxJava subscriber whose subclasses see failures only as ApiException: the generic onError
 * converts the throwable, then calls the abstract typed overload.
 */
package com.ixneren.reader.observer;

import com.google.gson.JsonParseException;
import com.ixneren.reader.exception.ApiException;
import com.ixneren.reader.gson.ApiCodeException;

import org.json.JSONException;

import java.io.IOException;

import retrofit2.HttpException;
import rx.Subscriber;

/**
 * 把任何 Throwable 转成 ApiException 再交给 onError(ApiException)。
 */
public abstract class MyObserver<T> extends Subscriber<T> {

    @Override
    public void onError(Throwable e) {
        onError(toApiException(e));
    }

    protected abstract void onError(ApiException e);

    /**
     * Tests run in order and the first match wins; an ApiException passes through unchanged, and
     * anything unmatched becomes UNKNOWN with a generic message.
     */
    private static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof ApiCodeException) {
            // Keeps the server's own error code and message rather than a fixed local text.
            return new ApiException(e, ((ApiCodeException) e).getErrorCode(), e.getMessage());
        }
        if (e instanceof HttpException) {
            // Carries the HTTP status, e.g. a 404 response becomes "网络错误(404)".
            return new ApiException(e, ApiException.HTTP_ERROR, "网络错误(" + ((HttpException) e).code() + ")");
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ApiException(e, ApiException.PARSE_ERROR, "数据解析错误");
        }
        if (e instanceof IOException) {
            return new ApiException(e, ApiException.NETWORK_ERROR, "网络连接失败，请检查网络");
        }
        return new ApiException(e, ApiException.UNKNOWN, "未知错误");
    }
}
