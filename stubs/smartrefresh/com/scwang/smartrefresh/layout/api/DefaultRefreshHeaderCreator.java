package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator):
 * makes the header of every SmartRefreshLayout.
 */
public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
