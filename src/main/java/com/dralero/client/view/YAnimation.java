/*
 * Applies one full turn around the vertical axis over 800 ms at constant speed, pivoting on the
 * view's centre. initialize stores that centre from the view's size, and applyTransformation reads
 * it on every frame.
 */
package com.dralero.client.view;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

/**
 * 绕 Y 轴翻转一圈的动画（拆红包时"开"字按钮的翻转）。
 */
public class YAnimation extends Animation {
    private final Camera camera = new Camera();
    private float centerX;
    private float centerY;

    public YAnimation() {
        setDuration(800);
        setInterpolator(new LinearInterpolator());
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        Matrix matrix = t.getMatrix();
        camera.save();
        // The angle grows linearly with time, so halfway through it is 180 degrees and the view's
        // back faces the viewer.
        camera.rotateY(360 * interpolatedTime);
        camera.getMatrix(matrix);
        // Restoring the camera undoes this frame's rotation, so each frame starts from zero
        // instead of adding up.
        camera.restore();
        // 以视图中心为轴
        matrix.preTranslate(-centerX, -centerY);
        // preTranslate moves the centre to the origin before the rotation and postTranslate moves
        // it back afterwards.
        matrix.postTranslate(centerX, centerY);
    }
}
