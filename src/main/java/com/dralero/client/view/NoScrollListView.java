/*
 * Makes a RecyclerView measure at the full height of all its rows instead of a bounded height, so
 * the list does not scroll on its own. Only the height spec is replaced; the width spec passes
 * through unchanged.
 */
package com.dralero.client.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 可以自适应高度，动态加载数据的RecyclerView
 */

public class NoScrollListView extends RecyclerView {
    public NoScrollListView(Context context) {
        super(context);
    }

    public NoScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoScrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //高度取最大可用值（右移两位，空出高两位的模式位），模式为AT_MOST，使高度随内容撑开
        int mexpendSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // The parent measures with this open-ended limit, so the list's height comes out as the
        // sum of its children's heights.
        super.onMeasure(widthMeasureSpec, mexpendSpec);

    }
}
