/*
 * Shows one order's details for either a shared-farm order or a custom planting order, chosen by
 * the type passed in the Intent, and lets an unpaid order be paid or cancelled. setUpData reads
 * the type and id, then onResume fetches the order from the farm or planting endpoint. The success
 * callback stores the result in orderBean and fills the views, the status timeline and the
 * buttons. orderBean and type are shared state that click listeners and the timeline adapter read
 * later, so those must run only after a fetch has succeeded. For an unpaid order (status -1), a
 * java.util.Timer posts one message per second to timeHandler, which counts down the payment
 * deadline on the UI thread and refetches the order once the deadline passes.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.CustomizedFarmDetailActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myorder.bean.OrderBean;
import com.dralero.client.myorder.bean.OrderCancelBean;
import com.dralero.client.myorder.bean.StatusRecordsTimeBean;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.sharedmarket.PublishEvaulateActivity;
import com.dralero.client.shoppingcart.ShopSoldOutActivity;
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

/**
 * Views are filled in two phases: setUpView binds views and the listeners that never change, and
 * getFarmDetail binds the order data on each resume. The timer lives from setUpData until
 * onDestroy, or until the countdown discards it.
 */
public class FarmOrderDetailActivity extends BaseActivity {

    /**
     * Intent extra key for the order id, which is appended to the fetch URL.
     */
    public static String INTENT_DATA = "intentData";
    /**
     * Intent extra key for the order kind. "FarmOrder" selects the farm branch and any other value
     * selects the planting branch; the product-row tap acts only on "PlantingOrder".
     */
    public static String INTENT_TYPE = "intentType";
    private TextView orderdetail_status;
    private TextView orderdetail_status1;
    private ImageView orderdetail_image;
    private TextView orderdetail_name;
    private RecyclerView orderdetail_statusTimes;
    private Button orderdetail_button01;
    private Button orderdetail_button02;
    private TextView orderdetail_text05;
    private TextView orderdetail_address;
    private TextView orderdetail_addressName;
    private TextView orderdetail_addressPhone;
    private SBSTextView orderdetail_univalent;
    private TextView orderdetail_area;
    private TextView orderdetail_text01;
    private SBSTextView orderdetail_text02;
    private TextView orderdetail_text03;

    private RelativeLayout orderdetail_couponlayout;
    private TextView orderdetail_couponText;

    private RelativeLayout orderdetail_shopAmountlayout;
    private TextView orderdetail_shopAmountText;

    private OrderDetailTimsAdapter orderDetailTimsAdapter;

    /**
     * Remaining payment time in milliseconds. startCountDownToTextView sets it and timeHandler
     * decrements it; it can start negative if the deadline has already passed.
     */
    private long timeCount;
    private TextView orderdetail_text01Title;
    private TextView orderdetail_text02Title;

    /**
     * Both come from the launching Intent in setUpData. type must be non-null, since equals is
     * called on it directly throughout.
     */
    private String type, id;
    private TextView order_groupTitle;
    /**
     * Last order loaded by getFarmDetail. It is null until the first fetch succeeds and is
     * replaced on every resume.
     */
    private OrderBean orderBean;

    /**
     * Created once in setUpData and set to null when it is cancelled: in onDestroy, when the
     * countdown expires, or when the activity is finishing. startCountDownToTextView does nothing
     * while it is null, so after any of those events no new countdown starts for this instance.
     */
    private Timer timer;
    /**
     * Current one-second task, kept so that a new countdown can cancel the previous schedule
     * rather than run alongside it.
     */
    private TimerTask timerTask;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_orderdetail_shop;
    }

    @Override
    protected void setUpView() {
        orderdetail_couponlayout = findViewById(R.id.orderdetail_couponlayout);
        orderdetail_couponText = findViewById(R.id.orderdetail_couponText);

        orderdetail_shopAmountlayout = findViewById(R.id.orderdetail_shopAmountlayout);
        orderdetail_shopAmountText = findViewById(R.id.orderdetail_shopAmountText);


        // Hides the toolbar's extra action and sets the title, using toolbar fields supplied by
        // BaseActivity.
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("订单详情");
        orderdetail_status = findViewById(R.id.orderdetail_status);
        orderdetail_status1 = findViewById(R.id.orderdetail_status1);
        orderdetail_image = findViewById(R.id.orderdetail_image);
        orderdetail_name = findViewById(R.id.orderdetail_title);
        order_groupTitle = findViewById(R.id.order_groupTitle);
        orderdetail_statusTimes = findViewById(R.id.orderdetail_statusTimes);
        // The status-change timeline is a vertical list fed by the adapter below; getFarmDetail
        // supplies its rows.
        orderdetail_statusTimes.setLayoutManager(new LinearLayoutManager(this));
        orderDetailTimsAdapter = new OrderDetailTimsAdapter(this);
        orderdetail_statusTimes.setAdapter(orderDetailTimsAdapter);

        orderdetail_button01 = findViewById(R.id.orderdetail_button01);
        orderdetail_button02 = findViewById(R.id.orderdetail_button02);
        orderdetail_text05 = findViewById(R.id.orderdetail_detail);
        orderdetail_address = findViewById(R.id.orderdetail_address);
        orderdetail_addressName = findViewById(R.id.orderdetail_addressName);
        orderdetail_addressPhone = findViewById(R.id.orderdetail_addressPhone);
        orderdetail_univalent = findViewById(R.id.orderdetail_textUnit);
        orderdetail_area = findViewById(R.id.orderdetail_count);
        orderdetail_text01 = findViewById(R.id.orderdetail_text01);
        orderdetail_text02 = findViewById(R.id.orderdetail_text02);
        orderdetail_text03 = findViewById(R.id.orderdetail_text03);

        orderdetail_text01Title = findViewById(R.id.orderdetail_text01Title);
        orderdetail_text02Title = findViewById(R.id.orderdetail_text02Title);

        // The second info block is shown for both order kinds; getFarmDetail toggles the first
        // block (orderdetail_infolayout01) per kind.
        findViewById(R.id.orderdetail_infolayout02).setVisibility(View.VISIBLE);

        findViewById(R.id.orderdetail_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getContextObject().callPhone();
            }
        });
        findViewById(R.id.order_productlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only planting orders open a product page. A locked product leads to the sold-out
                // screen; otherwise the custom planting detail opens with the product pid and the
                // non_stock flag. This reads orderBean, so it relies on a completed fetch.
                if (type.equals("PlantingOrder")) {
                    if (orderBean.locked)
                        ShopSoldOutActivity.openActivity(FarmOrderDetailActivity.this);
                    else CustomizedFarmDetailActivity.openActivity(FarmOrderDetailActivity.this,
                            Constant.CUSTOMIZED_PLANTING,
                            orderBean.pid,
                            orderBean.non_stock);
                }
            }
        });
    }


    @Override
    protected void setUpData() {
        // The timer must exist before the first onResume fetch, because startCountDownToTextView
        // returns early while timer is null.
        timer = new Timer();
        type = getIntent().getStringExtra(INTENT_TYPE);
        id = getIntent().getStringExtra(INTENT_DATA);
        // Farm orders show no delivery address, so the address block is hidden; getFarmDetail
        // fills it for planting orders.
        if (type.equals("FarmOrder")) findViewById(R.id.order_addresslayout).setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume reloads the status after the user returns from checkout or
        // other screens, and rebinds all buttons.
        getFarmDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so no tick messages are posted after destruction; handleMessage
        // also ignores ticks once timer is null.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void getFarmDetail() {
        String url;
        // The order kind selects between the farm_orders and planting_orders resources, both keyed
        // by the id from the Intent.
        if (type.equals("FarmOrder"))
            url = "/api/v1/farm_orders/" + id;
        else url = "/api/v1/planting_orders/" + id;
        OkGo.<BaseResponse<OrderBean>>get(HttpConstant.getUrl(url))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<OrderBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<OrderBean>> response) {
                        // Kept in a field because the button listeners, the product-row tap and
                        // the adapter read it after this callback returns.
                        orderBean = response.body().item;


                        // Resets the secondary status line on each load. It is shown again below
                        // only for a non-empty cancel reason or a running payment countdown.
                        orderdetail_status1.setVisibility(View.GONE);
                        orderdetail_image.setVisibility(View.VISIBLE);
                        orderDetailTimsAdapter.setData(orderBean.status_change_records);
                        orderdetail_univalent.setText("¥ " + orderBean.getUnivalent(), orderBean.getUnit());

                        // With a coupon ticket, the discount row shows origin fare minus fare. For
                        // example, an origin fare of 10.00 and a fare of 4.00 give a discount of
                        // 6. The goods-amount row shows the amount alone.
                        if (orderBean.ticket != null) {
                            orderdetail_couponlayout.setVisibility(View.VISIBLE);
                            orderdetail_shopAmountlayout.setVisibility(View.VISIBLE);
                            orderdetail_couponText.setText("- ¥ " + DecimalUtil.sub(orderBean.getOrigin_fare(), orderBean.getFare()));
                            orderdetail_shopAmountText.setText("¥ " + orderBean.getAmount());
                        }

                        orderdetail_text02Title.setText("实付款");
                        // The amount paid is amount plus fare, so an amount of 50.00 with a fare
                        // of 6.00 gives 56.00. The same sum is passed to checkout when the user
                        // pays.
                        orderdetail_text02.setTextUnit(DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()));
                        orderdetail_text03.setText(orderBean.nid);

                        // A non-empty cancel reason is shown on the status line; equals is called
                        // on the result of getCancel_reason_record, so it must not be null.
                        if (!orderBean.getCancel_reason_record().equals("")) {
                            orderdetail_status1.setVisibility(View.VISIBLE);
                            orderdetail_status1.setText(orderBean.getCancel_reason_record());
                        }
                        // Farm branch: a wider 110 by 73 image, the title from name, the fare
                        // block hidden, and status text derived from both status and sort.
                        if (type.equals("FarmOrder")) {
                            findViewById(R.id.order_groupTitleLayout).setVisibility(View.VISIBLE);
                            order_groupTitle.setText("共享农场");

                            RelativeLayout.LayoutParams layoutParams =
                                    new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_110),
                                            getResources().getDimensionPixelSize(R.dimen.dp_73));
                            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
                            orderdetail_image.setLayoutParams(layoutParams);

                            GlideUtils.loadImage(FarmOrderDetailActivity.this, orderBean.cover, orderdetail_image);
                            orderdetail_name.setText(orderBean.name);
                            findViewById(R.id.orderdetail_infolayout01).setVisibility(View.GONE);
                            orderdetail_area.setText("数量：" + orderBean.getCount() + orderBean.getUnit());
                            orderdetail_status.setText(StringUtil.getOrderFarmStatus(orderBean.status,orderBean.sort));
                            orderdetail_text05.setText("种养品种：" + orderBean.breed);
                            orderdetail_text05.setVisibility(View.VISIBLE);

                            // Status -1 is the only farm state that gets pay and cancel buttons;
                            // every other status hides both buttons.
                            if (orderBean.status == -1) {
                                // This local variable shadows the field; startCountDownToTextView
                                // sets the field.
                                long timeCount;
                                if (orderBean.created_at != null) {
                                    // The deadline is created_at with Constant.ORDER_PAY_TIME
                                    // added by getDataAddSecond, parsed back into a Date.
                                    // Subtracting the current time gives the remaining
                                    // milliseconds; a deadline 90 s ahead yields 90000.
                                    Date date = TimeUtils.ConverToDate(TimeUtils.
                                            getDataAddSecond(orderBean.created_at,
                                                    Constant.ORDER_PAY_TIME), TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS);
                                    timeCount = date.getTime() - System.currentTimeMillis();
                                    orderdetail_status1.setVisibility(View.VISIBLE);
                                    startCountDownToTextView(timeCount);
                                }
                                else orderdetail_status1.setVisibility(View.GONE);

                                orderdetail_button01.setText("付款");
                                orderdetail_button01.setVisibility(View.VISIBLE);
                                orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Checkout receives the same amount-plus-fare total shown
                                        // as paid, together with the order number nid.
                                        CheckstandActivity.startMyActivity(FarmOrderDetailActivity.this,
                                                DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()), orderBean.nid);
                                    }
                                });

                                orderdetail_button02.setText("取消订单");
                                orderdetail_button02.setVisibility(View.VISIBLE);
                                orderdetail_button02.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // Cancelling first opens a reason picker. Only after a
                                        // reason is chosen is the request sent, with the reason's
                                        // id as cancel_reason_record_id in a JSON body.
                                        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
                                        orderCancelDialog.show(getSupportFragmentManager(), "OrderCancelDialog");
                                        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
                                            @Override
                                            public void success(OrderCancelBean orderCancelBean) {
                                                Map<String, String> params = new HashMap<>();
                                                params.put("cancel_reason_record_id", orderCancelBean.id);

                                                // Farm cancellations go to the v2 farm_orders cancel
                                                // endpoint using orderBean.id rather than nid. The
                                                // request tag here is the listener object, not the
                                                // activity.
                                                OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v2/farm_orders/" + orderBean.id + "/cancel"))
                                                        .upJson(new Gson().toJson(params))
                                                        .tag(this)
                                                        .execute(new DialogJsonCallBack<BaseResponse>(FarmOrderDetailActivity.this) {
                                                                     @Override
                                                                     public void onSuccess(Response<BaseResponse> response) {
                                                                         // After a successful cancel, the screen closes when
                                                                         // the user dismisses the alert.
                                                                         showAlertView("提示", "订单已取消", new OnDismissListener() {
                                                                             @Override
                                                                             public void onDismiss(Object o) {
                                                                                 finish();
                                                                             }
                                                                         });
                                                                     }
                                                                 }
                                                        );
                                            }
                                        });

                                    }
                                });
                            }
                            else {
                                // Hiding both buttons covers a reload that moves the order out of
                                // status -1; the listeners attached earlier remain but cannot be
                                // tapped.
                                orderdetail_button01.setVisibility(View.GONE);
                                orderdetail_button02.setVisibility(View.GONE);
                            }
                        }
                        else {
                            // Planting branch: a square 73 by 73 image, product_name as the title,
                            // the farm name as the source, and a freight row.
                            findViewById(R.id.order_groupTitleLayout).setVisibility(View.VISIBLE);
                            order_groupTitle.setText("订制种养");
                            RelativeLayout.LayoutParams layoutParams =
                                    new RelativeLayout.LayoutParams
                                            (
                                                    getResources().getDimensionPixelSize(R.dimen.dp_73),
                                                    getResources().getDimensionPixelSize(R.dimen.dp_73)
                                            );
                            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
                            orderdetail_image.setLayoutParams(layoutParams);
                            GlideUtils.loadImage(FarmOrderDetailActivity.this, orderBean.cover, orderdetail_image);
                            orderdetail_name.setText(orderBean.product_name);
                            orderdetail_text05.setText("商品来源：" + orderBean.name);
                            orderdetail_text05.setVisibility(View.VISIBLE);
                            orderdetail_text01Title.setText("运费");
                            orderdetail_text01.setText("¥ " + orderBean.getOrigin_fare());


                            // The freight row is hidden when the origin fare is 0.00 or less.
                            // "0.00" compares equal and hides it, while "8.00" shows it.
                            if (DecimalUtil.compareTo(orderBean.getOrigin_fare(), "0.00") <= 0) {
                                findViewById(R.id.orderdetail_infolayout01).setVisibility(View.GONE);
                            }
                            else findViewById(R.id.orderdetail_infolayout01).setVisibility(View.VISIBLE);


                            orderdetail_area.setText("数量：" + orderBean.getCount() + orderBean.getUnit());
                            // Receiver name, phone and address come from address_attributes, which
                            // must be present on planting orders.
                            if (orderBean != null) {
                                orderdetail_addressName.setText("收货人：" + orderBean.address_attributes.name);
                                orderdetail_addressPhone.setText(orderBean.address_attributes.phone);
                                orderdetail_address.setText("收货地址：" + orderBean.address_attributes.desc);
                            }

                            // For status 1 this text is overwritten below with the remaining
                            // quantity appended.
                            orderdetail_status.setText(StringUtil.getOrderCustomStatus(orderBean.status));
                            if (orderBean.status == -1) {
                                long timeCount;
                                if (orderBean.created_at != null) {
                                    Date date = TimeUtils.ConverToDate(TimeUtils.
                                            getDataAddSecond(orderBean.created_at,
                                                    Constant.ORDER_PAY_TIME), TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS);
                                    timeCount = date.getTime() - System.currentTimeMillis();
                                    orderdetail_status1.setVisibility(View.VISIBLE);
                                    startCountDownToTextView(timeCount);
                                }
                                else orderdetail_status1.setVisibility(View.GONE);


                                orderdetail_button01.setText("付款");
                                orderdetail_button01.setVisibility(View.VISIBLE);
                                orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        CheckstandActivity.startMyActivity(FarmOrderDetailActivity.this,
                                                DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()), orderBean.nid);
                                    }
                                });

                                orderdetail_button02.setText("取消订单");
                                orderdetail_button02.setVisibility(View.VISIBLE);
                                orderdetail_button02.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
                                        orderCancelDialog.show(getSupportFragmentManager(), "OrderCancelDialog");
                                        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
                                            @Override
                                            public void success(OrderCancelBean orderCancelBean) {
                                                Map<String, String> params = new HashMap<>();
                                                params.put("cancel_reason_record_id", orderCancelBean.id);

                                                // Planting cancellations use the v1 planting_orders
                                                // cancel endpoint; the rest matches the farm path.
                                                OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/planting_orders/" + orderBean.id + "/cancel"))
                                                        .upJson(new Gson().toJson(params))
                                                        .tag(this)
                                                        .execute(new DialogJsonCallBack<BaseResponse>(FarmOrderDetailActivity.this) {
                                                                     @Override
                                                                     public void onSuccess(Response<BaseResponse> response) {
                                                                         showAlertView("提示", "订单已取消", new OnDismissListener() {
                                                                             @Override
                                                                             public void onDismiss(Object o) {
                                                                                 finish();
                                                                             }
                                                                         });
                                                                     }
                                                                 }
                                                        );
                                            }
                                        });

                                    }
                                });
                            }
                            else if (orderBean.status == 1) {
                                // Status 1 appends the quantity still waiting for delivery. For
                                // example, remain_count 3 with unit "kg" gives "（剩余3kg等待配送）" after
                                // the status title.
                                orderdetail_status.setText(StringUtil.getOrderCustomStatus(orderBean.status) +
                                        "（剩余" + orderBean.remain_count + orderBean.getUnit() + "等待配送）");
                                orderdetail_button01.setVisibility(View.GONE);
                                orderdetail_button02.setVisibility(View.GONE);
                            }
                            else {
                                orderdetail_button01.setVisibility(View.GONE);
                                orderdetail_button02.setVisibility(View.GONE);
                            }

                            // This runs after the status branches, so it takes precedence over
                            // them. For any status other than -1 and 7 with comment_show_status
                            // set, button01 becomes the review button, even if it was just hidden,
                            // and is enabled.
                            if (orderBean.status != -1 && orderBean.status != 7 && orderBean.comment_show_status) {
                                orderdetail_button01.setText("评价商品");
                                orderdetail_button01.setVisibility(View.VISIBLE);
                                orderdetail_button01.setEnabled(true);
                                orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(FarmOrderDetailActivity.this, PublishEvaulateActivity.class);
                                        // The review screen receives the full comments URL for
                                        // this order and the cover image to display.
                                        intent.putExtra(PublishEvaulateActivity.INTENT_URL, HttpConstant.getUrl(HttpConstant
                                                .getPlantingOrdersComments(orderBean.id)));
                                        intent.putExtra(PublishEvaulateActivity.INTENT_IMAGE, orderBean.cover);
                                        startActivity(intent);

                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Confirms receipt of a planting order by posting the password as paypass to the received
     * endpoint for orderBean.id. On success, dismissing the alert closes the screen.
     */
    private void submitData(String password) {
        OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.getPlantingOrdersReceived(orderBean.id)))
                .params("paypass", password)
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
     * Binds each status-change record to a row with a name and a time. It reads the outer type and
     * orderBean, so rows can only be bound after a fetch.
     */
    class OrderDetailTimsAdapter extends BaseRecyclerViewAdapter<StatusRecordsTimeBean> {

        public OrderDetailTimsAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, StatusRecordsTimeBean data) {
            // Farm row titles depend on the record status and the order's sort; planting row
            // titles depend on status alone.
            if (type.equals("FarmOrder")) {
                holder.setText(R.id.orderdetailTimes_name, StringUtil.getOrderFarmStatusTimeTitle(data.status, orderBean.sort));
            }
            else {
                // For planting orders, records with status 3, 4 or 5 return before either text is
                // set, so no title or time is written for them.
                if (data.status == 3 || data.status == 4 || data.status == 5) {
                    return;
                }
                holder.setText(R.id.orderdetailTimes_name, StringUtil.getOrderCustomStatusTimeTitle(data.status));
            }
            holder.setText(R.id.orderdetailTimes_value, data.created_at);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_orderdetail_times;
        }

        @Override
        protected void onItemClickListener(View view, int position, StatusRecordsTimeBean data) {

        }
    }

    // Ticks once per second; timeHandler updates the remaining-time text on the UI thread
    private void startCountDownToTextView(long timeCount) {
        // The remaining time is stored before the null check, so the field is updated even when no
        // ticks will follow.
        this.timeCount = timeCount;

        if (timer == null)
            return;

        // Cancelling the old task and dropping queued what=1 messages stops a refetch from leaving
        // two countdowns decrementing the same field.
        if (timerTask != null)
            timerTask.cancel();
        timeHandler.removeMessages(1);
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        // With zero delay the first tick arrives at once, so 90000 is first shown as 89000 and
        // drops below zero on the 91st tick.
        timer.schedule(timerTask, 0, 1000);
    }

    /**
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * can update views, while TimerTask.run runs on the timer's own thread.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Ticks that were already queued when the timer was cleared are ignored.
                if (timer == null)
                    return;
                // A finishing activity stops the timer here instead of waiting for onDestroy.
                if (isFinishing()) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    return;
                }
                timeCount = timeCount - 1000;
                // Once the count drops below zero, the timer is discarded and the order is
                // refetched so the screen shows the server's status after the deadline. The text
                // line below is still written once with the negative value.
                if (timeCount < 0) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    getFarmDetail();
                }
                // TimeUtils.formatTimeMinute formats the remaining milliseconds, and the result is
                // placed between the two fixed parts of the message.
                orderdetail_status1.setText("还剩" + TimeUtils.formatTimeMinute(timeCount) + "自动关闭");
            }
        }
    };
}
