/*
 * Loads one stock order by the id passed in the intent and fills a detail screen from it, fetching
 * again on every resume. getDetail first hides the action buttons, then shows the fields and picks
 * the actions from the order status. Status -1 gets pay and cancel buttons plus a countdown that
 * ticks each second. Status 3 without self pick-up gets a confirm-receipt button. When a delivery
 * address is present, isHHHT is false and a logistic id exists, getLogisticInfo stores the latest
 * tracking data in mWuliuBean, which both logistics entry points pass on. The countdown runs on a
 * Timer thread that posts to a main-thread Handler, and onDestroy stops both.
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
import com.bumptech.glide.Glide;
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
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.view.OrderCancelDialog;
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 存货订单详情
 */
public class StockOrderDetailActivity extends BaseActivity {

    /**
     * orderdetail_status shows the status text; orderdetail_status1 holds the cancel reason, the
     * payment countdown or the auto-confirm remaining time, whichever applies last.
     */
    private TextView orderdetail_status, orderdetail_status1;
    private ImageView orderdetail_image;
    private TextView orderdetail_name;
    private SBSTextView orderdetail_univalent;
    private TextView orderdetail_area;
    /**
     * orderdetail_text06 and orderdetail_area are both bound to R.id.orderdetail_count, so hiding
     * one hides the other.
     */
    private TextView orderdetail_text01, orderdetail_text03, orderdetail_text05, orderdetail_text06;
    private SBSTextView orderdetail_text02;
    private Button orderdetail_button01, orderdetail_button02;
    private TextView orderdetail_addressName, orderdetail_addressPhone, orderdetail_address, order_groupTitle;
    private TextView orderdetail_text01Title, orderdetail_text02Title;

    private RecyclerView orderdetail_statusTimes;
    private OrderDetailTimsAdapter orderDetailTimsAdapter;

    private RelativeLayout order_addresslayout;
    private TextView orderdetail_mark;

    private TextView orderdetail_infoDetail, orderdetail_infoTime,orderdetail_infoTitle;
    /**
     * Null until getLogisticInfo succeeds, so a logistics click before then passes null to
     * WuliuDetailActivity.
     */
    private WuliuBean mWuliuBean;

    /**
     * Created in setUpData and set to null once the countdown ends, the activity is finishing, or
     * it is destroyed; after that startCountDownToTextView schedules nothing.
     */
    private Timer timer;//此变量，其实就是一个定时类
    private TimerTask countDownTask;//当前的倒计时任务
    private RelativeLayout orderdetail_marklayout,orderdetail_infoLayout;//物流信息

    /**
     * Extra key for the order id; its value is appended to the stock_orders URL in getDetail.
     */
    public static String INTENT_DATA = "intentData";
    public static String INTENT_TYPE = "intentType";
    private String id;
    /**
     * Null until the first getDetail response arrives; every click listener and the adapter read
     * it.
     */
    private ShopOrderBean shopOrderBean;

    @Override
    protected void setUpView() {
        orderdetail_marklayout= (RelativeLayout) findViewById(R.id.orderdetail_marklayout);
        orderdetail_mark= (TextView) findViewById(R.id.orderdetail_mark);
        findViewById(R.id.orderdetail_marklayout).setVisibility(View.VISIBLE);
        orderdetail_infoLayout= (RelativeLayout) findViewById(R.id.orderdetail_infoLayout);
        orderdetail_infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the tracking page with the current mWuliuBean, the order cover, the
                // "StockOrder" tag and the status; it is the same call as the "查看物流" button.
                WuliuDetailActivity.openActivity(StockOrderDetailActivity.this, mWuliuBean, shopOrderBean.cover, "StockOrder", shopOrderBean.status);
            }
        });
        orderdetail_infoTitle = (TextView) findViewById(R.id.orderdetail_infoTitle);
        orderdetail_infoDetail = (TextView) findViewById(R.id.orderdetail_infoDetail);
        orderdetail_infoTime = (TextView) findViewById(R.id.orderdetail_infoTime);

        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("订单详情");

        orderdetail_status = (TextView) findViewById(R.id.orderdetail_status);
        orderdetail_status1 = (TextView) findViewById(R.id.orderdetail_status1);
        order_groupTitle = (TextView) findViewById(R.id.order_groupTitle);
        orderdetail_image = (ImageView) findViewById(R.id.orderdetail_image);
        orderdetail_name = (TextView) findViewById(R.id.orderdetail_title);
        orderdetail_button01 = (Button) findViewById(R.id.orderdetail_button01);
        orderdetail_button02 = (Button) findViewById(R.id.orderdetail_button02);

        orderdetail_statusTimes = (RecyclerView) findViewById(R.id.orderdetail_statusTimes);
        // A vertical list that shows one row per status change record.
        orderdetail_statusTimes.setLayoutManager(new LinearLayoutManager(this));
        orderDetailTimsAdapter = new OrderDetailTimsAdapter(this);
        orderdetail_statusTimes.setAdapter(orderDetailTimsAdapter);

        order_addresslayout = (RelativeLayout) findViewById(R.id.order_addresslayout);
        orderdetail_address = (TextView) findViewById(R.id.orderdetail_address);
        orderdetail_addressName = (TextView) findViewById(R.id.orderdetail_addressName);
        orderdetail_addressPhone = (TextView) findViewById(R.id.orderdetail_addressPhone);

        orderdetail_univalent = (SBSTextView) findViewById(R.id.orderdetail_textUnit);
        // Same view id as orderdetail_text06 below; getDetail hides it through text06.
        orderdetail_area = (TextView) findViewById(R.id.orderdetail_count);
        orderdetail_text01 = (TextView) findViewById(R.id.orderdetail_text01);
        orderdetail_text02 = (SBSTextView) findViewById(R.id.orderdetail_text02);
        orderdetail_text03 = (TextView) findViewById(R.id.orderdetail_text03);


        orderdetail_text05 = (TextView) findViewById(R.id.orderdetail_detail);
        orderdetail_text06 = (TextView) findViewById(R.id.orderdetail_count);

        orderdetail_text01Title = (TextView) findViewById(R.id.orderdetail_text01Title);
        orderdetail_text02Title = (TextView) findViewById(R.id.orderdetail_text02Title);
        // The customer service entry places a call through the application object's callPhone.
        findViewById(R.id.orderdetail_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getContextObject().callPhone();
            }
        });
    }

    @Override
    protected void setUpData() {
        // The timer is made once per activity; each countdown adds its own task to it instead of
        // creating a new Timer.
        timer = new Timer();
        id = getIntent().getStringExtra(INTENT_DATA);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume means the screen shows the new status after returning from
        // the checkout page or another screen.
        getDetail();
    }

    private void getDetail() {
        // Each success rebuilds the whole screen, both from onResume and after the countdown
        // expires.
        OkGo.<BaseResponse<ShopOrderBean>>get(HttpConstant.getUrl("/api/v1/stock_orders/" + id)).tag(this).execute(new DialogJsonCallBack<BaseResponse<ShopOrderBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<ShopOrderBean>> response) {
                // Resets the optional views first, because a second render must not keep the
                // buttons or hints of an earlier status.
                orderdetail_button01.setVisibility(View.GONE);
                orderdetail_button02.setVisibility(View.GONE);
                orderdetail_status1.setVisibility(View.GONE);
                findViewById(R.id.order_groupTitleLayout).setVisibility(View.VISIBLE);
                order_groupTitle.setText("提货订单");
                // The response body and its item are used without a null check.
                shopOrderBean = response.body().item;

                // Self pick-up orders hide the address block. It is only ever hidden here, never
                // shown again.
                if (shopOrderBean.self_pick_up_status) {//自提
                    order_addresslayout.setVisibility(View.GONE);
                }
                // Logistics needs all three conditions. For status -1, button02 is later given the
                // text "取消订单" and a new listener, which replace these.
                if (shopOrderBean.address_attributes != null && !shopOrderBean.address_attributes.isHHHT() && !TextUtils.isEmpty(shopOrderBean.logistic_id)) {
                    orderdetail_button02.setText("查看物流");
                    orderdetail_button02.setVisibility(View.VISIBLE);
                    orderdetail_button02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WuliuDetailActivity.openActivity(StockOrderDetailActivity.this, mWuliuBean, shopOrderBean.cover, "StockOrder", shopOrderBean.status);
                        }
                    });
                    orderdetail_infoLayout.setVisibility(View.VISIBLE);
                    getLogisticInfo();
                }
                // A null remark is shown as an empty string instead of the text "null".
                orderdetail_mark.setText(shopOrderBean.remark==null?"":shopOrderBean.remark);
                orderdetail_image.setVisibility(View.VISIBLE);
                Glide.with(StockOrderDetailActivity.this).load(shopOrderBean.cover).into(orderdetail_image);

                orderdetail_name.setText(shopOrderBean.name);
                orderdetail_text06.setVisibility(View.GONE);
                // Count plus unit, with an empty unit falling back to 斤. Count 5 with unit ""
                // shows "5斤", and with unit "箱" shows "5箱". getUnit must not return null, since
                // equals is called on it.
                orderdetail_univalent.setText(shopOrderBean.getCount() + ((shopOrderBean.getUnit().equals("") ? "斤" : shopOrderBean.getUnit())));
                orderdetail_text05.setVisibility(View.VISIBLE);
                orderdetail_text05.setText(shopOrderBean.source);

                findViewById(R.id.orderdetail_infolayout01).setVisibility(View.VISIBLE);
                findViewById(R.id.orderdetail_infolayout02).setVisibility(View.VISIBLE);

                orderdetail_text01Title.setText("运费");
                orderdetail_text01.setText("¥ " + shopOrderBean.getFare());

                orderdetail_text02Title.setText("实付款");
                // The amount actually paid is shown as amount plus fare through DecimalUtil.add.
                // The same sum is sent to the checkout page when paying.
                orderdetail_text02.setTextUnit(DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()));

                if (shopOrderBean != null && shopOrderBean.address_attributes != null) {
                    orderdetail_addressName.setText(shopOrderBean.address_attributes.name);
                    orderdetail_addressPhone.setText(shopOrderBean.address_attributes.phone);
                    orderdetail_address.setText(shopOrderBean.address_attributes.desc);
                }

                orderdetail_text03.setText(shopOrderBean.nid);
                // Each record becomes one row; bindData turns its status into a title using this
                // order's self_pick_up_status.
                orderDetailTimsAdapter.setData(shopOrderBean.status_change_records);
                orderdetail_status.setText(StringUtil.getOrdersStatus_stocks(shopOrderBean.status,shopOrderBean.self_pick_up_status));
                // A non-empty cancel reason is shown under the status. Status -1 or 3 below can
                // replace this text.
                if (!shopOrderBean.getCancel_reason_record().equals("")) {
                    orderdetail_status1.setVisibility(View.VISIBLE);
                    orderdetail_status1.setText(shopOrderBean.getCancel_reason_record());
                }
                if (shopOrderBean.status == -1) {
                    /**
                     *  未支付时状态，显示未支付倒计时
                     *  计算剩余时间 = (付款时间 + 自动允许时间) - 当前时间
                     */
                    long temp;
                    // Current wall-clock time in milliseconds, subtracted from the payment
                    // deadline.
                    long currentDate = System.currentTimeMillis();//(毫秒)
                    if (shopOrderBean.getPayTime() != null) {

                        /**
                         * 付款时为准
                         */
                        String CalculationEndTime = TimeUtils.getDataAddSecond(shopOrderBean.getPayTime(), Constant.ORDER_PAY_TIME);
                        // The deadline is payTime with Constant.ORDER_PAY_TIME added through
                        // getDataAddSecond, parsed back to a Date. If it parses to 10:30:00 and
                        // now is 10:29:00, temp is 60000 ms.
                        Date ConverEndDate = TimeUtils.ConverToDate(CalculationEndTime, TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS);
                        long endData = ConverEndDate.getTime();
                        temp = endData - currentDate;

                        // The countdown task writes the remaining time into orderdetail_status1
                        // each second, replacing any cancel reason set above.
                        orderdetail_status1.setVisibility(View.VISIBLE);
                        startCountDownToTextView(temp);
                    } else {
                        // Without a pay time there is no deadline, so no countdown and no hint.
                        orderdetail_status1.setVisibility(View.GONE);
                    }

                    orderdetail_button01.setVisibility(View.VISIBLE);
                    orderdetail_button01.setText("付款");
                    orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Checkout receives the same amount plus fare and the order nid, not
                            // the numeric id.
                            CheckstandActivity.startMyActivity(StockOrderDetailActivity.this, DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()), shopOrderBean.nid);
                        }
                    });
                    // For unpaid orders, button02 becomes cancel, overriding a view-logistics
                    // setup from earlier in this render.
                    orderdetail_button02.setVisibility(View.VISIBLE);
                    orderdetail_button02.setText("取消订单");
                    orderdetail_button02.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            reject();
                        }
                    });
                } else if (shopOrderBean.status == 3 && !shopOrderBean.self_pick_up_status) { //待收货
                    /**
                     * 自动确认收货的剩余时间
                     */
                    if (shopOrderBean.updated_at != null) {
                        orderdetail_status1.setVisibility(View.VISIBLE);
                        // The auto-confirm deadline is the string from
                        // TimeUtils.getDateStr(updated_at, 7L). The remaining milliseconds until
                        // then are shown once, not refreshed per second.
                        String addTime = TimeUtils.getDateStr(shopOrderBean.updated_at, 7L);
                        long temp = TimeUtils.ConverToDate(addTime, TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS).getTime() - System.currentTimeMillis();
                        orderdetail_status1.setText("还剩" + TimeUtils.formatTimeDay(Long.valueOf(temp)) + "自动确认收货");
                    }
                    orderdetail_button01.setVisibility(View.VISIBLE);
                    orderdetail_button01.setText("确认收货");
                    orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Posts to the receive endpoint with the order's id. Success shows a
                            // notice, and closing it ends the activity.
                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/stock_orders/" + shopOrderBean.id + "/receive")).tag(this).execute(new DialogJsonCallBack<BaseResponse>(StockOrderDetailActivity.this) {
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
                    });
                }
            }
        });
    }

    //获取物流信息
    private void getLogisticInfo() {
        // No dialog and no tag, so it runs quietly beside the main detail request.
        OkGo.<BaseResponse<WuliuBean>>get(HttpConstant.getUrl("/api/v1/logistics/" + shopOrderBean.logistic_id)).execute(new NoDialogJsonCallBack<BaseResponse<WuliuBean>>(StockOrderDetailActivity.this) {
            @Override
            public void onSuccess(Response<BaseResponse<WuliuBean>> response) {
                mWuliuBean = response.body().item;
                // A response with no item shows a placeholder in the summary row and leaves
                // mWuliuBean null.
                if (mWuliuBean == null) {
                    orderdetail_infoTitle.setText("");
                    orderdetail_infoDetail.setText("暂无物流信息");
                    orderdetail_infoTime.setText("");
                } else {
                    // The state title comes from a mapping held by the application object; when
                    // that mapping is absent a fixed placeholder is shown.
                    if (BaseApplication.getContextObject().getLogisticInfoBean() == null) {
                        orderdetail_infoTitle.setText("暂无物流状态");
                    } else {
                        orderdetail_infoTitle.setText(BaseApplication.getContextObject().getLogisticInfoBean().getStateContent(mWuliuBean.state));
                    }
                    if (mWuliuBean.content != null) {
                        // Only the first content entry is shown, as text and time; an empty list
                        // shows blanks.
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
     * Sends the payment password as a form parameter to the confirm endpoint. Success shows a
     * notice, and closing it ends the activity.
     */
    private void confirm(String paypass) {
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/stock_orders/" + shopOrderBean.id + "/confirm"))
                .params("paypass", paypass)
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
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

    //取消订单
    private void reject() {
        // The dialog is shown first, and the listener attached after show() runs when the user
        // picks a reason.
        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
        orderCancelDialog.show(getSupportFragmentManager(), "OrderCancelDialog");
        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
            @Override
            public void success(OrderCancelBean orderCancelBean) {
                // The body is JSON of the form {"cancel_reason_record_id": id}, sent through
                // upJson to the cancel endpoint.
                Map<String, Object> map = new HashMap<>();
                map.put("cancel_reason_record_id", orderCancelBean.id);
                OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/stock_orders/" + shopOrderBean.id + "/cancel")).upJson(new Gson().toJson(map)).tag(this).execute(new DialogJsonCallBack<BaseResponse>(StockOrderDetailActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        showAlertView("提示", "订单已取消", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                // Closing the success notice ends the detail screen.
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Remaining milliseconds of the payment countdown. It is written on the main thread by
     * startCountDownToTextView and timeHandler.
     */
    private long timeCount;//时间计数器

    private void startCountDownToTextView(long millis) {
        // Stored even when timer is null, so the value changes without any task that would tick
        // it.
        timeCount = millis;
        if (timer == null) {
            return;
        }
        //每次刷新详情都会重新开始倒计时，先停掉上一次的任务
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only posts a message. The view is
                // updated by timeHandler on the thread that created it.
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // Zero delay makes the first tick run at once, so the first text shown is millis minus
        // 1000.
        timer.schedule(countDownTask, 0, 1000);
    }

    /**
     * Made during activity construction with no explicit Looper, so it handles messages on the
     * main thread.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // A finishing activity stops the timer instead of updating views that are
                    // going away.
                    if (isFinishing()) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        return;
                    }
                    // Ticks from 2500 give 1500, then 500, then -500, which stops the timer and
                    // fetches again.
                    timeCount = timeCount - 1000;
                    if (timeCount < 0) {
                        timer.cancel();
                        timer.purge();
                        timer = null;

                        // The new render sets orderdetail_status1 again. Because the timer is now
                        // null, no new countdown starts.
                        getDetail();
                    }
                    // Also runs on the tick that went negative, so the text is briefly set with
                    // that negative value before the new response replaces it.
                    orderdetail_status1.setText("还剩" + TimeUtils.formatTimeMinute(Long.valueOf(timeCount)) + "自动关闭");
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so no task keeps posting after the activity is gone.
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        // Drops any tick messages already queued, so handleMessage cannot touch views after
        // destruction.
        timeHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected int setLayoutResourceID() {
        // The layout shared with the shop order detail; many of its parts are shown or hidden in
        // getDetail.
        return R.layout.activity_orderdetail_shop;
    }


    /**
     * Inner class, so bindData can read the outer shopOrderBean; setData is only called after that
     * field is assigned.
     */
    class OrderDetailTimsAdapter extends BaseRecyclerViewAdapter<StatusRecordsTimeBean> {

        public OrderDetailTimsAdapter(Context context) {
            super(context);

        }

        /**
         * Rows are display-only; tapping one does nothing.
         */
        @Override
        protected void onItemClickListener(View view, int position, StatusRecordsTimeBean statusRecordsTimeBean) {

        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, StatusRecordsTimeBean statusRecordsTimeBean) {
            // The title depends on both the record status and whether the order is self pick-up;
            // the value is the record's raw created_at string.
            holder.setText(R.id.orderdetailTimes_name, StringUtil.getOrdersStatus_stocksTimeTitle(statusRecordsTimeBean.status,shopOrderBean.self_pick_up_status));
            holder.setText(R.id.orderdetailTimes_value, statusRecordsTimeBean.created_at);
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_orderdetail_times;
        }
    }
}
