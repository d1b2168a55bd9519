/*
 * Spinner view that redraws itself on every animation frame while it is started. start() and
 * stop() set isStart and the visibility. onDraw draws two arcs, advances angle and schedules the
 * next frame, so the loop continues only while isStart is true.
 */
package com.dralero.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 转圈加载：两段相对的圆弧绕中心旋转。start() 显示并开始转动，stop() 停止并隐藏。
 */
public class RotateLoading extends View {
    /**
     * The rotation step per frame; at 10 degrees a full turn takes 36 frames.
     */
    private static final int ROTATE_STEP = 10;//每帧转动的角度

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private boolean isStart = false;
    private int angle = 0;

    public RotateLoading(Context context) {
        super(context);
        init();
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        // Stays hidden until start() is called.
        setVisibility(INVISIBLE);
    }

    public void setLoadingColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void start() {
        isStart = true;
        setVisibility(VISIBLE);
        invalidate();
    }

    public void stop() {
        isStart = false;
        // Needs no invalidate: any onDraw already scheduled sees isStart false, returns early and
        // schedules no further frame.
        setVisibility(INVISIBLE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isStart) {
            return;
        }
        float stroke = paint.getStrokeWidth();
        float contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The stroke width is subtracted so the stroked arcs stay inside the content box; a 48x48
        // view with no padding and a 3px stroke gets radius 21.
        float radius = Math.min(contentWidth, contentHeight) / 2f - stroke;
        if (radius <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentWidth / 2f;
        float cy = getPaddingTop() + contentHeight / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // Two 100-degree arcs half a turn apart; angles count clockwise from the 3 o'clock
        // position.
        canvas.drawArc(arcBounds, angle, 100, false, paint);
        canvas.drawArc(arcBounds, angle + 180, 100, false, paint);
        angle = (angle + ROTATE_STEP) % 360;
        postInvalidateOnAnimation();
    }
}
