package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator):
 * makes the footer of every SmartRefreshLayout.
 */
public interface DefaultRefreshFooterCreator {
    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
