/*
 * Applies its own zoom and pan on top of ImageView's drawing: onDraw translates by the offsets and
 * scales from the view origin before the normal image draw. A ScaleGestureDetector and a
 * GestureDetector drive zoomTo and panning, and both clamp the offsets so the scaled area keeps
 * covering the view. onTouchEvent also decides, on each event, whether the parent may intercept.
 */
package com.dralero.client.view.photo;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的图片：按 ImageView 的缩放方式显示（默认 fitCenter），在此之上支持
 * 双指缩放（1-4 倍）、放大后拖动、双击在 1 倍和 2 倍之间切换。
 * 放大后拖到图片边缘时交还触摸事件，让外层 ViewPager 可以翻页。
 */
public class PhotoView extends ImageView {
    private static final float MIN_SCALE = 1f;
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2f;

    /**
     * Shared state: scale stays between 1 and 4, and each offset stays between the view size minus
     * its scaled size and 0.
     */
    private float scale = 1f;
    private float transX = 0f;
    private float transY = 0f;
    /**
     * X of the previous event, used to tell the horizontal direction of a move.
     */
    private float lastX;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public PhotoView(Context context) {
        super(context);
        init(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoomTo(scale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // At 1x there is nothing to pan, so the scroll is left unhandled.
                if (scale <= MIN_SCALE) {
                    return false;
                }
                // The distances are old minus new position, so subtracting them moves the content
                // with the finger.
                transX -= distanceX;
                transY -= distanceY;
                clampTranslation();
                invalidate();
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (scale > MIN_SCALE) {
                    zoomTo(MIN_SCALE, e.getX(), e.getY());
                } else {
                    zoomTo(DOUBLE_TAP_SCALE, e.getX(), e.getY());
                }
                return true;
            }
        });
    }

    /**
     * 以 (focusX, focusY) 为中心缩放到 newScale
     */
    private void zoomTo(float newScale, float focusX, float focusY) {
        newScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, newScale));
        // Worked case: from scale 1 and offset 0, zooming to 2 at focus x 100 gives transX = 100 -
        // 100 * 2 = -100, and content x 100 still lands at -100 + 2 * 100 = 100.
        float factor = newScale / scale;
        // 保持焦点下的内容不动：屏幕点 p = t + s * c
        transX = focusX - (focusX - transX) * factor;
        transY = focusY - (focusY - transY) * factor;
        scale = newScale;
        clampTranslation();
        invalidate();
    }

    /**
     * 放大后的内容始终盖满视图
     */
    private void clampTranslation() {
        // Bounds use the view size: a width of 1000 at scale 2 allows transX from -1000 to 0, and
        // at scale 1 both bounds are 0, so the offsets reset.
        float minX = getWidth() - getWidth() * scale;
        float minY = getHeight() - getHeight() * scale;
        transX = Math.min(0f, Math.max(minX, transX));
        transY = Math.min(0f, Math.max(minY, transY));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            return super.onTouchEvent(event);
        }
        float dx = event.getX() - lastX;
        lastX = event.getX();
        // The edge flags are read before the detectors move the image, so they describe where this
        // move started.
        boolean atLeft = transX >= 0f;
        boolean atRight = transX <= getWidth() - getWidth() * scale;
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        if (getParent() != null) {
            // 放大后自己处理拖动；已拖到边缘且继续往外拖时让 ViewPager 翻页
            boolean keep;
            // Two or more fingers always keep the gesture for zooming; at 1x single-finger drags
            // go to the pager.
            if (event.getPointerCount() > 1) {
                keep = true;
            } else if (scale <= MIN_SCALE) {
                keep = false;
            } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                // E.g. transX is 0 (left edge) and the finger moves right, so the parent may
                // intercept and turn the page.
                keep = !((dx > 0 && atLeft) || (dx < 0 && atRight));
            } else {
                keep = true;
            }
            getParent().requestDisallowInterceptTouchEvent(keep);
        }
        return true;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The offset bounds depend on the size, so the offsets are clamped again when it changes.
        clampTranslation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // save and restore keep the zoom transform from affecting later drawing on the same
        // canvas.
        canvas.save();
        canvas.translate(transX, transY);
        canvas.scale(scale, scale);
        super.onDraw(canvas);
        canvas.restore();
    }
}
