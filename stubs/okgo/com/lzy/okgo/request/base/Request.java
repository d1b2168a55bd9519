package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.Callback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * Replacement for OkGo (com.lzy.okgo.request.base.Request): the request builder (url, tag,
 * headers, params) and its execution. execute() calls onStart on the main thread (headers set
 * there are sent), then runs the call on a background thread, converts the reply there with the
 * callback's convertResponse, and hands onSuccess or onError, then onFinish, to the main thread.
 * A 404 or 5xx reply becomes an HttpException without conversion; every other status goes to
 * convertResponse. R is the concrete request type, so chained calls keep it.
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> headers = new LinkedHashMap<>();
    //键值参数：GET 放在查询串，带请求体的请求放进表单
    protected final LinkedHashMap<String, List<String>> params = new LinkedHashMap<>();

    private volatile boolean canceled;
    private volatile Call rawCall;

    public Request(String url) {
        this.url = url;
    }

    /** HTTP method, e.g. "GET" */
    protected abstract String getMethod();

    /** The body to send; null for requests without a body. */
    protected abstract RequestBody generateRequestBody();

    /** Whether params belong in the query string rather than the body. */
    protected abstract boolean isParamsInQuery();

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R headers(String key, String value) {
        if (key != null && value != null) {
            headers.put(key, value);
        }
        return (R) this;
    }

    public R params(String key, String value) {
        if (key != null && value != null) {
            List<String> values = new ArrayList<>();
            values.add(value);
            params.put(key, values);
        }
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, float value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, char value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    /** 同一个 key 多个值（如 "ids[]"），追加在已有值后；values 为 null 时不加 */
    public R addUrlParams(String key, List<String> values) {
        if (key != null && values != null) {
            List<String> list = params.get(key);
            if (list == null) {
                list = new ArrayList<>();
                params.put(key, list);
            }
            for (String value : values) {
                if (value != null) list.add(value);
            }
        }
        return (R) this;
    }

    protected okhttp3.Request generateRequest() {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("unexpected url: " + url);
        }
        if (isParamsInQuery() && !params.isEmpty()) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, List<String>> entry : params.entrySet()) {
                for (String value : entry.getValue()) {
                    urlBuilder.addQueryParameter(entry.getKey(), value);
                }
            }
            httpUrl = urlBuilder.build();
        }
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(httpUrl).tag(tag);
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.header(entry.getKey(), entry.getValue());
        }
        builder.method(getMethod(), generateRequestBody());
        return builder.build();
    }

    /** Cancels the running call; the callback then gets onError with the IOException. */
    public void cancel() {
        canceled = true;
        Call call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    /**
     * Takes any Callback so that OkGo.get(url).execute(new XxxCallBack&lt;Y&gt;(){...}) compiles
     * without a type witness on get.
     */
    public void execute(Callback<?> callback) {
        final Callback<T> cb = (Callback<T>) callback;
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                cb.onStart(Request.this);
                OkGo.getInstance().addRunning(Request.this);
                OkGo.getInstance().getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        runCall(cb);
                    }
                });
            }
        });
    }

    //后台线程：发请求、转换结果，再回到主线程通知
    private void runCall(final Callback<T> cb) {
        okhttp3.Response raw = null;
        Response<T> result;
        try {
            okhttp3.Request request = generateRequest();
            OkHttpClient client = OkGo.getInstance().getOkHttpClient();
            int retryCount = OkGo.getInstance().getRetryCount();
            for (int i = 0; ; i++) {
                Call call = client.newCall(request);
                rawCall = call;
                if (canceled) {
                    call.cancel();
                }
                try {
                    raw = call.execute();
                    break;
                } catch (IOException e) {
                    if (i >= retryCount || canceled) {
                        throw e;
                    }
                }
            }
            int code = raw.code();
            if (code == 404 || code >= 500) {
                throw new HttpException(code, raw.message());
            }
            T body = cb.convertResponse(raw);
            result = Response.success(body, raw);
        } catch (Throwable e) {
            result = Response.error(e, raw);
        } finally {
            if (raw != null) {
                raw.close();
            }
        }
        final Response<T> response = result;
        HttpUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OkGo.getInstance().removeRunning(Request.this);
                try {
                    if (response.isSuccessful()) {
                        cb.onSuccess(response);
                    } else {
                        cb.onError(response);
                    }
                } finally {
                    cb.onFinish();
                }
            }
        });
    }
}
