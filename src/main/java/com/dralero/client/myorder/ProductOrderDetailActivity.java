/*
 * Shows one product purchase order, fetched by the id passed in the intent, and offers pay and
 * cancel buttons while the order's status is -1. setUpView binds the widgets and the
 * status-history list, setUpData creates the Timer and reads the id, and each onResume calls
 * getDetail, whose success callback fills the screen and picks the buttons from the order status.
 * For an order with status -1, a TimerTask fires every second on the Timer's thread and posts to
 * timeHandler. timeHandler lowers timeCount on the main thread, shows the remaining time and
 * reloads the detail once timeCount drops below zero. onDestroy stops the Timer and drops any
 * ticks still queued.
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

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ProductOrderDetailActivity extends BaseActivity {

    /**
     * Intent extra key whose string value setUpData reads as the order id, which getDetail appends
     * to the detail URL.
     */
    public static String INTENT_DATA = "intentData";
    private TextView orderdetail_status, orderdetail_status1, orderdetail_name;
    private String id;
    /**
     * The order from the latest getDetail response; it is null until the first response arrives,
     * and the pay button and cancelOrder read its id, amount, fare and nid.
     */
    private ShopOrderBean shopOrderBean;
    private ImageView orderdetail_image;
    private Button orderdetail_button01, orderdetail_button02;
    private SBSTextView orderdetail_text02, orderdetail_univalent;
    private TextView orderdetail_text01, orderdetail_text03, orderdetail_area, orderdetail_text01Title,
            orderdetail_text02Title, orderdetail_address, orderdetail_addressName, orderdetail_addressPhone;
    private RelativeLayout order_addresslayout;
    private TextView orderdetail_text05;
    private RecyclerView orderdetail_statusTimes;
    private int type;
    private OrderDetailTimsAdapter orderDetailTimsAdapter;


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_orderdetail_shop;
    }

    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("订单详情");
        orderdetail_status = findViewById(R.id.orderdetail_status);
        orderdetail_status1 = findViewById(R.id.orderdetail_status1);
        orderdetail_image = findViewById(R.id.orderdetail_image);
        orderdetail_name = findViewById(R.id.orderdetail_title);
        orderdetail_button01 = findViewById(R.id.orderdetail_button01);
        orderdetail_button02 = findViewById(R.id.orderdetail_button02);
        orderdetail_statusTimes = findViewById(R.id.orderdetail_statusTimes);
        orderdetail_statusTimes.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shows shopOrderBean.status_change_records, one row per status change, handed
        // over in getDetail.
        orderDetailTimsAdapter = new OrderDetailTimsAdapter(this);
        orderdetail_statusTimes.setAdapter(orderDetailTimsAdapter);

        order_addresslayout = findViewById(R.id.order_addresslayout);
        orderdetail_address = findViewById(R.id.orderdetail_address);
        orderdetail_addressName = findViewById(R.id.orderdetail_addressName);
        orderdetail_addressPhone = findViewById(R.id.orderdetail_addressPhone);

        orderdetail_univalent = findViewById(R.id.orderdetail_textUnit);
        orderdetail_area = findViewById(R.id.orderdetail_count);
        orderdetail_text01 = findViewById(R.id.orderdetail_text01);
        orderdetail_text02 = findViewById(R.id.orderdetail_text02);
        orderdetail_text03 = findViewById(R.id.orderdetail_text03);
        orderdetail_text05 = findViewById(R.id.orderdetail_detail);
        orderdetail_text01Title = findViewById(R.id.orderdetail_text01Title);
        orderdetail_text02Title = findViewById(R.id.orderdetail_text02Title);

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
        // The Timer exists only from here until the countdown ends or the activity is destroyed;
        // startCountDownToTextView schedules nothing while it is null.
        timer = new Timer();
        id = getIntent().getStringExtra(INTENT_DATA);
        // Uses order_addresslayout, so setUpView must already have run; the address block stays
        // hidden for this order type.
        order_addresslayout.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // getDetail runs on every resume rather than once, so the order is fetched again each time
        // this screen returns to the foreground, for example after CheckstandActivity closes.
        getDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Ticks already posted by the TimerTask would still reach handleMessage after the Timer is
        // gone; clearing the queue with a null token removes them all.
        timeHandler.removeCallbacksAndMessages(null);
    }

    private void getDetail() {
        OkGo.<BaseResponse<ShopOrderBean>>get(HttpConstant.getUrl("/api/v1/sell_product_orders/" + id))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<ShopOrderBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ShopOrderBean>> response) {
                        // Each success replaces the whole bean, and every view below is rewritten
                        // from it, so reloads never mix old and new values.
                        shopOrderBean = response.body().item;

                        // status1 is hidden first and then shown again only by a cancel reason or
                        // the unpaid countdown, so text from an earlier load does not remain
                        // visible.
                        orderdetail_status1.setVisibility(View.GONE);
                        orderdetail_image.setVisibility(View.VISIBLE);
                        GlideUtils.loadImage(ProductOrderDetailActivity.this, shopOrderBean.pic, orderdetail_image);
                        orderdetail_name.setText(shopOrderBean.name);

                        // When getUnit returns an empty string, a fixed default unit string is
                        // used instead; the count line below uses the same fallback.
                        orderdetail_univalent.setText("¥ " + shopOrderBean.getUnivalent(), shopOrderBean.getUnit().equals("") ? "斤" : shopOrderBean.getUnit());
                        orderdetail_area.setText("数量：" + shopOrderBean.getCount() + (shopOrderBean.getUnit().equals("") ? "斤" : shopOrderBean.getUnit()));

                        orderdetail_text05.setVisibility(View.VISIBLE);
                        orderdetail_text05.setText("商品来源：" + shopOrderBean.source);

                        orderdetail_text01Title.setText("运费");
                        orderdetail_text01.setText("¥ " + shopOrderBean.getFare());
                        orderdetail_text02Title.setText("实付款");
                        orderdetail_text02.setTextUnit(shopOrderBean.getAmount());

                        orderDetailTimsAdapter.setData(shopOrderBean.status_change_records);
                        orderdetail_text03.setText(shopOrderBean.nid);

                        orderdetail_status.setText(StringUtil.getOrdersStatus_goumai(shopOrderBean.status));

                        // A non-empty cancel reason is shown in status1, but the status -1 branch
                        // below can then overwrite that text with the countdown or hide the view
                        // again.
                        if(!shopOrderBean.getCancel_reason_record().equals("")){
                            orderdetail_status1.setVisibility(View.VISIBLE);
                            orderdetail_status1.setText(shopOrderBean.getCancel_reason_record());
                        }

                        // Both buttons start hidden, so any status other than -1 shows no buttons,
                        // and listeners left over from an earlier load stay hidden with them.
                        orderdetail_button01.setVisibility(View.GONE);
                        orderdetail_button02.setVisibility(View.GONE);
                        if (shopOrderBean.status == -1) {
                            //待付款
                            if (shopOrderBean.created_at != null) {
                                orderdetail_status1.setVisibility(View.VISIBLE);
                                // The payment deadline is created_at shifted by
                                // Constant.ORDER_PAY_TIME through getDataAddSecond, then parsed
                                // back into a Date with the same yyyyMMddHHmmss-style format
                                // constant.
                                Date curDate = TimeUtils.ConverToDate(TimeUtils.getDataAddSecond(shopOrderBean.created_at, Constant.ORDER_PAY_TIME),
                                        TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS);
                                // Milliseconds left until the deadline: a deadline 90 500 ms ahead
                                // gives 90500, and a deadline already past gives a negative value,
                                // which the first tick turns into an immediate reload.
                                long duration = curDate.getTime() - System.currentTimeMillis();
                                startCountDownToTextView(duration);
                            } else {
                                orderdetail_status1.setVisibility(View.GONE);
                            }

                            orderdetail_button01.setText("付款");
                            orderdetail_button01.setVisibility(View.VISIBLE);
                            orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The checkout receives the amount plus the fare, summed by
                                    // DecimalUtil.add, together with the order's nid rather than
                                    // its id.
                                    CheckstandActivity.startMyActivity(ProductOrderDetailActivity.this,
                                            DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()),
                                            shopOrderBean.nid);
                                }
                            });
                            orderdetail_button02.setText("取消订单");
                            orderdetail_button02.setVisibility(View.VISIBLE);
                            orderdetail_button02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    cancelOrder();
                                }
                            });
                        }
                    }
                });
    }

    private void ship(String paypwd) {
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/sell_product_orders/" + shopOrderBean.id + "/shipped"))
                .params("paypass", paypwd)
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        showAlertView("提示", "发货成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object object) {
                                finish();
                            }
                        });
                    }
                });
    }

    private void receipt(String paypwd) {
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/sell_product_orders/" + shopOrderBean.id + "/received"))
                .params("paypass", paypwd)
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        showAlertView("提示", "确认收货成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object object) {
                                finish();
                            }
                        });
                    }
                });
    }

    private void cancelOrder() {
        // The dialog is shown first and its listener attached right after; the request below is
        // only sent once the user picks a reason in the dialog.
        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
        orderCancelDialog.show(getSupportFragmentManager(), "OrderCancelDialog");
        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
            @Override
            public void success(final OrderCancelBean orderCancelBean) {
                // The cancel request sends a JSON body with one key, cancel_reason_record_id,
                // holding the id of the chosen OrderCancelBean.
                Map<String, String> map = new HashMap<>();
                map.put("cancel_reason_record_id", orderCancelBean.id);
                OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/sell_product_orders/" + shopOrderBean.id + "/cancel"))
                        .upJson(new Gson().toJson(map))
                        .tag(this)
                        .execute(new DialogJsonCallBack<BaseResponse>(ProductOrderDetailActivity.this) {
                            @Override
                            public void onSuccess(Response<BaseResponse> response) {
                                showAlertView("提示", "订单已取消", new OnDismissListener() {
                                    @Override
                                    public void onDismiss(Object object) {
                                        // The activity finishes only after the alert is dismissed,
                                        // so the user sees the confirmation before the screen
                                        // closes.
                                        finish();
                                    }
                                });
                            }
                        });
            }
        });
    }


    /**
     * Created in setUpData, then set to null by timeHandler when the countdown ends or the
     * activity is finishing, and by onDestroy.
     */
    private Timer timer;
    /**
     * Milliseconds remaining, written by startCountDownToTextView and reduced by 1000 on each tick
     * in timeHandler.
     */
    private long timeCount;
    // The task currently driving the countdown; replaced each time the detail is reloaded
    private TimerTask countDownTask;

    /**
     * Stores the remaining time even when no Timer exists, but starts ticking only while timer is
     * non-null; once a countdown has ended and nulled the Timer, later calls from getDetail do not
     * start a new one.
     */
    private void startCountDownToTextView(long timeCount) {
        this.timeCount = timeCount;
        if (timer == null) {
            return;
        }
        // Cancels the previous task so that repeated getDetail calls from onResume never leave two
        // tasks each posting a tick per second.
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                // run executes on the Timer's background thread, so it only posts message code 1
                // and leaves all view and counter changes to timeHandler on the main thread.
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // First run is immediate, then one run every 1000 ms, and each run stands for one second
        // of the countdown.
        timer.schedule(countDownTask, 0, 1000);
    }

    /**
     * Built while the activity is constructed, so it handles messages on that thread's Looper, the
     * main thread, and can touch views directly.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // When the activity is closing, the Timer is stopped and the tick is dropped
                // without updating any view.
                if (isFinishing()) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    return;
                }
                // The second is subtracted before display: starting from 90500, the first tick
                // shows 89500, the next 88500, and so on.
                timeCount = timeCount - 1000;
                // Once the count goes negative, the Timer is stopped and the order is fetched
                // again so the screen can show the order's new status.
                if (timeCount < 0) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    getDetail();
                }
                // Runs on every tick, including the final one, and rewrites status1 with the
                // remaining time formatted by TimeUtils.formatTimeMinute.
                orderdetail_status1.setText("还剩" + TimeUtils.formatTimeMinute(timeCount) + "自动关闭");
            }
        }
    };


    /**
     * Inner list adapter for the status-change history; it uses nothing from the activity besides
     * the Context passed to its constructor.
     */
    class OrderDetailTimsAdapter extends BaseRecyclerViewAdapter<StatusRecordsTimeBean> {

        public OrderDetailTimsAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_orderdetail_times;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, StatusRecordsTimeBean data) {
            // Each row shows a title that StringUtil.getOrdersStatus_goumaiTimeTitle picks from
            // the record's status code, and the record's created_at string exactly as the server
            // sent it.
            holder.setText(R.id.orderdetailTimes_name, StringUtil.getOrdersStatus_goumaiTimeTitle(data.status));
            holder.setText(R.id.orderdetailTimes_value, data.created_at);
        }

        /**
         * Tapping a history row does nothing.
         */
        @Override
        protected void onItemClickListener(View view, int position, StatusRecordsTimeBean data) {

        }
    }


}
