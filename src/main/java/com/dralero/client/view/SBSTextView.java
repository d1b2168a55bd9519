/*
 * Shows a price split across four text views inside an inflated layout, so the integer part can be
 * drawn larger than the currency sign, decimals and unit. The constructor reads sizes and a color
 * from XML attributes once. Each setter then writes some of text1 to text4 and sometimes changes
 * their visibility. Setters only overwrite the views they touch, so text and visibility left by
 * one call carry into the next, and callers must pick the setter that matches the views they
 * expect to see.
 */
package com.dralero.client.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dralero.client.R;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.StringUtil;

/**
 * 切割字符串，大和小  用于金额
 */
public class SBSTextView extends FrameLayout {

    /**
     * Public so callers can style or read the parts directly; the setters below use text1 for the
     * currency sign or a whole string, text2 for the large part, text3 for decimals or unit, and
     * text4 for a trailing unit.
     */
    public TextView text1;
    public TextView text2;
    public TextView text3;
    public TextView text4;
    private View line;

    private Context context;

    public SBSTextView(Context context) {
        this(context, null);
    }

    public SBSTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Passing this as root attaches the layout to this FrameLayout and returns it, so the
        // lookups below search the inflated children.
        View view = inflate(context, R.layout.sbstextview, this);
        text1 = (TextView) view.findViewById(R.id.sbs_text1);
        text2 = (TextView) view.findViewById(R.id.sbs_text2);
        text3 = (TextView) view.findViewById(R.id.sbs_text3);
        text4 = (TextView) view.findViewById(R.id.sbs_text4);

        line = view.findViewById(R.id.sbs_line);
        // Dropping font padding keeps the small and large parts from gaining extra space above and
        // below their glyphs, so they sit tighter together.
        text1.setIncludeFontPadding(false);
        text2.setIncludeFontPadding(false);
        text3.setIncludeFontPadding(false);
        text4.setIncludeFontPadding(false);

        //重新设置
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SBSTextView);
        // Index 0 of the SBSTextView styleable sizes text2 only, and index 1 sizes the other three
        // views. Each falls back to the sp_17 or sp_11 dimension when the attribute is absent, and
        // sizes are applied as pixels because getDimensionPixelSize has already converted them.
        text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(1,
                getResources().getDimensionPixelSize(R.dimen.sp_11)));
        text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(0,
                getResources().getDimensionPixelSize(R.dimen.sp_17)));
        text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(1,
                getResources().getDimensionPixelSize(R.dimen.sp_11)));
        text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, ta.getDimensionPixelSize(1,
                getResources().getDimensionPixelSize(R.dimen.sp_11)));

        // Index 2 gives one color for all four views, falling back to textBlack.
        text1.setTextColor(ta.getColor(2, ContextCompat
                .getColor(context, R.color.textBlack)));

        text2.setTextColor(ta.getColor(2, ContextCompat
                .getColor(context, R.color.textBlack)));
        text3.setTextColor(ta.getColor(2, ContextCompat
                .getColor(context, R.color.textBlack)));
        text4.setTextColor(ta.getColor(2, ContextCompat
                .getColor(context, R.color.textBlack)));
        // Returns the TypedArray to the pool; this must come after every read above.
        ta.recycle();
    }

    /**
     * Splits on dots: "12.50" gives text2 "12" and text3 ".50". "12." splits to one element
     * because trailing empty strings are dropped, so text3 keeps its previous text. Text without a
     * dot replaces the "¥ " in text1 with the whole string. Visibility is never changed here.
     */
    public void setTextUnit(String text) {
        text1.setText("¥ ");
        if (text.contains(".")) {
            String[] array = text.split("\\.");
            if (array.length >= 1)
                text2.setText(array[0]);
            if (array.length >= 2)
                text3.setText("." + array[1]);
        } else {
            text1.setText(text);
        }
    }

    /**
     * Appends "/unit" before splitting, so the unit travels with the decimals: "12.50" with "kg"
     * gives text2 "12" and text3 ".50/kg". Without a dot, for example "12/kg", the whole string
     * goes to text1.
     */
    public void setTextUnit(String text, String unit) {
        text1.setText("¥ ");//+元/kg
        if (unit != null && !unit.equals("")) {
            text = text + "/" + unit;
        }
        if (text.contains(".")) {
            String[] array = text.split("\\.");
            if (array.length >= 1)
                text2.setText(array[0]);
            if (array.length >= 2)
                text3.setText("." + array[1]);
        } else {
            text1.setText(text);
        }
    }

    /**
     * Values above 10000 are divided by 10000 and labelled 万; others are formatted by
     * StringUtil.formatToNum and labelled 元. text2 gets the number, text3 gets the label plus
     * "/unit" when a unit is given, and text1 is cleared and hidden.
     */
    public void setRuralleaseUnit(String text, String unit) {
        text1.setText("");
        String text0;
        String unitSuffix;
        if (DecimalUtil.compareTo(text, "10000") > 0) {
            Double divdata = Double.parseDouble(DecimalUtil.div(text, "10000"));
            // Drops a zero fraction: for a quotient of 3.0, intValue 3 minus 3.0 is 0, so "3" is
            // shown; 2.5 keeps "2.5".
            if (divdata.intValue() - divdata == 0) {
                text0 = divdata.intValue() + "";
            } else {
                text0 = divdata + "";
            }
            unitSuffix = "万";
        } else {
            text0 = StringUtil.formatToNum(text);
            unitSuffix = "元";
        }

        if (unit != null && !unit.equals("")) {
            text2.setText(text0);
            text3.setText(unitSuffix + "/" + unit);
        } else {
            text2.setText(text0);
            text3.setText(unitSuffix);
        }
        text1.setVisibility(GONE);
    }

    /**
     * @param text  大头
     * @param text2 小头
     */
    public void setBigAndSmall(String text, String text2) {
        text1.setText("");
        // The parameter text2 shadows the field, so this.text2 is the view and text2 alone is the
        // string.
        this.text2.setText(text);
        text3.setText(text2);
    }

    public void setUnderline(boolean isvisible) {
        if (isvisible) {
            line.setVisibility(VISIBLE);
        } else {
            line.setVisibility(GONE);
        }
    }

    public void setUnderline(boolean isvisible, int color) {
        if (isvisible) {
            line.setVisibility(VISIBLE);
        } else {
            line.setVisibility(GONE);
        }
        // The color is set even while the line is hidden, so it applies once the line is shown
        // later.
        line.setBackgroundColor(color);
    }

    /**
     * 仅赋值Text1
     *
     * @param text 值
     */
    public void setText(String text) {
        // Shows only text1; text4 keeps whatever it held.
        text1.setVisibility(VISIBLE);
        text2.setVisibility(GONE);
        text3.setVisibility(GONE);
        text1.setText(text);
    }

    public void setText(String text, String unit) {
        text1.setVisibility(VISIBLE);
        text2.setVisibility(GONE);
        text3.setVisibility(GONE);
        // unit must be non-null here, unlike the other setters, which check for null first.
        if (unit.equals("")) {
            text1.setText(text);
        } else {
            text1.setText(text + "/" + unit);
        }
    }

    /**
     * Like setTextUnit, but the unit goes into text4 in textGray instead of joining the split.
     * With an empty or null unit, text4 is left untouched.
     */
    public void setShopCartUnit(String text, String unit) {
        text1.setText("¥ ");//+元/kg

        if (unit != null && !unit.equals("")) {
            text4.setText("/" + unit);
            text4.setTextColor(ContextCompat.getColor(context, R.color.textGray));
        }

        if (text != null) {
            if (text.contains(".")) {
                String[] array = text.split("\\.");
                if (array.length >= 1)
                    text2.setText(array[0]);
                if (array.length >= 2)
                    text3.setText("." + array[1]);
            } else {
                text1.setText(text);
            }
        } else {
            text2.setText("null");
        }

    }

    /**
     * 仅适用于双显示
     *
     * @param text
     */
    public void setSBText(String text) {
        // Two-part display: "¥ " in text1 and the whole amount in text2, with text3 hidden.
        text1.setVisibility(VISIBLE);
        text2.setVisibility(VISIBLE);
        text3.setVisibility(GONE);
        text1.setText("¥ ");
        text2.setText(text);
    }

    /**
     * 仅适用于双显示 大图
     *
     * @param text
     */
    public void setSBTextBig(String text) {
        // Same as setSBText, except text1 keeps its current content beside the amount.
        text1.setVisibility(VISIBLE);
        text2.setVisibility(VISIBLE);
        text3.setVisibility(GONE);
        text2.setText(text);
    }

    /**
     * text4 is not recolored, so a gray unit from setShopCartUnit stays gray.
     */
    public void setTextColor(int color) {
        text1.setTextColor(color);
        text2.setTextColor(color);
        text3.setTextColor(color);
    }

}
