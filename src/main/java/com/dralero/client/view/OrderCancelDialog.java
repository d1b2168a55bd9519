/*
 * Bottom-anchored dialog fragment that lets the user pick one cancellation reason from a list
 * fetched from the server and hands the pick to a registered listener. onCreateDialog builds a
 * full-width window and calls initPassView, which wires the list, its adapter and the two buttons,
 * then requests the reasons; a successful response replaces the adapter data. The inner adapter
 * tracks a single selection through the shared index couponSelect and each item's isSelect flag,
 * and the confirm button reads that index back to find the chosen item.
 * setOrderCancelSelectListener must be called before the user can confirm with a reason selected.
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
import android.widget.Toast;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myorder.bean.OrderCancelBean;
import com.dralero.client.myrural.bean.CouponBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 取消订单原因的弹框
 */

public class OrderCancelDialog extends DialogFragment implements View.OnClickListener {
    private RecyclerView dialogCoupon_list;
    private CouponAdapter couponAdapter;
    /**
     * Adapter position of the chosen reason, or -1 while none is chosen; item clicks write it and
     * the confirm button reads it.
     */
    private int couponSelect = -1;
    public CouponBean selectCouponBean;
    private int page = 1;
    private OrderCancelSelectListener cancelSelectListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.recharge_pay_dialog);
        dialog.setContentView(R.layout.dialog_ordercancel);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;// 取此值方可撑满屏幕
        wl.y = 0; // 距离底部0像素
        window.setAttributes(wl);

        initPassView(dialog);
        return dialog;
    }

    //初始化视图
    private void initPassView(Dialog dialog) {
        dialogCoupon_list = dialog.findViewById(R.id.dialogOrderCancel_list);
        dialogCoupon_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        couponAdapter = new CouponAdapter(getActivity());
        dialogCoupon_list.setAdapter(couponAdapter);

        dialog.findViewById(R.id.dialogOrderCancel_yes).setOnClickListener(this);
        dialog.findViewById(R.id.dialogOrderCancel_no).setOnClickListener(this);

        // Loads the reasons once the views exist; until the response arrives the list is empty,
        // and confirm only shows the prompt toast.
        getCouponData(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialogOrderCancel_no:
                dismiss();
                break;
            case R.id.dialogOrderCancel_yes:
                // Confirm closes the dialog only once a reason is picked; otherwise the toast
                // shows and the dialog stays open so the user can still choose.
                if (couponSelect != -1) {
                    cancelSelectListener.success(couponAdapter.getRealDatas().get(couponSelect));
                    dismiss();
                } else {
                    Toast.makeText(getActivity(), "请选择取消订单的原因", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //获取取消订单原因列表
    public void getCouponData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else page = 1;
        OkGo.<BaseResponse<OrderCancelBean>>get(HttpConstant.getUrl("/api/v1/cancel_reason_records"))
                .execute(new NoDialogJsonCallBack<BaseResponse<OrderCancelBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<OrderCancelBean>> response) {
                        // Runs on success only and replaces whatever the adapter held with the
                        // response items.
                        couponAdapter.setData(response.body().items);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }
                });
    }


    public void setOrderCancelSelectListener(OrderCancelSelectListener cancelSelectListener) {
        this.cancelSelectListener = cancelSelectListener;

    }

    public interface OrderCancelSelectListener {
        void success(OrderCancelBean cancelBean);
    }


    /**
     * Binds OrderCancelBean rows and keeps exactly one of them checked, by using each item's
     * isSelect flag together with the outer couponSelect index.
     */
    class CouponAdapter extends BaseRecyclerViewAdapter<OrderCancelBean> {
        private Context context;

        public CouponAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, OrderCancelBean data) {
            holder.setText(R.id.ordercancelitem_name, data.reason);
            CheckBox checkBox = (CheckBox) holder.findViewById(R.id.ordercancelitem_useCheck);
            checkBox.setChecked(data.isSelect);
            // The divider is hidden only above the first row; the else branch re-shows it on every
            // other row because recycled views keep whatever visibility they were last given.
            if (position == 0) {
                holder.findViewById(R.id.ordercancelitem_line).setVisibility(View.GONE);
            } else
                holder.findViewById(R.id.ordercancelitem_line).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onItemClickListener(View view, int position, OrderCancelBean data) {
            // Example: with item 2 selected and item 5 clicked, item 5's flag is set, item 2's is
            // cleared, and couponSelect becomes 5. Clicking the already-selected item leaves it
            // selected, so there is no way to deselect.
            data.isSelect = true;
            if (couponSelect != -1 && couponSelect != position) {
                getRealDatas().get(couponSelect).isSelect = false;
            }
            couponSelect = position;
            // A full rebind is used because two rows change, the newly checked one and the one
            // just unchecked.
            couponAdapter.notifyDataSetChanged();
        }

        @Override
        protected int inflaterItemLayout(int type) {
            return R.layout.adapter_ordercancel_item;
        }
    }
}
