/*
 * Shows one container order fetched by the id passed in the launching intent, and lets the user
 * pay for it or cancel it while its status is -1. setUpView binds the views and the two list
 * adapters, setUpData reads the id, and every onResume calls getFarmDetail to reload and redraw
 * the fees, status history, grouped goods, address and action buttons. For an order with status
 * -1, a Timer posts a message to timeHandler every second; the handler counts down the remaining
 * payment time and reloads the order once it runs out. cancelOrder opens a reason dialog, posts
 * the chosen reason, and closes the screen after the server accepts it.
 */
package com.dralero.client.myorder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dralero.client.myorder.bean.MyOrderShopBean;
import com.dralero.client.myorder.bean.OrderCancelBean;
import com.dralero.client.myorder.bean.ShopOrderBean;
import com.dralero.client.myorder.bean.StatusRecordsTimeBean;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.OrderCancelDialog;
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ContainerOrderDetailActivity extends BaseActivity {


    private String id;
    private ShopOrderBean shopOrderBean;
    private OrderDetailTimsAdapter orderDetailTimsAdapter;
    private OrderDetailShopsAdapter orderDetailShopsAdapter;
    /**
     * Both lists are NoScrollListView instances, but setUpView gives each a LinearLayoutManager
     * and a BaseRecyclerViewAdapter.
     */
    private NoScrollListView orderdetail_statusTimes;
    private NoScrollListView containerOrderdetail_shops;
    private TextView orderdetail_status;
    private TextView orderdetail_status1;
    private Button orderdetail_button01;
    private Button orderdetail_button02;
    private RelativeLayout orderdetail_couponlayout;
    private TextView orderdetail_couponText;
    private RelativeLayout containerOrderdetail_lessFarelayout;
    private TextView containerOrderdetail_lessFareText;
    private RelativeLayout orderdetail_shopAmountlayout;
    private TextView orderdetail_shopAmountText;
    private TextView orderdetail_address;
    private TextView orderdetail_addressName;
    private TextView orderdetail_addressPhone;
    private TextView orderdetail_text01;
    private TextView orderdetail_text02Title;
    private SBSTextView orderdetail_text02;
    private TextView orderdetail_text03;

    private LinearLayout orderdetail_infoLayout;
    private TextView orderdetail_infoTitle;
    private TextView orderdetail_infoTime;
    /**
     * Runs on a background thread and only posts what == 1 messages. All view work happens in
     * timeHandler on the thread that built the activity.
     */
    private Timer timer;
    /**
     * Milliseconds left before the payment deadline. It is set by startCountDownToTextView and
     * reduced by 1000 on each tick.
     */
    private long timeCount;

    /**
     * 倒计时：每秒更新剩余时间文本，结束后重新加载订单
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the Timer is cancelled and set to null, or the screen is finishing, ticks that
            // were already queued are dropped here. This keeps them from changing timeCount or the
            // views.
            if (msg.what == 1) {
                if (timer == null) {
                    return;
                }
                if (isFinishing()) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    return;
                }
                // The count drops before the text is drawn, so the first tick shows one second
                // less than the starting value. Starting from 90000 ms, the ticks show 89 s down
                // to 0, and the 91st tick reaches -1000 and reloads the order.
                timeCount -= 1000;
                // A deadline already in the past gives a negative count, so the first tick goes
                // straight to the reload.
                if (timeCount < 0) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    getFarmDetail();
                }
                orderdetail_status1.setText("还剩" + TimeUtils.formatTimeMinute(timeCount) + "自动关闭");
            }
        }
    };
    private TextView orderdetail_text01Title;

    /**
     * 按订单类型分组显示的商品列表
     */
    class OrderDetailShopsAdapter extends BaseRecyclerViewAdapter<MyOrderShopBean> {

        public OrderDetailShopsAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, MyOrderShopBean bean) {
            if (holder.getViewType() == 0) {
                holder.setText(R.id.orderdetailShops_groupTitle, bean.orderDetailShopsTypeName);
            } else {
                ImageView orderdetailShops_image = (ImageView) holder.findViewById(R.id.orderdetailShops_image);
                GlideUtils.loadImage(ContainerOrderDetailActivity.this, bean.cover, orderdetailShops_image);
                holder.setText(R.id.orderdetailShops_title, bean.name);
                holder.setText(R.id.orderdetailShops_mark, bean.remark);
                SBSTextView orderdetailShops_textUnit = (SBSTextView) holder.findViewById(R.id.orderdetailShops_textUnit);
                // Agricultural shop items show the unit price and count without a unit. The other
                // order types append bean.getUnit() to both the price and the count.
                if (bean.type.equals("AgriculturalShopOrder")) {
                    orderdetailShops_textUnit.setText("¥ " + bean.getUnivalent());
                    holder.setText(R.id.orderdetailShops_count, "数量：" + bean.getCount());
                } else {
                    orderdetailShops_textUnit.setText("¥ " + bean.getUnivalent(), bean.getUnit());
                    holder.setText(R.id.orderdetailShops_count, "数量：" + bean.getCount() + bean.getUnit());
                }
                // The divider is hidden only on the last row of the whole list, not on the last
                // row of each group.
                if (position == getItemCount() - 1) {
                    holder.findViewById(R.id.orderdetailShops_markLine).setVisibility(View.GONE);
                } else {
                    holder.findViewById(R.id.orderdetailShops_markLine).setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            return ((MyOrderShopBean) getRealDatas().get(position)).orderDetailShopsViewType;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            if (viewType == 0) {
                return R.layout.adapter_containerorderdetail_grouptitle_shops_item;
            }
            return R.layout.adapter_containerorderdetail_shops_item;
        }

        @Override
        protected void onItemClickListener(View v, int position, MyOrderShopBean bean) {

        }
    }

    /**
     * Lists the order's status-change records in the order the server sends them. Each row shows a
     * title derived from the status code and the record's creation time.
     */
    class OrderDetailTimsAdapter extends BaseRecyclerViewAdapter<StatusRecordsTimeBean> {

        public OrderDetailTimsAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, StatusRecordsTimeBean bean) {
            holder.setText(R.id.orderdetailTimes_name, StringUtil.getShopCartStatusTimeTitle(bean.status));
            holder.setText(R.id.orderdetailTimes_value, bean.created_at);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_orderdetail_times;
        }

        @Override
        protected void onItemClickListener(View v, int position, StatusRecordsTimeBean statusRecordsTimeBean) {

        }
    }

    /**
     * Intent extra key. Callers put the container order id under it, and that id becomes the path
     * segment of the detail request.
     */
    public static String INTENT_DATA = "intentData";

    @Override
    protected void setUpView() {

        containerOrderdetail_lessFarelayout = (RelativeLayout) findViewById(R.id.containerOrderdetail_lessFarelayout);
        containerOrderdetail_lessFareText = (TextView) findViewById(R.id.containerOrderdetail_lessFareText);

        orderdetail_couponlayout = (RelativeLayout) findViewById(R.id.containerOrderdetail_couponlayout);
        orderdetail_couponText = (TextView) findViewById(R.id.containerOrderdetail_couponText);

        orderdetail_shopAmountlayout = (RelativeLayout) findViewById(R.id.containerOrderdetail_shopAmountlayout);
        orderdetail_shopAmountText = (TextView) findViewById(R.id.containerOrderdetail_shopAmountText);

        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("订单详情");
        orderdetail_status = (TextView) findViewById(R.id.containerOrderdetail_status);
        orderdetail_status1 = (TextView) findViewById(R.id.containerOrderdetail_status1);
        orderdetail_button01 = (Button) findViewById(R.id.containerOrderdetail_button01);
        orderdetail_button02 = (Button) findViewById(R.id.containerOrderdetail_button02);
        orderdetail_statusTimes = (NoScrollListView) findViewById(R.id.containerOrderdetail_statusTimes);
        orderdetail_statusTimes.setLayoutManager(new LinearLayoutManager(this));
        orderDetailTimsAdapter = new OrderDetailTimsAdapter(this);
        orderdetail_statusTimes.setAdapter(orderDetailTimsAdapter);

        containerOrderdetail_shops = (NoScrollListView) findViewById(R.id.containerOrderdetail_shops);
        containerOrderdetail_shops.setLayoutManager(new LinearLayoutManager(this));
        orderDetailShopsAdapter = new OrderDetailShopsAdapter(this);
        containerOrderdetail_shops.setAdapter(orderDetailShopsAdapter);
        orderdetail_address = (TextView) findViewById(R.id.containerOrderdetail_address);
        orderdetail_addressName = (TextView) findViewById(R.id.containerOrderdetail_addressName);
        orderdetail_addressPhone = (TextView) findViewById(R.id.containerOrderdetail_addressPhone);
        orderdetail_text01 = (TextView) findViewById(R.id.containerOrderdetail_text01);
        orderdetail_text02 = (SBSTextView) findViewById(R.id.containerOrderdetail_text02);
        orderdetail_text03 = (TextView) findViewById(R.id.containerOrderdetail_text03);

        orderdetail_infoLayout = (LinearLayout) findViewById(R.id.containerOrderdetail_infoLayout);
        orderdetail_infoTitle = (TextView) findViewById(R.id.containerOrderdetail_infoTitle);
        orderdetail_infoTime = (TextView) findViewById(R.id.containerOrderdetail_infoTime);

        orderdetail_text01Title = (TextView) findViewById(R.id.containerOrderdetail_text01Title);
        orderdetail_text02Title = (TextView) findViewById(R.id.containerOrderdetail_text02Title);

        findViewById(R.id.containerOrderdetail_infolayout01).setVisibility(View.VISIBLE);
        findViewById(R.id.containerOrderdetail_infolayout02).setVisibility(View.VISIBLE);
        // The customer-service row calls a phone number through the application object, so it does
        // not depend on the loaded order.
        findViewById(R.id.containerOrderdetail_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getContextObject().callPhone();
            }
        });
    }

    @Override
    protected void setUpData() {
        // Created at setup and replaced each time a countdown starts. After a countdown ends or
        // the screen closes, it stays null and no further countdown is scheduled.
        timer = new Timer();
        // getFarmDetail builds its URL from this id, so it has to be read before the first load.
        id = getIntent().getStringExtra(INTENT_DATA);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops further ticks. Removing what == 1 messages drops ticks that are
        // already queued, so the handler does not update views of a destroyed screen.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timeHandler.removeMessages(1);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_containerorderdetail_shop;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The order is reloaded on every resume, for example after returning from the checkstand,
        // so the status and buttons show what the server currently has.
        getFarmDetail();
    }

    private void getFarmDetail() {
        // The request is tagged with the activity. DialogJsonCallBack receives the activity as its
        // context.
        GetRequest getRequest = OkGo.get(HttpConstant.getUrl("/api/v1/container_orders/" + id));
        getRequest.tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<ShopOrderBean>>(ContainerOrderDetailActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ShopOrderBean>> response) {
                        shopOrderBean = response.body().item;

                        // The status line starts hidden on every load. It is shown again only for
                        // a cancel reason or a pending-payment countdown.
                        orderdetail_status1.setVisibility(View.GONE);

                        // The fare-relief row appears only when relief is above zero, and it shows
                        // at most the original fare. With relief 12 and an original fare of 8, it
                        // reads "- ¥ 8". With relief 5 and a fare of 8, it reads "- ¥ 5".
                        if (DecimalUtil.compareTo(shopOrderBean.getRelief(), "0") > 0) {
                            containerOrderdetail_lessFarelayout.setVisibility(View.VISIBLE);
                            if (DecimalUtil.compareTo(shopOrderBean.getRelief(), shopOrderBean.getOrigin_fare()) >= 0) {
                                containerOrderdetail_lessFareText.setText("- ¥ " + shopOrderBean.getOrigin_fare());
                            } else {
                                containerOrderdetail_lessFareText.setText("- ¥ " + shopOrderBean.getRelief());
                            }
                        }
                        orderdetail_text01Title.setText("运费");
                        orderdetail_text01.setText("¥ " + shopOrderBean.getOrigin_fare());

                        orderdetail_shopAmountlayout.setVisibility(View.VISIBLE);
                        orderdetail_shopAmountText.setText("¥ " + shopOrderBean.getAmount());
                        // Any attached ticket shows a coupon row. Its value is the original fare
                        // minus the sum of the charged fare and the relief: with an original fare
                        // of 10, a fare of 3 and relief of 2, it shows "- ¥ 5".
                        if (shopOrderBean.ticket != null) {
                            orderdetail_couponlayout.setVisibility(View.VISIBLE);
                            orderdetail_couponText.setText("- ¥ " + DecimalUtil.sub(shopOrderBean.getOrigin_fare(), DecimalUtil.add(shopOrderBean.getFare(), shopOrderBean.getRelief())));
                        }
                        orderdetail_text02Title.setText("实付款");
                        // The amount paid is the goods amount plus the charged fare. The pay
                        // button sends the checkstand the same sum.
                        orderdetail_text02.setTextUnit(DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()));

                        orderDetailTimsAdapter.setData(shopOrderBean.status_change_records);
                        // Child orders are regrouped by type, with header rows added, before the
                        // shops adapter sees them.
                        orderDetailShopsAdapter.setData(getListData(shopOrderBean.child_orders));
                        orderdetail_text03.setText(shopOrderBean.nid);
                        orderdetail_status.setText(StringUtil.getShopCartStatus(shopOrderBean.status));
                        // A non-empty cancel reason replaces the status line's text and makes the
                        // line visible.
                        if (!shopOrderBean.getCancel_reason_record().equals("")) {
                            orderdetail_status1.setVisibility(View.VISIBLE);
                            orderdetail_status1.setText(shopOrderBean.getCancel_reason_record());
                        }
                        if (shopOrderBean != null) {
                            orderdetail_addressName.setText("收货人：" + shopOrderBean.address_attributes.name);
                            orderdetail_addressPhone.setText(shopOrderBean.address_attributes.phone);
                            orderdetail_address.setText("收货地址：" + shopOrderBean.address_attributes.desc);
                        }
                        // Status -1 is the only state with the pay and cancel buttons. Every other
                        // status hides both buttons.
                        if (shopOrderBean.status == -1) {
                            if (shopOrderBean.created_at != null) {
                                // The payment deadline is created_at plus Constant.ORDER_PAY_TIME
                                // seconds, parsed with the year-to-second pattern. diff is the
                                // time left from now in milliseconds and is negative once the
                                // deadline has passed.
                                Date d1 = TimeUtils.ConverToDate(TimeUtils.getDataAddSecond(shopOrderBean.created_at, Constant.ORDER_PAY_TIME), TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS);
                                long diff = d1.getTime() - System.currentTimeMillis();
                                orderdetail_status1.setVisibility(View.VISIBLE);
                                // On repeat loads, startCountDownToTextView restarts the countdown
                                // instead of adding a second timer.
                                startCountDownToTextView(diff);
                            } else {
                                orderdetail_status1.setVisibility(View.GONE);
                            }
                            orderdetail_button01.setText("付款");
                            orderdetail_button01.setVisibility(View.VISIBLE);
                            orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The checkstand receives the order's nid, not the numeric id
                                    // used by the cancel request.
                                    CheckstandActivity.startMyActivity(ContainerOrderDetailActivity.this,
                                            DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()),
                                            shopOrderBean.nid);
                                }
                            });
                            orderdetail_button02.setText("取消订单");
                            orderdetail_button02.setVisibility(View.VISIBLE);
                            orderdetail_button02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    cancelOrder();
                                }
                            });
                        } else {
                            // Both buttons have to be hidden explicitly, because an earlier load
                            // may have shown them.
                            orderdetail_button01.setVisibility(View.GONE);
                            orderdetail_button02.setVisibility(View.GONE);
                        }

                    }

                });
    }

    /**
     * The request is sent only after the dialog's listener reports a chosen reason. Closing the
     * dialog without a choice leaves the order unchanged.
     */
    private void cancelOrder() {
        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
        orderCancelDialog.show(getSupportFragmentManager(), "OrderCancelDialog");
        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
            @Override
            public void success(OrderCancelBean bean) {
                // The cancel URL uses the id from the loaded order, so shopOrderBean must be
                // loaded before this runs. The cancel button exists only after a load.
                String url = "/api/v1/container_orders/" + shopOrderBean.id + "/cancel";
                Map<String, Object> params = new HashMap<>();
                params.put("cancel_reason_record_id", bean.id);
                PostRequest postRequest = OkGo.post(HttpConstant.getUrl(url));
                // The body is the JSON object {"cancel_reason_record_id": <reason id>}, built with
                // Gson from a one-entry map.
                postRequest.upJson(new Gson().toJson(params));
                postRequest.tag(this)
                        .execute(new DialogJsonCallBack<BaseResponse>(ContainerOrderDetailActivity.this) {
                            @Override
                            public void onSuccess(Response<BaseResponse> response) {
                                // After the server accepts the cancellation, an alert is shown and
                                // the screen closes when it is dismissed. No reload happens here.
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
     * A null list gives an empty result. Items whose type matches none of the three known names
     * are left out.
     */
    private List<MyOrderShopBean> getListData(List<MyOrderShopBean> datas) {
        List<MyOrderShopBean> listData = new ArrayList<>();
        if (datas != null) {
            List<MyOrderShopBean> listData01 = new ArrayList<>();
            List<MyOrderShopBean> listData02 = new ArrayList<>();
            List<MyOrderShopBean> listData03 = new ArrayList<>();
            for (MyOrderShopBean myOrderShopBean : datas) {
                // Marks each real item as view type 1. Each header bean built below gets type 0.
                myOrderShopBean.orderDetailShopsViewType = 1;
                if (myOrderShopBean.type.equals("GeneralAgriculturalOrder")) {
                    listData01.add(myOrderShopBean);
                }

                if (myOrderShopBean.type.equals("AgriculturalShopOrder")) {
                    listData02.add(myOrderShopBean);
                }

                if (myOrderShopBean.type.equals("PlantingOrder")) {
                    listData03.add(myOrderShopBean);
                }
            }
            // Groups always appear in this fixed order, and each non-empty group gets a header
            // bean. Input [PlantingOrder A, GeneralAgriculturalOrder B, PlantingOrder C] becomes
            // [header "云耕超市", B, header "订制种养", A, C], which keeps the input order inside each
            // group.
            if (listData01.size() > 0) {
                MyOrderShopBean myOrderShopBean01 = new MyOrderShopBean();
                myOrderShopBean01.orderDetailShopsTypeName = "云耕超市";
                myOrderShopBean01.orderDetailShopsViewType = 0;
                listData.add(myOrderShopBean01);
                listData.addAll(listData01);
            }
            if (listData02.size() > 0) {
                MyOrderShopBean myOrderShopBean01 = new MyOrderShopBean();
                myOrderShopBean01.orderDetailShopsTypeName = "农资商店";
                myOrderShopBean01.orderDetailShopsViewType = 0;
                listData.add(myOrderShopBean01);
                listData.addAll(listData02);
            }
            if (listData03.size() > 0) {
                MyOrderShopBean myOrderShopBean01 = new MyOrderShopBean();
                myOrderShopBean01.orderDetailShopsTypeName = "订制种养";
                myOrderShopBean01.orderDetailShopsViewType = 0;
                listData.add(myOrderShopBean01);
                listData.addAll(listData03);
            }
        }
        return listData;
    }

    private void startCountDownToTextView(long timeCount) {
        // The count is stored before the null check, so it is updated even when no countdown is
        // started.
        this.timeCount = timeCount;
        if (timer == null) {//安全判断
            return;
        }
        // Cancels any earlier countdown before creating its replacement. A cancelled Timer cannot
        // take new tasks, so a fresh one is always made.
        timer.cancel();
        timer = new Timer();
        // Drops ticks queued by the old timer so they cannot lower the new count.
        timeHandler.removeMessages(1);
        // The first tick fires right away, with delay 0, and then once every 1000 ms until the
        // timer is cancelled.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        }, 0, 1000);
    }

}
