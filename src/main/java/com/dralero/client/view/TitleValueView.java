/*
 * A horizontal row, built in code, that shows one or two title/value pairs. Both pairs are created
 * up front, and each takes an equal weighted share of the width. The second pair stays hidden
 * until the four-argument setContent shows it, and the two-argument form hides it again, so the
 * visible layout follows the most recent call.
 */
package com.dralero.client.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 一行"标题：值"，可放一组或左右两组。
 */
public class TitleValueView extends LinearLayout {
    /**
     * title1 and value1 live in the first pair, title2 and value2 in pair2; titles use the grey
     * color and values the darker one.
     */
    private TextView title1, value1, title2, value2;
    private LinearLayout pair2;

    public TitleValueView(Context context) {
        super(context);
        init(context);
    }

    public TitleValueView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout pair1 = new LinearLayout(context);
        pair1.setOrientation(HORIZONTAL);
        title1 = createText(context, "#999999");
        value1 = createText(context, "#333333");
        pair1.addView(title1);
        pair1.addView(value1);
        // A width of 0 with weight 1 lets the two pairs split the row equally; while the second
        // pair is gone, the first takes the whole row.
        addView(pair1, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        pair2 = new LinearLayout(context);
        pair2.setOrientation(HORIZONTAL);
        title2 = createText(context, "#999999");
        value2 = createText(context, "#333333");
        pair2.addView(title2);
        pair2.addView(value2);
        addView(pair2, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        pair2.setVisibility(View.GONE);
    }

    private TextView createText(Context context, String color) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.parseColor(color));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        return textView;
    }

    /**
     * 只显示一组
     */
    public void setContent(String title, String value) {
        title1.setText(title);
        value1.setText(value);
        // The hidden pair keeps its old texts, which show again if the four-argument form is
        // called.
        pair2.setVisibility(View.GONE);
    }

    /**
     * 左右各显示一组
     */
    public void setContent(String title1, String value1, String title2, String value2) {
        this.title1.setText(title1);
        this.value1.setText(value1);
        this.title2.setText(title2);
        this.value2.setText(value2);
        // Showing pair2 halves the first pair's width, because both pairs have weight 1.
        pair2.setVisibility(View.VISIBLE);
    }
}
