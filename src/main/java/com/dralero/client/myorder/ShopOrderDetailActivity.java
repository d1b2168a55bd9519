/*
 * Shows one order's details for one of three order kinds, picked by an intent extra, and lets the
 * user pay, cancel, confirm receipt, open logistics or open the product page. setUpView binds
 * views and click handlers, and setUpData reads the order id and kind from the intent. Each
 * onResume refetches the order through getFarmDetail, whose success callback fills every field,
 * sets buttons by status, and may start getLogisticInfo and a payment countdown. intentType picks
 * the URL prefix of every request and the target screen of each click, while shopOrderBean and
 * mWuliuBean hold the last fetched data those clicks read. The countdown runs on a Timer thread
 * that posts to timeHandler, which updates the text on the main thread every second and refetches
 * once time runs out.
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
import com.dralero.client.farms.AgriculturalShopsDetailActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.PromotionDetailActivity;
import com.dralero.client.myorder.bean.OrderCancelBean;
import com.dralero.client.myorder.bean.ShopOrderBean;
import com.dralero.client.myorder.bean.StatusRecordsTimeBean;
import com.dralero.client.myorder.bean.WuliuBean;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.shoppingcart.ShopSoldOutActivity;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.view.OrderCancelDialog;
import com.dralero.client.view.SBSTextView;
import com.dralero.client.view.pay.OnlyPayPassDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * setLayoutResourceID supplies the layout whose views setUpView looks up, so ids used here must
 * exist in activity_orderdetail_shop.
 */
public class ShopOrderDetailActivity extends BaseActivity {
    private TextView orderdetail_status, orderdetail_status1, orderdetail_addressName, orderdetail_text03;
    private RecyclerView orderdetail_statusTimes;
    private OrderDetailTimsAdapter orderDetailTimsAdapter;
    //用于订单倒计时
    private Timer timer;
    /**
     * The single scheduled countdown task; startCountDownToTextView cancels it before scheduling a
     * replacement, so repeated fetches never stack ticks.
     */
    private TimerTask countDownTask;
    private TextView orderdetail_addressPhone, orderdetail_address,
            orderdetail_area, orderdetail_text01, orderdetail_text01Title, orderdetail_text02Title,
            orderdetail_infoTitle, orderdetail_infoDetail, orderdetail_infoTime, order_groupTitle,
            orderdetail_mark,orderdetail_lessFareText,orderdetail_couponText,orderdetail_shopAmountText;
    private RelativeLayout orderdetail_infoLayout,orderdetail_lessFarelayout,orderdetail_marklayout,orderdetail_shopAmountlayout,orderdetail_couponlayout;
    //商品名称
    private TextView orderdetail_name;
    private SBSTextView orderdetail_univalent, orderdetail_text02;
    private ImageView orderdetail_image;
    private Button orderdetail_button01, orderdetail_button02;
    public static String INTENT_DATA = "intentData", INTENT_TYPE = "intentType";
    private String id;
    /**
     * Milliseconds left on the payment countdown; startCountDownToTextView sets it and timeHandler
     * lowers it by 1000 per tick.
     */
    private long timeCount;
    /**
     * Null until the first detail fetch succeeds, then replaced on every fetch; the click handlers
     * all read it at click time.
     */
    private ShopOrderBean shopOrderBean;
    /**
     * Null until getLogisticInfo returns, and passed as it is to WuliuDetailActivity, so a click
     * before that response opens the logistics screen with null.
     */
    private WuliuBean mWuliuBean;
    private int intentType = 0;// 0:农资商店 1：云耕超市 2：试吃福利

    /**
     * Only looks up views and attaches listeners; no order data exists yet, so the handlers defer
     * every read of shopOrderBean until they are clicked.
     */
    @Override
    protected void setUpView() {
        orderdetail_lessFarelayout=findViewById(R.id.orderdetail_lessFarelayout);
        orderdetail_lessFareText=findViewById(R.id.orderdetail_lessFareText);
        orderdetail_marklayout=findViewById(R.id.orderdetail_marklayout);
        orderdetail_mark=findViewById(R.id.orderdetail_mark);
        orderdetail_couponlayout=findViewById(R.id.orderdetail_couponlayout);
        orderdetail_couponText=findViewById(R.id.orderdetail_couponText);
        orderdetail_shopAmountlayout=findViewById(R.id.orderdetail_shopAmountlayout);
        orderdetail_shopAmountText=findViewById(R.id.orderdetail_shopAmountText);
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("订单详情");
        orderdetail_status = findViewById(R.id.orderdetail_status);
        orderdetail_status1 = findViewById(R.id.orderdetail_status1);
        order_groupTitle = findViewById(R.id.order_groupTitle);
        orderdetail_image = findViewById(R.id.orderdetail_image);
        orderdetail_name = findViewById(R.id.orderdetail_title);
        orderdetail_button01 = findViewById(R.id.orderdetail_button01);
        orderdetail_button02 = findViewById(R.id.orderdetail_button02);
        orderdetail_statusTimes = findViewById(R.id.orderdetail_statusTimes);
        // Vertical list of the order's status-change records, filled by getFarmDetail through the
        // adapter's setData.
        orderdetail_statusTimes.setLayoutManager(new LinearLayoutManager(this));
        orderDetailTimsAdapter = new OrderDetailTimsAdapter(this);
        orderdetail_statusTimes.setAdapter(orderDetailTimsAdapter);
        orderdetail_address = findViewById(R.id.orderdetail_address);
        orderdetail_addressName = findViewById(R.id.orderdetail_addressName);
        orderdetail_addressPhone = findViewById(R.id.orderdetail_addressPhone);
        orderdetail_univalent = findViewById(R.id.orderdetail_textUnit);
        orderdetail_area = findViewById(R.id.orderdetail_count);
        orderdetail_text01 = findViewById(R.id.orderdetail_text01);
        orderdetail_text02 = findViewById(R.id.orderdetail_text02);
        orderdetail_text03 = findViewById(R.id.orderdetail_text03);
        orderdetail_infoLayout = findViewById(R.id.orderdetail_infoLayout);
        // The logistics summary row starts hidden and is made visible only in getFarmDetail when
        // the order has a logistic id, so by the time it can be clicked shopOrderBean is loaded.
        // The string passed to WuliuDetailActivity follows intentType.
        orderdetail_infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (intentType == 0) {
                    WuliuDetailActivity.openActivity(ShopOrderDetailActivity.this, mWuliuBean, shopOrderBean.pic, "AgriculturalShopOrder", shopOrderBean.status);
                } else if (intentType == 1) {
                    WuliuDetailActivity.openActivity(ShopOrderDetailActivity.this, mWuliuBean, shopOrderBean.pic, "GeneralAgriculturalOrder", shopOrderBean.status);
                }else if (intentType == 2) {
                    WuliuDetailActivity.openActivity(ShopOrderDetailActivity.this, mWuliuBean, shopOrderBean.pic, "TryFoodProductOrder", shopOrderBean.status);
                }
            }
        });
        orderdetail_infoTitle = findViewById(R.id.orderdetail_infoTitle);
        orderdetail_infoDetail = findViewById(R.id.orderdetail_infoDetail);
        orderdetail_infoTime = findViewById(R.id.orderdetail_infoTime);
        orderdetail_text01Title = findViewById(R.id.orderdetail_text01Title);
        orderdetail_text02Title = findViewById(R.id.orderdetail_text02Title);
        // Both price rows start visible; getFarmDetail later hides infolayout01 when the original
        // fare is not above zero.
        findViewById(R.id.orderdetail_infolayout01).setVisibility(View.VISIBLE);
        findViewById(R.id.orderdetail_infolayout02).setVisibility(View.VISIBLE);
        // The customer-service row places a call through the application object, independent of
        // the order.
        findViewById(R.id.orderdetail_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BaseApplication.getContextObject().callPhone();
            }
        });
        // Product click: kind 1 opens the promotion detail, kind 2 does nothing, and any other
        // kind opens the agricultural shop detail. For kinds other than 2, a locked product goes
        // to the sold-out screen instead.
        findViewById(R.id.order_productlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (intentType == 1) {
                    if (shopOrderBean.locked) {
                        ShopSoldOutActivity.openActivity(ShopOrderDetailActivity.this);
                    } else {
                        PromotionDetailActivity.openActivity(ShopOrderDetailActivity.this, shopOrderBean.pid, shopOrderBean.non_stock);
                    }
                }else if (intentType == 2) {

                } else {
                    if (shopOrderBean.locked) {
                        ShopSoldOutActivity.openActivity(ShopOrderDetailActivity.this);
                    } else {
                        AgriculturalShopsDetailActivity.openActivity(ShopOrderDetailActivity.this, shopOrderBean.pid, shopOrderBean.non_stock);
                    }
                }
            }
        });
    }

    /**
     * Runs before onResume's fetch, so id and intentType are set before any URL is built. The
     * Timer is created once per activity instance, and a missing type extra defaults to 0.
     */
    @Override
    protected void setUpData() {
        timer = new Timer();
        id = getIntent().getStringExtra(INTENT_DATA);
        intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        // The remark row is shown only for kind 1; the remark text is still set for every kind in
        // getFarmDetail.
        if (intentType == 1) {
            findViewById(R.id.orderdetail_marklayout).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_orderdetail_shop;
    }

    /**
     * Refetching on every resume means returning from checkout or the logistics screen shows the
     * current status and buttons.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getFarmDetail();
    }

    /**
     * Cancelling stops the timer thread so no tick reaches a destroyed activity; the null check is
     * needed because timeHandler sets timer to null when it stops the countdown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Builds the detail URL from the kind, e.g. kind 2 with id "15" gives
     * "/api/v1/try_food_product_orders/15", kind 1 uses the general agricultural path and any
     * other kind uses HttpConstant.AGRICULTURAL_SHOP_ORDERS. The response rebuilds the whole
     * screen.
     */
    private void getFarmDetail() {
        String url;
        if (intentType == 1) {
            url = "/api/v1/general_agricultural_orders/" + id;
        } else if (intentType == 2) {
            url = "/api/v1/try_food_product_orders/" + id;
        } else {
            url = HttpConstant.AGRICULTURAL_SHOP_ORDERS + id;
        }
        // The request is tagged with the activity and uses a callback that shows a loading dialog
        // while it runs.
        OkGo.<BaseResponse<ShopOrderBean>>get(HttpConstant.getUrl(url))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<ShopOrderBean>>(ShopOrderDetailActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ShopOrderBean>> response) {
                        // The fetch repeats on every resume, so both buttons and the secondary
                        // status line are hidden first and only re-shown by the branches that
                        // apply to the new data.
                        orderdetail_button01.setVisibility(View.GONE);
                        orderdetail_button02.setVisibility(View.GONE);
                        orderdetail_status1.setVisibility(View.GONE);
                        shopOrderBean = response.body().item;
                        //获取物流信息
                        if (!shopOrderBean.address_attributes.isHHHT() && !TextUtils.isEmpty(shopOrderBean.logistic_id)) {
                            orderdetail_button02.setText("查看物流");
                            orderdetail_button02.setVisibility(View.VISIBLE);
                            orderdetail_button02.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (intentType == 0) {
                                        WuliuDetailActivity.openActivity(ShopOrderDetailActivity.this, mWuliuBean, shopOrderBean.pic, "AgriculturalShopOrder", shopOrderBean.status);
                                    } else if (intentType == 1) {
                                        WuliuDetailActivity.openActivity(ShopOrderDetailActivity.this, mWuliuBean, shopOrderBean.pic, "GeneralAgriculturalOrder", shopOrderBean.status);
                                    }else if (intentType == 2) {
                                        WuliuDetailActivity.openActivity(ShopOrderDetailActivity.this, mWuliuBean, shopOrderBean.pic, "TryFoodProductOrder", shopOrderBean.status);
                                    }
                                }
                            });
                            orderdetail_infoLayout.setVisibility(View.VISIBLE);
                            getLogisticInfo();
                        }
                        findViewById(R.id.order_groupTitleLayout).setVisibility(View.VISIBLE);
                        // Kinds 1 and 2 pass the unit alongside the unit price and append it to
                        // the quantity, while the agricultural shop shows both without a unit.
                        if (intentType == 1) {
                            order_groupTitle.setText("云耕超市");
                            orderdetail_univalent.setText("¥ " + shopOrderBean.getUnivalent(), shopOrderBean.getUnit());
                            orderdetail_area.setText("数量：" + shopOrderBean.getCount() + shopOrderBean.getUnit());
                        }else if (intentType == 2) {
                            order_groupTitle.setText("试吃福利");
                            orderdetail_univalent.setText("¥ " + shopOrderBean.getUnivalent(), shopOrderBean.getUnit());
                            orderdetail_area.setText("数量：" + shopOrderBean.getCount() + shopOrderBean.getUnit());
                        } else {
                            order_groupTitle.setText("农资商店");
                            orderdetail_univalent.setText("¥ " + shopOrderBean.getUnivalent());
                            orderdetail_area.setText("数量：" + shopOrderBean.getCount());
                        }
                        orderdetail_image.setVisibility(View.VISIBLE);
                        GlideUtils.loadImage(ShopOrderDetailActivity.this, shopOrderBean.pic, orderdetail_image);
                        orderdetail_name.setText(shopOrderBean.name);
                        //运费减免
                        if (DecimalUtil.compareTo(shopOrderBean.getRelief(),"0")>0){
                            orderdetail_lessFarelayout.setVisibility(View.VISIBLE);
                            if (DecimalUtil.compareTo(shopOrderBean.getRelief(),shopOrderBean.getOrigin_fare())>=0){
                                orderdetail_lessFareText.setText("- ¥ "+shopOrderBean.getOrigin_fare());
                            }else {
                                orderdetail_lessFareText.setText("- ¥ "+shopOrderBean.getRelief());
                            }
                        }
                        orderdetail_mark.setText(shopOrderBean.remark);
                        orderdetail_text01Title.setText("运费");
                        orderdetail_text01.setText("¥ " + shopOrderBean.getOrigin_fare());
                        // A freight row showing zero or less is hidden; both branches are set
                        // explicitly because the view is reused across refetches.
                        if (DecimalUtil.compareTo(shopOrderBean.getOrigin_fare(),"0.00")<=0) {
                            findViewById(R.id.orderdetail_infolayout01).setVisibility(View.GONE);
                        }else {
                            findViewById(R.id.orderdetail_infolayout01).setVisibility(View.VISIBLE);
                        }
                        orderdetail_shopAmountlayout.setVisibility(View.VISIBLE);
                        orderdetail_shopAmountText.setText("¥ "+shopOrderBean.getAmount());
                        //优惠券扣减
                        if (shopOrderBean.ticket != null ) {
                            orderdetail_couponlayout.setVisibility(View.VISIBLE);
                            orderdetail_couponText.setText("- ¥ "+DecimalUtil.sub(shopOrderBean.getOrigin_fare(),DecimalUtil.add(shopOrderBean.getFare(),shopOrderBean.getRelief())));
                        }
                        orderdetail_text02Title.setText("实付款");
                        // The amount paid is DecimalUtil.add of goods amount and fare; the pay
                        // button below sends that same sum to the checkout.
                        orderdetail_text02.setTextUnit(DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()));
                        orderDetailTimsAdapter.setData(shopOrderBean.status_change_records);
                        orderdetail_text03.setText(shopOrderBean.nid);
                        orderdetail_status.setText(StringUtil.getnongziShopOrderStatus(shopOrderBean.status));
                        // A non-empty cancel reason makes the secondary status line show that
                        // reason; the countdown branch below can overwrite the same view.
                        if (!shopOrderBean.getCancel_reason_record().equals("")) {
                            orderdetail_status1.setVisibility(View.VISIBLE);
                            orderdetail_status1.setText(shopOrderBean.getCancel_reason_record());
                        }
                        if (shopOrderBean != null && shopOrderBean.address_attributes != null) {
                            orderdetail_addressName.setText(shopOrderBean.address_attributes.name);
                            orderdetail_addressPhone.setText(shopOrderBean.address_attributes.phone);
                            orderdetail_address.setText(shopOrderBean.address_attributes.desc);
                        }
                        // For status -1 the deadline is created_at shifted by
                        // Constant.ORDER_PAY_TIME through TimeUtils.getDataAddSecond, and the
                        // remaining time is deadline minus now. The local timeCount shadows the
                        // field, so startCountDownToTextView copies it into the field. A deadline
                        // already past gives a negative value, so the first tick refetches.
                        if (shopOrderBean.status == -1) {
                            if (shopOrderBean.created_at != null) {
                                orderdetail_status1.setVisibility(View.VISIBLE);
                                long payTime = TimeUtils.ConverToDate(TimeUtils.getDataAddSecond(shopOrderBean.created_at, Constant.ORDER_PAY_TIME), TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS).getTime();
                                long timeCount = payTime - System.currentTimeMillis();
                                startCountDownToTextView(timeCount);
                            } else {
                                orderdetail_status1.setVisibility(View.GONE);
                            }
                            // Pay opens the checkout with amount plus fare and the order nid;
                            // cancel goes through cancelOrder's reason dialog.
                            orderdetail_button01.setText("付款");
                            orderdetail_button01.setVisibility(View.VISIBLE);
                            orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CheckstandActivity.startMyActivity(ShopOrderDetailActivity.this, DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()), shopOrderBean.nid);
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
                        } else if (shopOrderBean.status == 2) {
                            // For status 2 the auto-confirm time comes from TimeUtils.getDateStr
                            // on updated_at with 7L. The remaining time is computed once per fetch
                            // and shown as static text, unlike the ticking payment countdown.
                            if (shopOrderBean.updated_at != null) {
                                orderdetail_status1.setVisibility(View.VISIBLE);
                                String dateStr = TimeUtils.getDateStr(shopOrderBean.updated_at, 7L);
                                long time = TimeUtils.ConverToDate(dateStr, TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS).getTime();
                                long l = time - System.currentTimeMillis();
                                orderdetail_status1.setText("还剩" + TimeUtils.formatTimeDay(l) + "自动确认收货");
                            }
                            // Confirming receipt first asks for the payment password in a dialog,
                            // and only the entered password reaches submitData.
                            orderdetail_button01.setVisibility(View.VISIBLE);
                            orderdetail_button01.setText("确认收货");
                            orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String paypass) {
                                            submitData(paypass);
                                        }
                                    });
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Shows the reason dialog; on a selection it posts JSON with cancel_reason_record_id to the
     * kind's "/cancel" path. On success an alert appears, and dismissing it closes the screen, so
     * no refetch follows.
     */
    private void cancelOrder() {
        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
        orderCancelDialog.show(getSupportFragmentManager(), "OrderCancelDialog");
        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
            @Override
            public void success(OrderCancelBean orderCancelBean) {
                // Only the chosen reason's id is sent; Gson serializes the map as the request
                // body.
                Map body = new HashMap<>();
                body.put("cancel_reason_record_id", orderCancelBean.id);
                String url;
                if (intentType == 1) {
                    url = "/api/v1/general_agricultural_orders/" + id + "/cancel";
                }else if (intentType == 2) {
                    url = "/api/v1/try_food_product_orders/" + id + "/cancel";
                } else {
                    url = HttpConstant.AGRICULTURAL_SHOP_ORDERS + id + "/cancel";
                }

                OkGo.<BaseResponse>post(HttpConstant.getUrl(url))
                        .upJson(new Gson().toJson(body))
                        .tag(this)
                        .execute(new DialogJsonCallBack<BaseResponse>(ShopOrderDetailActivity.this) {
                            @Override
                            public void onSuccess(Response<BaseResponse> response) {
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
     * Posts the password as a form parameter to the kind's "/receipt_confirm" path. On success the
     * alert's dismissal finishes the activity, so the screen is not refreshed in place.
     */
    private void submitData(String paypass) {
        String url;
        if (intentType == 1) {
            url = "/api/v1/general_agricultural_orders/" + id + "/receipt_confirm";
        } else if (intentType == 2) {
            url = "/api/v1/try_food_product_orders/" + id + "/receipt_confirm";
        } else {
            url = HttpConstant.AGRICULTURAL_SHOP_ORDERS + id + "/receipt_confirm";
        }
        OkGo.<BaseResponse>post(HttpConstant.getUrl(url))
                .params("paypass", paypass)
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(ShopOrderDetailActivity.this) {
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
     * 获取物流信息
     */
    private void getLogisticInfo() {
        // Called only from getFarmDetail after shopOrderBean is set, since the URL uses its
        // logistic_id. The no-dialog callback lets it load without a second spinner while the
        // detail is drawn.
        OkGo.<BaseResponse<WuliuBean>>get(HttpConstant.getUrl("/api/v1/logistics/" + shopOrderBean.logistic_id))
                .execute(new NoDialogJsonCallBack<BaseResponse<WuliuBean>>(ShopOrderDetailActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<WuliuBean>> response) {
                        // A null item blanks title and time and shows a "no logistics info" text.
                        // Otherwise the title maps the state through the app-wide logistic info
                        // bean, and detail and time come from the first content entry.
                        mWuliuBean = response.body().item;
                        if (mWuliuBean == null) {
                            orderdetail_infoTitle.setText("");
                            orderdetail_infoDetail.setText("暂无物流信息");
                            orderdetail_infoTime.setText("");
                        } else {
                            // When the application holds no logistic info bean, a fixed "no
                            // logistics status" title is shown instead of mapping
                            // mWuliuBean.state.
                            if (BaseApplication.getContextObject().getLogisticInfoBean() == null) {
                                orderdetail_infoTitle.setText("暂无物流状态");
                            } else {
                                orderdetail_infoTitle.setText(BaseApplication.getContextObject().getLogisticInfoBean().getStateContent(mWuliuBean.state));
                            }
                            if (mWuliuBean.content != null) {
                                // An empty content list yields empty strings rather than an index
                                // error; a null list is handled in the else branch.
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
     * Binds each status-change record to a row showing the status title from StringUtil and the
     * record's created_at string unchanged.
     */
    class OrderDetailTimsAdapter extends BaseRecyclerViewAdapter<StatusRecordsTimeBean> {

        public OrderDetailTimsAdapter(Context ctx) {
            super(ctx);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_orderdetail_times;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, StatusRecordsTimeBean model) {
            holder.setText(R.id.orderdetailTimes_name, StringUtil.getnongziShopOrderStatusTimeTitle(model.status));
            holder.setText(R.id.orderdetailTimes_value, model.created_at);
        }

        /**
         * Rows are display-only, so item clicks do nothing.
         */
        @Override
        protected void onItemClickListener(View view, int position, StatusRecordsTimeBean model) {

        }
    }

    /**
     * 启动倒计时
     */
    private void startCountDownToTextView(long time) {
        // The remaining time is stored even when no scheduling happens. Once the timer has been
        // set to null, after expiry or while finishing, later calls start nothing until a new
        // activity instance is created.
        timeCount = time;
        if (timer == null) {
            return;
        }
        // 每次刷新只保留一个倒计时任务
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        // The task does no UI work itself; it runs on the Timer thread and posts message 1 so
        // timeHandler updates views on the main thread.
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 1;
                timeHandler.sendMessage(msg);
            }
        };
        // The first run fires immediately and then every 1000 ms, so the first tick already
        // subtracts a second: 65000 ms shows as 64000 ms at once.
        timer.schedule(countDownTask, 0, 1000);
    }

    /**
     * Created as an activity field on the main thread, so messages are handled there and may touch
     * views.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // When the activity is finishing, the timer is stopped and nulled, so later
                // startCountDownToTextView calls return early and onDestroy skips it.
                if (isFinishing()) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    return;
                }
                // Each tick removes one second: 1500 becomes 500 and then -500, at which point the
                // timer stops and the detail is refetched to pick up the server's new status.
                timeCount = timeCount - 1000;
                if (timeCount < 0) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    getFarmDetail();
                }
                // The label is rewritten on every tick through TimeUtils.formatTimeMinute,
                // including the tick that stops the countdown.
                orderdetail_status1.setText("还剩" + TimeUtils.formatTimeMinute(timeCount) + "自动关闭");
            }
        }
    };
}
