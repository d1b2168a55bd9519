// Replacement for com.yanzhenjie.permission (AndPermission): lets a Rationale go on with or drop the request.
package com.yanzhenjie.permission;

public interface RequestExecutor {
    /** 继续申请 */
    void execute();

    /** 放弃申请，按拒绝处理 */
    void cancel();
}
