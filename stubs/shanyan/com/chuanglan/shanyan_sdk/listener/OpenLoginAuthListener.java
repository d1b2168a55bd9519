/*
 * Stand-in for the Shanyan one-key login service: result callback; here it always gets the
 * failure code 1023 (see OneKeyLoginManager).
 */
package com.chuanglan.shanyan_sdk.listener;

public interface OpenLoginAuthListener {
    void getOpenLoginAuthStatus(int code, String result);
}
