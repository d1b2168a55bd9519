/*
 * Shows one guide order, fetched by the id passed in the intent, and offers actions that depend on
 * its status. The order is fetched again on every resume; the callback fills the views, lists the
 * status-change history and sets up the buttons. Status 1 shows pay and cancel buttons and a
 * payment countdown, and status 3 shows an evaluate button. The countdown runs on a Timer thread
 * that posts a message each second to a main-thread Handler, which updates the text and refetches
 * the order when time runs out. Cancelling picks a reason in a dialog and posts it to the server.
 */
package com.dralero.client.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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
import com.dralero.client.myorder.bean.OrderCancelBean;
import com.dralero.client.myorder.bean.ShopOrderBean;
import com.dralero.client.myorder.bean.StatusRecordsTimeBean;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.sharedmarket.PhotoEvaulateActivity;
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

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GuideOrderDetailActivity extends BaseActivity {
    /**
     * Order id read from the INTENT_DATA extra; getDetail uses it as the last path segment of the
     * detail URL.
     */
    private String id;
    /**
     * Latest order returned by getDetail. The button handlers, ship, confirm and reject read its
     * id, so a fetch must have succeeded before any of them can run.
     */
    private ShopOrderBean shopOrderBean;
    private TextView orderdetail_guide_status;
    private TextView orderdetail_guide_status1;
    private TextView orderdetail_guide_groupTitle;
    private Button orderdetail_guide_button01;
    private Button orderdetail_guide_button02;
    private RecyclerView orderdetail_guide_statusTimes;
    private OrderDetailTimsAdapter orderDetailTimsAdapter;

    private ImageView orderdetail_guide_image;
    private SBSTextView orderdetail_guide_textUnit;
    private SBSTextView orderdetail_guide_text02;
    private TextView orderdetail_guide_text03;
    private TextView orderdetail_guide_text02Title;
    private TextView orderdetail_guide_detail;
    private TextView orderdetail_guide_GuideOrderTitle;


    public static String INTENT_TYPE = "intentType";
    /**
     * Extra key under which callers pass the order id read in setUpData.
     */
    public static String INTENT_DATA = "intentData";

    private Timer timer;
    /**
     * Milliseconds left until the payment deadline, lowered by 1000 on each tick.
     */
    private long timeCount;
    /**
     * Created on the main thread, so handleMessage runs there and can touch views. The Timer
     * thread only posts what == 1 messages and never updates the UI itself.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The timer null check makes ticks that were already queued when the countdown ended
            // do nothing.
            if (msg.what == 1 && timer != null) {
                // If the screen is closing, the timer is stopped and the view is left untouched.
                if (isFinishing()) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    return;
                }
                // Example: starting at 1500 the first tick leaves 500 and the next leaves -500,
                // which is below zero, so the timer stops.
                timeCount = timeCount - 1000;
                if (timeCount < 0) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    // Refetching lets the screen show the status the server gives after the
                    // payment window has closed.
                    getDetail();
                }
                orderdetail_guide_status1.setText("还剩" + TimeUtils.formatTimeMinute(timeCount) + "自动关闭");
            }

        }
    };

    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);

        baseToobarTitle.setText("订单详情");
        orderdetail_guide_status = (TextView) findViewById(R.id.orderdetail_guide_status);
        orderdetail_guide_status1 = (TextView) findViewById(R.id.orderdetail_guide_status1);
        orderdetail_guide_groupTitle = (TextView) findViewById(R.id.orderdetail_guide_groupTitle);
        orderdetail_guide_button01 = (Button) findViewById(R.id.orderdetail_guide_button01);
        orderdetail_guide_button02 = (Button) findViewById(R.id.orderdetail_guide_button02);
        orderdetail_guide_statusTimes = (RecyclerView) findViewById(R.id.orderdetail_guide_statusTimes);
        // A plain LinearLayoutManager stacks the status-history rows vertically.
        orderdetail_guide_statusTimes.setLayoutManager(new LinearLayoutManager(this));
        orderDetailTimsAdapter = new OrderDetailTimsAdapter(this);
        orderdetail_guide_statusTimes.setAdapter(orderDetailTimsAdapter);

        orderdetail_guide_image = (ImageView) findViewById(R.id.orderdetail_guide_image);
        orderdetail_guide_textUnit = (SBSTextView) findViewById(R.id.orderdetail_guide_textUnit);
        orderdetail_guide_text02 = (SBSTextView) findViewById(R.id.orderdetail_guide_text02);
        orderdetail_guide_text03 = (TextView) findViewById(R.id.orderdetail_guide_text03);
        orderdetail_guide_text02Title = (TextView) findViewById(R.id.orderdetail_guide_text02Title);
        orderdetail_guide_GuideOrderTitle = (TextView) findViewById(R.id.orderdetail_guide_title);
        orderdetail_guide_detail = (TextView) findViewById(R.id.orderdetail_guide_detail);
        findViewById(R.id.orderdetail_guide_infolayout02).setVisibility(View.VISIBLE);

        findViewById(R.id.orderdetail_guide_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The customer-service row starts a phone call through the application object.
                BaseApplication.getContextObject().callPhone();
            }
        });
    }

    @Override
    protected void setUpData() {
        // One timer per activity instance; it is replaced for each new countdown and set to null
        // once the deadline passes or the screen closes, and then never recreated.
        timer = new Timer();
        id = getIntent().getStringExtra(INTENT_DATA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the tick thread; the removeMessages call below drops any ticks it already queued.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timeHandler.removeMessages(1);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_orderdetail_guide;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs each time the screen returns to the foreground, including after the checkout or
        // evaluation screens, so the status and buttons match the server.
        getDetail();
    }


    private void getDetail() {
        // GET of this order's detail. Tagging with the activity groups the request under it in
        // OkGo.
        OkGo.<BaseResponse<ShopOrderBean>>get(HttpConstant.getUrl("/api/v1/guide_orders/" + id))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<ShopOrderBean>>(this) {

                    @Override
                    public void onSuccess(Response<BaseResponse<ShopOrderBean>> response) {

                        // Hidden first so a countdown or cancel reason from an earlier load does
                        // not stay on screen; the branches below show it again when needed.
                        orderdetail_guide_status1.setVisibility(View.GONE);
                        shopOrderBean = response.body().item;

                        orderdetail_guide_groupTitle.setText("自然订单");
                        orderdetail_guide_GuideOrderTitle.setText(shopOrderBean.name);

                        orderdetail_guide_text02Title.setText("实付款");
                        orderdetail_guide_text02.setTextUnit(shopOrderBean.getAmount());

                        GlideUtils.loadImage(GuideOrderDetailActivity.this, shopOrderBean.cover, orderdetail_guide_image);


                        orderdetail_guide_textUnit.setText("¥ " + shopOrderBean.getAmount(), shopOrderBean.getUnit());
                        orderdetail_guide_detail.setText("手机号码：" + shopOrderBean.phone);

                        orderDetailTimsAdapter.setData(shopOrderBean.status_change_records);
                        orderdetail_guide_text03.setText(shopOrderBean.nid);
                        orderdetail_guide_status.setText(StringUtil.getGuideStatus(shopOrderBean.status));
                        // getCancel_reason_record() must not be null here. An empty string means
                        // there is no reason, and the line stays hidden.
                        if (!shopOrderBean.getCancel_reason_record().equals("")) {
                            orderdetail_guide_status1.setVisibility(View.VISIBLE);
                            orderdetail_guide_status1.setText(shopOrderBean.getCancel_reason_record());
                        }

                        // Pending payment: the countdown line reuses status1, so it replaces any
                        // cancel reason shown just above.
                        if (shopOrderBean.status == 1) {//待付款
                            //判断支付时间是否存在
                            if (shopOrderBean.getPayTime() != null) {
                                // Deadline is the pay time plus Constant.ORDER_PAY_TIME, parsed
                                // back to a Date. If it works out to 10:15:00 and the clock reads
                                // 10:10:00, endTime is 300000 ms.
                                String time = TimeUtils.getDataAddSecond(shopOrderBean.getPayTime(), Constant.ORDER_PAY_TIME);
                                long endTime = TimeUtils.ConverToDate(time, TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS).getTime() - System.currentTimeMillis();
                                orderdetail_guide_status1.setVisibility(View.VISIBLE);
                                // A deadline already in the past gives a negative endTime; the
                                // first tick stops the timer and refetches.
                                startCountDownToTextView(endTime);
                            } else {
                                orderdetail_guide_status1.setVisibility(View.GONE);
                            }
                            orderdetail_guide_button01.setVisibility(View.VISIBLE);
                            orderdetail_guide_button01.setText("付款");
                            orderdetail_guide_button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The checkout total is the amount plus the fare, added by
                                    // DecimalUtil, and the order is identified by nid.
                                    CheckstandActivity.startMyActivity(GuideOrderDetailActivity.this,
                                            DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()), shopOrderBean.nid);
                                }
                            });
                            orderdetail_guide_button02.setVisibility(View.VISIBLE);
                            orderdetail_guide_button02.setText("取消订单");
                            orderdetail_guide_button02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    reject();
                                }
                            });
                        } else if (shopOrderBean.status == 3) {
                            //已完成
                            orderdetail_guide_button01.setVisibility(View.VISIBLE);
                            orderdetail_guide_button01.setText("评价景点");
                            orderdetail_guide_button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent intent = new Intent(GuideOrderDetailActivity.this, PhotoEvaulateActivity.class);
                                    // The evaluation screen gets this order's comment endpoint as
                                    // its target URL.
                                    intent.putExtra(PhotoEvaulateActivity.INTENT_URL, HttpConstant.getUrl("/api/v1/guide_orders/" + shopOrderBean.id + "/comment"));
                                    startActivity(intent);
                                }
                            });
                        } else {
                            // For every other status both action buttons are hidden.
                            orderdetail_guide_button01.setVisibility(View.GONE);
                            orderdetail_guide_button02.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * Posts the payment password to the sell-product shipped endpoint for the current order. On
     * success an alert is shown and the screen closes when it is dismissed.
     */
    private void ship(String paypass) {
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/sell_product_orders/" + shopOrderBean.id + "/shipped"))
                .params("paypass", paypass)
                .tag(this)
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
     * Posts a confirm for the current guide order. On success it alerts and then finishes on
     * dismiss.
     */
    private void confirm() {
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/guide_orders/" + shopOrderBean.id + "/confirm"))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        showAlertView("提示", "订单已同意", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }

    /**
     * Shows the reason picker first. The reject request is sent only after the user chooses a
     * reason in the dialog.
     */
    private void reject() {
        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
        orderCancelDialog.show(getSupportFragmentManager(), "OrderCancelDialog");
        //监听回调
        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
            @Override
            public void success(OrderCancelBean orderCancelBean) {
                // The body is JSON of the form {"cancel_reason_record_id": id}, built from the
                // chosen reason and serialized by Gson.
                Map map = new HashMap();
                map.put("cancel_reason_record_id", orderCancelBean.id);
                OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/guide_orders/" + shopOrderBean.id + "/reject"))
                        .upJson(new Gson().toJson(map))
                        .tag(this)
                        .execute(new DialogJsonCallBack<BaseResponse>(GuideOrderDetailActivity.this) {
                            @Override
                            public void onSuccess(Response<BaseResponse> response) {
                                // After the cancel succeeds the screen closes, so the caller's
                                // list is left to refresh itself.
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
     * Restarts the countdown from timeCount ms. If timer is null, the value is stored but no ticks
     * start.
     */
    private void startCountDownToTextView(long timeCount) {
        this.timeCount = timeCount;
        if (timer == null) {
            return;
        }
        // A cancelled java.util.Timer cannot schedule again, so a new one replaces it. Queued
        // ticks from the old countdown are also removed so they do not lower the new count.
        timer.cancel();
        timer = new Timer();
        timeHandler.removeMessages(1);
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        }, 0, 1000);
    }


    /**
     * One row per status-change record: the title comes from the record's status code, and the
     * value is its created_at text as received.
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
        protected void bindData(BaseViewHolder holder, int position, StatusRecordsTimeBean data) {
            holder.setText(R.id.orderdetailTimes_name, StringUtil.getGuideStatusTimeTitle(data.status));
            holder.setText(R.id.orderdetailTimes_value, data.created_at);
        }

        @Override
        protected void onItemClickListener(View itemView, int position, StatusRecordsTimeBean data) {

        }
    }
}
