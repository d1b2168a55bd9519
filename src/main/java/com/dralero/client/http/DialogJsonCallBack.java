/*
 * Wraps an OkGo request with a loading dialog, common headers and JSON parsing into a BaseResponse
 * subtype. onStart adds headers and shows the dialog. convertResponse parses the body with Gson
 * and turns any non-200 status into a MyNetException that carries the parsed body. onError maps
 * each failure to a message or, for one error code, a screen change, and onFinish dismisses the
 * dialog, whose dismiss listener cancels requests under the tag. The activity, tag and dialog are
 * shared by all of these callbacks.
 */
package com.dralero.client.http;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dralero.client.BaseApplication;
import com.dralero.client.setting.RealNameDetailActivity;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.dralero.client.view.loadingdialog.LoadingDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.internal.$Gson$Types;
import com.lzy.okgo.OkGo;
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
 *  T是实体类
 */
public abstract class DialogJsonCallBack<T> extends AbsCallback<T> {
    private Activity activity;
    /**
     * When null, dismissing the dialog cancels by the activity instead, so requests must then be
     * tagged with that activity to be cancelled.
     */
    private Object tag;
    private LoadingDialog loadingDialog;

    private void initLoading() {
        loadingDialog = new LoadingDialog.Builder(activity)
                .setCancelable(true)
                .setCancelOutside(true)
                .create();
        // Called after create, so touches outside the dialog do not dismiss it whatever the
        // builder was given.
        loadingDialog.setCanceledOnTouchOutside(false);
        // Runs on every dismissal, whether the user closes the dialog or onFinish does.
        loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //对话框关闭时取消网络请求
                if (tag != null) {
                    OkGo.getInstance().cancelTag(tag);
                } else {
                    OkGo.getInstance().cancelTag(activity);
                }
            }
        });
    }

    public DialogJsonCallBack(Activity activity) {
        this.activity = activity;
        //以activity作为tag
        initLoading();
    }

    public DialogJsonCallBack(Activity activity, Object tag) {
        this.activity = activity;
        this.tag = tag;
        initLoading();
    }

    /**
     * Headers are added before the request is sent; the token is read from shared preferences on
     * each start, defaulting to an empty string, so the header is always present.
     */
    @Override
    public void onStart(Request<T, ? extends Request> request) {
        super.onStart(request);
        //接口参数添加统一token
        request.headers("accept", "application/json")
                .headers("platform", "android")
                .headers("version", "25")
                .headers("authentication", (String) SPManageUtil.getData(BaseApplication.getContextObject(), SPManageUtil.SP_KEY_TOKEN, ""));
        // The isShowing check keeps a callback that is reused from showing the dialog twice.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public T convertResponse(Response response) throws Throwable {
        String url = response.request().url().toString();
        ResponseBody body = response.body();
        if (body == null) {
            return null;
        }
        // Reads T from this object's generic superclass, so the callback must be created as a
        // subclass with a concrete type argument, such as an anonymous class; a raw subclass makes
        // the ParameterizedType cast fail.
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        type = $Gson$Types.canonicalize(type);

        BaseResponse baseResponse;
        try {
            // The parsed object is cast to BaseResponse, so T must be BaseResponse or a subclass
            // of it; Gson errors such as JsonSyntaxException propagate to onError.
            baseResponse = (BaseResponse) new Gson().fromJson(body.charStream(), type);
        } finally {
            // Closing in finally releases the body even when parsing throws; the status code is
            // read afterwards from the already received response.
            response.close();
        }
        int code = response.code();
        // Only exactly 200 counts as success: for example, a 201 or a 400 with a JSON body is
        // parsed first, then thrown so that onError can show the server's error_message.
        if (code != 200) {
            //直接将服务端的错误信息抛出
            throw new MyNetException(baseResponse, activity, url);
        } else {
            return (T) baseResponse;
        }
    }


    @Override
    public void onError(com.lzy.okgo.model.Response<T> response) {
        Throwable exception = response.getException();
        int code = response.code();
        if (exception != null) {
            exception.printStackTrace();
        }
        // Checks run from network failures to the server's parsed error, and the first type that
        // matches wins; anything unmatched shows a generic message with the status code appended.
        if (exception instanceof UnknownHostException || exception instanceof ConnectException) {
            new AppMsgUtils(activity).show("\u7f51\u7edc\u8fde\u63a5\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc");
        } else if (exception instanceof SocketTimeoutException) {
            new AppMsgUtils(activity).show("\u7f51\u7edc\u8bf7\u6c42\u8d85\u65f6");
        } else if (exception instanceof IllegalArgumentException) {
            new AppMsgUtils(activity).show("\u8bf7\u6c42\u9519\u8bef\uff0c\u8bf7\u68c0\u67e5\u8bf7\u6c42\u53c2\u6570");
        } else if (exception instanceof HttpException) {
            //服务器响应错误
            if (code == 404) {
                new AppMsgUtils(activity).show("\u5730\u5740\u4e0d\u5b58\u5728");
            } else {
                new AppMsgUtils(activity).show("\u670d\u52a1\u5668\u9519\u8bef\u4e86");
            }
        } else if (response.getException() instanceof MyNetException) {
            // The body parsed in convertResponse reaches here inside the exception.
            BaseResponse errorBean = ((MyNetException) response.getException()).getErrorBean();
            if (errorBean != null) {
                // Codes 1001 and 1003 end silently, with no message.
                if (errorBean.error_code == 1003 || errorBean.error_code == 1001) {
                    //这两个错误码不提示
                } else if (errorBean.error_code == 2001) {
                    // Code 2001 opens RealNameDetailActivity instead of showing a message.
                    activity.startActivity(new Intent(activity, RealNameDetailActivity.class));
                } else {
                    new AppMsgUtils(activity).show(errorBean.error_message);
                }
            } else {
                new AppMsgUtils(activity).show("\u65e0\u8fd4\u56de\u503c");
            }
        } else if (response.getException() instanceof JsonSyntaxException) {
            //数据解析异常
            new AppMsgUtils(activity).show("\u6570\u636e\u89e3\u6790\u9519\u8bef");
        } else {
            new AppMsgUtils(activity).show("\u7f51\u7edc\u9519\u8bef" + "(" + code + ")");
        }
    }
}
