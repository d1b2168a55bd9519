/*
 * Exception thrown by LoginJsonCallBack for non-200 responses, carrying the parsed body. For error
 * codes 1003 or 1001 it clears all stored SharedPreferences data at construction, without starting
 * any activity; the Activity argument is unused.
 */
package com.dralero.client.http;

import android.app.Activity;

import com.dralero.client.BaseApplication;
import com.dralero.client.utils.SPManageUtil;

public class LoginNetException extends IllegalStateException {
    private BaseResponse errorBean = null;

    public LoginNetException(BaseResponse errBean, Activity activity) {
        super("内部异常MyNetException");
        errorBean = errBean;
        //拦截到tooke失效
        if (errorBean == null || !(errorBean.error_code == 1003||errorBean.error_code == 1001)) {
        }else
        {
            //tokoe无效清除本地token
            SPManageUtil.clear(BaseApplication.getContextObject());

        }
    }

    public BaseResponse getErrorBean() {
        return errorBean;
    }
}
