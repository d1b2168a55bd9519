package com.scwang.smartrefresh.layout.header;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

/**
 * Replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout.header.ClassicsHeader): a
 * spinner and the text "正在刷新..." shown at the top while refreshing.
 */
public class ClassicsHeader extends ClassicsView implements RefreshHeader {

    public ClassicsHeader(Context context) {
        this(context, null);
    }

    public ClassicsHeader(Context context, AttributeSet attrs) {
        super(context, attrs, "正在刷新...", 15);
    }
}
