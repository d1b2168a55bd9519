package com.dralero.client.myorder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myorder.bean.ShopOrderBean;
import com.dralero.client.myorder.bean.StatusRecordsTimeBean;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * Detail screen for one buying-product order, fetched by the id in INTENT_DATA. INTENT_TYPE
 * controls layout: 0 hides the address block on setup, and 1 enables the agree and reject buttons
 * while the order status is 0.
 */
public class BuyProductOrderDetailActivity extends BaseActivity {
    public static String INTENT_DATA = "intentData";
    public static String INTENT_TYPE = "intentType";


    private String id;
    private SBSTextView orderdetail_text02;
    private RelativeLayout order_addresslayout;
    private TextView orderdetail_status1;
    private TextView orderdetail_address;
    private TextView orderdetail_addressName;
    private TextView orderdetail_addressPhone;
    private TextView orderdetail_name;
    private TextView orderdetail_area;
    private TextView orderdetail_text02Title;
    private TextView orderdetail_text03;
    private TextView orderdetail_status;
    private Button orderdetail_button01;
    private Button orderdetail_button02;
    private ImageView orderdetail_image;
    private SBSTextView orderdetail_univalent;
    private ShopOrderBean shopOrderBean;
    private int type;
    private RecyclerView orderdetail_statusTimes;
    private OrderDetailTimsAdapter orderDetailTimsAdapter;
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_orderdetail_shop;
    }

    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("订单详情");
        orderdetail_status = (TextView) findViewById(R.id.orderdetail_status);
        orderdetail_status1 = (TextView) findViewById(R.id.orderdetail_status1);
        orderdetail_image = (ImageView) findViewById(R.id.orderdetail_image);
        orderdetail_name = (TextView) findViewById(R.id.orderdetail_title);
        orderdetail_button01 = (Button) findViewById(R.id.orderdetail_button01);
        orderdetail_button02 = (Button) findViewById(R.id.orderdetail_button02);
        orderdetail_statusTimes = (RecyclerView) findViewById(R.id.orderdetail_statusTimes);
        orderdetail_statusTimes.setLayoutManager(new LinearLayoutManager(this));
        orderDetailTimsAdapter = new OrderDetailTimsAdapter(this);
        orderdetail_statusTimes.setAdapter(orderDetailTimsAdapter);
        order_addresslayout = (RelativeLayout) findViewById(R.id.order_addresslayout);
        orderdetail_address = (TextView) findViewById(R.id.orderdetail_address);
        orderdetail_addressName = (TextView) findViewById(R.id.orderdetail_addressName);
        orderdetail_addressPhone = (TextView) findViewById(R.id.orderdetail_addressPhone);
        orderdetail_univalent = (SBSTextView) findViewById(R.id.orderdetail_textUnit);
        orderdetail_area = (TextView) findViewById(R.id.orderdetail_count);
        orderdetail_text02 = (SBSTextView) findViewById(R.id.orderdetail_text02);
        orderdetail_text03 = (TextView) findViewById(R.id.orderdetail_text03);
        orderdetail_text02Title = (TextView) findViewById(R.id.orderdetail_text02Title);
        findViewById(R.id.orderdetail_infolayout02).setVisibility(View.VISIBLE);
        findViewById(R.id.orderdetail_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callPhone();
            }
        });
    }

    @Override
    protected void setUpData() {
        id = getIntent().getStringExtra(INTENT_DATA);
        // A missing type extra becomes -1, which matches neither 0 nor 1. The buttons then keep
        // whatever visibility the layout gives them.
        type = getIntent().getIntExtra(INTENT_TYPE, -1);
        if (type == 0){
            order_addresslayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is refetched every time the screen resumes, so returning from the checkout
        // screen shows the current status and buttons.
        getDetail();
    }

    private void getDetail(){
        // The path is built from the intent id. A null id is concatenated as the text "null".
        OkGo.<BaseResponse<ShopOrderBean>>get(HttpConstant.getUrl("/api/v1/buying_product_orders/" + id))
                .tag(this).execute(new DialogJsonCallBack<BaseResponse<ShopOrderBean>>(this){

            @Override
            public void onSuccess(Response<BaseResponse<ShopOrderBean>> response) {
                shopOrderBean = response.body().item;
                // The cancel-reason line is hidden first so that a reload for an order with no
                // reason does not keep showing an earlier one.
                orderdetail_status1.setVisibility(View.GONE);
                orderdetail_name.setText(shopOrderBean.name);
                // An empty unit is shown as 斤. For example, count 10 with unit "" gives "数量：10斤".
                // The price and count lines use the same fallback.
                orderdetail_univalent.setText("¥ " +shopOrderBean.getUnivalent() + (shopOrderBean.getUnit().equals("") ? "斤" : shopOrderBean.getUnit()));
                orderdetail_area.setText("数量："+shopOrderBean.getCount() + (shopOrderBean.getUnit().equals("") ? "斤" : shopOrderBean.getUnit()));
                orderdetail_text02Title.setText("求购价格合计");
                orderdetail_text02.setTextUnit(shopOrderBean.getAmount());
                orderdetail_text03.setText(shopOrderBean.nid);
                orderDetailTimsAdapter.setData(shopOrderBean.status_change_records);
                // The address block is hidden on every successful load, whatever the type.
                findViewById(R.id.order_addresslayout).setVisibility(View.GONE);
                orderdetail_status.setText(StringUtil.getProvideStatus(shopOrderBean.status));
                // The cancel reason is shown only when it is non-empty.
                if (!shopOrderBean.getCancel_reason_record().equals("")) {
                    orderdetail_status1.setVisibility(View.VISIBLE);
                    orderdetail_status1.setText(shopOrderBean.getCancel_reason_record());
                }
                if (type == 1) {
                    // Only status 0 offers the actions. Any other status hides both buttons, so
                    // after a reload they disappear once the order has moved on.
                    if (shopOrderBean.status == 0) {
                        orderdetail_button01.setVisibility(View.VISIBLE);
                        orderdetail_button01.setText("同意并付款");
                        orderdetail_button01.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // The checkout receives the amount and the fare combined through
                                // DecimalUtil.add, plus the order number nid, not the id.
                                CheckstandActivity.startMyActivity(BuyProductOrderDetailActivity.this, DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()), shopOrderBean.nid);
                            }
                        });
                        orderdetail_button02.setVisibility(View.VISIBLE);
                        orderdetail_button02.setText("拒绝");
                        orderdetail_button02.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Rejecting is sent straight away. Unlike the other order actions,
                                // it sends no paypass.
                                reject();
                            }
                        });
                    } else {
                        orderdetail_button01.setVisibility(View.GONE);
                        orderdetail_button02.setVisibility(View.GONE);
                    }
                }
            }
        });
    }


    /**
     * This call and the other order actions use shopOrderBean.id, so the detail must have loaded
     * first. Before that, shopOrderBean is null.
     */
    private void ship(String paypass){
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/buying_product_orders/" + shopOrderBean.id + "/shipped"))
                .params("paypass", paypass).tag(this).execute(new DialogJsonCallBack<BaseResponse>(this){

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // The screen closes only after the alert is dismissed, so the user sees the result
                // first.
                showAlertView("提示", "发货成功", new OnDismissListener() {

                    @Override
                    public void onDismiss(Object o) {
                        finish();
                    }
                });
            }
        });
    }

    private void confirm(String paypass){
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/buying_product_orders/" + shopOrderBean.id + "/confirm"))
                .params("paypass", paypass).tag(this).execute(new DialogJsonCallBack<BaseResponse>(this){

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                showAlertView("提示", "已同意", new OnDismissListener() {

                    @Override
                    public void onDismiss(Object o) {
                        finish();
                    }
                });
            }
        });
    }

    private void reject(){
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/buying_product_orders/" + shopOrderBean.id + "/reject"))
                .tag(this).execute(new DialogJsonCallBack<BaseResponse>(this){

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                showAlertView("提示", "已拒绝", new OnDismissListener() {

                    @Override
                    public void onDismiss(Object o) {
                        finish();
                    }
                });
            }
        });
    }

    private void receipt(String paypass){
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/buying_product_orders/" + shopOrderBean.id + "/received"))
                .params("paypass", paypass).tag(this).execute(new DialogJsonCallBack<BaseResponse>(this){

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                showAlertView("提示", "确认收货成功", new OnDismissListener() {

                    @Override
                    public void onDismiss(Object o) {
                        finish();
                    }
                });
            }
        });
    }


    /**
     * Lists status_change_records. Each row shows the status through the same
     * StringUtil.getProvideStatus mapping as the header, and created_at as received.
     */
    class OrderDetailTimsAdapter extends BaseRecyclerViewAdapter<StatusRecordsTimeBean> {


        public OrderDetailTimsAdapter(Context context) {
            super(context);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_orderdetail_times;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, StatusRecordsTimeBean item) {
            holder.setText(R.id.orderdetailTimes_name, StringUtil.getProvideStatus(item.status));
            holder.setText(R.id.orderdetailTimes_value, item.created_at);
        }

        @Override
        protected void onItemClickListener(View itemView, int viewType, StatusRecordsTimeBean item) {

        }
    }

}
