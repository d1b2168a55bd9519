package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/**
 * Replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout.listener.OnRefreshListener).
 */
public interface OnRefreshListener {
    void onRefresh(RefreshLayout refreshLayout);
}
