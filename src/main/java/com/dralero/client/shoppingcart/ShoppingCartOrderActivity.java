/*
 * Shows the order confirmation screen for the cart groups passed in by openActivity, works out the
 * goods, fare and payable totals, and submits the order. setUpData reads the groups, fills the
 * nested group and item lists, and sums the goods once with calShopAmount. It then fetches the
 * coupon count and the default address. Each time an address is loaded or chosen, or a coupon is
 * picked, calFare asks FareUtils for the fare. That result goes to caleLessFare, which asks the
 * server for fare relief and writes the final amountTotal and the isUseCoupon flag. submitOrder
 * posts the checked item ids and remarks, then passes amountTotal and the returned order number to
 * CheckstandActivity.
 */
package com.dralero.client.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.bean.FareBean;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.myrural.bean.CouponBean;
import com.dralero.client.setting.AddressActivity;
import com.dralero.client.setting.bean.AddressesBean;
import com.dralero.client.shoppingcart.bean.ShopCartBean;
import com.dralero.client.shoppingcart.bean.ShoppingCartBean;
import com.dralero.client.shoppingcart.bean.ShoppingCartGroupBean;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.FareUtils;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.CouponListDialog;
import com.dralero.client.view.LessFareRuleDialog;
import com.dralero.client.view.SBSTextView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.base.Request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 确认订单
 */
public class ShoppingCartOrderActivity extends BaseActivity {
    /**
     * Extra key under which openActivity stores the group list; setUpData reads the same literal
     * "intentData" back.
     */
    private static final String INTENT_DATA = "intentData";
    /**
     * 选择购物车生成确认订单
     */
    public static void openActivity(Context mActivity, List<ShoppingCartGroupBean> intentData) {
        Intent mIntent = new Intent(mActivity, ShoppingCartOrderActivity.class);
        // A list whose class is not Serializable throws ClassCastException at this cast, before
        // the activity starts.
        mIntent.putExtra(INTENT_DATA, (Serializable) intentData);
        mActivity.startActivity(mIntent);
    }

    private LinearLayout shoppingcartorder_lessFareTitleLayout;
    private TextView shoppingcartorder_lessFare;
    private TextView shoppingcartorder_coupon;
    private SBSTextView shoppingcartorder_heji;
    private TextView shoppingcartorder_amount;
    private TextView shoppingcartorder_fare;
    private TextView shoppingcartorder_xiaojiTitle;
    private SBSTextView shoppingcartorder_xiaoji;
    private RecyclerView shoppingcart_recyclerView;
    private Button shoppingcartorder_submitBtn;


    private RelativeLayout shoppingcartorder_addresslayout;
    private ImageView shoppingcartorder_addressImage;
    private TextView shoppingcartorder_addressName;
    private TextView shoppingcartorder_phone;
    private TextView shoppingcartorder_address;


    /**
     * Group adapter; its getRealDatas list is what calShopAmount and calFare walk.
     */
    private ShoppingCartAdapter shoppingCartAdapter;

    /**
     * Groups received through the intent; shown by the adapter and walked again by submitOrder to
     * collect the checked items.
     */
    private List<ShoppingCartGroupBean> shoplist;
    /**
     * Fare request entries, rebuilt on each calFare call; they are cleared first so entries from
     * an earlier address are not sent again.
     */
    private List<FareBean> fareBeans = new ArrayList<>();
    /**
     * Created in setUpData; calFare uses it for the network fare request.
     */
    private FareUtils fareUtils;


    //配送地址
    private AddressesBean addressesBean;

    //运费减免
    private String mFare = "0.00";//运费
    //优惠券
    private CouponBean couponBean;
    private String shopAmount = "0.00";//商品总额
    /**
     * Goods plus fare after relief; last written by calFare or caleLessFare and handed to
     * CheckstandActivity when an order number comes back.
     */
    private String amountTotal = "0.00";//支付总金额
    private String shopCount = "0";//购物车商品总数量
    /**
     * Cleared by caleLessFare when the relief covers the whole fare; while false, the coupon
     * picker does not open and submitOrder leaves out ticket_id.
     */
    private boolean isUseCoupon = true;//是否使用运费券


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_shoppingcartorder;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("确认订单");

        shoppingcartorder_lessFareTitleLayout = (LinearLayout) findViewById(R.id.shoppingcartorder_lessFareTitleLayout);
        shoppingcartorder_lessFare = (TextView) findViewById(R.id.shoppingcartorder_lessFare);

        shoppingcartorder_lessFareTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LessFareRuleDialog.newNetInstance("运费减免规则").show(getSupportFragmentManager(), "LessFareRuleDialog");
            }
        });

        shoppingcartorder_coupon = (TextView) findViewById(R.id.shoppingcartorder_coupon);

        shoppingcartorder_heji = (SBSTextView) findViewById(R.id.shoppingcartorder_heji);
        shoppingcartorder_amount = (TextView) findViewById(R.id.shoppingcartorder_amount);
        shoppingcartorder_fare = (TextView) findViewById(R.id.shoppingcartorder_fare);
        shoppingcartorder_xiaojiTitle = (TextView) findViewById(R.id.shoppingcartorder_xiaojiTitle);
        shoppingcartorder_xiaoji = (SBSTextView) findViewById(R.id.shoppingcartorder_xiaoji);

        shoppingcartorder_addresslayout = (RelativeLayout) findViewById(R.id.shoppingcartorder_addresslayout);
        shoppingcartorder_addressImage = (ImageView) findViewById(R.id.shoppingcartorder_addressImage);
        shoppingcartorder_addressName = (TextView) findViewById(R.id.shoppingcartorder_addressName);
        shoppingcartorder_phone = (TextView) findViewById(R.id.shoppingcartorder_phone);
        shoppingcartorder_address = (TextView) findViewById(R.id.shoppingcartorder_address);

        shoppingcartorder_addresslayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(ShoppingCartOrderActivity.this, AddressActivity.class);
                mIntent.putExtra("intentType", 1);
                // Opens the address list; the chosen address comes back in onActivityResult under
                // request code 104.
                startActivityForResult(mIntent, 104);
            }
        });


        shoppingcart_recyclerView = (RecyclerView) findViewById(R.id.shoppingcartorder_recyclerView);
        shoppingcartorder_submitBtn = (Button) findViewById(R.id.shoppingcartorder_submitBtn);

        shoppingcartorder_submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // submitOrder reads addressesBean.id, so ordering without an address is stopped
                // here.
                if(addressesBean==null){
                    showAlertView("提示","请选择收货地址");
                    return;
                }
                if(couponBean!=null) {
                    // A coupon was picked but caleLessFare found the fare fully relieved: the user
                    // confirms first, and submitOrder then sends no ticket_id.
                    if(!isUseCoupon){
                        showAlertView("提示","您本次购买金额已达到减免运费的规则，不需要使用运费券，本次不会扣除运费券", "取消下单", new String[]{"继续提交"}, new com.bigkoo.alertview.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // A position of -1 does not submit; any other position does.
                                if (position != -1)
                                    submitOrder();
                            }
                        });
                    }else {
                        submitOrder();
                    }
                }else {
                    submitOrder();
                }
            }
        });

        findViewById(R.id.shoppingcartorder_couponLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the fare fully relieved, tapping the coupon row does nothing.
                if(!isUseCoupon)
                    return;
                CouponListDialog couponListDialog = new CouponListDialog();
                couponListDialog.selectCouponBean = couponBean;
                couponListDialog.show(getSupportFragmentManager(), "CouponListDialog");
                couponListDialog.setCouponSelectListener(new CouponListDialog.CouponSelectListener() {
                    @Override
                    public void success(CouponBean couponBean) {
                        ShoppingCartOrderActivity.this.couponBean = couponBean;
                        shoppingcartorder_coupon.setTextColor(ContextCompat.getColor(ShoppingCartOrderActivity.this,R.color.textRed));
                        // Replaces the count text from getCouponCount with the chosen coupon's
                        // amount in red.
                        shoppingcartorder_coupon.setText("-¥ " + StringUtil.formatTo(ShoppingCartOrderActivity.this.couponBean.getAmount()));

                        // 选中优惠券后重新计算运费和合计金额
                        calFare();
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void setUpData() {
        fareUtils = new FareUtils(this);
        // Same key as INTENT_DATA; a missing extra yields null, and the screen closes once the
        // alert is dismissed.
        shoplist = (List<ShoppingCartGroupBean>) getIntent().getSerializableExtra("intentData");
        shoppingCartAdapter = new ShoppingCartAdapter(this);
        // The recycler view must already have been found in setUpView for this to work.
        shoppingcart_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        shoppingcart_recyclerView.setAdapter(shoppingCartAdapter);
        if (shoplist == null) {
            showAlertView("提示", "商品数据错误，请重试", new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    finish();
                }
            });
            return;
        }
        shoppingCartAdapter.setData(shoplist);

        // Goods totals are summed here before any fare work, because calFare and caleLessFare add
        // shopAmount to the fare.
        calShopAmount();

        getCouponCount();

        //请求默认收货地址
        getAddress();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A return without an intent carries no address, so nothing changes.
        if(data==null)
            return;
        switch (requestCode) {
            case 104://收货地址列表选择
                // Only result code 500 carries a chosen address; a new address changes the fare,
                // so calFare runs again.
                if (resultCode == 500) {
                    addressesBean = (AddressesBean) data.getSerializableExtra("intentData");
                    shoppingcartorder_addressName.setText("收货人：" + addressesBean.name);
                    shoppingcartorder_address.setText("收货地址：" + addressesBean.getAddressDetails());
                    shoppingcartorder_phone.setText(addressesBean.phone);

                    calFare();
                }
                break;
        }
    }

    /**
     * Loads the default address behind a progress dialog; only a non-null address triggers
     * calFare, otherwise the user is prompted to choose one.
     */
    private void getAddress() {
        OkGo.<BaseResponse<AddressesBean>>get(HttpConstant.getUrl("/api/v1/addresses/default"))
                .execute(new DialogJsonCallBack<BaseResponse<AddressesBean>>(this) {
                    @Override
                    public void onError(Response<BaseResponse<AddressesBean>> response) {
                        super.onError(response);
                        shoppingcartorder_addressName.setText("请选择收货地址");
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<AddressesBean>> response) {
                        // addressesBean is overwritten even when the item is null, so the submit
                        // button's address check still applies.
                        addressesBean = response.body().item;
                        if (addressesBean != null) {
                            shoppingcartorder_addressName.setText("收货人：" + addressesBean.name);
                            shoppingcartorder_address.setText("收货地址：" + addressesBean.getAddressDetails());
                            shoppingcartorder_phone.setText(addressesBean.phone);

                            calFare();
                        } else {
                            shoppingcartorder_addressName.setText("请选择收货地址");
                        }
                    }
                });
    }

    /**
     * Shows how many coupons can be used, with no progress dialog.
     */
    private void getCouponCount() {
        OkGo.<BaseResponse<CouponBean>>get(HttpConstant.getUrl("/api/v1/tickets/enable_count"))
                .execute(new NoDialogJsonCallBack<BaseResponse<CouponBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<CouponBean>> response) {
                        shoppingcartorder_coupon.setTextColor(ContextCompat.getColor(ShoppingCartOrderActivity.this,R.color.textBlack));
                        // Black text marks a count; red text, set when a coupon is picked, marks a
                        // chosen discount.
                        shoppingcartorder_coupon.setText(response.body().item.count + "张可用");
                    }
                });
    }

    /**
     * 计算商品开销，主要用来和运费，运费减免，优惠券进行合计
     */
    private void calShopAmount() {
        // Adds onto the current values of shopCount and shopAmount instead of resetting them, so
        // totals are right only when starting from "0" and "0.00"; setUpData is its only caller.
        // Example: groups holding 2 and 3 items give shopCount "5".
        List<ShoppingCartGroupBean> shoppingCartGroupBeans = shoppingCartAdapter.getRealDatas();
        for (ShoppingCartGroupBean s : shoppingCartGroupBeans) {
            shopCount = DecimalUtil.add(shopCount + "", s.calGroupCount() + "");
            shopAmount = StringUtil.formatTo(DecimalUtil.add(shopAmount, s.calGroupAmount()));
        }
        shoppingcartorder_amount.setText("¥ " + shopAmount);
    }

    /**
     * 计算是否减免运费，以及总开销
     */
    private void calFare() {
        amountTotal = "0.00";
        // Without an address no fare is requested and no relief lookup is made: the fare is 0.00
        // and the total is goods plus whatever calCouponFare returns for a zero fare.
        if (addressesBean == null) {
            mFare = "0.00";
            shoppingcartorder_fare.setText("¥ " + mFare);
            String couponFare = FareUtils.calCouponFare(couponBean, mFare);
            amountTotal = DecimalUtil.add(shopAmount, couponFare);
            shoppingcartorder_xiaojiTitle.setText("共" + shopCount + "件商品，总计：");
            shoppingcartorder_xiaoji.setTextUnit(amountTotal);
            shoppingcartorder_heji.setTextUnit(amountTotal);
        } else {
            fareBeans.clear();

            List<ShoppingCartGroupBean> shoppingCartGroupBeans = shoppingCartAdapter.getRealDatas();
            for (ShoppingCartGroupBean s : shoppingCartGroupBeans) {
                // Each group supplies its own fare entries for the chosen address id, and all of
                // them go in one request.
                fareBeans.addAll(s.getFareParams(addressesBean.id));
            }

            // Disabled until the fare arrives, so an order cannot be sent with the total of an
            // earlier fare.
            shoppingcartorder_submitBtn.setEnabled(false);
            fareUtils.calNetFare(this, fareBeans, addressesBean.id, new FareUtils.FareResultListener() {
                @Override
                public void fare(String fare) {
                    // Re-enabled once the fare is in; caleLessFare disables it again in its own
                    // onStart.
                    shoppingcartorder_submitBtn.setEnabled(true);
                    mFare = fare;
                    shoppingcartorder_fare.setText("¥ " + mFare);
                    // couponFare, not mFare, is the amount caleLessFare takes the relief off.
                    String couponFare = FareUtils.calCouponFare(couponBean, mFare);
                    // Without a relief answer the total is the goods plus this fare.
                    amountTotal = DecimalUtil.add(shopAmount, couponFare);
                    /**
                     * 1.先判断可减免运费请求获取的可免运费 不 小于 运费  则显示 已减免 运费为 0  同时 优惠券显示为不可用
                     * 2.如果可减免运费请求获取的可免运费小于运费，则通过已有运费 和 可减免运费的差值，来减免运费
                     */
                    caleLessFare(couponFare);
                }
            });
        }
    }


    /**
     * 提交订单
     */
    private void submitOrder() {
        // Two parallel lists: the remark at each index belongs to the cart id at the same index,
        // so both are filled in the same pass.
        List<String> shops = new ArrayList<>();
        List<String> remarks = new ArrayList<>();
        for (ShoppingCartGroupBean g : shoplist) {
            for (ShoppingCartBean s : g.shoplist) {
                if (s.checked) {
                    shops.add(s.id);
                    // A missing remark is sent as an empty string, which keeps both lists the same
                    // length.
                    remarks.add(s.remark == null ? "" : s.remark);
                }
            }
        }
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("shopping_cart_ids",shops);
        mapParam.put("remarks",remarks);
        // The submit button returns early without an address, so addressesBean is non-null here.
        mapParam.put("address_id",addressesBean.id);
        // When the relief covers the fare, the coupon stays selected on screen but is not sent.
        if(couponBean!=null&&isUseCoupon){
            mapParam.put("ticket_id",couponBean.id);
        }

        OkGo.<BaseResponse<ShopCartBean>>post(HttpConstant.getUrl("/api/v1/shopping_carts/generate_order"))
                .upJson(new Gson().toJson(mapParam))
                .execute(new DialogJsonCallBack<BaseResponse<ShopCartBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ShopCartBean>> response) {
                        // A null item means no order number came back, so payment cannot start.
                        ShopCartBean shopCartBean = response.body().item;
                        if (shopCartBean != null) {
                            // The checkout screen receives amountTotal as it stands at the moment
                            // of submission.
                            CheckstandActivity.startMyActivity (ShoppingCartOrderActivity.this,amountTotal, shopCartBean.nid);
                            finish();

                            // The cart screen is closed along with this one once an order number
                            // comes back. The static instance is null once the cart screen is
                            // destroyed.
                            if (ShoppingCartActivity.instance != null && !ShoppingCartActivity.instance.isFinishing())
                                ShoppingCartActivity.instance.finish();
                        } else {
                            showAlertView("提示", "服务器返回订单号失败，请联系客服", new OnDismissListener() {
                                @Override
                                public void onDismiss(Object o) {
                                    finish();
                                }
                            });
                        }
                    }
                });
    }

    /**
     *
     * @param xinyunfei   可用运费
     */
    private void caleLessFare(final String xinyunfei) {
        ((GetRequest) OkGo.<BaseResponse<FareBean>>get(HttpConstant.getUrl("/api/v1/common/get_fare_relief"))
                .params("amount", shopAmount))
                .execute(new NoDialogJsonCallBack<BaseResponse<FareBean>>(this) {
                    // The submit button stays disabled from the start of the request until it
                    // finishes, with or without success, so amountTotal is final whenever an order
                    // can be sent.
                    @Override
                    public void onStart(Request<BaseResponse<FareBean>, ? extends Request> request) {
                        super.onStart(request);
                        shoppingcartorder_submitBtn.setEnabled(false);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        shoppingcartorder_submitBtn.setEnabled(true);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FareBean>> response) {
                        FareBean fareBean = response.body().item;
                        if (fareBean != null) {
                            // The branch is chosen by comparing the relief with mFare, the fare
                            // before coupon. Example with mFare 10: relief 0 shows nothing, relief
                            // 12 shows mFare as relieved and hides the coupon, and relief 4 shows
                            // 4 as relieved.
                            if (DecimalUtil.compareTo(fareBean.relief, "0") <= 0) {
                                //没可减免运费，所有运费为运费券运费
                                shoppingcartorder_lessFare.setText("");
                            } else if (DecimalUtil.compareTo(fareBean.relief, mFare) >= 0) {
                                //有可减免运费，并且此可减免运费大于当前已有运费，说明免运费
                                isUseCoupon = false;
                                shoppingcartorder_lessFare.setText("-¥ " + StringUtil.formatTo(mFare));
                                // Hiding the coupon text goes with isUseCoupon false, which blocks
                                // the picker and keeps ticket_id out of submitOrder.
                                shoppingcartorder_coupon.setVisibility(View.GONE);
                            } else {
                                //非全免运费，并且可减免运费小于当前已有运费，满减满免的规则
                                shoppingcartorder_coupon.setVisibility(View.VISIBLE);
                                isUseCoupon = true;
                                shoppingcartorder_lessFare.setText("-¥ " + StringUtil.formatTo(fareBean.relief));
                            }
                        } else {
                            shoppingcartorder_lessFare.setText("");
                        }


                        // 运费减去可减免运费，负数时运费为0
                        String buyFare = xinyunfei;
                        // The relief comes off the fare passed in from calFare, and a null answer
                        // subtracts nothing. Example: fare 10 with relief 4 gives 6; relief 12
                        // gives -2, which is clamped to 0.
                        buyFare = DecimalUtil.sub(buyFare, fareBean == null ? "0" : fareBean.relief);
                        if (DecimalUtil.compareTo(buyFare, "0") <= 0) {
                            buyFare = "0";
                        }
                        // With shopAmount 50.00 and buyFare 6 the total is 56; this overwrites the
                        // provisional total set in calFare.
                        amountTotal = DecimalUtil.add(shopAmount, buyFare);
                        shoppingcartorder_xiaojiTitle.setText("共" + shopCount + "件商品，总计：");
                        shoppingcartorder_xiaoji.setTextUnit(amountTotal);
                        shoppingcartorder_heji.setTextUnit(amountTotal);
                    }
                });
    }

    /**
     * 商铺
     */
    class ShoppingCartAdapter extends BaseRecyclerViewAdapter<ShoppingCartGroupBean> {
        private Context context;

        public ShoppingCartAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_shoppingcartorder_item;
        }

        @Override
        protected void onItemClickListener(View itemView, int position, ShoppingCartGroupBean shoppingCartGroupBean) {
        }

        /**
         * Each bind builds a new inner list and adapter for the group's items, so a recycled row
         * keeps nothing from its previous group; the group position goes in as groupIndex.
         */
        @Override
        protected void bindData(BaseViewHolder contentViewHolder, int childIndex, ShoppingCartGroupBean shoppingCartGroupBean) {
            contentViewHolder.setText(R.id.adaptershoppingcartorder_shopName, shoppingCartGroupBean.groupName);
            RecyclerView recyclerView = (RecyclerView) contentViewHolder.findViewById(R.id.adaptershoppingcartorder_shoplist);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            ShoppingCartChildAdapter orderInfoAdapter = new ShoppingCartChildAdapter(context, childIndex);
            recyclerView.setAdapter(orderInfoAdapter);
            orderInfoAdapter.setData(shoppingCartGroupBean.shoplist);

            // Count and subtotal come from the group's own calc methods, the same ones
            // calShopAmount sums.
            contentViewHolder.setText(R.id.adaptershoppingcartorder_xiaojiTitle, "共" + shoppingCartGroupBean.calGroupCount() + "件商品，小计：");
            SBSTextView shoppingcartorder_xiaoji = (SBSTextView) contentViewHolder.findViewById(R.id.adaptershoppingcartorder_xiaoji);
            shoppingcartorder_xiaoji.setTextUnit(shoppingCartGroupBean.calGroupAmount());
        }
    }


    /**
     * 每个商铺里的商品
     */
    class ShoppingCartChildAdapter extends BaseRecyclerViewAdapter<ShoppingCartBean> {
        private Context context;
        private int groupIndex;

        public ShoppingCartChildAdapter(Context context, int groupIndex) {
            super(context);
            this.context = context;
            this.groupIndex = groupIndex;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_shoppingcartorder_shoplist_item;
        }

        @Override
        protected void onItemClickListener(View itemView, int position, ShoppingCartBean shoppingCartBean) {
        }

        @Override
        protected void bindData(BaseViewHolder contentViewHolder, int childIndex, ShoppingCartBean shoppingcartBean) {
            contentViewHolder.setText(R.id.adaptershoppingcartorder_shoplist_shopName, shoppingcartBean.name);
            contentViewHolder.setText(R.id.adaptershoppingcartorder_shoplist_shopDetail, shoppingcartBean.farm_name);
            // Only CustomizedPlantingCart items show a season and only GeneralAgriculturalCart
            // items a remark field; visibility is set both ways because rows are recycled.
            if (shoppingcartBean.type.equals("CustomizedPlantingCart")) {
                contentViewHolder.findViewById(R.id.shoppingcart_shoplist_season).setVisibility(View.VISIBLE);
                contentViewHolder.setText(R.id.shoppingcart_shoplist_season, "供应季节：" + shoppingcartBean.season);
            } else {
                contentViewHolder.findViewById(R.id.shoppingcart_shoplist_season).setVisibility(View.GONE);
            }

            if (shoppingcartBean.type.equals("GeneralAgriculturalCart")) {
                contentViewHolder.findViewById(R.id.shoppingcart_shoplist_markLayout).setVisibility(View.VISIBLE);
                final EditText markET = ((EditText) contentViewHolder.findViewById(R.id.shoppingcart_shoplist_mark));
                // The tag is set before setText because watchers added on earlier binds of this
                // recycled field stay attached and read the tag; setText therefore writes the new
                // item's remark into the new item, not the previous one.
                markET.setTag(shoppingcartBean);
                markET.setText(shoppingcartBean.remark);
                markET.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // The item is read from the tag at change time rather than captured at
                        // bind time, so typing updates whichever item the row now shows;
                        // submitOrder later sends these remarks.
                        ShoppingCartBean shoppingCartBean1 = (ShoppingCartBean) (markET.getTag());
                        shoppingCartBean1.remark = s.toString();
                    }
                });

            } else {
                contentViewHolder.findViewById(R.id.shoppingcart_shoplist_markLayout).setVisibility(View.GONE);
            }
            SBSTextView shoppingcartorder_shoplist_shopunit = (SBSTextView)contentViewHolder.findViewById(R.id.adaptershoppingcartorder_shoplist_shopunit);
            shoppingcartorder_shoplist_shopunit.setShopCartUnit(shoppingcartBean.getUnivalent(),shoppingcartBean.unit);
            contentViewHolder.setText(R.id.adaptershoppingcartorder_shoplist_shopCount, "X" + shoppingcartBean.getCount());
            GlideUtils.loadImage(context, shoppingcartBean.cover, (ImageView) contentViewHolder.findViewById(R.id.adaptershoppingcartorder_shoplist_shopPic));
        }
    }

}
