// Replacement for com.yanzhenjie.permission (AndPermission): picks the runtime permissions to request.
package com.yanzhenjie.permission.runtime.option;

import com.yanzhenjie.permission.runtime.PermissionRequest;

public interface RuntimeOption {
    PermissionRequest permission(String... permissions);
}
