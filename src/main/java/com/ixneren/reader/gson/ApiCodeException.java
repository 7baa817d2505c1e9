/*
 * Unchecked exception carrying the server's error code, so it can leave Retrofit's converter
 * without a throws clause.
 */
package com.ixneren.reader.gson;

/**
 * 服务器返回 status.code != 0 时由 CustomGsonConverterFactory 抛出，message 为 status.msg。
 */
public class ApiCodeException extends RuntimeException {

    private final int errorCode;

    public ApiCodeException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
