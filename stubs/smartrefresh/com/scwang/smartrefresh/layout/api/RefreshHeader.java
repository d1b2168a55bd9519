package com.scwang.smartrefresh.layout.api;

/**
 * Replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout.api.RefreshHeader): the view
 * shown at the top while refreshing.
 */
public interface RefreshHeader extends RefreshInternal {
}
