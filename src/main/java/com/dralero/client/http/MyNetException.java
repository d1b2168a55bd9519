/*
 * Exception thrown by NoDialogJsonCallBack for non-200 responses. It carries the parsed body and
 * acts on error codes at construction. Code 1003 clears stored data, opens LoginActivity and
 * finishes the current activity, unless the URL contains the logistic_info path. Code 1001 only
 * clears stored data. A null body does nothing.
 */
package com.dralero.client.http;

import android.app.Activity;
import android.content.Intent;

import com.dralero.client.BaseApplication;
import com.dralero.client.login.LoginActivity;
import com.dralero.client.utils.SPManageUtil;

public class MyNetException extends IllegalStateException {
    private BaseResponse errorBean = null;

    public MyNetException(BaseResponse errBean, Activity activity,String url) {
        super("内部异常MyNetException");
        errorBean = errBean;
        if (errorBean == null) {
            return;
        }
        //拦截到tooke失效
        if (errorBean.error_code == 1003) {
            // For this path a 1003 returns early, so the user stays logged in and on the current
            // screen.
            if (url.contains("/api/v1/common/logistic_info")){
                return;
            }

            SPManageUtil.clear(BaseApplication.getContextObject());
            activity.startActivity(new Intent(activity, LoginActivity.class));
            activity.finish();
        }
        if (errorBean.error_code == 1001) {
            SPManageUtil.clear(BaseApplication.getContextObject());
        }
    }

    public BaseResponse getErrorBean() {
        return errorBean;
    }
}
