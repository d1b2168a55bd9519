package com.lzy.okgo.exception;

/**
 * Replacement for OkGo (com.lzy.okgo.exception.HttpException): the server answered 404 or 5xx;
 * the status is also in Response.code().
 */
public class HttpException extends RuntimeException {
    private final int code;

    public HttpException(int code, String message) {
        super("HTTP " + code + " " + message);
        this.code = code;
    }

    public int code() {
        return code;
    }
}
