/*
 * Five-star rating view that keeps its value in starMark. setMark is the only writer, used by the
 * setter, the integer-mode toggle and touch handling, and it keeps the mark in 0..5. onMeasure
 * requests five default-size stars with spacing, and starSize fits the stars to the real size.
 * Both onDraw and onTouchEvent use starSize, so touch positions map onto the stars as drawn. Each
 * star is drawn grey, then clipped to its filled fraction and drawn again in the highlight color.
 */
package com.dralero.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分：横排五颗星，按评分点亮（可显示半颗）。
 * 可触摸时按手指位置设置评分；整数评分模式下向上取整到整颗星。
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;

    private final Paint onPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint offPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    /**
     * Always within 0..5, and a whole number while integerMark is on.
     */
    private float starMark = 0;
    private boolean integerMark = false;
    private boolean touchEnable = true;
    private int defaultStarSize;
    private int starSpacing;

    public StarBar(Context context) {
        super(context);
        init();
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        defaultStarSize = (int) (18 * density);
        starSpacing = (int) (4 * density);
        onPaint.setColor(Color.parseColor("#FFB400"));
        offPaint.setColor(Color.parseColor("#DDDDDD"));
    }

    /**
     * 设置评分（0-5）
     */
    public void setStarMark(int mark) {
        // Whole-number input goes through the same clamping, so 7 becomes 5 and -1 becomes 0.
        setMark(mark);
    }

    public float getStarMark() {
        return starMark;
    }

    /**
     * 是否只取整数评分
     */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
        // Re-applies the current mark so that turning on integer mode rounds it up at once, for
        // example 2.3 to 3.
        setMark(starMark);
    }

    /**
     * 是否允许触摸打分
     */
    public void setStarTouchEvent(boolean touchEnable) {
        this.touchEnable = touchEnable;
    }

    private void setMark(float mark) {
        if (mark < 0) mark = 0;
        if (mark > STAR_COUNT) mark = STAR_COUNT;
        // Rounds upward: 0.1 becomes 1 and 4.5 becomes 5.
        if (integerMark) mark = (float) Math.ceil(mark);
        starMark = mark;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Preferred size: at density 2 that is five 36px stars and four 8px gaps, 212px wide plus
        // padding; resolveSize then applies the parent's limits.
        int width = STAR_COUNT * defaultStarSize + (STAR_COUNT - 1) * starSpacing + getPaddingLeft() + getPaddingRight();
        int height = defaultStarSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    private float starSize() {
        // Takes the smaller of the per-star width share and the content height, so the stars stay
        // square in any box; too little space yields 0 and nothing is drawn.
        float byWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (STAR_COUNT - 1) * starSpacing) / (float) STAR_COUNT;
        float byHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, Math.min(byWidth, byHeight));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = starSize();
        if (size <= 0) {
            return;
        }
        buildStar(size);
        // Centres the row of stars vertically within the padded height.
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (size + starSpacing);
            canvas.save();
            canvas.translate(left, top);
            canvas.drawPath(starPath, offPaint);
            // The fraction of star i to light: mark 3.5 gives 1 for stars 0 to 2, 0.5 for star 3
            // and 0 for star 4.
            float fill = Math.min(1f, Math.max(0f, starMark - i));
            if (fill > 0) {
                // The clip uses translated coordinates, so a partial star lights from its left
                // edge; restore removes both the translation and the clip before the next star.
                canvas.clipRect(0, 0, size * fill, size);
                canvas.drawPath(starPath, onPaint);
            }
            canvas.restore();
        }
    }

    /**
     * 边长为 size 的正方形内的五角星
     */
    private void buildStar(float size) {
        starPath.reset();
        float cx = size / 2f;
        float cy = size / 2f;
        float outer = size / 2f;
        // Ten points 36 degrees apart alternate between the outer radius and an inner radius of
        // 40% of it, starting straight up.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            double radian = Math.toRadians(-90 + i * 36);
            float r = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (r * Math.cos(radian));
            // Unshifted, the star spans from the box top to about 90% of its height, so a downward
            // shift of 5% of the size centres it vertically.
            float y = cy + (float) (r * Math.sin(radian)) + size * 0.05f;
            if (i == 0) starPath.moveTo(x, y);
            else starPath.lineTo(x, y);
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnable || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (getParent() != null) {
                    // Stops scrolling parents from taking the gesture while the finger is down,
                    // and lets them again on ACTION_UP.
                    getParent().requestDisallowInterceptTouchEvent(event.getAction() != MotionEvent.ACTION_UP);
                }
                float size = starSize();
                if (size > 0) {
                    float x = event.getX() - getPaddingLeft();
                    // Each star counts together with the gap after it, and within is the fraction
                    // across the star, 1 inside a gap. Example: size 36, spacing 8 and x 60 give
                    // index 1, within 16/36 ≈ 0.44, mark 1.44. Marks past the fifth star are
                    // clamped by setMark.
                    int index = (int) (x / (size + starSpacing));
                    float within = Math.min(1f, Math.max(0f, (x - index * (size + starSpacing)) / size));
                    float mark = index + within;
                    // 触摸打分最少一颗星
                    setMark(Math.max(mark, integerMark ? 1 : 0.5f));
                }
                // Returning true on ACTION_DOWN keeps the following MOVE and UP events coming to
                // this view.
                return true;
            default:
                // Other actions, such as CANCEL, are also consumed but leave the mark unchanged.
                return true;
        }
    }
}
