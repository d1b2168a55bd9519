package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

/**
 * Replacement for OkGo (com.lzy.okgo.request.PutRequest): an HTTP PUT request.
 */
public class PutRequest<T> extends BodyRequest<T, PutRequest<T>> {

    public PutRequest(String url) {
        super(url);
    }

    @Override
    protected String getMethod() {
        return "PUT";
    }
}
