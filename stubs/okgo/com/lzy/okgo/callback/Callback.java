package com.lzy.okgo.callback;

import com.lzy.okgo.convert.Converter;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Replacement for OkGo (com.lzy.okgo.callback.Callback): the request callback. On the main
 * thread: onStart, then onSuccess or onError, then onFinish; downloadProgress while a file
 * downloads. convertResponse runs on the background thread.
 */
public interface Callback<T> extends Converter<T> {
    void onStart(Request<T, ? extends Request> request);

    void onSuccess(Response<T> response);

    void onError(Response<T> response);

    void onFinish();

    void downloadProgress(Progress progress);
}
