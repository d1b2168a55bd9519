package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

/**
 * Replacement for OkGo (com.lzy.okgo.request.PostRequest): an HTTP POST request.
 */
public class PostRequest<T> extends BodyRequest<T, PostRequest<T>> {

    public PostRequest(String url) {
        super(url);
    }

    @Override
    protected String getMethod() {
        return "POST";
    }
}
