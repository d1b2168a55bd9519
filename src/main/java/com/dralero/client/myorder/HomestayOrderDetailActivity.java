/*
 * Shows one homestay order, whose id comes from the launching intent, and lets the user pay,
 * cancel, call support or open the location on a map. onResume calls getFarmDetail on every return
 * to the screen. Each successful fetch resets the buttons and the countdown, fills the views, and
 * picks the actions from the order status. For an unpaid order, a Timer posts a message each
 * second to timeHandler on the main thread, which counts the pay window down and fetches the order
 * again once it runs out.
 */
package com.dralero.client.myorder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.MapActivty;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myorder.bean.OrderCancelBean;
import com.dralero.client.myorder.bean.ShopOrderBean;
import com.dralero.client.myorder.bean.StatusRecordsTimeBean;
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

public class HomestayOrderDetailActivity extends BaseActivity {

    /**
     * Intent extra key whose string value is the order id that setUpData reads and that every
     * request URL here is built from.
     */
    public static String INTENT_DATA = "intentData";
    public static String INTENT_TYPE = "intentType";

    private ImageView orderdetail_image;
    private TextView orderdetail_name;


    private TextView orderdetail_text02;
    private TextView orderdetail_text03;
    private SBSTextView orderdetail_text04;
    private TextView orderdetail_text05;
    private TextView orderdetail_text06;
    private TextView orderdetail_text07;
    private TextView orderdetail_orderNo;
    private String id;

    private OrderDetailTimsAdapter orderDetailTimsAdapter;

    private ShopOrderBean shopOrderBean;

    private TextView orderdetail_status, orderdetail_status1;
    private SBSTextView orderdetail_univalent;
    private TextView orderdetail_detail;

    private Button orderdetail_button01, orderdetail_button02, orderdetail_button03;
    //-----------------倒计时处理
    private Timer timer;
    // 当前的倒计时任务，每次刷新时替换
    private TimerTask countDownTask;
    /**
     * Milliseconds left in the pay window. It is shared between startCountDownToTextView, which
     * sets it, and timeHandler, which lowers it by 1000 on each tick.
     */
    private long timeCount;
    /**
     * Created during activity construction, so it handles messages on the main thread. This lets
     * the timer thread's ticks update views safely.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Stops ticking once the activity is finishing, so no more text updates or
                // refetches happen for a closing screen.
                if (isFinishing()) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    return;
                }
                // One tick per second. For example, 3 000 ms left becomes 2 000, 1 000, 0 and then
                // -1 000, and only that last step takes the refetch branch.
                timeCount = timeCount - 1000;
                if (timeCount < 0) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    // The pay window has passed, so the order is fetched again to show whatever
                    // status the server now reports.
                    getFarmDetail();
                }
                orderdetail_status1.setText("还剩" + TimeUtils.formatTimeMinute(timeCount) +"自动关闭");
            }
        }
    };

    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("订单详情");

        orderdetail_status = findViewById(R.id.orderdetail_status);
        orderdetail_status1 = findViewById(R.id.orderdetail_status1);
        orderdetail_image = findViewById(R.id.orderdetail_image);
        orderdetail_name = findViewById(R.id.orderdetail_title);

        orderdetail_detail = findViewById(R.id.orderdetail_detail);

        orderdetail_button01 = findViewById(R.id.orderdetail_button01);
        orderdetail_button02 = findViewById(R.id.orderdetail_button02);
        orderdetail_button03 = findViewById(R.id.orderdetail_button03);


        orderdetail_statusTimes = findViewById(R.id.orderdetail_statusTimes);
        orderdetail_statusTimes.setLayoutManager(new LinearLayoutManager(this));
        orderDetailTimsAdapter = new OrderDetailTimsAdapter(this);
        orderdetail_statusTimes.setAdapter(orderDetailTimsAdapter);

        orderdetail_univalent = findViewById(R.id.orderdetail_textUnit);


        orderdetail_text02 = findViewById(R.id.orderdetail_text02);
        orderdetail_text03 = findViewById(R.id.orderdetail_text03);
        orderdetail_text04 = findViewById(R.id.orderdetail_text04);
        orderdetail_text05 = findViewById(R.id.orderdetail_text05);
        orderdetail_text06 = findViewById(R.id.orderdetail_text06);
        orderdetail_text07 = findViewById(R.id.orderdetail_text07);
        orderdetail_orderNo = findViewById(R.id.orderdetail_orderNo);

        orderdetail_infoLayout = findViewById(R.id.orderdetail_infoLayout);
        orderdetail_infoTitle = findViewById(R.id.orderdetail_infoTitle);
        orderdetail_infoTime = findViewById(R.id.orderdetail_infoTime);

        findViewById(R.id.orderdetail_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getContextObject().callPhone();
            }
        });
        // Same view as orderdetail_button02. getFarmDetail only makes it visible when the status
        // is at most 2.
        findViewById(R.id.orderdetail_button02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getContextObject().callCarPhone();
            }
        });
        findViewById(R.id.orderdetail_layout02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the position of the most recently loaded order.
                MapActivty.openActivity(HomestayOrderDetailActivity.this,shopOrderBean.position,1);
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
        // The single Timer that all countdown tasks are scheduled on. startCountDownToTextView
        // does nothing further when this is null.
        timer = new Timer();
        id = getIntent().getStringExtra(INTENT_DATA);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Refetches on every resume, so the screen reflects changes made elsewhere, for example
        // after returning from the checkout screen.
        getFarmDetail();
    }

    @Override
    protected void onDestroy() {
        // Cancels the timer and drops queued ticks so that no message reaches timeHandler after
        // the activity is destroyed.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        timeHandler.removeMessages(1);
        super.onDestroy();
    }


    /**
     * Loads the order by id. On success it rebuilds the whole screen from the response, so calling
     * it repeatedly is how the page is refreshed.
     */
    private void getFarmDetail() {
        OkGo.<BaseResponse<ShopOrderBean>>get(HttpConstant.getUrl("/api/v1/homestay_orders/" + id))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<ShopOrderBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ShopOrderBean>> response) {
                        // Removes the previous countdown task and any queued ticks before a new
                        // one may start. Without this, each refetch would add another task and the
                        // shared timeCount would drop by several seconds per second.
                        if (countDownTask != null) {
                            countDownTask.cancel();
                            countDownTask = null;
                        }
                        timeHandler.removeMessages(1);
                        // Starts from a hidden state so that buttons and the status line left over
                        // from an earlier status do not stay visible after a refetch.
                        orderdetail_button01.setVisibility(View.GONE);
                        orderdetail_button03.setVisibility(View.GONE);
                        orderdetail_status1.setVisibility(View.GONE);
                        shopOrderBean = response.body().item;
                        orderdetail_detail.setText(shopOrderBean.getAreaAndPeople());
                        orderdetail_univalent.setText("¥ " + shopOrderBean.getUnivalent(), shopOrderBean.getUnit());
                        orderdetail_image.setVisibility(View.VISIBLE);
                        GlideUtils.loadImage(HomestayOrderDetailActivity.this, shopOrderBean.pic, orderdetail_image);
                        orderdetail_name.setText(shopOrderBean.name);
                        orderdetail_text02.setText(shopOrderBean.position.getProvince() + shopOrderBean.position.getCity() + shopOrderBean.position.name);
                        orderdetail_text03.setText(shopOrderBean.getStart_date() + " 至 " + shopOrderBean.getEnd_date() +"，共"+shopOrderBean.getCount()+"天");
                        orderdetail_text04.setTextUnit(shopOrderBean.getAmount());
                        orderdetail_text05.setText(shopOrderBean.getOrder_people_count()+"人");
                        orderdetail_text06.setText(shopOrderBean.contact);
                        orderdetail_text07.setText(shopOrderBean.phone);
                        orderdetail_orderNo.setText(shopOrderBean.nid);
                        orderDetailTimsAdapter.setData(shopOrderBean.status_change_records);

                        orderdetail_status.setText(StringUtil.getHomestayStatus(shopOrderBean.status));

                        // A non-empty cancel reason is shown in the secondary status line. For an
                        // unpaid order, the countdown text below overwrites it.
                        if (!shopOrderBean.getCancel_reason_record().equals("")) {
                            orderdetail_status1.setVisibility(View.VISIBLE);
                            orderdetail_status1.setText(shopOrderBean.getCancel_reason_record());
                        }
                        if (shopOrderBean.status == -1) {//待支付

                            if (shopOrderBean.created_at != null) {
                                orderdetail_status1.setVisibility(View.VISIBLE);
                                // Derives the pay deadline in epoch milliseconds from created_at
                                // and Constant.ORDER_PAY_TIME. Subtracting the current time gives
                                // the remaining window, which is negative if the deadline has
                                // already passed.
                                long endtime = TimeUtils.ConverToDate(TimeUtils.getDataAddSecond(shopOrderBean.created_at, Constant.ORDER_PAY_TIME), TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS).getTime();
                                long timecount = endtime - System.currentTimeMillis();
                                startCountDownToTextView(timecount);
                            } else {
                                orderdetail_status1.setVisibility(View.GONE);
                            }
                            orderdetail_button01.setText("付款");
                            orderdetail_button01.setVisibility(View.VISIBLE);
                            orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The amount charged is the order amount plus the fare, added
                                    // with DecimalUtil. The order is identified to the checkout
                                    // screen by nid.
                                    CheckstandActivity.startMyActivity(HomestayOrderDetailActivity.this, DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()), shopOrderBean.nid);
                                }
                            });

                            orderdetail_button03.setText("取消订单");
                            orderdetail_button03.setVisibility(View.VISIBLE);
                            orderdetail_button03.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancelOrder();
                                }
                            });

                        } else if (shopOrderBean.status == 0) {//待接单
                            orderdetail_button03.setText("取消订单");
                            orderdetail_button03.setVisibility(View.VISIBLE);
                            orderdetail_button03.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancelOrder();
                                }
                            });
                        }else if(shopOrderBean.status == 1){//待入住
                            if (shopOrderBean.getStart_date() != null) {
                                // Day gap from today to the start date, returned as a string and
                                // compared as a number. The reminder only appears while check-in
                                // is still ahead, so a gap of 0 or less shows nothing.
                                String dateGapCount = TimeUtils.getDateGapCount(TimeUtils.getDate(), shopOrderBean.getStart_date());
                                if (DecimalUtil.compareTo(dateGapCount, "0") > 0) {
                                    orderdetail_status1.setVisibility(View.VISIBLE);
                                    orderdetail_status1.setText("还剩" + dateGapCount + "天到达预订日期");
                                }
                            }
                        }

                        // Covers every status from -1 through 2, so the call button shows for
                        // unpaid, awaiting-acceptance and awaiting-check-in orders and for status
                        // 2.
                        if(shopOrderBean.status<=2){
                            orderdetail_button02.setVisibility(View.VISIBLE);
                        }

                    }

                });
    }

    /**
     * Opens the cancel-reason dialog. Only after the user picks a reason is the cancel request
     * sent, with that reason's id.
     */
    private void cancelOrder() {
        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
        orderCancelDialog.show(getSupportFragmentManager(), "OrderCancelDialog");
        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
            @Override
            public void success(OrderCancelBean orderCancelBean) {
                Map<String, Object> map = new HashMap<>();
                map.put("cancel_reason_record_id",orderCancelBean.id);
                // Sends a JSON body of the form {"cancel_reason_record_id": <id>} to the order's
                // cancel endpoint.
                OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/homestay_orders/" + id+"/cancel"))
                        .upJson(new Gson().toJson(map))
                        .tag(this)
                        .execute(new DialogJsonCallBack<BaseResponse>(HomestayOrderDetailActivity.this) {

                            @Override
                            public void onSuccess(Response<BaseResponse> response) {
                                showAlertView("提示", "订单已取消", new OnDismissListener() {
                                    @Override
                                    public void onDismiss(Object o) {
                                        // Closes the detail screen only after the user dismisses
                                        // the confirmation, instead of refreshing the order in
                                        // place.
                                        finish();
                                    }
                                });
                            }
                        });
            }
        });
    }

    private RecyclerView orderdetail_statusTimes;
    private LinearLayout orderdetail_infoLayout;
    private TextView orderdetail_infoTitle;
    private TextView orderdetail_infoTime;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_orderdetail_homestay;
    }


    /**
     * Lists the order's status-change records, one row per record. Each row shows a title derived
     * from the record's status and the record's created_at time. Taps do nothing.
     */
    class OrderDetailTimsAdapter extends BaseRecyclerViewAdapter<StatusRecordsTimeBean> {

        public OrderDetailTimsAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, StatusRecordsTimeBean model) {
            holder.setText(R.id.orderdetailTimes_name, StringUtil.getHomestayStatusTimeTitle(model.status));
            holder.setText(R.id.orderdetailTimes_value, model.created_at);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_orderdetail_times;
        }

        @Override
        protected void onItemClickListener(View v, int position, StatusRecordsTimeBean model) {

        }
    }

    /**
     * Posts the pay password as the paypass form field to the receipt_confirm endpoint for this
     * id. The base path is HttpConstant.AGRICULTURAL_SHOP_ORDERS, unlike the homestay paths used
     * above. On success it shows a confirmation and closes on dismiss.
     */
    private void submitData(String payPass) {
        OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.AGRICULTURAL_SHOP_ORDERS + id + "/receipt_confirm"))
                .params("paypass", payPass)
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
     * Stores the remaining milliseconds and schedules a fresh tick task on the shared timer. It
     * needs the Timer from setUpData and returns after storing the value when timer is null.
     */
    private void startCountDownToTextView(long timecount) {
        timeCount = timecount;
        if (timer == null) {
            return;
        }
        // Cancels any task still running so that only one task drives timeCount at a time.
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        countDownTask = new TimerTask() {

            @Override
            public void run() {
                //需要做的事:发送消息
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // The first run has no delay, so the first tick fires at once. For example, a computed 60
        // 000 ms shows as 59 000 right away and then drops by one second each second.
        timer.schedule(countDownTask, 0, 1000);

    }
}
