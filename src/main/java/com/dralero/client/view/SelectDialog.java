/*
 * Bottom-anchored, full-width dialog that lists strings and reports the chosen row's index to a
 * listener. newInstance puts the list into the fragment arguments. onCreateDialog reads it back
 * and sets up the window, and initPassView wires the RecyclerView adapter and the two buttons. A
 * row tap records selectIndex and notifies the listener at once. The confirm button notifies again
 * with the same index and closes, or shows a toast if no row was tapped.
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
import android.widget.Toast;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;

import java.util.ArrayList;

/**
 * 通用弹框
 *
 */
public class SelectDialog extends DialogFragment implements View.OnClickListener {
    private ArrayList<String>    selectListData;
    private SelectDataListener   selectDataListener;
    private RecyclerView         selectDialog_list;
    private CouponAdapter        couponAdapter;
    /**
     * -1 means no row has been chosen yet; only a row tap changes it.
     */
    private int selectIndex = -1;
    private int page        = 1;

    /**
     * Keeping the list in the arguments Bundle rather than a field lets the framework restore it
     * when the fragment is recreated.
     */
    public static SelectDialog newInstance(ArrayList<String> dataList) {
        SelectDialog dialogFragment = new SelectDialog();
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("selectListData", dataList);
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle bundle = getArguments();

        // With no arguments, the list stays null and the adapter is left empty.
        if (bundle != null) {
            selectListData = bundle.getStringArrayList("selectListData");
        }

        Dialog dialog = new Dialog(getActivity(), R.style.recharge_pay_dialog);
        dialog.setContentView(R.layout.dialog_select);
        // Outside taps don't dismiss the dialog, so the buttons or a back press close it.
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

        selectDialog_list = (RecyclerView) dialog.findViewById(R.id.selectDialog_list);
        selectDialog_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        couponAdapter = new CouponAdapter(getActivity());
        selectDialog_list.setAdapter(couponAdapter);
        if (selectListData != null) {
            couponAdapter.setData(selectListData);
        }

        dialog.findViewById(R.id.selectDialog_yes).setOnClickListener(this);
        dialog.findViewById(R.id.selectDialog_no).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectDialog_yes:
                // setSelectListener must have been called before this point, because both this
                // path and the row tap call the listener without checking it.
                if (selectIndex != -1) {
                    selectDataListener.success(selectIndex);
                    dismiss();
                } else {
                    Toast.makeText(getActivity(), "请选择提货方式", Toast.LENGTH_SHORT).show();
                }
                break;
            //关闭
            case R.id.selectDialog_no:
                dismiss();
                break;
            default:
                break;
        }
    }


    public interface SelectDataListener {
        void success(int index);
    }

    public void setSelectListener(SelectDataListener selectDataListener) {
        this.selectDataListener = selectDataListener;
    }


    class CouponAdapter extends BaseRecyclerViewAdapter<String> {
        private Context context;

        public CouponAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder viewHolder, final int position, String item) {
            viewHolder.setText(R.id.ordercancelitem_name, item);
            viewHolder.findViewById(R.id.ordercancelitem_useCheck).setVisibility(View.GONE);
            // The divider is hidden on the first row, so lines appear only between rows; every
            // row's check box is hidden.
            if (position ==0){
                viewHolder.findViewById(R.id.ordercancelitem_line).setVisibility(View.GONE);
            }else {
                viewHolder.findViewById(R.id.ordercancelitem_line).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_ordercancel_item;
        }

        @Override
        protected void onItemClickListener(View view, int position, String couponBean) {
            // Notifies without dismissing, so the user can still change the pick before
            // confirming.
            selectIndex = position;
            selectDataListener.success(selectIndex);
        }
    }

}
