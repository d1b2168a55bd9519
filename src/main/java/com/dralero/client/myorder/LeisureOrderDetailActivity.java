/*
 * Loads one leisure order by the id passed in INTENT_DATA, fills the detail screen from it, and
 * reloads it on every onResume. The order's status picks the action buttons and a status line.
 * Status -1 offers payment and cancellation and shows a payment countdown. Status 0 shows days
 * left until the booked date, and status 1 offers an evaluation. The countdown shares timer,
 * countDownTask and timeCount with timeHandler: a TimerTask on the timer's thread posts a message
 * each second, and the handler updates the view on the main thread. Cancelling goes through a
 * reason dialog, a POST, then finish. The order's HTML description is shown in a WebView that
 * hands every link to an outside app.
 */
package com.dralero.client.myorder;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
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
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LeisureOrderDetailActivity extends BaseActivity {

    /**
     * Key of the string extra holding the order id that setUpData reads and every request URL in
     * this activity is built from.
     */
    public static String INTENT_DATA = "intentData";
    public static String INTENT_TYPE = "intentType";

    private WebView orderdetail_webview;
    private TextView orderdetail_status;
    private TextView orderdetail_status1;

    private ImageView orderdetail_image;
    private TextView orderdetail_name;
    private TextView orderdetail_detail;
    private Button orderdetail_button01;
    private Button orderdetail_button02;
    private Button orderdetail_button03;
    private RecyclerView orderdetail_statusTimes;

    private SBSTextView orderdetail_univalent;
    private TextView orderdetail_text02;
    private TextView orderdetail_text03;
    private SBSTextView orderdetail_text04;
    private TextView orderdetail_text05;
    private TextView orderdetail_text06;
    private TextView orderdetail_text07;
    private TextView orderdetail_orderNo;

    private LinearLayout orderdetail_infoLayout;
    private TextView orderdetail_infoTitle;
    private TextView orderdetail_infoTime;

    private Timer timer;
    private TimerTask countDownTask;
    /**
     * Created with the activity, so it handles messages on the main thread; the TimerTask only
     * sends message 1 here instead of touching views from the timer thread.
     */
    private Handler timeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1: {
                    // A null timer means onDestroy or an expired countdown already stopped it, so
                    // ticks still queued are dropped.
                    if (timer == null) {
                        return;
                    }
                    if (isFinishing()) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        return;
                    }
                    // Each tick takes one second off the remaining time. Example: a delay of 90000
                    // ms reaches 0 after 90 ticks, and the 91st tick gives -1000, which stops the
                    // timer and reloads the order so the new status is shown.
                    timeCount = timeCount - 1000;
                    if (timeCount < 0) {
                        timer.cancel();
                        timer.purge();
                        timer = null;
                        // The reload also replaces status1, but the text set just below shows
                        // first.
                        getFarmDetail();
                    }
                    orderdetail_status1.setText(new StringBuilder("还剩").append(TimeUtils.formatTimeMinute(timeCount)).append("自动关闭"));
                }
                break;
            }
        }
    };
    private long timeCount;
    private String id;
    private ShopOrderBean shopOrderBean;

    @Override
    protected void setUpView() {
        // Hides the base toolbar's extra action; the title is set to the order-detail caption.
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("订单详情");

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
        orderDetailTimsAdapter = new OrderDetailTimsAdapter(this);
        orderdetail_statusTimes.setAdapter(orderDetailTimsAdapter);

        orderdetail_univalent = (SBSTextView) findViewById(R.id.orderdetail_textUnit);
        orderdetail_text02 = (TextView) findViewById(R.id.orderdetail_text02);
        orderdetail_text03 = (TextView) findViewById(R.id.orderdetail_text03);
        orderdetail_text04 = (SBSTextView) findViewById(R.id.orderdetail_text04);
        orderdetail_text05 = (TextView) findViewById(R.id.orderdetail_text05);
        orderdetail_text06 = (TextView) findViewById(R.id.orderdetail_text06);
        orderdetail_text07 = (TextView) findViewById(R.id.orderdetail_text07);
        orderdetail_orderNo = (TextView) findViewById(R.id.orderdetail_orderNo);

        orderdetail_infoLayout = (LinearLayout) findViewById(R.id.orderdetail_infoLayout);
        orderdetail_infoTitle = (TextView) findViewById(R.id.orderdetail_infoTitle);
        orderdetail_infoTime = (TextView) findViewById(R.id.orderdetail_infoTime);

        // Customer service call; the number comes from the application object.
        findViewById(R.id.orderdetail_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callPhone();
            }
        });

        // Button02 always places the call from the application object. Its visibility is decided
        // per status in getFarmDetail.
        findViewById(R.id.orderdetail_button02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callCarPhone();
            }
        });

        // Opens the map at the order's position. It does nothing until the first load has set
        // shopOrderBean.
        findViewById(R.id.orderdetail_layout02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopOrderBean == null) {
                    return;
                }
                MapActivty.openActivity(LeisureOrderDetailActivity.this, shopOrderBean.position, 2);
            }
        });

        findViewById(R.id.order_productlayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_orderdetail_leisure;
    }

    @Override
    protected void setUpData() {
        // The timer lives from here until onDestroy or until a countdown expires.
        // startCountDownToTextView schedules nothing once it is null.
        timer = new Timer();
        id = getIntent().getStringExtra(INTENT_DATA);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up status changes made on screens this one opened, such
        // as checkout or evaluation.
        getFarmDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // Drops ticks already queued so the handler cannot run against the destroyed activity.
        timeHandler.removeMessages(1);
    }


    /**
     * Fetches the order with a progress-dialog callback and redraws the whole screen in onSuccess.
     * It needs id from setUpData, and each call cancels any running countdown before it may start
     * a new one.
     */
    private void getFarmDetail() {
        OkGo.<BaseResponse<ShopOrderBean>>get(HttpConstant.getUrl("/api/v1/leisure_orders/" + id))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<ShopOrderBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ShopOrderBean>> response) {
                        // Status-driven views start hidden because this runs again on every
                        // resume. Each status branch below shows only what it needs.
                        orderdetail_button01.setVisibility(View.GONE);
                        orderdetail_button03.setVisibility(View.GONE);
                        orderdetail_status1.setVisibility(View.GONE);

                        shopOrderBean = response.body().item;
                        // The description is wrapped by Constant.setWebviewDataStyle and loaded as
                        // inline HTML with no base URL.
                        orderdetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(shopOrderBean.desc), "text/html; charset=UTF-8", "utf-8", null);

                        orderdetail_detail.setText(shopOrderBean.getCityAndSort());
                        orderdetail_univalent.setText("¥ " + shopOrderBean.getUnivalent(), shopOrderBean.getUnit());

                        orderdetail_image.setVisibility(View.VISIBLE);

                        GlideUtils.loadImage(LeisureOrderDetailActivity.this, shopOrderBean.pic, orderdetail_image);
                        orderdetail_name.setText(shopOrderBean.name);

                        // Address is province, city and place name joined with no separator.
                        orderdetail_text02.setText((shopOrderBean.position.getProvince() + shopOrderBean.position.getCity() + shopOrderBean.position.name));
                        // Start date to end date, followed by the day count from
                        // TimeUtils.getDateGapCount between the two.
                        orderdetail_text03.setText((shopOrderBean.getStart_date() + " 至 " + shopOrderBean.getEnd_date() + "，共" + TimeUtils.getDateGapCount(shopOrderBean.getStart_date(), shopOrderBean.getEnd_date()) + "天"));
                        orderdetail_text04.setTextUnit(shopOrderBean.getAmount());
                        orderdetail_text06.setText(shopOrderBean.contact);
                        orderdetail_text07.setText(shopOrderBean.phone);
                        orderdetail_orderNo.setText(shopOrderBean.nid);

                        orderDetailTimsAdapter.setData(shopOrderBean.status_change_records);

                        orderdetail_status.setText(StringUtil.getLeisureStatus(shopOrderBean.status));

                        // getCancel_reason_record must return a non-null string here. When it is
                        // non-empty it becomes the status line, and the branches below may replace
                        // it.
                        if (!shopOrderBean.getCancel_reason_record().equals("")) {
                            orderdetail_status1.setVisibility(View.VISIBLE);
                            orderdetail_status1.setText(shopOrderBean.getCancel_reason_record());
                        }

                        // Without this, each reload would add another one-second task to the same
                        // timer and the countdown would drop several seconds per tick.
                        if (countDownTask != null) {
                            countDownTask.cancel();
                            countDownTask = null;
                            timeHandler.removeMessages(1);
                        }
                        if (shopOrderBean.status == -1) {
                            if (shopOrderBean.created_at != null) {
                                orderdetail_status1.setVisibility(View.VISIBLE);
                                // The deadline is created_at plus Constant.ORDER_PAY_TIME seconds,
                                // and the delay is its distance from now in milliseconds. If the
                                // deadline has passed, delay is negative and the first tick stops
                                // the timer and reloads.
                                Date date1 = TimeUtils.ConverToDate(TimeUtils.getDataAddSecond(shopOrderBean.created_at, Constant.ORDER_PAY_TIME), TimeUtils.DATEFORMATE_YYYYMMDDHHMMSS);
                                Date date2 = new Date(System.currentTimeMillis());
                                long delay = date1.getTime() - date2.getTime();
                                startCountDownToTextView(delay);
                            } else {
                                orderdetail_status1.setVisibility(View.GONE);
                            }
                            orderdetail_button01.setText("付款");
                            orderdetail_button01.setVisibility(View.VISIBLE);
                            orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Charges amount plus fare, added with DecimalUtil, against
                                    // the order's nid.
                                    CheckstandActivity.startMyActivity(LeisureOrderDetailActivity.this, DecimalUtil.add(shopOrderBean.getAmount(), shopOrderBean.getFare()), shopOrderBean.nid);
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
                        } else if (shopOrderBean.status == 0) {
                            if (shopOrderBean.getStart_date() != null) {
                                // Days from today to the start date. The line is shown only when
                                // the count is above zero, so today's or past dates show nothing.
                                String dayCount = TimeUtils.getDateGapCount(TimeUtils.getDate(), shopOrderBean.getStart_date());
                                if (DecimalUtil.compareTo(dayCount, "0") > 0) {
                                    orderdetail_status1.setVisibility(View.VISIBLE);
                                    orderdetail_status1.setText("还剩" + dayCount + "天到达预订日期");
                                }
                            }
                        } else if (shopOrderBean.status == 1) {
                            orderdetail_button01.setText("评价");
                            orderdetail_button01.setVisibility(View.VISIBLE);
                            orderdetail_button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent0 = new Intent(LeisureOrderDetailActivity.this, PhotoEvaulateActivity.class);
                                    // The evaluation screen receives the order's comment endpoint
                                    // to post to.
                                    intent0.putExtra(PhotoEvaulateActivity.INTENT_URL, HttpConstant.getUrl("/api/v1/leisure_orders/" + shopOrderBean.id + "/comment"));
                                    startActivity(intent0);
                                }
                            });
                        }

                        // Statuses -1 and 0 show button02; 1 and above hide it.
                        if (shopOrderBean.status < 1) {
                            orderdetail_button02.setVisibility(View.VISIBLE);
                        } else {
                            orderdetail_button02.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Shows the reason dialog. Only when a reason is picked does it POST
     * {"cancel_reason_record_id": reason id} as JSON to the cancel endpoint. On success it shows a
     * notice and closes the screen when the notice is dismissed.
     */
    private void cancelOrder() {
        OrderCancelDialog dialog = new OrderCancelDialog();
        dialog.show(getSupportFragmentManager(), "OrderCancelDialog");
        dialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
            @Override
            public void success(OrderCancelBean bean) {
                Map map = new HashMap();
                map.put("cancel_reason_record_id", bean.id);
                OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/leisure_orders/" + id + "/cancel"))
                        .upJson(new Gson().toJson(map))
                        .tag(this)
                        .execute(new DialogJsonCallBack<BaseResponse>(LeisureOrderDetailActivity.this) {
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
     * Posts the given pay password as form parameter paypass to the shop-order receipt_confirm
     * endpoint for this id. On success it shows a notice and closes the screen when the notice is
     * dismissed.
     */
    private void submitData(String paypsss) {
        OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.AGRICULTURAL_SHOP_ORDERS + id + "/receipt_confirm"))
                .params("paypass", paypsss)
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
     * One row per status-change record: the status title from StringUtil and the record's
     * created_at as given.
     */
    class OrderDetailTimsAdapter extends BaseRecyclerViewAdapter<StatusRecordsTimeBean> {
        public OrderDetailTimsAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, StatusRecordsTimeBean item) {
            holder.setText(R.id.orderdetailTimes_name, StringUtil.getLeisureStatusTimeTitle(item.status));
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

    private OrderDetailTimsAdapter orderDetailTimsAdapter;

    /**
     * Stores the remaining milliseconds for timeHandler and schedules a tick with no initial delay
     * and a 1000 ms period, so the first decrement happens at once.
     */
    private void startCountDownToTextView(long timeCount) {
        this.timeCount = timeCount;
        if (timer == null) {
            return;
        }
        countDownTask = new TimerTask() {
            @Override
            public void run() {
                Message message = Message.obtain();
                message.what = 1;
                timeHandler.sendMessage(message);
            }
        };
        timer.schedule(countDownTask, 0, 1000);
    }

    /**
     * Every navigation inside the description is sent out as an ACTION_VIEW intent with the
     * BROWSABLE category. If no app can take the URL, the exception is only printed and nothing
     * opens.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
            return true;  //处理了这个url请求,url交给外部应用打开
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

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
            // Every origin is refused.
            callback.invoke(origin, false, false);
            //注意个函数，第二个参数就是是否同意定位权限，第三个是是否希望内核记住
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The requesting WebView itself is handed back as the new window, so pages that open
            // windows keep loading in this same view.
            WebView.WebViewTransport webViewTransport = (WebView.WebViewTransport) resultMsg.obj;
            webViewTransport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }
    };


    /**
     * Enables zoom, wide viewport with overview mode, UTF-8, automatic images and JavaScript, then
     * attaches the two clients above. On API 17 and later, this activity is exposed to page
     * scripts as "App".
     */
    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        WebSettings webSettings = orderdetail_webview.getSettings();
        webSettings.setSupportZoom(true);                           //支持缩放
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setJavaScriptEnabled(true);//这里的参数是boolean类型的值，如果是true，这打开webView的JavaScript特性，就可以支持JavaScript了
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            orderdetail_webview.addJavascriptInterface(this, "App");
        }
        orderdetail_webview.setWebChromeClient(webChromeClient);
        orderdetail_webview.setWebViewClient(webViewClient);
    }
}
