/*
 * Static shortcuts for Glide loads that differ only in the lifecycle owner passed to Glide.with
 * and the transformation applied before the image reaches the view.
 */
package com.dralero.client.utils;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Glide 加载图片的常用方式
 */
public class GlideUtils {

    public static void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Binding to a Fragment ties the request to that fragment's lifecycle, so it is paused and
     * cleared along with the fragment.
     */
    public static void loadImage(Fragment fragment, String url, ImageView imageView) {
        Glide.with(fragment).load(url).into(imageView);
    }

    /**
     * Loads a drawable resource id instead of a URL.
     */
    public static void loadImage(Fragment fragment, int resId, ImageView imageView) {
        Glide.with(fragment).load(resId).into(imageView);
    }

    /**
     * 圆形图片
     */
    public static void loadCircleImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).apply(RequestOptions.circleCropTransform()).into(imageView);
    }

    /**
     * 居中裁剪后四角圆角
     *
     * @param radius 圆角半径(px)
     */
    public static void loadRoundCircleImage(Context context, String url, ImageView imageView, int radius) {
        // CenterCrop runs before RoundedCorners, so the corners are cut on the cropped bitmap that
        // fills the view; rounding first would let the crop trim the rounded edges away.
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(), new RoundedCorners(radius))))
                .into(imageView);
    }

    /**
     * 居中裁剪后只给 cornerType 指定的角加圆角
     *
     * @param radius 圆角半径(px)
     */
    public static void loadCustRoundCircleImage(Context context, String url, ImageView imageView, int radius,
                                                RoundedCornersTransformation.CornerType cornerType) {
        // A margin of 0 rounds the image edge itself; corners not named by cornerType stay square.
        Glide.with(context).load(url)
                .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                        new RoundedCornersTransformation(radius, 0, cornerType))))
                .into(imageView);
    }
}
