package com.scwang.smartrefresh.layout.api;

/**
 * Replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout.api.RefreshLayout): the
 * refresh layout as the listeners and creators see it.
 */
public interface RefreshLayout {
    /** colour resource ids: background, then text */
    RefreshLayout setPrimaryColorsId(int... primaryColorId);

    boolean autoRefresh();

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMoreWithNoMoreData();

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);
}
