/*
 * A vertical, centred button made of an icon above a label, built in code instead of from a
 * layout. The icon is a 26 dp square scaled to fill, and the label starts at 13 dp. Setters change
 * the label text, its colour and size, the icon image and the icon's selected state.
 */
package com.dralero.client.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.client.utils.UIutils;

public class ImageAndTextButton extends LinearLayout {
    private TextView textView;
    private ImageView imageView;

    public ImageAndTextButton(Context context) {
        super(context);
        initView(context);
    }

    public ImageAndTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ImageAndTextButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams params = new LayoutParams(UIutils.dip2px(context, 26), UIutils.dip2px(context, 26));
        // These margins are raw pixels, not dp: 5 px above and 5 px below the icon.
        params.setMargins(0, 5, 0, 5);
        imageView.setLayoutParams(params);
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The pixel count from dip2px is passed to setTextSize with the px unit.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIutils.dip2px(context, 13));
        addView(imageView);
        addView(textView);
    }

    /**
     * Only the icon's selected state changes, so a selector drawable can switch images. The label
     * is not affected.
     */
    public void setStatus(boolean isSelected) {
        imageView.setSelected(isSelected);
    }

    public void setImageViewNewBg(String url) {
    }

    /**
     * This uses TextView's default unit, scaled pixels. The constructor sets the size in raw
     * pixels instead, so the same number gives a different size here.
     */
    public void setTextSize(int textSize) {
        textView.setTextSize(textSize);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    public void setTextColor(String color) {
        // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as
        // one without a leading '#' or a known colour name.
        textView.setTextColor(Color.parseColor(color));
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Sets the icon's image content, not its background, despite the method name.
     */
    public void setImageViewBg(int imgRes) {
        imageView.setImageResource(imgRes);
    }

    public void setImageViewBackground(Drawable icon) {
        imageView.setImageDrawable(icon);
    }

}
