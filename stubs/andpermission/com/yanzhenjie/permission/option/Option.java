// Replacement for com.yanzhenjie.permission (AndPermission): what AndPermission.with(...) returns.
package com.yanzhenjie.permission.option;

import com.yanzhenjie.permission.runtime.option.RuntimeOption;

public interface Option {
    RuntimeOption runtime();
}
