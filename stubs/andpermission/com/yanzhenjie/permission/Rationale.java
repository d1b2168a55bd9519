// Replacement for com.yanzhenjie.permission (AndPermission): asked to explain the permissions before they are
// requested again; it answers through the executor (execute = ask, cancel = give up).
package com.yanzhenjie.permission;

import android.content.Context;

public interface Rationale<T> {
    void showRationale(Context context, T data, RequestExecutor executor);
}
