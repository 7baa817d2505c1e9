/*
 * Wraps a failure with a numeric code and a display message; the message also becomes the
 * exception message and the original throwable the cause.
 */
package com.ixneren.reader.exception;

/**
 * 交给 View 的错误：服务器返回的 status.code，或本地错误的代码。
 * 10012 表示登录失效。
 */
public class ApiException extends Exception {

    /** 未知错误 */
    public static final int UNKNOWN = 1000;
    /** 数据解析错误 */
    public static final int PARSE_ERROR = 1001;
    /** 网络连接错误 */
    public static final int NETWORK_ERROR = 1002;
    /** HTTP 错误 */
    public static final int HTTP_ERROR = 1003;

    /**
     * Either a server code or one of the 1000 to 1003 local codes above.
     */
    private final int code;
    private final String displayMessage;

    public ApiException(Throwable cause, int code, String displayMessage) {
        super(displayMessage, cause);
        this.code = code;
        this.displayMessage = displayMessage;
    }

    public int getCode() {
        return code;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }
}
