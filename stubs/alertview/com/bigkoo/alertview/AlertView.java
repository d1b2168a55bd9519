// Replacement for com.bigkoo.alertview (AlertView): a real dialog (android.app.Dialog) with title, message,
// an optional extra view and one button per label. A button reports its position to OnItemClickListener
// (-1 = cancel, then the destructive labels and the other labels from 0 in order) and closes the dialog;
// every close reports to OnDismissListener. Only the members the app calls.
package com.bigkoo.alertview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an android.app.Dialog holding a rounded white card with an optional bold title, a
 * message, a container for added views and one button per label. With two buttons or fewer,
 * including cancel, the buttons sit side by side with cancel on the left; otherwise they are
 * stacked with cancel last. A click passes that button's position to OnItemClickListener and then
 * dismisses the dialog, and every dismissal reaches OnDismissListener.
 */
public class AlertView {

    /**
     * Only Alert is defined here, unlike the library, which also offers ActionSheet.
     */
    public enum Style {
        Alert
    }

    public static final int CANCELPOSITION = -1;

    private final Context context;
    private final Dialog dialog;
    private final LinearLayout contentLayout;
    private final LinearLayout extLayout;
    private final OnItemClickListener onItemClickListener;
    private OnDismissListener onDismissListener;

    /**
     * The style argument is never read, so every AlertView gets the centred alert layout, unlike
     * the library, where Style.ActionSheet selects a bottom sheet.
     */
    public AlertView(String title, String msg, String cancel, String[] destructive, String[] others,
                     Context context, Style style, OnItemClickListener onItemClickListener) {
        this.context = context;
        this.onItemClickListener = onItemClickListener;

        contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(dp(8));
        contentLayout.setBackground(bg);

        if (title != null) {
            TextView titleView = text(title, 17, 0xFF333333);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setPadding(dp(16), dp(18), dp(16), msg == null ? dp(18) : dp(6));
            contentLayout.addView(titleView);
        }
        if (msg != null) {
            TextView msgView = text(msg, 14, 0xFF666666);
            msgView.setPadding(dp(16), title == null ? dp(18) : dp(4), dp(16), dp(18));
            contentLayout.addView(msgView);
        }
        extLayout = new LinearLayout(context);
        extLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.addView(extLayout);

        // 按钮：取消 -1，其余从 0 开始依次编号
        List<String> labels = new ArrayList<>();
        List<Integer> positions = new ArrayList<>();
        int next = 0;
        int destructiveCount = destructive == null ? 0 : destructive.length;
        if (destructive != null) {
            for (String s : destructive) {
                labels.add(s);
                positions.add(next++);
            }
        }
        if (others != null) {
            for (String s : others) {
                labels.add(s);
                positions.add(next++);
            }
        }
        boolean horizontal = labels.size() + (cancel == null ? 0 : 1) <= 2;
        if (cancel != null) {
            // 横排时取消在左边，竖排时在最下面
            if (horizontal) {
                labels.add(0, cancel);
                positions.add(0, CANCELPOSITION);
            } else {
                labels.add(cancel);
                positions.add(CANCELPOSITION);
            }
        }
        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setOrientation(horizontal ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        for (int i = 0; i < labels.size(); i++) {
            final int position = positions.get(i);
            if (i > 0 || !horizontal) {
                // 按钮之间的分隔线
                View line = new View(context);
                line.setBackgroundColor(0xFFDDDDDD);
                buttonLayout.addView(line, horizontal
                        ? new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT)
                        : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            boolean isDestructive = position >= 0 && position < destructiveCount;
            TextView button = text(labels.get(i), 16,
                    position == CANCELPOSITION ? 0xFF666666 : isDestructive ? 0xFFFF4A3D : 0xFF1E9E3E);
            button.setPadding(dp(8), dp(12), dp(8), dp(12));
            button.setClickable(true);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AlertView.this.onItemClickListener != null) {
                        AlertView.this.onItemClickListener.onItemClick(AlertView.this, position);
                    }
                    dismiss();
                }
            });
            buttonLayout.addView(button, horizontal
                    ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1)
                    : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (!labels.isEmpty()) {
            if (horizontal) {
                View line = new View(context);
                line.setBackgroundColor(0xFFDDDDDD);
                contentLayout.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            contentLayout.addView(buttonLayout);
        }

        FrameLayout root = new FrameLayout(context);
        root.addView(contentLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog = new Dialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
            window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(AlertView.this);
                }
            }
        });
    }

    /** 在消息下面加入自定义视图(如输入框) */
    public AlertView addExtView(View extView) {
        extLayout.addView(extView);
        return this;
    }

    /** 把对话框往上抬(键盘弹出时)，单位 dp */
    public void setMarginBottom(int marginBottom) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        lp.bottomMargin = dp(marginBottom);
        contentLayout.setLayoutParams(lp);
    }

    public AlertView setOnDismissListener(OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
        return this;
    }

    public AlertView setCancelable(boolean isCancelable) {
        dialog.setCancelable(isCancelable);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private TextView text(String s, int sp, int color) {
        TextView textView = new TextView(context);
        textView.setText(s);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        textView.setTextColor(color);
        textView.setGravity(Gravity.CENTER);
        return textView;
    }

    private int dp(float value) {
        return (int) (value * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
