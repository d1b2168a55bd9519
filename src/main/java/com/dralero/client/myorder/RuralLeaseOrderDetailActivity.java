/*
 * Shows one rent order's details. On every resume it fetches the order by the id from the intent
 * and fills the views. For an unpaid order (status -1) it also shows pay and cancel buttons and a
 * countdown to the payment deadline. The countdown uses a Timer whose task posts message 1 each
 * second to a main-thread Handler. The handler lowers timeCount, rewrites the status line and
 * reloads the order once the deadline passes. Cancelling opens a reason dialog, posts the chosen
 * reason id and closes the screen after an alert is dismissed.
 */
package com.dralero.client.myorder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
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

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RuralLeaseOrderDetailActivity extends BaseActivity {
    public static String INTENT_TYPE = "intentType";
    /**
     * Key under which the caller passes the order id. setUpData reads it into id, and the detail,
     * cancel and receipt requests all build their URLs from that id.
     */
    public static String INTENT_DATA = "intentData";
    /**
     * Holds the last order loaded by getFarmDetail. It is null until the first successful
     * response, which is why the map click handler checks it before use.
     */
    private ShopOrderBean shopOrderBean;
    private String id;

    private OrderDetailTimsAdapter orderDetailTimsAdapter;
    private Button orderdetail_button01, orderdetail_button02, orderdetail_button03;
    private WebView orderdetail_webview;

    private TextView orderdetail_status, orderdetail_status1, orderdetail_orderNo;// 状态
    private RecyclerView orderdetail_statusTimes;
    private TextView orderdetail_detail;
    private ImageView orderdetail_image;// 图片
    private TextView orderdetail_name;// 标题
    private SBSTextView orderdetail_univalent;
    private TextView orderdetail_text02;    // 地址
    private TextView orderdetail_text03;
    private SBSTextView orderdetail_text04;
    private TextView orderdetail_text05;
    private TextView orderdetail_count;
    private TextView orderdetail_text06;
    private TextView orderdetail_text07;

    private LinearLayout orderdetail_infoLayout;
    private TextView orderdetail_infoTitle, orderdetail_infoTime;

    /**
     * Milliseconds left until the payment deadline. startCountDownToTextView sets it and each tick
     * takes 1000 off, so it can go below zero.
     */
    private long timeCount;
    /**
     * Created in setUpData. It is cancelled and set to null in onDestroy, or when a tick arrives
     * while the activity is finishing. After that, startCountDownToTextView only stores timeCount
     * and schedules nothing.
     */
    private Timer timer;
    /**
     * The single task currently scheduled on timer. It is replaced on each countdown start and
     * cancelled on reload or when the deadline passes.
     */
    private TimerTask countDownTask;
    /**
     * Created without a Looper argument, so it is bound to the thread that builds the activity.
     * Ticks posted from the timer thread therefore reach the views on that thread.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // A tick that arrives while the screen is closing tears down the timer and is
                // dropped, so no text or reload happens for a dying activity.
                if (isFinishing()) {
                    timer.cancel();
                    timer.purge();
                    timer = null;
                    return;
                }
                timeCount = timeCount - 1000;
                if (timeCount < 0) {
                    // Once the deadline passes, the countdown task is stopped. The timer stays, so a
                    // later startCountDownToTextView call can schedule again. The order is reloaded
                    // only when this tick crossed the deadline, so the screen shows the status the
                    // server now reports.
                    if (countDownTask != null) {
                        countDownTask.cancel();
                        countDownTask = null;
                    }
                    // Example: with 500 ms left, the tick makes timeCount -500, and -500 + 1000 =
                    // 500 ≥ 0, so the order reloads once. If the countdown started at -3000, the
                    // tick gives -4000, and -3000 < 0 means no reload. Without this check, an
                    // order already past its deadline would reload and restart the countdown on
                    // every tick.
                    if (timeCount + 1000 >= 0) {
                        getFarmDetail();
                    }
                }
                // The remainder shown never goes below zero.
                orderdetail_status1.setText("还剩" + TimeUtils.formatTimeMinute(Math.max(timeCount, 0)) + "自动关闭");
            }
        }
    };

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_orderdetail_rurallease;
    }

    @Override
    protected void setUpView() {
        // The toolbar's extra action is hidden and the title is set before any data arrives.
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("订单详情");
        // The WebView is configured here, before any response, so the description loaded in
        // getFarmDetail uses these settings.
        orderdetail_webview = (WebView) findViewById(R.id.orderdetail_webview);
        initWebview();
        orderdetail_status = (TextView) findViewById(R.id.orderdetail_status);
        orderdetail_status1 = (TextView) findViewById(R.id.orderdetail_status1);
        orderdetail_image = (ImageView) findViewById(R.id.orderdetail_image);
        orderdetail_name = (TextView) findViewById(R.id.orderdetail_title);
        orderdetail_detail = (TextView) findViewById(R.id.orderdetail_detail);
        orderdetail_button01 = (Button) findViewById(R.id.orderdetail_button01);
        orderdetail_button02 = (Button) findViewById(R.id.orderdetail_button02);
        orderdetail_button03 = (Button) findViewById(R.id.orderdetail_button03);

        orderdetail_statusTimes = (RecyclerView) findViewById(R.id.orderdetail_statusTimes);
        orderdetail_statusTimes.setLayoutManager(new LinearLayoutManager(this));
        // One adapter serves the screen's whole life; each reload only replaces its data.
        orderDetailTimsAdapter = new OrderDetailTimsAdapter(this);
        orderdetail_statusTimes.setAdapter(orderDetailTimsAdapter);

        orderdetail_univalent = (SBSTextView) findViewById(R.id.orderdetail_textUnit);//单价
        orderdetail_text02 = (TextView) findViewById(R.id.orderdetail_text02);
        orderdetail_text03 = (TextView) findViewById(R.id.orderdetail_text03);//租期
        orderdetail_text04 = (SBSTextView) findViewById(R.id.orderdetail_text04);//总价
        orderdetail_text05 = (TextView) findViewById(R.id.orderdetail_text05);
        orderdetail_text06 = (TextView) findViewById(R.id.orderdetail_text06);
        orderdetail_text07 = (TextView) findViewById(R.id.orderdetail_text07);
        orderdetail_orderNo = (TextView) findViewById(R.id.orderdetail_orderNo);

        orderdetail_infoLayout = (LinearLayout) findViewById(R.id.orderdetail_infoLayout);
        orderdetail_infoTitle = (TextView) findViewById(R.id.orderdetail_infoTitle);
        orderdetail_infoTime = (TextView) findViewById(R.id.orderdetail_infoTime);


        findViewById(R.id.orderdetail_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//拨打电话
                BaseApplication.getContextObject().callPhone();
            }
        });

        // The listener is attached once; each reload decides the button's visibility from the
        // order status.
        findViewById(R.id.orderdetail_button02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//拨打电话
                BaseApplication.getContextObject().callCarPhone();
            }
        });
        findViewById(R.id.orderdetail_layout02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopOrderBean == null) {
                    return;
                }
                // Passes the order's position and the fixed value 3 to MapActivty.
                MapActivty.openActivity(RuralLeaseOrderDetailActivity.this, shopOrderBean.position, 3);
            }
        });
        findViewById(R.id.order_productlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void setUpData() {
        // startCountDownToTextView needs this timer. Without it, only timeCount is stored and no
        // ticks are ever scheduled.
        timer = new Timer();
        id = getIntent().getStringExtra(INTENT_DATA);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The order is fetched on every resume, so returning to this screen, for example from the
        // checkout screen, shows the status the server reports then.
        getFarmDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops any scheduled task. Removing message 1 drops ticks already
        // queued, so the handler cannot touch views after destroy.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        timeHandler.removeMessages(1);
    }

    private void getFarmDetail() {
        // GET on the rent order with this id, tagged with the activity. Everything shown on screen
        // is rebuilt inside onSuccess.
        OkGo.<BaseResponse<ShopOrderBean>>get(HttpConstant.getUrl("/api/v1/rent_orders/" + id)).tag(this).execute(new DialogJsonCallBack<BaseResponse<ShopOrderBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<ShopOrderBean>> response) {
                // Both optional buttons and the status line are hidden first because a reload may
                // find a different status. Only the branches below show them again.
                orderdetail_button01.setVisibility(View.GONE);
                orderdetail_button03.setVisibility(View.GONE);
                orderdetail_status1.setVisibility(View.GONE);
                // The old task is stopped so that only a countdown started by this response can
                // drive the status line. If the order is no longer unpaid, no countdown restarts.
                if (countDownTask != null) {
                    countDownTask.cancel();
                }
                shopOrderBean = response.body().item;
                // The order's HTML description is wrapped by Constant.setWebviewDataStyle and
                // loaded with no base URL.
                orderdetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(shopOrderBean.desc), "text/html; charset=UTF-8", "utf-8", null);
                orderdetail_detail.setText(shopOrderBean.getRuralleaseContent());

                // When getSort_type is true, the unit price is shown per year and the
                // orderdetail_layout03 block is visible. Otherwise the old total amount takes the
                // price slot and that block is hidden.
                if (shopOrderBean.getSort_type()) {
                    findViewById(R.id.orderdetail_layout03).setVisibility(View.VISIBLE);
                    orderdetail_univalent.setText("¥ " + StringUtil.formatToWanAndYuan(shopOrderBean.getUnivalent()) + "/年");
                } else {
                    orderdetail_univalent.setText("¥ " + StringUtil.formatToWanAndYuan(shopOrderBean.getTotalAmountOld()));
                    findViewById(R.id.orderdetail_layout03).setVisibility(View.GONE);

                }
                orderdetail_image.setVisibility(View.VISIBLE);
                GlideUtils.loadImage(RuralLeaseOrderDetailActivity.this, shopOrderBean.pic, orderdetail_image);
                orderdetail_name.setText(shopOrderBean.name);
                // Province, city and position name are joined with no separator.
                orderdetail_text02.setText(shopOrderBean.position.getProvince() + shopOrderBean.position.getCity() + shopOrderBean.position.name);
                orderdetail_text03.setText(shopOrderBean.getCount() + " 年");
                orderdetail_text04.text1.setText("¥ ");
                // The currency sign and the formatted total amount go into the two parts of the
                // SBSTextView.
                orderdetail_text04.text2.setText(StringUtil.formatToNum(shopOrderBean.getAmount()));
                orderdetail_orderNo.setText(shopOrderBean.nid);

                // Each status change record becomes one row in the status time list.
                orderDetailTimsAdapter.setData(shopOrderBean.status_change_records);
                orderdetail_status.setText(StringUtil.getRuralLeaseStatus(shopOrderBean.status));
                // getCancel_reason_record() must not be null here. When it is empty,
                // orderdetail_status1 stays hidden unless the unpaid branch shows it.
                if (!shopOrderBean.getCancel_reason_record().equals("")) {
                    orderdetail_status1.setVisibility(View.VISIBLE);
                    orderdetail_status1.setText(shopOrderBean.getCancel_reason_record());
                }
                // For an unpaid order, the payment deadline is created_at moved forward by
                // Constant.ORDER_PAY_TIME. The remaining time can already be negative; the first
                // tick then stops the countdown and shows zero.
                if (shopOrderBean.status == -1) {//未支付
                    if (shopOrderBean.created_at != null) {
                        orderdetail_status1.setVisibility(View.VISIBLE);
                        // Example: if the deadline is 90 000 ms away, the first tick runs at once
                        // and shows the time for 89 000 ms.
                        Date date1 = TimeUtils.ConverToDate(TimeUtils.getDataAddSecond(shopOrderBean.created_at, Constant.ORDER_PAY_TIME), TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS);
                        long millisecond = date1.getTime() - System.currentTimeMillis();
                        startCountDownToTextView(millisecond);
                    } else {
                        orderdetail_status1.setVisibility(View.GONE);
                    }
                    orderdetail_button01.setText("付款");
                    orderdetail_button01.setVisibility(View.VISIBLE);
                    orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The checkout receives the amount plus the fare, summed through
                            // DecimalUtil, and the order's nid. shopOrderBean is read at click
                            // time, so the latest loaded order is used.
                            CheckstandActivity.startMyActivity(RuralLeaseOrderDetailActivity.this, DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()), shopOrderBean.nid);
                        }
                    });
                    orderdetail_button03.setText("取消订单");
                    orderdetail_button03.setVisibility(View.VISIBLE);
                    orderdetail_button03.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cancelOrder();
                        }
                    });
                }

                // Any status below 1, including the unpaid -1, shows the call button wired in
                // setUpView; all other statuses hide it.
                if (shopOrderBean.status < 1) {
                    orderdetail_button02.setVisibility(View.VISIBLE);
                } else {
                    orderdetail_button02.setVisibility(View.GONE);
                }

            }
        });

    }

    private void cancelOrder() {
        // The dialog is shown first, and the listener attached after it is called with the reason
        // the user picks.
        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
        orderCancelDialog.show(getSupportFragmentManager(), "OrderCancelDialog");
        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
            @Override
            public void success(OrderCancelBean bean) {
                Map<String, Object> map = new HashMap<>();
                // Only the chosen reason's id is sent, as a JSON body.
                map.put("cancel_reason_record_id", bean.id);
                OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/rent_orders/" + id + "/cancel")).tag(this)
                        .upJson(new Gson().toJson(map)).execute(new DialogJsonCallBack<BaseResponse>(RuralLeaseOrderDetailActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // After a successful cancel, the screen closes only once the alert is
                        // dismissed.
                        showAlertView("提示", "订单已取消", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object object) {
                                finish();
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Confirms receipt by posting the given password as the paypass form field to the shop orders
     * receipt_confirm endpoint. The screen closes once the success alert is dismissed.
     */
    private void submitData(String pwd) {

        OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.AGRICULTURAL_SHOP_ORDERS + id + "/receipt_confirm"))
                .params("paypass", pwd).tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {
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

    private void startCountDownToTextView(long millisecond) {
        // timeCount is stored before the timer check, so the value is kept even when no ticks can
        // run.
        timeCount = millisecond;
        if (timer == null) {
            return;
        }
        // 只保留一个倒计时任务，避免重复刷新时倒计时加速
        if (countDownTask != null) {
            countDownTask.cancel();
        }
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                // TimerTask.run executes on the Timer's background thread, so it only posts
                // message 1 and leaves all view work to timeHandler.
                Message msg = Message.obtain();
                msg.what = 1;
                timeHandler.sendMessage(msg);
            }
        };
        // A delay of 0 and a period of 1000 give a first tick immediately and one tick per second
        // after that.
        timer.schedule(countDownTask, 0, 1000);
    }

    /**
     * Most overrides only call super. The geolocation and window-creation callbacks change
     * behaviour.
     */
    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            // Geolocation is not granted to the requesting origin. The false flag means the
            // choice is not remembered, so it is asked for again on later requests.
            callback.invoke(origin, false, false);
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }


        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog,
                                      boolean isUserGesture, Message resultMsg) {
            // A request for a new window is answered with this same WebView, so content meant for
            // a new window loads here instead. Returning true reports that a window was supplied.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }

    };

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded into this WebView, and returning true tells it the app
            // has handled the URL.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        WebSettings webSettings = orderdetail_webview.getSettings();
        // Zoom, overview mode and a wide viewport let the description page fit the screen width.
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //设置编码
        webSettings.setDefaultTextEncodingName("utf-8");
        //支持自动加载图片
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript is enabled for the HTML description shown in this WebView.
        webSettings.setJavaScriptEnabled(true);
        orderdetail_webview.setWebChromeClient(webChromeClient);
        orderdetail_webview.setWebViewClient(webViewClient);
    }


    /**
     * Lists the order's status change records, one row per record.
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
        protected void bindData(BaseViewHolder holder, int position, StatusRecordsTimeBean bean) {
            // Each row's title comes from StringUtil for the record's status, and the raw
            // created_at string is shown as its time.
            holder.setText(R.id.orderdetailTimes_name, StringUtil.getRuralLeaseStatusTimeTitle(bean.status));
            holder.setText(R.id.orderdetailTimes_value, bean.created_at);
        }

        @Override
        protected void onItemClickListener(View view, int position, StatusRecordsTimeBean bean) {

        }
    }

}
