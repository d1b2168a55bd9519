/*
 * Shows the detail of one ask order whose id arrives as the INTENT_DATA string extra. setUpView
 * binds the views and the status-timeline adapter, and setUpData reads the id and calls getDetail,
 * which fetches the order, stores it in shopOrderBean and fills the views. When the order status
 * is 2, a button opens a pay-password dialog, and the entered password is posted to the receipt
 * endpoint. ship, confirm, reject and receipt all read shopOrderBean.id, so they depend on
 * getDetail having succeeded first. Each of them ends by showing an alert that closes the screen
 * when dismissed.
 */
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
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.SBSTextView;
import com.dralero.client.view.pay.OnlyPayPassDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class AskOrderDetailActivity extends BaseActivity {
    public static String INTENT_DATA = "intentData";
    private ImageView orderdetail_image;
    private TextView orderdetail_name;
    private TextView orderdetail_status;
    private TextView orderdetail_status1;
    private TextView orderdetail_text01;
    private Button orderdetail_button01;
    private Button orderdetail_button02;
    private SBSTextView orderdetail_univalent;
    private TextView orderdetail_area;
    private TextView orderdetail_text01Title;
    private TextView orderdetail_text02Title;
    private TextView orderdetail_text03Title;
    private SBSTextView orderdetail_text02;
    private TextView orderdetail_text03;
    private TextView orderdetail_text05;
    private RelativeLayout order_addresslayout;
    private TextView orderdetail_address;
    private TextView orderdetail_addressName;
    private TextView orderdetail_addressPhone;
    private RecyclerView orderdetail_statusTimes;
    /**
     * Set only in getDetail's success callback; every action method builds its URL from this
     * bean's id.
     */
    private ShopOrderBean shopOrderBean;
    private OrderDetailTimsAdapter orderDetailTimsAdapter;
    /**
     * Order id from the intent. If the extra is missing, it is null and string concatenation puts
     * the text "null" into the request path.
     */
    private String id;

    /**
     * Looks up every view that getDetail later fills, so it has to run before data arrives. It
     * also hides the toolbar's extra button and makes both info sections visible.
     */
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
        orderdetail_text01 = (TextView) findViewById(R.id.orderdetail_text01);
        orderdetail_text02 = (SBSTextView) findViewById(R.id.orderdetail_text02);
        orderdetail_text03 = (TextView) findViewById(R.id.orderdetail_text03);
        orderdetail_text05 = (TextView) findViewById(R.id.orderdetail_detail);
        orderdetail_text01Title = (TextView) findViewById(R.id.orderdetail_text01Title);
        orderdetail_text02Title = (TextView) findViewById(R.id.orderdetail_text02Title);
        orderdetail_text03Title = (TextView) findViewById(R.id.orderdetail_text03Title);
        findViewById(R.id.orderdetail_infolayout01).setVisibility(View.VISIBLE);
        findViewById(R.id.orderdetail_infolayout02).setVisibility(View.VISIBLE);
        // The customer-service entry hands the call off to the application object's callPhone.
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
        getDetail();
    }

    /**
     * Loads the order with a DialogJsonCallBack, passing this activity to it. The tag lets
     * requests started by this activity be identified and cancelled together through OkGo.
     */
    private void getDetail() {
        OkGo.<BaseResponse<ShopOrderBean>>get(HttpConstant.getUrl("/api/v1/ask_orders/" + id)).tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<ShopOrderBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ShopOrderBean>> response) {
                        shopOrderBean = response.body().item;
                        // The cancel-reason line is hidden by default; it becomes visible further
                        // down only when a reason exists.
                        orderdetail_status1.setVisibility(View.GONE);
                        orderdetail_name.setText( shopOrderBean.name);
                        // The price text and the unit go to SBSTextView as two separate arguments,
                        // while the quantity line below joins them into one string. For example, a
                        // count of 3 and a unit of kg produce the quantity label followed by
                        // "3kg".
                        orderdetail_univalent.setText("¥ " + shopOrderBean.getUnivalent(), shopOrderBean.getUnit());
                        orderdetail_area.setText("数量：" +  shopOrderBean.getCount() + shopOrderBean.getUnit());
                        // The two generic title rows are relabeled here as freight and amount
                        // paid, matching the values written into text01 and text02 just below.
                        orderdetail_text01Title.setText("运费");
                        orderdetail_text02Title.setText("实付款");
                        orderdetail_text01.setText("¥ " + shopOrderBean.getFare());
                        orderdetail_text02.setTextUnit(shopOrderBean.getAmount());
                        orderdetail_text05.setVisibility(View.VISIBLE);
                        orderdetail_text05.setText("商品来源：" + shopOrderBean.original);
                        orderdetail_text03.setText(shopOrderBean.nid);
                        orderdetail_status.setText(StringUtil.getAskOrdersStatus(shopOrderBean.status));

                        // The timeline list shows every recorded status change, each row rendered
                        // by OrderDetailTimsAdapter.
                        orderDetailTimsAdapter.setData(shopOrderBean.status_change_records);
                        if (shopOrderBean != null) {
                            // The address fields are read from the nested address_attributes
                            // object and prefixed with the consignee and address labels.
                            orderdetail_addressName.setText("收货人：" + shopOrderBean.address_attributes.name);
                            orderdetail_addressPhone.setText(shopOrderBean.address_attributes.phone);
                            orderdetail_address.setText("收货地址：" + shopOrderBean.address_attributes.desc);
                        }
                        // Shows the cancellation reason only when its text is non-empty.
                        if (!shopOrderBean.getCancel_reason_record().equals("")) {
                            orderdetail_status1.setVisibility(View.VISIBLE);
                            orderdetail_status1.setText(shopOrderBean.getCancel_reason_record());
                        }
                        // Only status 2 gets the confirm-receipt button; for any other status,
                        // button01 keeps whatever state the layout gives it, and button02 is never
                        // changed here.
                        if (shopOrderBean.status == 2) {
                            orderdetail_button01.setVisibility(View.VISIBLE);
                            orderdetail_button01.setText("确认收货");
                            orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The dialog is shown first and its listener attached
                                    // afterwards; only when the dialog reports success does the
                                    // entered password reach receipt.
                                    OnlyPayPassDialog payDailog = new OnlyPayPassDialog();
                                    payDailog.show(getSupportFragmentManager(), "farmPayDailog");
                                    payDailog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String paypass) {
                                            receipt(paypass);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Posts the pay password to the shipped endpoint of the buying-product order with this order's
     * id; on success it shows an alert and finishes when the alert is dismissed.
     */
    private void ship(String paypass) {

        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/buying_product_orders/" + shopOrderBean.id + "/shipped")).tag(this)
                .params("paypass", paypass)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        showAlertView("提示", "发货成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Posts to the ask order's submit endpoint with no parameters; on success it shows an alert
     * and closes the screen once the alert is dismissed.
     */
    private void confirm() {

        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/ask_orders/" + shopOrderBean.id + "/submit")).tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        showAlertView("提示", "已确认", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Posts with no parameters; on success it shows an alert and closes the screen once the alert
     * is dismissed.
     */
    private void reject() {
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/buying_product_orders/" + shopOrderBean.id + "/shipped")).tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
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

    /**
     * Sends the password from the dialog as the paypass form parameter. On success it shows a
     * confirmation alert whose dismissal finishes the activity, returning the user to the previous
     * screen.
     */
    private void receipt(String paypass) {
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/ask_orders/" + shopOrderBean.id + "/receipt")).tag(this)
                .params("paypass", paypass)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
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

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_orderdetail_shop;
    }

    /**
     * Renders one row per status-change record: the status code turned into a label by
     * StringUtil.getAskOrdersStatus, and the created_at string shown as received.
     */
    class OrderDetailTimsAdapter extends BaseRecyclerViewAdapter<StatusRecordsTimeBean> {
        public OrderDetailTimsAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, StatusRecordsTimeBean bean) {
            holder.setText(R.id.orderdetailTimes_name, StringUtil.getAskOrdersStatus(bean.status));
            holder.setText(R.id.orderdetailTimes_value, bean.created_at);
        }

        /**
         * Timeline rows have no tap action.
         */
        @Override
        protected void onItemClickListener(View itemView, int position, StatusRecordsTimeBean statusRecordsTimeBean) {

        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_orderdetail_times;
        }
    }
}
