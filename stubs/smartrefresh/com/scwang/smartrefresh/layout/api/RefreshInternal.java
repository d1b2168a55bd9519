package com.scwang.smartrefresh.layout.api;

import android.view.View;

/**
 * Replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout.api.RefreshInternal): what
 * headers and footers share: their view and their colours.
 */
public interface RefreshInternal {
    View getView();

    /** colors[0] background, colors[1] text */
    void setPrimaryColors(int... colors);
}
