/*
 * Keeps up to six entered characters in a StringBuilder and shows each one as a dot in a row of
 * six equal boxes. Callers push one key at a time with addPassword and remove keys with
 * deleteLastPassword. Each change redraws every box from the buffer, and the full-length callback
 * fires when the sixth character is added.
 */
package com.dralero.client.view.pay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 六位支付密码框：六个格子，每输入一位显示一个圆点。
 * 由自定义键盘逐位输入（addPassword / deleteLastPassword），满六位时回调 FullPassLinstener。
 */
public class PayPasEdittext extends LinearLayout {
    private static final int PASSWORD_LENGTH = 6;

    private final StringBuilder password = new StringBuilder();
    private final TextView[] boxes = new TextView[PASSWORD_LENGTH];
    private FullPassLinstener fullPassLinstener;

    public PayPasEdittext(Context context) {
        super(context);
        init(context);
    }

    public PayPasEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        float density = context.getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        border.setColor(Color.WHITE);
        // The stroke is density pixels wide but at least 1 px, e.g. 1 px at density 0.75 and 3 px
        // at density 3.
        border.setStroke((int) Math.max(1, density), Color.parseColor("#CCCCCC"));
        setBackground(border);
        int height = (int) (45 * density);
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextColor(Color.parseColor("#333333"));
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            // The first box has no frame of its own and relies on the outer border; each later box
            // gets a stroked background that draws the separating lines.
            if (i > 0) {
                GradientDrawable line = new GradientDrawable();
                line.setColor(Color.TRANSPARENT);
                line.setStroke((int) Math.max(1, density), Color.parseColor("#CCCCCC"));
                box.setBackground(line);
            }
            boxes[i] = box;
            // Zero width with weight 1 gives six columns of equal width; each is 45 dp tall.
            addView(box, new LayoutParams(0, height, 1));
        }
    }

    /**
     * 追加一位，已满六位时忽略；刚好满六位时回调
     */
    public void addPassword(String number) {
        // Null or empty input is ignored, and once six characters are held further keys do
        // nothing.
        if (number == null || number.length() == 0 || password.length() >= PASSWORD_LENGTH) {
            return;
        }
        // Only the first character counts, so "12" adds just "1".
        password.append(number.charAt(0));
        updateBoxes();
        // Fires only on the step from five to six characters, because extra input is rejected
        // above; deleting and retyping the last character fires it again.
        if (password.length() == PASSWORD_LENGTH && fullPassLinstener != null) {
            fullPassLinstener.fullpass();
        }
    }

    /**
     * 删除最后一位
     */
    public void deleteLastPassword() {
        if (password.length() > 0) {
            password.deleteCharAt(password.length() - 1);
            updateBoxes();
        }
    }

    /**
     * 已输入的密码
     */
    public String getText() {
        return password.toString();
    }

    public void setFullPassLinstener(FullPassLinstener fullPassLinstener) {
        this.fullPassLinstener = fullPassLinstener;
    }

    private void updateBoxes() {
        for (int i = 0; i < PASSWORD_LENGTH; i++) {
            // Each held character shows as a dot, never as the digit itself.
            boxes[i].setText(i < password.length() ? "●" : "");
        }
    }

    /**
     * 输满六位时回调
     */
    public interface FullPassLinstener {
        void fullpass();
    }
}
