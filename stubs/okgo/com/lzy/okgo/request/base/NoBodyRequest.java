package com.lzy.okgo.request.base;

import okhttp3.RequestBody;

/**
 * Replacement for OkGo (com.lzy.okgo.request.base.NoBodyRequest): a request without a body;
 * params go into the query string.
 */
public abstract class NoBodyRequest<T, R extends NoBodyRequest> extends Request<T, R> {

    public NoBodyRequest(String url) {
        super(url);
    }

    @Override
    protected RequestBody generateRequestBody() {
        return null;
    }

    @Override
    protected boolean isParamsInQuery() {
        return true;
    }
}
