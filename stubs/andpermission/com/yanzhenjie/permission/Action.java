// Replacement for com.yanzhenjie.permission (AndPermission): result callback of a permission request.
package com.yanzhenjie.permission;

public interface Action<T> {
    void onAction(T data);
}
