/*
 * Request callback for calls made without a progress dialog. onStart adds JSON, platform, version
 * and stored-token headers to each request. On a worker thread, convertResponse parses the body
 * with Gson into the subclass's type argument and throws MyNetException, with the request URL, for
 * any status other than 200. onError then runs on the main thread, maps the exception to a message
 * and shows it on the held Activity. Subclasses must fix T to a concrete type, and non-200 bodies
 * require T to be BaseResponse or a subtype.
 */
package com.dralero.client.http;

import android.app.Activity;

import com.dralero.client.BaseApplication;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.request.base.Request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 无进度框的请求回调。报错时弹出提示
 * @param <T>
 */
public abstract class NoDialogJsonCallBack<T> extends AbsCallback<T> {
    /**
     * Used to show messages, and passed to MyNetException so it can start LoginActivity and finish
     * this screen.
     */
    private Activity activity;

    //onStart方法是在请求开始的时候主线程被回调的方法，携带了请求request对象，
    // 拿到request对象可以重新去设置请求头，请求参数等信息（此处我们设置了键值对请求头）
    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        // The token is read anew at each request start; an empty string is sent if none is stored.
        request.headers("accept", "application/json")
                .headers("platform", "android")
                .headers("version", "25")
                .headers("authentication", (String) SPManageUtil.getData(BaseApplication.getContextObject(), SPManageUtil.SP_KEY_TOKEN, ""));

    }

    public NoDialogJsonCallBack(Activity activity) {
        this.activity = activity;
    }

    //该方法是子线程处理，不能做ui相关的工作
    @Override
    public T convertResponse(Response response) throws Throwable {
        // The URL is taken before the response is closed; MyNetException needs it to exempt the
        // logistic_info path.
        String url = response.request().url().toString();
        ResponseBody body = response.body();
        // With no body the result is null and no status check happens.
        if (body == null) return null;
        T data = null;
        Gson gson = new Gson();
        Type genType = getClass().getGenericSuperclass();
        // Index 0 is the concrete type given by the anonymous subclass, for example Foo in new
        // NoDialogJsonCallBack<Foo>(act){}.
        Type type = $Gson$Types.canonicalize(((ParameterizedType) genType).getActualTypeArguments()[0]);
        try {
            data = gson.fromJson(body.charStream(), type);
        } finally {
            // The finally block closes the response even if parsing throws JsonSyntaxException,
            // which onError reports.
            response.close();
        }
        int code = response.code();
        if (code == 200) {
        } else {
            // Example: status 401 with error_code 1003 on an ordinary URL clears storage and opens
            // the login screen while the exception is being built.
            throw new MyNetException((BaseResponse) data, this.activity, url);
        }
        return data;
    }

    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        super.onError(response);
        Throwable exception = response.getException();
        int code = response.code();

        if (exception != null) exception.printStackTrace();
        // The first matching branch wins; MyNetException is an IllegalStateException, so it skips
        // the IllegalArgumentException branch.
        if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            new AppMsgUtils(activity).show("网络连接失败，请检查网络");
        } else if (exception instanceof SocketTimeoutException) {
            new AppMsgUtils(activity).show("网络请求超时");
        } else if (exception instanceof IllegalArgumentException) {
            new AppMsgUtils(activity).show("请求错误，请检查请求参数");
        } else if (exception instanceof HttpException) {
            if (code == 404) {
                new AppMsgUtils(activity).show("地址不存在");
            } else {
                new AppMsgUtils(activity).show("服务器错误了");
            }
        } else if (response.getException() instanceof MyNetException) {
            BaseResponse errorBean = ((MyNetException) response.getException()).getErrorBean();
            if (errorBean != null) {

                // Nothing is shown for 1003 and 1001, since MyNetException already cleared data
                // and, for 1003, may have left the screen.
                if (errorBean.error_code == 1003 || errorBean.error_code == 1001) {
                    // token失效时不弹提示，已在异常中处理

                } else {
                    new AppMsgUtils(activity).show(errorBean.error_message);
                }
            } else {
                // Reached when a non-200 body parsed to null, for example an empty body.
                new AppMsgUtils(activity).show("无返回值");
            }

        } else if (response.getException() instanceof JsonSyntaxException) {
            new AppMsgUtils(activity).show("数据解析错误");
        } else {
            // Any other failure shows the HTTP status code in the message.
            new AppMsgUtils(activity).show("网络错误(" + code + ")");
        }

    }


}
