/*
 * Stand-in for the ShareSDK sharing service: the callback the app hands to Platform. Here
 * only onError is ever called (see Platform.share).
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable throwable);

    void onCancel(Platform platform, int action);
}
