/*
 * Shows one points-shop order, loaded from /api/v1/integration_shop_orders/{id}, and offers pay,
 * cancel, confirm-receipt or logistics actions that depend on the order's status. setUpView binds
 * the views and setUpData reads the order id and creates the Timer; getFarmDetail runs on every
 * onResume and needs that id to be set already. Its success callback resets the buttons, fills
 * every field, starts getLogisticInfo when a logistic_id exists, and for status -1 starts a
 * countdown. The countdown's TimerTask posts message 1 each second to timeHandler, which lowers
 * timeCount on the main thread and refetches the order once it drops below zero. Cancelling and
 * confirming receipt both POST to the order endpoint and finish the activity when the success
 * alert is dismissed.
 */
package com.dralero.client.myorder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myorder.bean.OrderCancelBean;
import com.dralero.client.myorder.bean.ShopOrderBean;
import com.dralero.client.myorder.bean.StatusRecordsTimeBean;
import com.dralero.client.myorder.bean.WuliuBean;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.view.OrderCancelDialog;
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class IntegralShopOrderDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the order id string, read in setUpData and used in every request URL of
     * this screen.
     */
    public static String INTENT_DATA = "intentData";
    /**
     * Intent extra key for an int page type; only the value 0 lets the status branches in
     * getFarmDetail make the pay, cancel or confirm buttons visible.
     */
    public static String INTENT_TYPE = "intentType";
    private RecyclerView orderdetail_statusTimes;
    private OrderDetailTimsAdapter orderDetailTimsAdapter;
    private Button orderdetail_button01;
    private Button orderdetail_button02;

    private SBSTextView orderdetail_univalent;
    private TextView orderdetail_area;
    private ImageView orderdetail_image;
    private TextView orderdetail_name;
    private TextView order_groupTitle;
    private TextView orderdetail_status;
    private TextView orderdetail_status1;

    /**
     * Latest order from getFarmDetail; null until the first successful fetch, and read later by
     * click listeners and by getLogisticInfo.
     */
    private ShopOrderBean shopOrderBean;

    private TextView orderdetail_text01Title;
    private TextView orderdetail_text01;

    private TextView orderdetail_text02Title;
    private SBSTextView orderdetail_text02;

    private TextView orderdetail_text03;

    /**
     * Defaults to 0 when the extra is absent, which allows the action buttons.
     */
    private int pagetype = 0;

    private RelativeLayout orderdetail_couponlayout;
    private TextView orderdetail_couponText;
    private RelativeLayout orderdetail_shopAmountlayout;
    private TextView orderdetail_shopAmountText;

    private TextView orderdetail_address;
    private TextView orderdetail_addressName;
    private TextView orderdetail_addressPhone;


    private TextView orderdetail_infoTitle;
    private TextView orderdetail_infoDetail;
    private TextView orderdetail_infoTime;

    private RelativeLayout orderdetail_infoLayout;

    /**
     * Logistics record from getLogisticInfo, handed to WuliuDetailActivity; stays null until that
     * request succeeds, and also when the server returns no item.
     */
    private WuliuBean mWuliuBean;

    //倒计时
    private Timer timer;
    /**
     * Task currently ticking; getFarmDetail cancels it before re-rendering so that at most one
     * task posts ticks.
     */
    private TimerTask countDownTask;
    /**
     * Milliseconds left in the payment countdown; written by startCountDownToTextView and lowered
     * only on the main thread by timeHandler.
     */
    private long timeCount;
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Message 1 is the only one posted, once per second by countDownTask.
            if (msg.what == 1) {
                // Ticks that were already queued when the timer was released are ignored.
                if (timer == null) {
                    return;
                }
                // Stops ticking once the activity is finishing, so no view is updated after that.
                if (isFinishing()) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    return;
                }

                // Each tick removes one second; the first tick fires at once, so a start of 65000
                // ms shows 64000 ms immediately.
                timeCount = timeCount - 1000;
                // When time runs out, the timer is released before the order is refetched; if the
                // server still reports status -1, the new countdown returns early because timer is
                // null, which avoids a refetch loop.
                if (timeCount < 0) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    getFarmDetail();
                }
                // The label is refreshed on every tick, including the one that ends the countdown.
                orderdetail_status1.setText("还剩" + TimeUtils.formatTimeMinute(timeCount) + "自动关闭");
            }
        }
    };

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_orderdetail_shop;
    }

    @Override
    protected void setUpView() {
        // Read before any view is bound so the status branches can use it on the first fetch.
        pagetype = getIntent().getIntExtra(INTENT_TYPE, 0);
        orderdetail_couponlayout = (RelativeLayout) findViewById(R.id.orderdetail_couponlayout);
        orderdetail_couponText = (TextView) findViewById(R.id.orderdetail_couponText);
        orderdetail_shopAmountlayout = (RelativeLayout) findViewById(R.id.orderdetail_shopAmountlayout);
        orderdetail_shopAmountText = (TextView) findViewById(R.id.orderdetail_shopAmountText);

        //标题
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("订单详情");

        //头部状态
        orderdetail_status = (TextView) findViewById(R.id.orderdetail_status);
        orderdetail_status1 = (TextView) findViewById(R.id.orderdetail_status1);

        //标题
        order_groupTitle = (TextView) findViewById(R.id.order_groupTitle);

        //图片
        orderdetail_image = (ImageView) findViewById(R.id.orderdetail_image);
        orderdetail_name = (TextView) findViewById(R.id.orderdetail_title);

        //按钮
        orderdetail_button01 = (Button) findViewById(R.id.orderdetail_button01);
        orderdetail_button02 = (Button) findViewById(R.id.orderdetail_button02);

        //状态
        orderdetail_statusTimes = (RecyclerView) findViewById(R.id.orderdetail_statusTimes);
        orderdetail_statusTimes.setLayoutManager(new LinearLayoutManager(this));
        orderDetailTimsAdapter = new OrderDetailTimsAdapter(this);
        orderdetail_statusTimes.setAdapter(orderDetailTimsAdapter);

        //收货地址
        orderdetail_address = (TextView) findViewById(R.id.orderdetail_address);
        orderdetail_addressName = (TextView) findViewById(R.id.orderdetail_addressName);
        orderdetail_addressPhone = (TextView) findViewById(R.id.orderdetail_addressPhone);


        //单价 数量
        orderdetail_univalent = (SBSTextView) findViewById(R.id.orderdetail_textUnit);
        orderdetail_area = (TextView) findViewById(R.id.orderdetail_count);

        //标题1
        orderdetail_text01 = (TextView) findViewById(R.id.orderdetail_text01);

        //标题2
        orderdetail_text02 = (SBSTextView) findViewById(R.id.orderdetail_text02);

        //标题3
        orderdetail_text03 = (TextView) findViewById(R.id.orderdetail_text03);

        orderdetail_infoLayout = (RelativeLayout) findViewById(R.id.orderdetail_infoLayout);
        // The header row and the logistics button open the same screen with the most recently
        // loaded order and logistics record.
        orderdetail_infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WuliuDetailActivity.openActivity(IntegralShopOrderDetailActivity.this, mWuliuBean, shopOrderBean.pic, "IntegrationShopOrder", shopOrderBean.status);
            }
        });
        orderdetail_infoTitle = (TextView) findViewById(R.id.orderdetail_infoTitle);
        orderdetail_infoDetail = (TextView) findViewById(R.id.orderdetail_infoDetail);
        orderdetail_infoTime = (TextView) findViewById(R.id.orderdetail_infoTime);

        orderdetail_text01Title = (TextView) findViewById(R.id.orderdetail_text01Title);
        orderdetail_text02Title = (TextView) findViewById(R.id.orderdetail_text02Title);


        // These two info rows are always shown on this screen, whatever the order status.
        findViewById(R.id.orderdetail_infolayout01).setVisibility(View.VISIBLE);
        findViewById(R.id.orderdetail_infolayout02).setVisibility(View.VISIBLE);
        findViewById(R.id.orderdetail_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The customer-service row places a call through the application object.
                BaseApplication.getContextObject().callPhone();
            }
        });


        findViewById(R.id.order_productlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void setUpData() {
        // The only place the Timer is created; it is used by every countdown until the timer is
        // cancelled.
        timer = new Timer();
        // Must be set before getFarmDetail builds its URL.
        id = getIntent().getStringExtra(INTENT_DATA);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume refreshes the status after returning from the checkout or
        // logistics screens.
        getFarmDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer and clearing queued ticks keeps timeHandler from touching views
        // after destruction.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timeHandler.removeMessages(1);
    }

    private String id;

    private void getFarmDetail() {
        // The request is tagged with the activity; the response is rendered by getFarmDetail's
        // success callback.
        GetRequest<BaseResponse<ShopOrderBean>> getRequest = OkGo.get(HttpConstant.getUrl("/api/v1/integration_shop_orders/" + id));
        getRequest
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<ShopOrderBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ShopOrderBean>> response) {
                        // The views are reused on every refetch, so buttons, the status label, the
                        // old countdown task and queued ticks are all reset before the new order
                        // is drawn.
                        orderdetail_button01.setVisibility(View.GONE);
                        orderdetail_button02.setVisibility(View.GONE);
                        orderdetail_status1.setVisibility(View.GONE);
                        if (countDownTask != null) {
                            countDownTask.cancel();
                            countDownTask = null;
                        }
                        timeHandler.removeMessages(1);
                        shopOrderBean = response.body().item;
                        // The logistics button and row appear only when a logistic_id exists and
                        // the address is either missing or isHHHT() returns false.
                        if ((shopOrderBean.address_attributes == null || !shopOrderBean.address_attributes.isHHHT()) && !TextUtils.isEmpty(shopOrderBean.logistic_id)) {
                            orderdetail_button02.setText("查看物流");
                            orderdetail_button02.setVisibility(View.VISIBLE);
                            orderdetail_button02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    WuliuDetailActivity.openActivity(IntegralShopOrderDetailActivity.this, mWuliuBean, shopOrderBean.pic, "IntegrationShopOrder", shopOrderBean.status);
                                }
                            });
                            orderdetail_infoLayout.setVisibility(View.VISIBLE);
                            // Called after shopOrderBean is assigned because getLogisticInfo reads
                            // its logistic_id.
                            getLogisticInfo();
                        }
                        findViewById(R.id.order_groupTitleLayout).setVisibility(View.VISIBLE);
                        order_groupTitle.setText("积分商品");
                        // The unit price is shown in points together with the item unit.
                        orderdetail_univalent.setText(StringUtil.formatToNum(shopOrderBean.getUnivalent()) + " 积分", shopOrderBean.getUnit());
                        orderdetail_area.setText("数量：" + shopOrderBean.getCount() + shopOrderBean.getUnit());
                        orderdetail_image.setVisibility(View.VISIBLE);
                        GlideUtils.loadImage(IntegralShopOrderDetailActivity.this, shopOrderBean.pic, orderdetail_image);
                        orderdetail_name.setText(shopOrderBean.name);

                        orderdetail_text01Title.setText("运费");
                        orderdetail_text01.setText("¥ " + shopOrderBean.getOrigin_fare());

                        // The coupon and goods-amount rows appear only when the order has a
                        // ticket; the discount shown is DecimalUtil.sub of the original fare and
                        // the fare.
                        if (shopOrderBean.ticket != null) {
                            orderdetail_couponlayout.setVisibility(View.VISIBLE);
                            orderdetail_shopAmountlayout.setVisibility(View.VISIBLE);
                            orderdetail_couponText.setText("- ¥ " + DecimalUtil.sub(shopOrderBean.getOrigin_fare(), shopOrderBean.getFare()));
                            orderdetail_shopAmountText.setText("¥ " + shopOrderBean.getAmount());
                        }

                        orderdetail_text02Title.setText("实付款");
                        // The paid total is DecimalUtil.add of amount and fare, the same value
                        // that the pay button passes to the checkout screen.
                        orderdetail_text02.setTextUnit(DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()));
                        orderDetailTimsAdapter.setData(shopOrderBean.status_change_records);
                        orderdetail_text03.setText(shopOrderBean.nid);

                        orderdetail_status.setText(StringUtil.getIntegralStatus(shopOrderBean.status));
                        // A non-empty cancel reason goes into the secondary status label; the
                        // status branches below may overwrite that label.
                        if (!shopOrderBean.getCancel_reason_record().equals("")) {
                            orderdetail_status1.setVisibility(View.VISIBLE);
                            orderdetail_status1.setText(shopOrderBean.getCancel_reason_record());
                        }

                        // Without an address the whole address block is hidden.
                        if (shopOrderBean != null && shopOrderBean.address_attributes != null) {
                            orderdetail_addressName.setText(shopOrderBean.address_attributes.name);
                            orderdetail_addressPhone.setText(shopOrderBean.address_attributes.phone);
                            orderdetail_address.setText(shopOrderBean.address_attributes.desc);
                        } else {
                            findViewById(R.id.order_addresslayout).setVisibility(View.GONE);
                        }
                        // Status -1 is the branch that offers payment and cancellation; the time
                        // remaining is the parsed result of getDataAddSecond on created_at and
                        // Constant.ORDER_PAY_TIME, minus the current time, for example 90000 ms
                        // when that moment is 90 seconds away.
                        if (shopOrderBean.status == -1) {
                            if (shopOrderBean.created_at != null) {
                                orderdetail_status1.setVisibility(View.VISIBLE);
                                long millisecond = TimeUtils.ConverToDate(TimeUtils.getDataAddSecond(shopOrderBean.created_at, Constant.ORDER_PAY_TIME), TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS).getTime() - System.currentTimeMillis();
                                // A deadline already in the past gives a negative count, so the
                                // first tick goes below zero and triggers a refetch.
                                startCountDownToTextView(millisecond);
                            } else {
                                orderdetail_status1.setVisibility(View.GONE);
                            }
                            orderdetail_button01.setText("付款");
                            // Visibility depends on pagetype, but the listeners below are attached
                            // in every case, because a hidden button cannot be clicked.
                            if (pagetype == 0) {
                                orderdetail_button01.setVisibility(View.VISIBLE);
                                orderdetail_button02.setVisibility(View.VISIBLE);
                            }
                            orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CheckstandActivity.startMyActivity(IntegralShopOrderDetailActivity.this, DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()), shopOrderBean.nid);
                                }
                            });
                            // The second button's text and listener replace any logistics setup
                            // made earlier in this callback.
                            orderdetail_button02.setText("取消订单");
                            orderdetail_button02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancelOrder();
                                }
                            });
                        } else if (shopOrderBean.status == 1) {
                            // Status 1 shows a one-time label, not a ticking one, computed from
                            // updated_at through TimeUtils.getDateStr with argument 7 and
                            // formatted in days.
                            if (shopOrderBean.updated_at != null) {
                                orderdetail_status1.setVisibility(View.VISIBLE);
                                long millisecond = TimeUtils.ConverToDate(TimeUtils.getDateStr(shopOrderBean.updated_at, 7), TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS).getTime() - System.currentTimeMillis();
                                orderdetail_status1.setText("还剩" + TimeUtils.formatTimeDay(millisecond) + "自动确认收货");
                            }
                            if (pagetype == 0) {
                                orderdetail_button01.setVisibility(View.VISIBLE);
                            }
                            // Any other status leaves both action buttons hidden, apart from the
                            // logistics button.
                            orderdetail_button01.setText("确认收货");
                            orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    submitData();
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Fills the logistics summary row; the request has no tag, and its result is also kept in
     * mWuliuBean for the detail screen.
     */
    private void getLogisticInfo() {
        OkGo.get(HttpConstant.getUrl("/api/v1/logistics/" + shopOrderBean.logistic_id)).execute(new NoDialogJsonCallBack<BaseResponse<WuliuBean>>(this) {

            @Override
            public void onSuccess(Response<BaseResponse<WuliuBean>> response) {
                mWuliuBean = response.body().item;
                // A missing item shows a placeholder line and blanks the title and the time.
                if (mWuliuBean == null) {
                    orderdetail_infoTitle.setText("");
                    orderdetail_infoDetail.setText("暂无物流信息");
                    orderdetail_infoTime.setText("");
                } else {
                    // State text comes from the application-wide logistic info bean when it is
                    // loaded; otherwise a fixed placeholder is shown.
                    if (BaseApplication.getContextObject().getLogisticInfoBean() == null) {
                        orderdetail_infoTitle.setText("暂无物流状态");
                    } else {
                        orderdetail_infoTitle.setText(BaseApplication.getContextObject().getLogisticInfoBean().getStateContent(mWuliuBean.state));
                    }
                    //物流信息
                    if (mWuliuBean.content != null) {
                        orderdetail_infoDetail.setText(mWuliuBean.content.size() == 0 ? "" : mWuliuBean.content.get(0).context);
                        orderdetail_infoTime.setText(mWuliuBean.content.size() == 0 ? "" : mWuliuBean.content.get(0).ftime);
                    } else {
                        orderdetail_infoDetail.setText("");
                        orderdetail_infoTime.setText("");
                    }
                }

            }
        });
    }

    /**
     * Shows the reason picker, then posts the chosen reason id as JSON to the order's cancel
     * endpoint.
     */
    private void cancelOrder() {
        final OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
        orderCancelDialog.show(getSupportFragmentManager(), "OrderCancelDialog");
        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
            @Override
            public void success(OrderCancelBean orderCancelBean) {
                Map<String, Object> map = new HashMap<>();
                map.put("cancel_reason_record_id", orderCancelBean.id);
                PostRequest request = OkGo.post(HttpConstant.getUrl("/api/v1/integration_shop_orders/" + id + "/cancel"));
                // Body is a JSON object with a single key, cancel_reason_record_id, taken from the
                // selected reason.
                request.upJson(new Gson().toJson(map));
                request
                        .tag(this)
                        .execute(new DialogJsonCallBack<BaseResponse>(IntegralShopOrderDetailActivity.this) {
                            @Override
                            public void onSuccess(Response<BaseResponse> response) {
                                // After a successful cancel, dismissing the alert closes the
                                // screen instead of refetching.
                                showAlertView("提示", "订单已取消", new OnDismissListener() {
                                    @Override
                                    public void onDismiss(Object o) {
                                        finish();
                                    }
                                });
                            }
                        });
            }
        });
    }

    /**
     * Confirms receipt with a POST that has no body; on success an alert is shown and its
     * dismissal finishes the activity.
     */
    private void submitData() {
        PostRequest request = OkGo.post(HttpConstant.getUrl("/api/v1/integration_shop_orders/" + id + "/received"));
        request
                .tag(this)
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

    /**
     * Lists the order's status_change_records, one row each, with a title derived from the record
     * status and its created_at string shown as given.
     */
    class OrderDetailTimsAdapter extends BaseRecyclerViewAdapter<StatusRecordsTimeBean> {
        public OrderDetailTimsAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, StatusRecordsTimeBean item) {
            holder.setText(R.id.orderdetailTimes_name, StringUtil.getIntegralStatusTimeTitle(item.status));
            holder.setText(R.id.orderdetailTimes_value, item.created_at);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_orderdetail_times;
        }

        @Override
        protected void onItemClickListener(View view, int position, StatusRecordsTimeBean item) {

        }
    }

    //开始倒计时, 每秒通知 timeHandler 一次
    private void startCountDownToTextView(long mss) {
        // timeCount is stored even when the timer is missing, so the label text is still based on
        // this value.
        this.timeCount = mss;
        if (timer == null) {
            return;
        }
        // TimerTask runs on the timer's background thread, so it only posts a message and leaves
        // the view updates to timeHandler on the main thread.
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                android.os.Message message = android.os.Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // No initial delay, then one tick every 1000 ms until the task or the timer is cancelled.
        timer.schedule(countDownTask, 0, 1000);
    }
}
