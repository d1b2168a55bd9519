/*
 * A bottom-sheet dialog that lists the user's coupons page by page, lets one be picked and reports
 * the pick to a CouponSelectListener on confirm. Pulling to refresh or loading more calls
 * getCouponData, which fetches ten coupons per page and either replaces or appends the adapter's
 * data. The selection lives in two shared fields: couponSelect, the picked row's index in the
 * adapter data, and selectCouponBean, a picked coupon kept across a refresh so that bindData can
 * mark it again by id. A share link fetches the user's encoded id and then opens
 * ShareCouponDialog.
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

public class CouponListDialog extends DialogFragment implements View.OnClickListener {
    private CouponSelectListener couponSelectListener;
    private CouponAdapter couponAdapter;
    private RecyclerView dialogCoupon_list;
    private TextView dialogCoupon_share;
    private SmartRefreshLayout dialogCoupon_smartrefresh;
    /**
     * -1 means nothing is picked; otherwise this indexes couponAdapter.getRealDatas(), so it is
     * reset whenever that list is replaced.
     */
    private int couponSelect = -1;//优惠券选中位置
    private int page = 1;

    /**
     * Matched by id while rows are bound. A caller can set it before the dialog is shown so that
     * the matching coupon appears checked.
     */
    public CouponBean selectCouponBean;//已经选择的优惠券实体


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog_share = new Dialog(getActivity(), R.style.recharge_pay_dialog);
        dialog_share.setContentView(R.layout.dialog_couponlist);
        dialog_share.setCanceledOnTouchOutside(false);
        Window window = dialog_share.getWindow();
        // Pinned to the bottom at full width, so the dialog opens as a sheet.
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.y = 0;
        window.setAttributes(lp);
        initPassView(dialog_share);
        return dialog_share;
    }

    private void initPassView(Dialog dialog) {
        dialogCoupon_smartrefresh = dialog.findViewById(R.id.dialogCoupon_smartrefresh);
        dialogCoupon_share = dialog.findViewById(R.id.dialogCoupon_share);
        String string = getResources().getString(R.string.string_sharecoupons);
        dialogCoupon_share.setText(Html.fromHtml(string));
        dialogCoupon_list = dialog.findViewById(R.id.dialogCoupon_list);
        dialogCoupon_list.setLayoutManager(new LinearLayoutManager(getActivity()));
        couponAdapter = new CouponAdapter(getActivity());
        dialogCoupon_list.setAdapter(couponAdapter);

        dialog.findViewById(R.id.dialogCoupon_close).setOnClickListener(this);
        dialog.findViewById(R.id.dialogCoupon_yes).setOnClickListener(this);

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
        // Starts the first load at once; it goes through onRefresh and therefore through
        // getCouponData(false).
        dialogCoupon_smartrefresh.autoRefresh();

        dialogCoupon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OkGo.get(HttpConstant.getUrl("/api/v1/users/encode_id")).execute(new DialogJsonCallBack<BaseResponse<EncodeIDBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after both success and failure, so the coupon list is
                        // closed either way.
                        dialog.dismiss();
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<EncodeIDBean>> response) {
                        EncodeIDBean encodeIDBean = response.body().item;
                        if (encodeIDBean != null) {
                            ShareCouponDialog shareCouponDialog = new ShareCouponDialog();
                            shareCouponDialog.encodeid=encodeIDBean.encode_id;
                            shareCouponDialog.show(getActivity().getSupportFragmentManager(), "ShareCouponDialog");
                        } else {
                            new AppMsgUtils(getActivity()).show("获取分享id失败");
                        }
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
                // Confirming with nothing picked just closes the dialog. Otherwise the listener,
                // which must already be set, gets the bean at the picked index.
                if (couponSelect != -1) {
                    couponSelectListener.success(couponAdapter.getRealDatas().get(couponSelect));
                }
                dismiss();

                break;
        }
    }


    class CouponAdapter extends BaseRecyclerViewAdapter<CouponBean> {
        private Context context;

        public CouponAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_coupon_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, CouponBean couponBean) {
            SBSTextView coupon_amount = (SBSTextView) holder.getView(R.id.coupon_amount);
            coupon_amount.setSBText(couponBean.getAmount());
            holder.setText(R.id.coupon_type, StringUtil.getCouponType(couponBean.type));//优惠类型
            holder.setText(R.id.coupon_name, couponBean.desc);//优惠券名字
            holder.setText(R.id.coupon_time, couponBean.start_date + " - " + couponBean.end_date);//优惠券起始时间

            // Restores a remembered pick: after a refresh, the row whose id matches
            // selectCouponBean is marked and its position becomes couponSelect. This happens only
            // when that row is bound, so a row not yet scrolled into view is not indexed until it
            // is bound.
            if (selectCouponBean != null && couponBean.id.equals(selectCouponBean.id)) {
                couponBean.isSelect = true;
                couponSelect = position;
            }

            CheckBox coupon_useCheck = (CheckBox) holder.findViewById(R.id.coupon_useCheck);
            coupon_useCheck.setVisibility(View.VISIBLE);
            coupon_useCheck.setChecked(couponBean.isSelect);
        }

        @Override
        protected void onItemClickListener(View view, int position, CouponBean couponBean) {
            // Moves the single pick. With row 2 picked, clicking row 5 sets row 5's flag, clears
            // row 2's, and couponSelect becomes 5. selectCouponBean is cleared so that bindData
            // stops re-marking the earlier coupon.
            couponBean.isSelect = true;
            if (couponSelect != -1 && couponSelect != position) {
                getRealDatas().get(couponSelect).isSelect = false;
            }
            selectCouponBean = null;
            couponSelect = position;
            couponAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取优惠券数据
     */
    public void getCouponData(boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            // A refresh always restarts from page 1, while a load asks for the next page.
            page = 1;
        }
        // Each request asks for ten coupons on the current page.
        OkGo.get(HttpConstant.getUrl(HttpConstant.getCoupon(0, page, 10))).execute(new NoDialogJsonCallBack<BaseResponse<CouponBean>>(getActivity()) {

            @Override
            public void onFinish() {
                super.onFinish();
                // Ends whichever spinner started this call, on success or failure.
                if (isLoad) {
                    dialogCoupon_smartrefresh.finishLoadMore();
                } else {
                    dialogCoupon_smartrefresh.finishRefresh();
                }
            }

            @Override
            public void onError(Response<BaseResponse<CouponBean>> response) {
                super.onError(response);
                if (isLoad) {
                    // Undoes the increment so the next load asks for the same page again: a failed
                    // request for page 3 leaves page at 2, and the next load retries page 3.
                    page--;
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<CouponBean>> response) {
                if (isLoad) {
                    couponAdapter.addMoreData(response.body().items);
                } else {
                    // Before the list is replaced, the picked bean is kept so that bindData can
                    // find it again by id in the new data. The index is cleared because it would
                    // no longer point to the same item.
                    if (couponSelect != -1) {
                        selectCouponBean = couponAdapter.getRealDatas().get(couponSelect);
                    }
                    couponSelect = -1;
                    couponAdapter.setData(response.body().items);
                }
            }
        });
    }


    public void setCouponSelectListener(CouponSelectListener couponSelectListener) {
        this.couponSelectListener = couponSelectListener;
    }


    public interface CouponSelectListener {
        void success(CouponBean couponBean);
    }

}
