/*
 * Lists the user's coupons of one state (unused, used or expired, chosen by pageType) in a
 * pull-to-refresh list loaded ten per page. Loading starts from autoRefresh in three places.
 * onResume calls it only when this is the visible tab, and setUserVisibleHint calls it when the
 * tab becomes visible after resume. setType calls it when the state changes. The refresh and
 * load-more callbacks both go through getCouponData, which keeps the page counter and fills
 * CouponAdapter. The adapter styles each row by pageType and links the use button to
 * PromotionActivity.
 */
package com.dralero.client.myrural.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bigkoo.alertview.AlertView;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.PromotionActivity;
import com.dralero.client.myrural.bean.CouponBean;
import com.dralero.client.myrural.bean.RedEnvelopeBean;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.RedEnvelopeDialog;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 满富券列表
 */

public class CouponFragment extends Fragment {

    private View view;

    private SmartRefreshLayout coupon_smartrefresh;
    private RecyclerView coupon_recyclerview;

    private CouponAdapter couponAdapter;

    private int pageType; // 0：未使用 1：已使用 2：已过期
    /**
     * Last page requested; reset to 1 on refresh, raised on load-more and lowered again if that
     * load-more fails.
     */
    private int page;
    public static String PAGE_TYPE = "page_Type";

    private RedEnvelopeDialog couponDialog; // 红包弹框

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Null parent, so the container's layout params are not applied to the root view.
        view = inflater.inflate(R.layout.fragment_redenvelope, null);
        initView();
        return view;
    }


    private void initView() {

        // The views use the red-envelope layout IDs because the fragment inflates
        // fragment_redenvelope.
        coupon_smartrefresh = view.findViewById(R.id.redenvelope_smartrefresh);

        couponAdapter = new CouponAdapter(getActivity());
        coupon_recyclerview = view.findViewById(R.id.redenvelope_recyclerview);
        coupon_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        coupon_recyclerview.setAdapter(couponAdapter);

        coupon_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getCouponData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getCouponData(false);
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed() keeps a hint that arrives before onCreateView from reaching onResume while
        // coupon_smartrefresh is still null.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //判断页面是否Visible加载数据
        if (getUserVisibleHint()) {
            coupon_smartrefresh.autoRefresh();
        }
    }

    /**
     * setType needs the view to exist already, since it calls autoRefresh on coupon_smartrefresh;
     * the refresh then fetches page 1 of the new type.
     */
    public void setType(int type){
        pageType = type;
        coupon_smartrefresh.autoRefresh();
    }

    public void getCouponData(final boolean isLoad) {

        // Example: a refresh sets page 1 and a load-more moves it to 2. If that request errors,
        // onError puts it back to 1 so the next load-more retries page 2.
        if (isLoad)
            page++;
        else
            page = 1;

        // pageType is read when the request is built, so a setType between requests changes which
        // coupons the next page fetches.
        OkGo.<BaseResponse<CouponBean>>get(HttpConstant.getUrl(HttpConstant.getCoupon(pageType, page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<CouponBean>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResponse<CouponBean>> response) {
                        super.onError(response);
                        // Only a load-more rolls back; a failed refresh leaves page at 1.
                        if (isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Runs after success or error and closes the spinner that matches the
                        // request kind.
                        super.onFinish();
                        if (isLoad)
                            coupon_smartrefresh.finishLoadMore();
                        else
                            coupon_smartrefresh.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<CouponBean>> response) {
                        // A load-more hands the items to addMoreData; a refresh hands them to
                        // setData.
                        if (isLoad)
                            couponAdapter.addMoreData(response.body().items);
                        else
                            couponAdapter.setData(response.body().items);
                    }
                });
    }

    /**
     * 点击打开
     */
    private void openRed(String incomeId) {

        // Posts the receive request for incomeId. On success it stops the dialog animation and
        // shows the received amount, formatted by RedEnvelopeBean.getAmount, followed by the yuan
        // label.
        OkGo.<BaseResponse<RedEnvelopeBean>>post(HttpConstant.getUrl(HttpConstant.getIncomesReceive(incomeId)))
                .execute(new NoDialogJsonCallBack<BaseResponse<RedEnvelopeBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<RedEnvelopeBean>> response) {
                        couponDialog.stopAnimation();
                        couponDialog.setContent("领取到" + response.body().item.getAmount() + " 元");
                    }
                });
    }

    public void showAlertView(String title, String message) {

        // Builds an alert whose only button is the confirm label, with no listener attached, and
        // shows it at once.
        AlertView alertView = new AlertView(title, message, null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, null);
        alertView.show();
    }

    class CouponAdapter extends BaseRecyclerViewAdapter<CouponBean> {

        private Context context;

        public CouponAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int layoutType) {
            return R.layout.adapter_coupon_item;
        }

        @Override
        protected void onItemClickListener(View view, int position, CouponBean data) {

        }

        @Override
        protected void bindData(BaseViewHolder viewHolder, int position, CouponBean data) {

            // The amount goes through CouponBean.getAmount, so the view gets the formatted value,
            // not the raw field.
            SBSTextView sbsTextView = (SBSTextView) viewHolder.getView(R.id.coupon_amount);
            sbsTextView.setSBText(data.getAmount());
            // StringUtil.getCouponType turns the raw type field into the label text shown.
            viewHolder.setText(R.id.coupon_type, StringUtil.getCouponType(data.type));
            viewHolder.setText(R.id.coupon_name, data.desc);
            // The dates are joined as "start - end"; a missing date appears as the text null.
            viewHolder.setText(R.id.coupon_time, data.start_date + " - " + data.end_date);
            // A new listener is set on every bind, replacing the one from the recycled row; the
            // button opens PromotionActivity whatever the coupon is.
            viewHolder.findViewById(R.id.coupon_useBtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), PromotionActivity.class);
                    startActivity(intent);
                }
            });

            // The row style follows the fragment's pageType, not a coupon field. A value of 0
            // shows the use button on a green background, and 1 shows the used mark on grey. Any
            // other value hides both on grey.
            if (pageType == 0) {
                viewHolder.findViewById(R.id.coupon_isUse).setVisibility(View.GONE);
                viewHolder.findViewById(R.id.coupon_useBtn).setVisibility(View.VISIBLE);
                viewHolder.findViewById(R.id.coupon_layout).setBackgroundResource(R.mipmap.coupon_bg_green);
                viewHolder.findViewById(R.id.coupon_type).setBackgroundResource(R.drawable.fillet_green_couponbg);
            } else if (pageType == 1) {
                viewHolder.findViewById(R.id.coupon_isUse).setVisibility(View.VISIBLE);
                viewHolder.findViewById(R.id.coupon_useBtn).setVisibility(View.GONE);
                viewHolder.findViewById(R.id.coupon_layout).setBackgroundResource(R.mipmap.coupon_bg);
                viewHolder.findViewById(R.id.coupon_type).setBackgroundResource(R.drawable.fillet_gray_couponbg);
            } else {
                viewHolder.findViewById(R.id.coupon_isUse).setVisibility(View.GONE);
                viewHolder.findViewById(R.id.coupon_useBtn).setVisibility(View.GONE);
                viewHolder.findViewById(R.id.coupon_layout).setBackgroundResource(R.mipmap.coupon_bg);
                viewHolder.findViewById(R.id.coupon_type).setBackgroundResource(R.drawable.fillet_gray_couponbg);
            }
        }

    }

}
