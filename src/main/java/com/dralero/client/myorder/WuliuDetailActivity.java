/*
 * Shows shipment tracking for one order and lets the user confirm receipt from it. openActivity
 * packs a WuliuBean, an image path, an order-type string and a status code into the Intent, and
 * setUpData reads them back after setUpView has bound the views and created the adapter. The
 * tracking entries fill a RecyclerView whose Adapter draws a vertical timeline. The order type and
 * status decide whether the receipt button is shown. Pressing it either asks for a payment
 * password and posts it through submitData, or posts directly; any success alert closes the screen
 * when dismissed.
 */
package com.dralero.client.myorder;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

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
import com.dralero.client.myorder.bean.WuliuBean;
import com.dralero.client.myorder.bean.WuliuProgressBean;
import com.dralero.client.setting.bean.AddressesBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.view.pay.OnlyPayPassDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * Screen layout and toolbar handling come from BaseActivity through the setLayoutResourceID,
 * setUpView and setUpData overrides.
 */
public class WuliuDetailActivity extends BaseActivity {


    private RecyclerView wuliudetail_recyclerView;
    private ImageView wuliudetail_image;
    private TextView wuliudetail_name;
    private TextView wuliudetail_number;
    private Adapter mAdapter;
    private TextView wuliudetail_copy;
    /**
     * Filled from the "pagetype" extra; both the visibility switch in setUpData and the click
     * switch compare it against the same five literal order-type names.
     */
    private String orderType;
    private String imagePath;
    /**
     * Null when the Intent carries no "wuliuBean" extra, so the copy action, both direct receipt
     * posts and submitData check it before reading order_id or nid.
     */
    private WuliuBean mWuliuBean;
    /**
     * Defaults to -1 when the extra is absent, which matches no status case in setUpData, so the
     * receipt button is then left untouched.
     */
    private int orderStatus;
    private Button wuliudetail_button01;

    /**
     * The extra keys written here must match the ones read in setUpData, including the lower-case
     * "pagetype"; the bean is read back with getSerializableExtra, so it must be Serializable.
     */
    public static void openActivity(Context context, WuliuBean wuliuBean, String imagePath, String pageType, int orderStatus) {
        Intent intent = new Intent(context, WuliuDetailActivity.class);
        intent.putExtra("wuliuBean", wuliuBean);
        intent.putExtra("imagePath", imagePath);
        intent.putExtra("pagetype", pageType);
        intent.putExtra("orderStatus", orderStatus);
        context.startActivity(intent);
    }


    /**
     * Binds WuliuProgressBean entries as timeline rows, each showing a time, a message, upper and
     * lower connector lines and either a green or a gray dot.
     */
    class Adapter extends BaseRecyclerViewAdapter<WuliuProgressBean> {

        private Context context;
        /**
         * One span instance is created per adapter and attached to every bound message.
         */
        private NoUnderlineSpan noUnderlineSpan;

        public Adapter(Context context) {
            super(context);
            this.context = context;
            noUnderlineSpan = new NoUnderlineSpan();
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_wuliudetail_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, WuliuProgressBean wuliuProgressBean) {
            holder.setText(R.id.adapter_wuliudetail_time, wuliuProgressBean.ftime);
            TextView messageTextView = (TextView) holder.findViewById(R.id.adapter_wuliudetail_message);
            messageTextView.setText(wuliuProgressBean.context);
            // setSpan needs Spannable text; when the TextView holds plain text, the span step is
            // skipped and the message is shown as set.
            if ((messageTextView.getText() instanceof Spannable)) {
                int end = messageTextView.getText().length();
                Spannable sp = (Spannable) messageTextView.getText();
                // The span covers the whole message, from index 0 to its length.
                sp.setSpan(noUnderlineSpan, 0, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            // Checked before the position tests so a lone entry, which is both first and last,
            // shows no connector on either side and keeps the green dot.
            if (getItemCount() == 1) {
                // Lines use INVISIBLE so they still take up space and rows keep the same geometry,
                // while the dots swap with GONE so only one occupies the slot.
                holder.findViewById(R.id.adapter_wuliudetail_bottomline).setVisibility(View.INVISIBLE);
                holder.findViewById(R.id.adapter_wuliudetail_topline).setVisibility(View.INVISIBLE);
                holder.findViewById(R.id.adapter_wuliudetail_greenDot).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.adapter_wuliudetail_grayDot).setVisibility(View.GONE);
                return;
            }
            // Every branch sets all four views because recycled holders keep the visibility from
            // their previous binding, so a reused first row would otherwise keep its green dot.
            if (position == 0) {
                holder.findViewById(R.id.adapter_wuliudetail_bottomline).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.adapter_wuliudetail_topline).setVisibility(View.INVISIBLE);
                holder.findViewById(R.id.adapter_wuliudetail_greenDot).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.adapter_wuliudetail_grayDot).setVisibility(View.GONE);
                return;
            }
            // The last row connects only upward, closing the timeline.
            if (position == getItemCount() - 1) {
                holder.findViewById(R.id.adapter_wuliudetail_topline).setVisibility(View.VISIBLE);
                holder.findViewById(R.id.adapter_wuliudetail_bottomline).setVisibility(View.INVISIBLE);
                holder.findViewById(R.id.adapter_wuliudetail_greenDot).setVisibility(View.GONE);
                holder.findViewById(R.id.adapter_wuliudetail_grayDot).setVisibility(View.VISIBLE);
                return;
            }
            // Middle rows connect in both directions.
            holder.findViewById(R.id.adapter_wuliudetail_topline).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.adapter_wuliudetail_bottomline).setVisibility(View.VISIBLE);
            holder.findViewById(R.id.adapter_wuliudetail_greenDot).setVisibility(View.GONE);
            holder.findViewById(R.id.adapter_wuliudetail_grayDot).setVisibility(View.VISIBLE);
            return;

        }

        @Override
        protected void onItemClickListener(View v, int pos, WuliuProgressBean wuliuProgressBean) {

        }
    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_wuliudetail;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("物流信息");
        baseToobar_more.setVisibility(View.GONE);
        wuliudetail_image = ((ImageView) findViewById(R.id.wuliudetail_image));
        wuliudetail_name = ((TextView) findViewById(R.id.wuliudetail_name));
        wuliudetail_number = ((TextView) findViewById(R.id.wuliudetail_number));
        wuliudetail_copy = ((TextView) findViewById(R.id.wuliudetail_copy));
        wuliudetail_button01 = ((Button) findViewById(R.id.wuliudetail_button01));
        wuliudetail_recyclerView = ((RecyclerView) findViewById(R.id.wuliudetail_recyclerView));
        mAdapter = new Adapter(this);
        wuliudetail_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        wuliudetail_recyclerView.setAdapter(mAdapter);
        wuliudetail_button01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The three paid order types gather a payment password first, while the points and
                // stock types post straight away without one.
                switch (orderType) {
                    case "AgriculturalShopOrder":
                        // submitData runs only once the dialog reports a password through
                        // paySuccess; the dialog is shown under the tag "PayDailog".
                        OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                        onlyPayPassDialog.show(getSupportFragmentManager(), "PayDailog");
                        onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                            @Override
                            public void paySuccess(String paypass) {
                                submitData(paypass);
                            }
                        });
                        break;
                    case "GeneralAgriculturalOrder":
                        OnlyPayPassDialog onlyPayPassDialog1 = new OnlyPayPassDialog();
                        onlyPayPassDialog1.show(getSupportFragmentManager(), "PayDailog");
                        onlyPayPassDialog1.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                            @Override
                            public void paySuccess(String paypass) {
                                submitData(paypass);
                            }
                        });
                        break;
                    case "TryFoodProductOrder":
                        OnlyPayPassDialog onlyPayPassDialog2 = new OnlyPayPassDialog();
                        onlyPayPassDialog2.show(getSupportFragmentManager(), "PayDailog");
                        onlyPayPassDialog2.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                            @Override
                            public void paySuccess(String paypass) {
                                submitData(paypass);
                            }
                        });
                        break;
                    case "IntegrationShopOrder":
                        // Without the bean there is no order_id to build the URL from, so a toast
                        // is shown instead of a request.
                        if (mWuliuBean == null) {
                            Toast.makeText(WuliuDetailActivity.this, "本页暂时不能收货，请到订单详情操作收货", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The endpoint path ends in "/received"; DialogJsonCallBack is given the
                        // activity as its context.
                        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/integration_shop_orders/" + mWuliuBean.order_id + "/received"))
                                .tag(this)
                                .execute(new DialogJsonCallBack<BaseResponse>(WuliuDetailActivity.this) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        // Dismissing the success alert finishes the activity,
                                        // returning the user to the previous screen.
                                        showAlertView("提示","确认收货成功",new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                finish();
                                            }
                                        });
                                    }
                                });
                        break;
                    case "StockOrder":
                        if (mWuliuBean == null) {
                            Toast.makeText(WuliuDetailActivity.this, "本页暂时不能收货，请到订单详情操作收货", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // The stock-order endpoint ends in "/receive", unlike the points-order
                        // path above.
                        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/stock_orders/"+mWuliuBean.order_id+"/receive"))
                                .tag(this)
                                .execute(new DialogJsonCallBack<BaseResponse>(WuliuDetailActivity.this) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        showAlertView("提示","确认收货成功",new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                finish();
                                            }
                                        });
                                    }
                                });
                        break;
                }
            }
        });

        wuliudetail_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying needs the tracking number, so a missing bean makes the tap a no-op.
                if (mWuliuBean == null) {
                    return;
                }
                ClipboardManager manager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies nid, the same value shown after the prefix in wuliudetail_number.
                manager.setText(mWuliuBean.nid);
                Toast.makeText(WuliuDetailActivity.this, "已复制", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void setUpData() {
        // Reads back the four extras written by openActivity.
        imagePath = getIntent().getStringExtra("imagePath");
        orderStatus = getIntent().getIntExtra("orderStatus", -1);
        orderType = getIntent().getStringExtra("pagetype");
        mWuliuBean = (WuliuBean) getIntent().getSerializableExtra("wuliuBean");

        if (mWuliuBean != null) {
            if (mWuliuBean.content != null) {
                // A bean with null content leaves the adapter with no rows.
                mAdapter.setData(mWuliuBean.content);
            }
            // When the application holds a logistic info bean, the carrier value from getCom is
            // passed through its getComContent before display; otherwise the raw getCom value is
            // shown.
            if (BaseApplication.getContextObject().getLogisticInfoBean()!=null) {
                wuliudetail_name.setText(BaseApplication.getContextObject().getLogisticInfoBean().getComContent(mWuliuBean.getCom()));
            } else {
                wuliudetail_name.setText(mWuliuBean.getCom());
            }
            wuliudetail_number.setText("快递单号：" + mWuliuBean.nid);

        }
        // The image loads whether or not a bean arrived, since imagePath is a separate extra.
        GlideUtils.loadImage(this, imagePath, wuliudetail_image);
        // The button is only ever made visible here, never hidden, so its starting visibility
        // comes from the layout. The status that enables it differs by type: 2 for the three paid
        // types, 1 for points orders and 3 for stock orders. An IntegrationShopOrder with status 2
        // therefore gets no button.
        switch (orderType) {
            case "AgriculturalShopOrder":
                //农资商品订单
                if (orderStatus == 2) {
                    wuliudetail_button01.setVisibility(View.VISIBLE);
                }
                break;
            case "GeneralAgriculturalOrder":
                //普通订单
                if (orderStatus == 2) {
                    wuliudetail_button01.setVisibility(View.VISIBLE);
                }
                break;
            case "TryFoodProductOrder":
                //试吃订单
                if (orderStatus == 2) wuliudetail_button01.setVisibility(View.VISIBLE);
                break;
            case "IntegrationShopOrder":
                //积分订单
                if (orderStatus == 1) wuliudetail_button01.setVisibility(View.VISIBLE);
                break;
            case "StockOrder":
                //股权订单
                if (orderStatus ==3) wuliudetail_button01.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 获取地址列表
     */
    private void getNetData() {
        // Requests page 1 of the address list with 10 entries per page; the success handler does
        // nothing with the response.
        OkGo.<BaseResponse<AddressesBean>>get(HttpConstant.getUrl(HttpConstant.getAddress(1, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<AddressesBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<AddressesBean>> response) {

                    }

                    @Override
                    public void onFinish() {
                        // Only delegates to the base callback's finish handling.
                        super.onFinish();
                    }
                });
    }

    /**
     * Sends the password collected by the dialog to the receipt-confirm endpoint for the current
     * order type, then shows the same closing alert as the direct posts.
     */
    private void submitData(String paypass) {
        // Repeats the bean check because this method builds its URL from order_id.
        if (mWuliuBean == null) {
            Toast.makeText(WuliuDetailActivity.this, "本页暂时不能收货，请到订单详情操作收货", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = "";
        // Only the three password-protected types are mapped here; each path is the order id
        // followed by "/receipt_confirm", the first one built on the AGRICULTURAL_SHOP_ORDERS
        // constant.
        switch (orderType) {
            case "AgriculturalShopOrder":
                //农资商品订单
                url = HttpConstant.AGRICULTURAL_SHOP_ORDERS + mWuliuBean.order_id + "/receipt_confirm";
                break;
            case "GeneralAgriculturalOrder":
                //普通订单
                url = "/api/v1/general_agricultural_orders/" + mWuliuBean.order_id + "/receipt_confirm";
                break;
            case "TryFoodProductOrder":
                //试吃订单
                url = "/api/v1/try_food_product_orders/" + mWuliuBean.order_id + "/receipt_confirm";
                break;
        }
        // The password travels as the "paypass" request parameter, and the URL is resolved through
        // HttpConstant.getUrl like the other posts.
        OkGo.<BaseResponse>post(HttpConstant.getUrl(url))
                .params("paypass", paypass)
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // On success, dismissing the alert finishes the activity, as in the direct
                        // receipt flows.
                        showAlertView("提示","确认收货成功",new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }


}
