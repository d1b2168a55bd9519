package com.lzy.okgo.request;

import com.lzy.okgo.request.base.NoBodyRequest;

/**
 * Replacement for OkGo (com.lzy.okgo.request.GetRequest): an HTTP GET request.
 */
public class GetRequest<T> extends NoBodyRequest<T, GetRequest<T>> {

    public GetRequest(String url) {
        super(url);
    }

    @Override
    protected String getMethod() {
        return "GET";
    }
}
