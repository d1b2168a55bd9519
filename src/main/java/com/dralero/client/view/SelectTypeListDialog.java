/*
 * Bottom-anchored, full-width dialog listing type names, with the row at a preselected position
 * marked by a visible check box. Callers supply the list and that position through the
 * "selectTypeData" and "selectpos" arguments before showing it. Tapping a row reports the name and
 * position to the listener and closes at once. The confirm button reports the recorded row, if
 * any, and closes either way, while the close button just closes.
 */
package com.dralero.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 类型选择弹框
 */
public class SelectTypeListDialog extends DialogFragment implements View.OnClickListener {
    private RecyclerView         dialogSelectType_list;
    private TextView             dialogSelectType_share;
    private CouponAdapter        couponAdapter;
    /**
     * Index of the row the user tapped, -1 until then; this is separate from selectpos, which only
     * drives the check box.
     */
    private int                  couponSelect = -1;
    private int                  selectpos    = -1;
    private int                  page         = 1;
    private SelectTypeSelectListener     couponSelectListener;
    /**
     * Replaced by the argument list in onCreateDialog whenever arguments exist.
     */
    public  List<String>         selectTypeData = new ArrayList<>();

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectTypeData = bundle.getStringArrayList("selectTypeData");
            // Defaults to -1 when absent, which matches no row, so no check box shows.
            selectpos = bundle.getInt("selectpos",-1);
        }

        Dialog dialog = new Dialog(getActivity(), R.style.recharge_pay_dialog);
        dialog.setContentView(R.layout.dialog_selecttypelist);
        dialog.setCanceledOnTouchOutside(false);

        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);

        WindowManager.LayoutParams lp = window.getAttributes();
        //创建好dialog后定制小窗口大小
        lp.width = -1;
        lp.y = 0;
        window.setAttributes(lp);

        initPassView(dialog);

        return dialog;
    }

    private void initPassView(Dialog dialog) {

        dialogSelectType_list = (RecyclerView) dialog.findViewById(R.id.dialogSelectType_list);

        dialogSelectType_list.setLayoutManager(new LinearLayoutManager(getActivity()));

        couponAdapter = new CouponAdapter(getActivity());

        dialogSelectType_list.setAdapter(couponAdapter);

        couponAdapter.setData(selectTypeData);

        dialog.findViewById(R.id.dialogSelectType_close).setOnClickListener(this);

        dialog.findViewById(R.id.dialogSelectType_yes).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialogSelectType_close:
                dismiss();
                break;
            case R.id.dialogSelectType_yes:
                if (couponSelect != -1) {
                    // Reads the item back from the adapter's data by the recorded index, so that
                    // index must still be valid in the adapter's list.
                    couponSelectListener.success(couponAdapter.getRealDatas().get(couponSelect),couponSelect);
                }
                dismiss();
                break;
        }
    }

    public interface SelectTypeSelectListener {
        void success(String selectType,int type);
    }

    /**
     * page changes only here: true advances it by one and false resets it to 1, so a reset
     * followed by two true calls leaves 3.
     */
    public void getCouponData(boolean isMore) {
        if (isMore) {
            page += 1;
        } else {
            page = 1;
        }
    }

    public void setCouponSelectListener(SelectTypeSelectListener couponSelectListener) {
        this.couponSelectListener = couponSelectListener;
    }


    class CouponAdapter extends BaseRecyclerViewAdapter<String> {
        private Context context;

        public CouponAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder viewHolder, final int position, String item) {
            viewHolder.setText(R.id.adapter_selecttype_name, item);
            CheckBox checkBox = (CheckBox) viewHolder.findViewById(R.id.adapter_selecttype_useCheck);
            // selectpos is fixed when the dialog is created, so tapping a row doesn't move the
            // check box.
            if (selectpos==position){
                checkBox.setVisibility(View.VISIBLE);
            }else{
                checkBox.setVisibility(View.GONE);
            }
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_selecttype_item;
        }

        @Override
        protected void onItemClickListener(View view, int position, String couponBean) {
            // Records the position before notifying, so couponSelect matches what the listener
            // received.
            couponSelect = position;
            couponSelectListener.success(couponBean,couponSelect);
            dismiss();
        }
    }
}
