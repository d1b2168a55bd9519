/*
 * Fixed text and no arrow, unlike the library footer, whose text follows its state.
 */
package com.scwang.smartrefresh.layout.footer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.internal.ClassicsView;

/**
 * Replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout.footer.ClassicsFooter): a
 * spinner and the text "正在加载..." shown at the bottom while loading more.
 */
public class ClassicsFooter extends ClassicsView implements RefreshFooter {

    public ClassicsFooter(Context context) {
        this(context, null);
    }

    public ClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs, "正在加载...", 12);
    }

    /** 进度图标的边长（dp） */
    public ClassicsFooter setDrawableSize(float size) {
        ViewGroup.LayoutParams params = mProgressView.getLayoutParams();
        params.width = dp(size);
        params.height = dp(size);
        mProgressView.setLayoutParams(params);
        return this;
    }
}
