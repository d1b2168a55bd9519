package com.lzy.okgo;

import android.app.Application;

import com.lzy.okgo.request.DeleteRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.lzy.okgo.request.base.Request;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import okhttp3.OkHttpClient;

/**
 * Replacement for OkGo (com.lzy.okgo, HTTP client on OkHttp 3): written from the app's callers.
 * Holds the shared OkHttpClient and retry count, creates the request builders and cancels
 * running requests by tag. Requests run on a background thread; callbacks come on the main thread.
 */
public class OkGo {
    private static OkGo instance;

    private Application context;
    private OkHttpClient okHttpClient;
    /**
     * Starts at 0 in this stub, so a failed call is not resent until setRetryCount is called; the
     * library starts at 3.
     */
    private int retryCount = 0;
    //正在执行的请求，cancelTag 按 tag 取消
    private final Set<Request<?, ?>> runningRequests = new LinkedHashSet<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "OkGo-" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    private OkGo() {
    }

    public static synchronized OkGo getInstance() {
        if (instance == null) {
            instance = new OkGo();
        }
        return instance;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public static <T> PutRequest<T> put(String url) {
        return new PutRequest<>(url);
    }

    public static <T> DeleteRequest<T> delete(String url) {
        return new DeleteRequest<>(url);
    }

    public OkGo init(Application app) {
        this.context = app;
        return this;
    }

    /**
     * Returns null in this stub if init was never called; the library throws instead.
     */
    public Application getContext() {
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient okHttpClient) {
        this.okHttpClient = okHttpClient;
        return this;
    }

    /**
     * This stub builds a plain OkHttpClient on first use; the library builds its own client when
     * the singleton is made.
     */
    public synchronized OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient();
        }
        return okHttpClient;
    }

    /** 失败（IO 异常）后重发的次数，0 表示不重发 */
    public OkGo setRetryCount(int retryCount) {
        // This stub clamps a negative count to 0; the library throws IllegalArgumentException.
        this.retryCount = Math.max(0, retryCount);
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public ExecutorService getExecutor() {
        return executor;
    }

    public void addRunning(Request<?, ?> request) {
        synchronized (runningRequests) {
            runningRequests.add(request);
        }
    }

    public void removeRunning(Request<?, ?> request) {
        synchronized (runningRequests) {
            runningRequests.remove(request);
        }
    }

    /** 取消所有 tag 相同（equals）的请求；被取消的请求以异常走 onError，再 onFinish */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        List<Request<?, ?>> toCancel = new ArrayList<>();
        synchronized (runningRequests) {
            for (Request<?, ?> request : runningRequests) {
                if (tag.equals(request.getTag())) {
                    toCancel.add(request);
                }
            }
        }
        for (Request<?, ?> request : toCancel) {
            request.cancel();
        }
    }
}
