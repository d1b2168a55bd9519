package com.lzy.okgo.convert;

/**
 * Replacement for OkGo (com.lzy.okgo.convert.Converter): turns the raw OkHttp response into the
 * result object. Called on the background thread.
 */
public interface Converter<T> {
    T convertResponse(okhttp3.Response response) throws Throwable;
}
