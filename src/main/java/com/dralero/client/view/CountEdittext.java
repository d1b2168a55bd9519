/*
 * A compound quantity picker made of a minus button, a count label and a plus button. The buttons
 * step the count by a configurable multiple, rejecting any result outside a minimum and an
 * optional maximum, and a tap on the label opens CountEditDialog for direct entry. All arithmetic
 * and comparisons go through DecimalUtil on strings, so the count is held as a string throughout.
 * Each change accepted from the buttons or the dialog updates the label and then notifies up to
 * two listeners: a plain one for screens and a tagged one for list adapters. The dialog path needs
 * a FragmentManager from setFragmentManager or setFragmentManagerForAdapter before the label is
 * tapped.
 */
package com.dralero.client.view;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralero.client.R;
import com.dralero.client.utils.DecimalUtil;

/**
 * 带有减少添加，文本编辑的输入框
 */


public class CountEdittext extends LinearLayout {

    private ImageView lessBtn, addBtn;
    private TextView editText;
    private TextView ce_unit;
    private Button myButton;
    private FragmentManager fragmentManager;
    private CountValueChangeListener countValueChangeListener;

    /**
     * Lower bound checked by the minus button and by the dialog path. setMinCount also resets the
     * shown count to this value.
     */
    private String minCount = "1";//最小商品数
    /**
     * Upper bound. When it is null, or any value of zero or less, the checks apply no upper limit.
     */
    private String maxCount;//最大商品数
    /**
     * Step added or subtracted on each button press. For example, with "5" a count of 10 goes to
     * 15 or 5.
     */
    private String mStepCount = "1";//倍数
    private Context mContext;
    /**
     * When set, the toast text is this tip followed by the bound and tipsUnit, e.g. "At least " +
     * "5" + " pcs". When it is null, a fixed default message is shown instead.
     */
    private String minTips;//最小商品数错误提示语
    private String maxTips;//最大商品数错误提示语
    private String tipsUnit = "";//错误提示单位

    private AdapterCountValueChangeListener adapterCountValueChangeListener;//adapter调用的加减回调
    /**
     * Passed back with every adapter callback so that one shared listener can tell which row
     * changed.
     */
    private int tag;

    public CountEdittext(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(context, R.layout.countedittext, this);
        lessBtn = (ImageView) view.findViewById(R.id.ce_less);
        addBtn = (ImageView) view.findViewById(R.id.ce_add);
        editText = (TextView) view.findViewById(R.id.ce_edit);
        ce_unit = (TextView) view.findViewById(R.id.ce_unit);
        mContext = context;
        initView();
    }

    private void initView() {
        /**
         * 商品买家数量减法，根据最小商品数作出判断
         */
        lessBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String countStr = editText.getText().toString();
                // An empty label is reset to "1" without notifying either listener.
                if (countStr.equals("")) {
                    editText.setText("1");
                    return;
                }
                String count = DecimalUtil.sub(countStr, mStepCount);
                // The stepped value is rejected, not clamped. With minCount "1", step "2" and a
                // count of "2", the result 0 is below 1, so only the toast appears and the label
                // keeps 2.
                if (DecimalUtil.compareTo(count, minCount) < 0) {
                    Toast.makeText(mContext, minTips == null ? "不能小于最小数量" : minTips + minCount + tipsUnit, Toast.LENGTH_SHORT).show();
                } else {
                    editText.setText(count);
                    if (countValueChangeListener != null) {
                        countValueChangeListener.valueChange(count);
                    }
                    if(adapterCountValueChangeListener!=null){
                        adapterCountValueChangeListener.valueChange(count,tag);
                    }
                }
            }
        });
        /**
         * 商品买家数量加法，根据最大商品数作出判断
         */
        addBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                String countStr = editText.getText().toString();
                if (countStr.equals("")) {
                    editText.setText("1");
                    return;
                }
                String count = DecimalUtil.add(countStr, mStepCount);
                // Rejects only when a positive maxCount exists and the new count exceeds it. With
                // maxCount "10", a count of "9" and step "2", 11 > 10, so the toast shows; with
                // maxCount "0", any count is accepted.
                if (maxCount != null && !((DecimalUtil.compareTo(maxCount,"0") <= 0) || DecimalUtil.compareTo(count, maxCount) <= 0)) {
                    Toast.makeText(mContext, maxTips == null ? "对不起，您已超过购买数量。" : maxTips + maxCount + tipsUnit, Toast.LENGTH_SHORT).show();
                } else {
                    editText.setText(count);
                    if (countValueChangeListener != null) {
                        countValueChangeListener.valueChange(count);
                    }
                    if(adapterCountValueChangeListener!=null){
                        adapterCountValueChangeListener.valueChange(count,tag);
                    }
                }
            }
        });
        /**
         * 点击文本输入框，弹出输入框dialog
         */
        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fragmentManager == null) {
                    Toast.makeText(mContext, "请设置fragmentManager", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A new dialog is created on each tap and seeded with the current label text as
                // its starting value.
                CountEditDialog dialog = new CountEditDialog();
                Bundle bundle = new Bundle();
                bundle.putString("countValue", editText.getText().toString());
                dialog.setArguments(bundle);
                dialog.show(fragmentManager, "counteditDailog");
                // The listener is attached after show; it is used only when the user confirms,
                // which happens later.
                dialog.setCountResultListener(new CountEditDialog.CountResultListener() {

                    @Override
                    public void count(String count) {
                        // The confirmed value goes through the same min and max checks as the
                        // buttons but is not checked against the step, so any in-range value such
                        // as 7 is accepted with step 5.
                        if (DecimalUtil.compareTo(count, minCount) < 0) {
                            Toast.makeText(mContext, minTips == null ? "不能小于最小数量" : minTips + minCount + tipsUnit, Toast.LENGTH_SHORT).show();
                        } else if (maxCount != null && !((DecimalUtil.compareTo(maxCount,"0") <= 0) || DecimalUtil.compareTo(count, maxCount) <= 0)) {
                            Toast.makeText(mContext, maxTips == null ? "对不起，您已超过购买数量。" : maxTips + maxCount + tipsUnit, Toast.LENGTH_SHORT).show();
                        } else {
                            editText.setText(count);
                            if (countValueChangeListener != null) {
                                countValueChangeListener.valueChange(count);
                            }
                            if(adapterCountValueChangeListener!=null){
                                adapterCountValueChangeListener.valueChange(count,tag);
                            }
                        }
                    }

                });
            }
        });

    }

    public void setUnitText(String text){
        if(text!=null){
            ce_unit.setText(text);
        }
    }

    /**
     * 设置商品最小数
     *
     * @param countStr
     */
    public void setMinCount(String countStr) {
        // Null or empty falls back to "1". The label is reset to the new minimum and the screen
        // listener is told, but the adapter listener is not.
        if (countStr == null || countStr.equals("")) {
            countStr = "1";
        }
        minCount = countStr;
        editText.setText(countStr);
        if (countValueChangeListener != null) {
            countValueChangeListener.valueChange(countStr);
        }
    }

    /**
     * 设置商品最大数
     *
     * @param countStr
     */
    public void setMaxCount(String countStr) {
        // Null or empty becomes "1", which caps the count at 1; a value of zero or less is treated
        // by the checks as no limit.
        if (countStr == null || countStr.equals("")) {
            countStr = "1";
        }
        maxCount = countStr;
    }

    /**
     * 设置FragmentManager,和事件话监听
     * 用于dialog弹出
     *
     * @param fragmentManager
     * @param countValueChangeListener
     */
    public void setFragmentManager(FragmentManager fragmentManager, CountValueChangeListener countValueChangeListener) {
        this.fragmentManager = fragmentManager;
        this.countValueChangeListener = countValueChangeListener;
    }


    /**
     * 设置FragmentManager,和事件话监听
     * 用于adapter
     *
     * @param fragmentManager
     * @param countValueChangeListener
     */
    public void setFragmentManagerForAdapter(FragmentManager fragmentManager,int tag, AdapterCountValueChangeListener countValueChangeListener) {
        // Shares the fragmentManager field with setFragmentManager, so whichever is called last
        // decides where the dialog is shown. The screen listener is left as it was.
        this.fragmentManager = fragmentManager;
        this.tag = tag;
        this.adapterCountValueChangeListener = countValueChangeListener;
    }

    /**
     * 设置购买数算数的倍数
     *
     * @param count
     */
    public void setArithmeticMultiples(String count) {
        // Used only by the plus and minus buttons, not by the dialog path.
        mStepCount = count;
    }

    /**
     * 设置商品数可否编辑
     *
     * @param canEditCount
     */
    public void setEditCountStatus(boolean canEditCount) {
        // Only the label is toggled, so this blocks dialog entry while the plus and minus buttons
        // keep working.
        editText.setEnabled(canEditCount);
    }

    /**
     * 以字符串方式返回购买数
     *
     * @return
     */
    public String getText() {
        // An empty label reads as "0", whereas the buttons treat an empty label as a reset to "1".
        return editText.getText().toString().equals("") ? "0" : editText.getText().toString();
    }

    /**
     * 设置商品购买的初始默认值
     *
     * @param count
     */
    public void setDefaultCount(String count) {
        // Null shows "1". Only the adapter listener is notified, with the same value that was
        // shown.
        if (count == null) {
            editText.setText("1");
        } else {
            editText.setText(count);
        }
        if( adapterCountValueChangeListener!=null){
            adapterCountValueChangeListener.valueChange(count == null ? "1" : count,tag);
        }
    }

    /**
     * 设置错误提语内容
     *
     * @param minTips 最小值提示语
     * @param maxTips 最大值提示语
     * @param unit    提示语单位
     */
    public void setTipsContent(String minTips, String maxTips, String unit) {
        this.minTips = minTips;
        this.maxTips = maxTips;
        this.tipsUnit = unit;
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Applies the flag to the three child controls, which blocks both buttons and the dialog
        // entry together.
        editText.setEnabled(enabled);
        lessBtn.setEnabled(enabled);
        addBtn.setEnabled(enabled);
    }

    public interface CountValueChangeListener {
        void valueChange(String currentCount);
    }

    public interface AdapterCountValueChangeListener {
        void valueChange(String currentCount,int tag);
    }

}
