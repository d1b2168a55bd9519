/*
 * Scrolls the list continuously by reposting one Runnable on the view's own message queue about
 * every 16 ms while the running flag is set. start() and stop() switch the flag and the queued
 * task. Detaching from the window drops the queued task but keeps the flag, so attaching again
 * resumes scrolling.
 */
package com.dralero.client.view.autopoll;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 自动滚动的列表（公告、农场记录）：start() 后每帧滚动几像素，配合首尾相接的适配器无限循环。
 */
public class AutoPollRecyclerView extends RecyclerView {
    private static final long DELAY = 16;
    private static final int STEP = 2;
    private static final int MAX_HEIGHT_DP = 120;

    private boolean running = false;
    private final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if (running) {
                // RecyclerView ignores the axis its layout manager cannot scroll, so the same STEP
                // serves vertical and horizontal lists.
                scrollBy(STEP, STEP);
                postDelayed(this, DELAY);
            }
        }
    };

    public AutoPollRecyclerView(Context context) {
        super(context);
    }

    public AutoPollRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 条目无限循环，高度不受限时（如放在 ScrollView 里且为 wrap_content）限制为最多 MAX_HEIGHT_DP
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (MeasureSpec.getMode(heightSpec) == MeasureSpec.UNSPECIFIED) {
            // Converts dp to pixels, e.g. 120 dp at density 2 caps the height at 240 px; AT_MOST
            // still lets shorter content stay smaller.
            int maxHeight = (int) (MAX_HEIGHT_DP * getResources().getDisplayMetrics().density);
            heightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }

    /**
     * 开始自动滚动（重复调用只保留一个滚动任务）
     */
    public void start() {
        // Removing first keeps at most one queued task when start() is called repeatedly.
        removeCallbacks(pollTask);
        running = true;
        postDelayed(pollTask, DELAY);
    }

    public void stop() {
        running = false;
        removeCallbacks(pollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // running is left true so onAttachedToWindow can restart scrolling.
        removeCallbacks(pollTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (running) {
            start();
        }
    }
}
