/*
 * Stand-in for the Shanyan one-key login service (carrier number sign-in): no carrier
 * gateway is reachable here. Every call is answered on the main thread with the failure code
 * 1023 and "one-key login not available"; no auth page is opened, so the app's own
 * phone/password and SMS login stays in use. (1011 = user closed the auth page is never sent,
 * because LoginActivity finishes itself on it.)
 */
package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.GetPhoneInfoListener;
import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;

public class OneKeyLoginManager {
    /** 失败码：一键登录不可用 */
    public static final int CODE_NOT_AVAILABLE = 1023;
    public static final String MSG_NOT_AVAILABLE = "one-key login not available";

    private static OneKeyLoginManager instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OneKeyLoginManager() {
    }

    public static synchronized OneKeyLoginManager getInstance() {
        if (instance == null) {
            instance = new OneKeyLoginManager();
        }
        return instance;
    }

    public void init(Context context, String appId, String appKey, final InitListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getInitStatus(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
                }
            }
        });
    }

    public void getPhoneInfo(final GetPhoneInfoListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getPhoneInfoStatus(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
                }
            }
        });
    }

    /** 授权页的样式；授权页不会打开，所以不保存 */
    public void setAuthThemeConfig(ShanYanUIConfig config) {
    }

    public void openLoginAuth(boolean isFinish, final OpenLoginAuthListener openListener,
                              final OneKeyLoginListener loginListener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (openListener != null) {
                    openListener.getOpenLoginAuthStatus(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
                }
                if (loginListener != null) {
                    loginListener.getOneKeyLoginStatus(CODE_NOT_AVAILABLE, MSG_NOT_AVAILABLE);
                }
            }
        });
    }

    /** 没有打开的授权页，无事可做 */
    public void finishAuthActivity() {
    }
}
