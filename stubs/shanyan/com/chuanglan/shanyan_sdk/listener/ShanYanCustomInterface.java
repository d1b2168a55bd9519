/*
 * Stand-in for the Shanyan one-key login service: click callback of a custom view on the
 * auth page. The auth page never opens here, so it is never called.
 */
package com.chuanglan.shanyan_sdk.listener;

import android.content.Context;
import android.view.View;

public interface ShanYanCustomInterface {
    void onClick(Context context, View view);
}
