/*
 * Builds a clickable selector in code: a single-line name label to the left of a small arrow,
 * inside a RelativeLayout. A click builds a fresh ListPopupWindow from the current items' names.
 * Picking a row stores its index, relabels the button, closes the popup and then notifies the
 * listener. The selected index is the only selection state; setData and popup picks both write it,
 * and -1 means none.
 */
package com.dralero.client.view.dropdown;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListPopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉选择按钮：显示当前选中项的名称，点击后在下方弹出列表，选中一项后回调其位置。
 * setData 只设置数据和默认选中项，不回调监听。
 */
public class DropDownButton extends RelativeLayout {
    private TextView nameView;
    private TextView arrowView;
    private ListPopupWindow popupWindow;
    private List<DropBean> data = new ArrayList<>();
    /**
     * -1 means nothing is selected; getSelectData and updateName treat any out-of-range value the
     * same way.
     */
    private int selectIndex = -1;
    private OnDropItemSelectListener onDropItemSelectListener;

    public DropDownButton(Context context) {
        super(context);
        init(context);
    }

    public DropDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        int padding = dp(8);
        setPadding(padding, padding, padding, padding);
        setClickable(true);

        arrowView = new TextView(context);
        // A generated id lets the name label's LEFT_OF rule refer to the arrow.
        arrowView.setId(View.generateViewId());
        arrowView.setText("▼");
        arrowView.setTextColor(Color.GRAY);
        arrowView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        LayoutParams arrowParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowParams.addRule(ALIGN_PARENT_RIGHT);
        arrowParams.addRule(CENTER_VERTICAL);
        addView(arrowView, arrowParams);

        nameView = new TextView(context);
        nameView.setTextColor(Color.parseColor("#333333"));
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setSingleLine(true);
        nameView.setGravity(Gravity.CENTER_VERTICAL);
        // MATCH_PARENT combined with LEFT_OF makes the label fill the space up to the arrow, so a
        // long name is cut there instead of overlapping it.
        LayoutParams nameParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        nameParams.addRule(LEFT_OF, arrowView.getId());
        nameParams.addRule(CENTER_VERTICAL);
        addView(nameView, nameParams);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showList();
            }
        });
    }

    /**
     * 设置可选项并选中 selectIndex（超出范围时不选中任何项）
     */
    public void setData(List<DropBean> list, int selectIndex) {
        this.data = list == null ? new ArrayList<DropBean>() : list;
        if (selectIndex >= 0 && selectIndex < data.size()) {
            this.selectIndex = selectIndex;
        } else {
            this.selectIndex = -1;
        }
        // An open popup still lists the old names and would report positions in the old list, so
        // it is closed.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        updateName();
    }

    /**
     * 当前选中项，没有数据时为 null
     */
    public DropBean getSelectData() {
        if (selectIndex >= 0 && selectIndex < data.size()) {
            return data.get(selectIndex);
        }
        return null;
    }

    public void setOnDropItemSelectListener(OnDropItemSelectListener onDropItemSelectListener) {
        this.onDropItemSelectListener = onDropItemSelectListener;
    }

    private void updateName() {
        DropBean bean = getSelectData();
        nameView.setText(bean == null || bean.getName() == null ? "" : bean.getName());
    }

    private void showList() {
        if (data.isEmpty()) {
            return;
        }
        List<String> names = new ArrayList<>();
        for (DropBean bean : data) {
            // Null names become empty rows, so the adapter never receives null.
            names.add(bean.getName() == null ? "" : bean.getName());
        }
        popupWindow = new ListPopupWindow(getContext());
        popupWindow.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        popupWindow.setAnchorView(this);
        // Before the first layout the width is 0, so the popup falls back to wrapping its content.
        popupWindow.setWidth(getWidth() > 0 ? getWidth() : ListPopupWindow.WRAP_CONTENT);
        popupWindow.setModal(true);
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The index and label are updated before the callback, so the listener can read
                // the new item through getSelectData.
                selectIndex = position;
                updateName();
                popupWindow.dismiss();
                if (onDropItemSelectListener != null) {
                    onDropItemSelectListener.onDropItemSelect(position);
                }
            }
        });
        popupWindow.show();
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: 8 dp at density 1.33 is 10.64, plus 0.5 gives 11.14, so 11
        // px instead of the truncated 10.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 用户选中某一项时回调
     */
    public interface OnDropItemSelectListener {
        void onDropItemSelect(int position);
    }
}
