package com.scwang.smartrefresh.layout.api;

/**
 * Replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout.api.RefreshFooter): the view
 * shown at the bottom while loading more.
 */
public interface RefreshFooter extends RefreshInternal {
}
