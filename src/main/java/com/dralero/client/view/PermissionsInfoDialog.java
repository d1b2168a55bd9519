/*
 * Bottom-anchored dialog fragment that lists coupons page by page in a pull-to-refresh list and
 * reports the one the user picks to a listener. It also has a share link that fetches an encoded
 * user id and opens ShareCouponDialog. onCreateDialog builds the full-width window and calls
 * initPassView, which wires the list, the refresh and load-more callbacks and the buttons, then
 * starts an automatic refresh that loads the first page through getCouponData. Selection state is
 * shared between the adapter and the confirm button through couponSelect and the per-item isSelect
 * flags. A caller can set selectCouponBean before showing the dialog to preselect the coupon with
 * the same id once that row is bound.
 */
package com.dralero.client.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.CouponBean;
import com.dralero.client.myrural.bean.EncodeIDBean;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class PermissionsInfoDialog extends DialogFragment implements View.OnClickListener {
    private RecyclerView dialogCoupon_list;
    private TextView dialogCoupon_share;
    private CouponAdapter couponAdapter;
    /**
     * Adapter position of the chosen coupon, or -1 for none; set by clicks, by binding a
     * preselected coupon, and reset to -1 on refresh.
     */
    private int couponSelect = -1;
    /**
     * Preselection matched by id in bindData; an item click clears it.
     */
    public CouponBean selectCouponBean;
    /**
     * Last page loaded successfully; getCouponData derives the next request page from it.
     */
    private int page = 1;
    private SmartRefreshLayout dialogCoupon_smartrefresh;
    private CouponSelectListener couponSelectListener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.recharge_pay_dialog);
        dialog.setContentView(R.layout.dialog_couponlist);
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
        dialogCoupon_smartrefresh = dialog.findViewById(R.id.dialogCoupon_smartrefresh);
        dialogCoupon_share = dialog.findViewById(R.id.dialogCoupon_share);
        String text = getResources().getString(R.string.string_sharecoupons);
        // Html.fromHtml lets markup in the string resource show as styled text.
        dialogCoupon_share.setText(Html.fromHtml(text));
        dialogCoupon_list = dialog.findViewById(R.id.dialogCoupon_list);
        dialogCoupon_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        couponAdapter = new CouponAdapter(getActivity());
        dialogCoupon_list.setAdapter(couponAdapter);
        dialog.findViewById(R.id.dialogCoupon_close).setOnClickListener(this);
        dialog.findViewById(R.id.dialogCoupon_yes).setOnClickListener(this);
        // Pull-up asks for the next page and pull-down reloads from the first page; both go
        // through getCouponData.
        dialogCoupon_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getCouponData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getCouponData(false);
            }
        });
        // autoRefresh fires the onRefresh callback above, so the first page loads without any user
        // gesture.
        dialogCoupon_smartrefresh.autoRefresh();
        dialogCoupon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping share first fetches the user's encoded id, because ShareCouponDialog is
                // given that id before it is shown.
                OkGo.<BaseResponse<EncodeIDBean>>get(HttpConstant.getUrl("/api/v1/users/encode_id"))
                        .execute(new DialogJsonCallBack<BaseResponse<EncodeIDBean>>(getActivity()) {
                            @Override
                            public void onSuccess(Response<BaseResponse<EncodeIDBean>> response) {
                                EncodeIDBean dataBean = response.body().item;
                                // A response without an item shows an error message instead, so
                                // ShareCouponDialog is never opened without an id.
                                if (dataBean != null) {
                                    ShareCouponDialog dialog1 = new ShareCouponDialog();
                                    dialog1.encodeid = dataBean.encode_id;
                                    dialog1.show(getActivity().getSupportFragmentManager(), "ShareCouponDialog");
                                } else {
                                    new AppMsgUtils(getActivity()).show("获取分享id失败");
                                }
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                // Placed in onFinish, which OkGo calls after success or error, so
                                // it runs whether the id request worked or not.
                                dialog.dismiss();
                            }
                        });

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialogCoupon_close:
                dismiss();
                break;
            case R.id.dialogCoupon_yes:
                // The listener fires only when a coupon is selected, but the dialog closes either
                // way, so confirming with nothing picked just closes it.
                if (couponSelect != -1) {
                    couponSelectListener.success(couponAdapter.getRealDatas().get(couponSelect));
                }
                dismiss();
                break;
        }
    }

    //获取优惠券列表
    public void getCouponData(final boolean isLoad) {
        // Load-more asks for the next page, and refresh goes back to page 1. Pages hold 10
        // items. For example, a refresh followed by two load-mores fetches pages 1, 2 and 3.
        // page only moves once a request succeeds.
        final int reqPage = isLoad ? page + 1 : 1;
        OkGo.<BaseResponse<CouponBean>>get(HttpConstant.getUrl(HttpConstant.getCoupon(0, reqPage, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<CouponBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<CouponBean>> response) {
                        page = reqPage;
                        if (isLoad) {
                            // Appending leaves earlier items at their positions, so couponSelect
                            // still points at the same coupon.
                            couponAdapter.addMoreData(response.body().items);
                        } else {
                            // Refreshed data starts a new list, so an index into the old list
                            // would no longer match and is dropped.
                            couponSelect = -1;
                            couponAdapter.setData(response.body().items);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stopping the spinner in onFinish rather than onSuccess ends the refresh
                        // or load-more animation after failures too.
                        if (isLoad) {
                            dialogCoupon_smartrefresh.finishLoadMore();
                        } else dialogCoupon_smartrefresh.finishRefresh();
                    }
                });
    }


    public void setCouponSelectListener(CouponSelectListener couponSelectListener) {
        this.couponSelectListener = couponSelectListener;

    }

    public interface CouponSelectListener {
        void success(CouponBean product);
    }


    class CouponAdapter extends BaseRecyclerViewAdapter<CouponBean> {
        private Context context;

        public CouponAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, CouponBean data) {
            SBSTextView couponAmount = (SBSTextView) holder.getView(R.id.coupon_amount);
            couponAmount.setSBText(data.getAmount());
            holder.setText(R.id.coupon_type, StringUtil.getCouponType(data.type));
            holder.setText(R.id.coupon_name, data.desc);
            holder.setText(R.id.coupon_time, data.start_date + " - " + data.end_date);

            // Binding the row whose id matches the preselection checks it and records its
            // position, so confirm works without a click. This only happens once that row is
            // actually bound, for example after scrolling it into view.
            if (selectCouponBean != null && data.id.equals(selectCouponBean.id)) {
                data.isSelect = true;
                couponSelect = position;
            }

            CheckBox checkBox = (CheckBox) holder.findViewById(R.id.coupon_useCheck);
            checkBox.setVisibility(View.VISIBLE);
            // Set from the flag on every bind because recycled views keep the previous row's
            // checked state.
            checkBox.setChecked(data.isSelect);
        }

        @Override
        protected void onItemClickListener(View view, int position, CouponBean data) {
            data.isSelect = true;
            if (couponSelect != -1 && couponSelect != position) {
                getRealDatas().get(couponSelect).isSelect = false;
            }
            // Clearing the preselection stops bindData from re-marking that coupon during the
            // rebind below. Otherwise two rows would end up checked and couponSelect would be
            // overwritten with the preselected row's position.
            selectCouponBean = null;
            couponSelect = position;
            couponAdapter.notifyDataSetChanged();
        }

        @Override
        protected int inflaterItemLayout(int type) {
            return R.layout.adapter_coupon_item;
        }
    }
}
