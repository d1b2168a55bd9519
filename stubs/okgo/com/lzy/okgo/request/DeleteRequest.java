package com.lzy.okgo.request;

import com.lzy.okgo.request.base.BodyRequest;

/**
 * Replacement for OkGo (com.lzy.okgo.request.DeleteRequest): an HTTP DELETE request.
 */
public class DeleteRequest<T> extends BodyRequest<T, DeleteRequest<T>> {

    public DeleteRequest(String url) {
        super(url);
    }

    @Override
    protected String getMethod() {
        return "DELETE";
    }
}
