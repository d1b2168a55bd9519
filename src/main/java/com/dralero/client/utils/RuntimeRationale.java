/*
 * Called by the permission library before it asks again. The permission names are listed one per
 * line. The dialog cannot be cancelled, so it closes only through its two buttons, and each of
 * them answers the executor.
 */
package com.dralero.client.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.List;

/**
 * 权限被拒后再次申请前的说明框：继续则重新申请，取消则放弃
 */
public final class RuntimeRationale implements Rationale<List<String>> {

    @Override
    public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
        String message = "应用需要以下权限才能继续：\n" + TextUtils.join("\n", permissions);
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("继续", (dialog, which) -> executor.execute())
                .setNegativeButton("取消", (dialog, which) -> executor.cancel())
                .show();
    }
}
