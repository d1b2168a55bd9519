/*
 * Gives each item offsets so that gaps of space pixels appear only between neighbouring items,
 * then fills those offset areas with the paint color in onDraw. getItemOffsets chooses by layout
 * manager: grids split the gap across columns and put a full gap before every row but the first,
 * horizontal linear lists offset every item but the first on its left, and every other manager
 * offsets it on top.
 */
package com.dralero.client.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表/网格的分割线：在相邻条目之间留出 space 像素的间隔（外边缘不留），并用 color 填充间隔。
 * 网格按列平分横向间隔，使每列宽度相同。
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final Paint paint = new Paint();
    private final Rect bounds = new Rect();

    /**
     * @param space 间隔（像素）
     * @param color 间隔颜色
     */
    public GridDividerItemDecoration(int space, int color) {
        this.space = space;
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Reset first because outRect may still hold values from an earlier call; a view without
        // an adapter position gets no gap.
        outRect.set(0, 0, 0, 0);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            int spanCount = gridLayoutManager.getSpanCount();
            GridLayoutManager.SpanSizeLookup lookup = gridLayoutManager.getSpanSizeLookup();
            int column = lookup.getSpanIndex(position, spanCount);
            int group = lookup.getSpanGroupIndex(position, spanCount);
            boolean vertical = gridLayoutManager.getOrientation() == GridLayoutManager.VERTICAL;
            // Each column gives up the same total width to the gaps. Example space 12, spanCount
            // 3: column 0 gets 0 and 8, column 1 gets 4 and 4, column 2 gets 8 and 0, so every
            // column loses 8 and each pair of neighbours adds up to 12.
            int before = column * space / spanCount;
            int after = space - (column + 1) * space / spanCount;
            if (vertical) {
                outRect.left = before;
                outRect.right = after;
                // The group index is the row in a vertical grid and the column in a horizontal
                // one; every group after the first gets the full gap before it.
                outRect.top = group > 0 ? space : 0;
            } else {
                outRect.top = before;
                outRect.bottom = after;
                outRect.left = group > 0 ? space : 0;
            }
        } else if (layoutManager instanceof LinearLayoutManager
                && ((LinearLayoutManager) layoutManager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.left = position > 0 ? space : 0;
        } else {
            // Vertical linear lists, and any manager that is neither a grid nor a horizontal list,
            // get the gap above every item but the first.
            outRect.top = position > 0 ? space : 0;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        // 每个条目的装饰区域 = 含偏移的外框减去条目本身，四边分别填色
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // bounds covers the child plus its decoration offsets and margins, so the strips
            // between bounds and the child's own edges are the gaps to fill.
            layoutManager.getDecoratedBoundsWithMargins(child, bounds);
            int left = child.getLeft();
            int top = child.getTop();
            int right = child.getRight();
            int bottom = child.getBottom();
            // The left and right strips span the full height of bounds, while the top and bottom
            // strips span only the child's width, so corners are not painted twice.
            if (bounds.left < left) c.drawRect(bounds.left, bounds.top, left, bounds.bottom, paint);
            if (bounds.right > right) c.drawRect(right, bounds.top, bounds.right, bounds.bottom, paint);
            if (bounds.top < top) c.drawRect(left, bounds.top, right, top, paint);
            if (bounds.bottom > bottom) c.drawRect(left, bottom, right, bounds.bottom, paint);
        }
    }
}
