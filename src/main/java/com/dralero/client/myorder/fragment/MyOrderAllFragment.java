/*
 * Shows a list of orders for one status filter, with pull-to-refresh and load-more, and lets the
 * user pay, cancel, confirm receipt, leave a review or view logistics for each order. The filter
 * comes from the fragment arguments, and every refresh or load-more goes through getNetData, which
 * fetches a page of 10 orders and either replaces or appends the adapter's data. MyOrderAdapter
 * binds two kinds of row, chosen by each bean's view type. A merged-payment row embeds a
 * MyOrderShopAdapter for its child orders, and a single-order row sets its status text, layout and
 * buttons from the order type string and the numeric status. After a cancel or receipt
 * confirmation succeeds, an alert is shown, and closing it calls autoRefresh, which runs the
 * refresh listener and reloads page 1.
 */
package com.dralero.client.myorder.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myorder.WuliuDetailActivity;
import com.dralero.client.myorder.bean.MyOrderShopBean;
import com.dralero.client.myorder.bean.OrderCancelBean;
import com.dralero.client.myorder.bean.WuliuBean;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.sharedmarket.PhotoEvaulateActivity;
import com.dralero.client.sharedmarket.PublishEvaulateActivity;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.OrderCancelDialog;
import com.dralero.client.view.SBSTextView;
import com.dralero.client.view.pay.OnlyPayPassDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Fragment holding one status-filtered order list. It owns the refresh layout, the recycler and
 * the paging counter, and both inner adapters share them.
 */
public class MyOrderAllFragment extends Fragment {
    private View view;

    /**
     * The argument key under which the creator passes the status filter. onCreateView reads it
     * into type.
     */
    public static String INTENT_TYPE = "intentType";

    /**
     * The status filter sent to HttpConstant.getOrders. The value -1 stops onResume from loading,
     * so such a page fetches nothing when it becomes visible.
     */
    private int type = 0;
    private MyOrderAdapter myOrderAdapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerview;
    /**
     * The page number of the last request. Refresh resets it to 1, load-more increments it, and a
     * failed load-more decrements it again, so it always names the last page that loaded
     * successfully.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customfarm, null);
        // The filter must be in the arguments bundle under INTENT_TYPE. Bundle.getInt returns 0
        // when the key is absent, so a missing key loads the filter 0 rather than skipping the
        // load.
        Bundle bundle = getArguments();
        type = bundle.getInt(INTENT_TYPE);
        // The views are looked up and the adapter is attached before the view is returned, so they
        // exist by the time onResume calls getNetData.
        initView();
        return view;
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // One listener serves both gestures. Load-more passes true, so getNetData advances the
        // page and appends. Refresh passes false, so it resets to page 1 and replaces. autoRefresh
        // calls elsewhere also end up in onRefresh.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getNetData(false);
            }
        });

        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        // A vertical linear list. Each row's height comes from its own layout, either the
        // merged-payment layout or the single-order layout.
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter keeps the activity as its context for image loading, nested adapters and
        // detail navigation.
        myOrderAdapter = new MyOrderAdapter(getActivity());
        recyclerview.setAdapter(myOrderAdapter);
    }

    /**
     * Inside a pager, the system does not call onResume again when an already-resumed page is
     * swiped into view. This override calls it by hand so that becoming visible also triggers a
     * reload.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed. A page that is visible but not yet resumed gets its load
        // from the normal onResume call instead, and calling it here too would fetch twice.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page loads, so neighbour pages the pager keeps resumed stay idle until
        // shown. Each time a page becomes visible it reloads page 1 and drops any appended pages.
        if (getUserVisibleHint() && type != -1) {
            getNetData(false);
        }
    }

    /**
     * Fetches one page of orders and feeds the adapter. isLoad picks append versus replace, and it
     * also picks which refresh indicator onFinish closes.
     */
    private void getNetData(final boolean isLoad) {
        // Worked example: a refresh sets page to 1, and two load-mores request pages 2 and 3. If
        // page 3 fails, onError puts page back to 2, so the next load-more asks for page 3 again
        // instead of skipping it.
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        // The request asks for 10 orders per page at the current page number. NoDialogJsonCallBack
        // is used here, so the refresh header or footer is the only progress shown.
        OkGo.<BaseResponse<MyOrderShopBean>>get(HttpConstant.getUrl(HttpConstant.getOrders(type, page, 10, ""))).execute(new NoDialogJsonCallBack<BaseResponse<MyOrderShopBean>>(getActivity()) {

            // Runs after success or failure, and closes the header or the footer to match the
            // gesture that started the request. Closing the wrong one would leave the other
            // spinning.
            @Override
            public void onFinish() {
                super.onFinish();
                if (isLoad) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }

            @Override
            public void onError(Response<BaseResponse<MyOrderShopBean>> response) {
                super.onError(response);
                if (isLoad) {
                    page--;
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<MyOrderShopBean>> response) {
                // A null item list returns without touching the adapter, so the rows already shown
                // stay.
                List<MyOrderShopBean> data = response.body().items;
                if (data == null) {
                    return;
                }
                // On load-more the new page goes through addMoreData. On refresh setData takes the
                // whole list, so the list is rebuilt from page 1.
                if (isLoad) {
                    myOrderAdapter.addMoreData(data);
                } else {
                    myOrderAdapter.setData(data);
                }
            }
        });
    }


    /**
     * Binds the outer order list. Each bean's getViewType decides between the merged-payment row
     * and the single-order row, and bindData wires every button on that row.
     */
    class MyOrderAdapter extends BaseRecyclerViewAdapter<MyOrderShopBean> {
        private Context context;

        public MyOrderAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // The row kind comes from the bean itself rather than from its position. bindData
            // tests the same value on holder.getViewType(), and 0 there means a merged-payment
            // row.
            return getRealDatas().get(position).getViewType();
        }

        @Override
        protected int inflaterItemLayout(int position) {
            // The argument is compared with 0. Zero picks the merged-payment layout and any other
            // value picks the single-order layout.
            return position == 0 ? R.layout.adapter_myorders_payorder_item : R.layout.adapter_myorders_shop_item;
        }

        @Override
        protected void bindData(final BaseViewHolder holder, final int position, final MyOrderShopBean myOrderShopBean) {
            // Merged-payment row: several child orders that are paid together. Its status comes
            // from the shop-cart status mapping, and it uses the ContainerOrder cancel endpoint.
            if (holder.getViewType() == 0) {//合并支付
                holder.setText(R.id.adapterMyOrderItem_status, StringUtil.getShopCartStatus(myOrderShopBean.status));
                holder.setText(R.id.adapterMyOrderItem_nid, "合并订单");
                // The number of child orders, followed by the piece-count suffix.
                holder.setText(R.id.adapterMyOrderItem_layout02_TV2, myOrderShopBean.getOrder_count() + "件");
                SBSTextView textView = (SBSTextView) holder.findViewById(R.id.adapterMyOrderItem_layout02_unit);
                // The shown total is amount plus fare, added with DecimalUtil. Exactly the same
                // sum goes to the checkout screen when the pay button is pressed.
                textView.setTextUnit(DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()));

                // A fresh layout manager and child adapter are created on every bind. The child
                // adapter gets this row's position so that a tap on any child opens this merged
                // order.
                NoScrollListView recyclerview = (NoScrollListView) holder.findViewById(R.id.adapterMyOrderItem_shopRecyclerView);
                recyclerview.setLayoutManager(new LinearLayoutManager(context));
                MyOrderAllFragment.MyOrderShopAdapter myOrderShopAdapter = new MyOrderAllFragment.MyOrderShopAdapter(context, position);
                recyclerview.setAdapter(myOrderShopAdapter);
                myOrderShopAdapter.setData(myOrderShopBean.child_orders);

                // The customer-service button calls the application-wide phone helper. It does not
                // depend on the order.
                holder.findViewById(R.id.adapterMyOrderItem_customBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseApplication.getContextObject().callPhone();
                    }
                });
                final Button cancelBtn = (Button) holder.findViewById(R.id.adapterMyOrderItem_cancelBtn);
                cancelBtn.setTag(position);
                // Both buttons are hidden first and shown only for status -1, so a reused holder
                // never keeps buttons from an earlier row.
                cancelBtn.setVisibility(View.GONE);
                Button curfirmBtn = (Button) holder.findViewById(R.id.adapterMyOrderItem_curfirmBtn);
                curfirmBtn.setTag(position);
                curfirmBtn.setVisibility(View.GONE);
                if (myOrderShopBean.status == -1) {
                    curfirmBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                }
                // Pay opens CheckstandActivity with amount plus fare and the order's nid. Cancel,
                // below, uses the numeric id instead.
                curfirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                    }
                });

                // Cancel opens OrderCancelDialog to pick a reason. Once a reason is selected, the
                // reason id is posted as JSON to the container order cancel endpoint, and on
                // success an alert is shown whose dismissal reloads page 1.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
                        orderCancelDialog.show(getActivity().getSupportFragmentManager(), "OrderCancelDialog");
                        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
                            @Override
                            public void success(OrderCancelBean orderCancelBean) {
                                String url = "/api/v1/container_orders/" + myOrderShopBean.id + "/cancel";
                                Map<String, Object> params = new HashMap<>();
                                // The body is a one-key JSON object, for example
                                // {"cancel_reason_record_id": 5} for reason id 5, serialised with
                                // Gson.
                                params.put("cancel_reason_record_id", orderCancelBean.id);
                                OkGo.<BaseResponse>post(HttpConstant.getUrl(url)).upJson(new Gson().toJson(params)).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        showAlertView("提示", "订单已取消", new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                refreshLayout.autoRefresh();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
            } else {
                // Single-order row. The status code becomes text through a mapper chosen by the
                // type string. Three types share the agricultural-shop mapper. A type with no case
                // here leaves the status view with whatever text the holder already had.
                switch (myOrderShopBean.type) {
                    case "LeisureOrder":// 休闲订单
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getLeisureStatus(myOrderShopBean.status));
                        break;

                    case "GuideOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getGuideStatus(myOrderShopBean.status));
                        break;

                    case "SellProductOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getOrdersStatus_goumai(myOrderShopBean.status));
                        break;
                    case "BuyingProductOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getProvideStatus(myOrderShopBean.status));
                        break;
                    case "AskOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getAskOrdersStatus(myOrderShopBean.status));
                        break;
                    case "AgriculturalShopOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getnongziShopOrderStatus(myOrderShopBean.status));
                        break;
                    case "GeneralAgriculturalOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getnongziShopOrderStatus(myOrderShopBean.status));
                        break;
                    case "TryFoodProductOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getnongziShopOrderStatus(myOrderShopBean.status));
                        break;

                    case "FarmOrder":
                        // Farm orders map their status with the extra Constant.HOSTING argument.
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getOrderFarmStatus(myOrderShopBean.status, Constant.HOSTING));
                        break;
                    case "PlantingOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getOrderCustomStatus(myOrderShopBean.status));
                        break;
                    case "StockOrder"://股权订单
                        // Stock order status text also depends on self_pick_up_status, the same
                        // flag that later decides whether confirm-receipt appears.
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getOrdersStatus_stocks(myOrderShopBean.status, myOrderShopBean.self_pick_up_status));
                        break;
                    case "ContainerOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getShopCartStatus(myOrderShopBean.status));
                        break;
                    case "IntegrationShopOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getIntegralStatus(myOrderShopBean.status));
                        break;
                    case "HomestayOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getHomestayStatus(myOrderShopBean.status));
                        break;
                    case "RentOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getRuralLeaseStatus(myOrderShopBean.status));
                        break;
                }


                // Resets the image to a 73dp square with a 10dp left margin on every bind. Several
                // order types below widen it to 110dp, and without this reset a reused holder
                // would keep the wide image.
                RelativeLayout.LayoutParams relLP = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_73), getResources().getDimensionPixelSize(R.dimen.dp_73));
                relLP.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
                ImageView imageView = (ImageView) holder.findViewById(R.id.adapterMyOrderShopItem_image);
                imageView.setLayoutParams(relLP);
                // The base fields used by every type. The branches further down overwrite some of
                // them for particular order types.
                GlideUtils.loadImage(context, myOrderShopBean.cover, imageView);
                holder.setText(R.id.adapterMyOrderShopItem_text01, myOrderShopBean.name);
                holder.setText(R.id.adapterMyOrderShopItem_text02, myOrderShopBean.source);
                holder.setText(R.id.adapterMyOrderShopItem_nid, myOrderShopBean.getTypeName());
                holder.setText(R.id.adapterMyOrderShopItem_count, "X" + myOrderShopBean.getCount());
                // Price rule: with no unit it shows "¥ price". With a unit, AgriculturalShopOrder
                // still drops it, and every other type appends "/unit". For example, unit price
                // 12.5 with unit "kg" shows "¥ 12.5/kg".
                if (myOrderShopBean.getUnit().equals("")) {
                    holder.setText(R.id.adapterMyOrderShopItem_text03, "¥ " + myOrderShopBean.getUnivalent());
                } else {
                    if (myOrderShopBean.type.equals("AgriculturalShopOrder")) {
                        holder.setText(R.id.adapterMyOrderShopItem_text03, "¥ " + myOrderShopBean.getUnivalent());
                    } else {
                        holder.setText(R.id.adapterMyOrderShopItem_text03, "¥ " + myOrderShopBean.getUnivalent() + "/" + myOrderShopBean.getUnit());
                    }
                }
                // Default summary line: TV1 is empty, TV2 is the count, and TV3 is the "items,
                // total:" label. The type branches that follow replace these for service-like
                // orders.
                holder.setText(R.id.adapterMyOrderShopItem_layout02_TV1, "");
                holder.setText(R.id.adapterMyOrderShopItem_layout02_TV3, "件商品, 合计：");
                holder.setText(R.id.adapterMyOrderShopItem_layout02_TV2, myOrderShopBean.getCount());

                //租用服务订单  休闲农业    农家乐
                if (myOrderShopBean.type.equals("RentOrder")) {
                    // Rent orders use the 110dp-wide image. If getSort_type is true, the row shows
                    // the lease years and a yearly price formatted with formatToWanAndYuan. If
                    // false, it shows the total amount with the ten-thousand suffix. The total
                    // label becomes the intent-deposit label, and the count is cleared.
                    RelativeLayout.LayoutParams relLP2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_110), getResources().getDimensionPixelSize(R.dimen.dp_73));
                    relLP2.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
                    imageView.setLayoutParams(relLP2);
                    if (myOrderShopBean.getSort_type()) {
                        holder.setText(R.id.adapterMyOrderShopItem_layout02_TV1, "租用年限" + myOrderShopBean.getCount() + "年，");
                        holder.setText(R.id.adapterMyOrderShopItem_text03, "¥ " + StringUtil.formatToWanAndYuan(myOrderShopBean.getUnivalent()) + "/年");
                    } else {
                        holder.setText(R.id.adapterMyOrderShopItem_layout02_TV1, "");
                        holder.setText(R.id.adapterMyOrderShopItem_text03, "¥ " + myOrderShopBean.getTotalAmount() + "万");
                    }
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV2, "");
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV3, "意向金金额：");
                    holder.setText(R.id.adapterMyOrderShopItem_text02, myOrderShopBean.getRuralleaseContent());
                    holder.setText(R.id.adapterMyOrderShopItem_count, "");
                } else if (myOrderShopBean.type.equals("LeisureOrder")) {//休闲
                    // Leisure orders show "valid until end date, total N" followed by the item
                    // label, use city and sort as the subtitle, and clear the "xN" count.
                    RelativeLayout.LayoutParams relLP2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_110), getResources().getDimensionPixelSize(R.dimen.dp_73));
                    relLP2.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
                    imageView.setLayoutParams(relLP2);
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV1, "有效期至" + myOrderShopBean.getEnd_date() + "，共");
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV2, myOrderShopBean.getCount());
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV3, "项，合计：");
                    holder.setText(R.id.adapterMyOrderShopItem_text02, myOrderShopBean.getCityAndSort());
                    holder.setText(R.id.adapterMyOrderShopItem_count, "");
                } else if (myOrderShopBean.type.equals("HomestayOrder")) {//农家乐
                    // Homestay orders show the start and end dates with a day count. For example,
                    // a count of 3 gives "start to end, total 3 days, total:". The subtitle shows
                    // area and people.
                    RelativeLayout.LayoutParams relLP2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_110), getResources().getDimensionPixelSize(R.dimen.dp_73));
                    relLP2.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
                    imageView.setLayoutParams(relLP2);
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV1, myOrderShopBean.getStart_date() + "至" + myOrderShopBean.getEnd_date() + "，共");
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV2, myOrderShopBean.getCount());
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV3, "天，合计：");
                    holder.setText(R.id.adapterMyOrderShopItem_text02, myOrderShopBean.getAreaAndPeople());
                    holder.setText(R.id.adapterMyOrderShopItem_count, "");
                } else if (myOrderShopBean.type.equals("StockOrder")) {//股权订单
                    // Stock orders replace the price with quantity plus unit, and fall back to the
                    // catty suffix when the unit is empty. For example, count 50 with an empty
                    // unit shows "50" followed by that suffix. The square image is kept.
                    holder.setText(R.id.adapterMyOrderShopItem_text03, myOrderShopBean.getCount() + (myOrderShopBean.getUnit().equals("") ? "斤" : myOrderShopBean.getUnit()));
                    holder.setText(R.id.adapterMyOrderShopItem_count, "");
                } else if (myOrderShopBean.type.equals("GuideOrder")) {//指导
                    // Guide orders show the order amount instead of a unit price, the contact
                    // phone as the subtitle, and a "services, total:" label.
                    RelativeLayout.LayoutParams relLP2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_110), getResources().getDimensionPixelSize(R.dimen.dp_73));
                    relLP2.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
                    imageView.setLayoutParams(relLP2);
                    holder.setText(R.id.adapterMyOrderShopItem_text03, "¥ " + myOrderShopBean.getAmount());
                    holder.setText(R.id.adapterMyOrderShopItem_text02, "手机号码：" + myOrderShopBean.phone);
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV3, "项服务, 合计：");
                } else if (myOrderShopBean.type.equals("FarmOrder")) {//农场订单
                    // Farm orders show the breed as the subtitle and the acreage in TV2, labelled
                    // in square metres.
                    RelativeLayout.LayoutParams relLP2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_110), getResources().getDimensionPixelSize(R.dimen.dp_73));
                    relLP2.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
                    imageView.setLayoutParams(relLP2);
                    holder.setText(R.id.adapterMyOrderShopItem_text02, "种养品种：" + myOrderShopBean.breed);
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV2, myOrderShopBean.getAcreage());
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV3, "平米, 合计：");
                } else if (myOrderShopBean.type.equals("IntegrationShopOrder")) {//积分订单
                    // Integration-shop orders are priced in points, not currency. TV3 embeds the
                    // total points, unit price times count, formatted by formatToNum (for example
                    // 200 times 3 gives 600), and it ends with the freight label that comes before
                    // the amount view.
                    if (myOrderShopBean.getUnit().equals("")) {
                        holder.setText(R.id.adapterMyOrderShopItem_text03, StringUtil.formatToNum(myOrderShopBean.getUnivalent()) + " 积分");
                    } else {
                        holder.setText(R.id.adapterMyOrderShopItem_text03, StringUtil.formatToNum(myOrderShopBean.getUnivalent()) + " 积分" + "/" + myOrderShopBean.getUnit());
                    }
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV3, "件商品(" + StringUtil.formatToNum(DecimalUtil.mul(myOrderShopBean.getUnivalent(), myOrderShopBean.getCount())) + " 积分), 运费：");
                }
                SBSTextView textView = (SBSTextView) holder.findViewById(R.id.adapterMyOrderShopItem_layout02_unit);
                // Rent orders fill the three parts of the amount view by hand: a currency prefix,
                // the formatted amount-plus-fare, and an empty third part. Every other type hands
                // the same sum to setTextUnit.
                if (myOrderShopBean.type.equals("RentOrder")) {
                    textView.text1.setText("¥ ");
                    textView.text2.setText(StringUtil.formatToNum(DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare())));
                    textView.text3.setText("");
                } else {
                    textView.setTextUnit(DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()));
                }
//-----------------button控制------------------------------------------------

                holder.findViewById(R.id.adapterMyOrderShopItem_customBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseApplication.getContextObject().callPhone();
                    }
                });
                // The ride-booking button calls the car phone helper for every type. Rent orders
                // relabel it as a visit booking, but the handler stays the same.
                holder.findViewById(R.id.adapterMyOrderShopItem_yuecheBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseApplication.getContextObject().callCarPhone();
                    }
                });
                // Logistics: an empty logistic_id shows a "no logistics info" alert with a dismiss
                // listener that does nothing. Otherwise the logistics record is fetched by id and
                // opened in WuliuDetailActivity together with the order's cover, type and status.
                holder.findViewById(R.id.adapterMyOrderShopItem_wuliuBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (TextUtils.isEmpty(myOrderShopBean.logistic_id)) {
                            showAlertView("提示", "暂无物流信息", new OnDismissListener() {
                                @Override
                                public void onDismiss(Object o) {
                                }
                            });
                        } else {
                            String url = "/api/v1/logistics/" + myOrderShopBean.logistic_id;
                            OkGo.<BaseResponse<WuliuBean>>get(HttpConstant.getUrl(url)).execute(new DialogJsonCallBack<BaseResponse<WuliuBean>>(getActivity()) {
                                @Override
                                public void onSuccess(Response<BaseResponse<WuliuBean>> response) {
                                    WuliuBean wuliuBean = (WuliuBean) response.body().item;
                                    WuliuDetailActivity.openActivity(getActivity(), wuliuBean, myOrderShopBean.cover, myOrderShopBean.type, myOrderShopBean.status);
                                }
                            });
                        }

                    }
                });

                //约车接送
                Button yuecheBtn = (Button) holder.findViewById(R.id.adapterMyOrderShopItem_yuecheBtn);
                // The label is reset on every bind because the rent-order case changes it.
                // Together with the hides that follow, every action button starts hidden, and the
                // switch below reveals only what the current type and status allow.
                yuecheBtn.setText("约车接送");
                yuecheBtn.setVisibility(View.GONE);
                //物流
                Button wuliuBtn = (Button) holder.findViewById(R.id.adapterMyOrderShopItem_wuliuBtn);
                wuliuBtn.setVisibility(View.GONE);
                //确认按钮
                Button curfirmBtn = (Button) holder.findViewById(R.id.adapterMyOrderShopItem_curfirmBtn);
                curfirmBtn.setVisibility(View.GONE);
                curfirmBtn.setTag(position);
                //取消订单按钮
                final Button cancelBtn = (Button) holder.findViewById(R.id.adapterMyOrderShopItem_cancelBtn);
                cancelBtn.setTag(position);
                cancelBtn.setVisibility(View.GONE);


                // Chooses the visible buttons per order type. The usual pattern is that status -1
                // shows pay and cancel. Guide orders use 1 for pay and 3 for review, and
                // BuyingProductOrder uses 0 for pay. ContainerOrder has no case here, so all its
                // buttons stay hidden.
                switch (myOrderShopBean.type) {
                    case "GuideOrder"://指导
                        if (myOrderShopBean.status == 1) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (myOrderShopBean.status == 3) {
                            curfirmBtn.setText("评价景点");
                            curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "SellProductOrder"://需求大厅-出售
                        if (myOrderShopBean.status == -1) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "BuyingProductOrder":
                        if (myOrderShopBean.status == 0) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "AskOrder"://需求大厅-活动
                        // Ask orders offer only confirm-receipt, at status 2. The click handler
                        // asks for the payment password before posting it.
                        if (myOrderShopBean.status == 2) {
                            curfirmBtn.setText("确认收货");
                            curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "AgriculturalShopOrder":
                        if (myOrderShopBean.status == -1) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (myOrderShopBean.status == 2) {
                            curfirmBtn.setText("确认收货");
                            curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        // The logistics button needs both isHHHT() to be false and a non-empty
                        // logistic_id.
                        if (!myOrderShopBean.address_attributes.isHHHT() && !TextUtils.isEmpty(myOrderShopBean.logistic_id)) {
                            wuliuBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "FarmOrder":
                        if (myOrderShopBean.status == -1) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "PlantingOrder"://种养定制
                        if (myOrderShopBean.status == -1) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (myOrderShopBean.status != -1 && myOrderShopBean.status != 7 && myOrderShopBean.comment_show_status) {
                            curfirmBtn.setText("评价商品");
                            curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "StockOrder"://股权
                        if (myOrderShopBean.status == -1) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (myOrderShopBean.status == 3 && !myOrderShopBean.self_pick_up_status) {
                            curfirmBtn.setText("确认收货");
                            curfirmBtn.setVisibility(View.VISIBLE);
                        }

                        // This branch also requires address_attributes to be non-null before
                        // calling isHHHT.
                        if (myOrderShopBean.address_attributes != null && !myOrderShopBean.address_attributes.isHHHT() && !TextUtils.isEmpty(myOrderShopBean.logistic_id)) {
                            wuliuBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "GeneralAgriculturalOrder"://农资采购
                        if (myOrderShopBean.status == -1) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (myOrderShopBean.status == 2) {
                            curfirmBtn.setText("确认收货");
                            curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        if (!myOrderShopBean.address_attributes.isHHHT() && !TextUtils.isEmpty(myOrderShopBean.logistic_id)) {
                            wuliuBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "IntegrationShopOrder"://积分商城
                        if (myOrderShopBean.status == -1) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (myOrderShopBean.status == 1) {
                            curfirmBtn.setText("确认收货");
                            curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        if (!myOrderShopBean.address_attributes.isHHHT() && !TextUtils.isEmpty(myOrderShopBean.logistic_id)) {
                            wuliuBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "TryFoodProductOrder"://微尝
                        if (myOrderShopBean.status == -1) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (myOrderShopBean.status == 2) {
                            curfirmBtn.setText("确认收货");
                            curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        if (!myOrderShopBean.address_attributes.isHHHT() && !TextUtils.isEmpty(myOrderShopBean.logistic_id)) {
                            wuliuBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "HomestayOrder"://农家乐
                        if (myOrderShopBean.status == -1) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (myOrderShopBean.status == 0) {
                            cancelBtn.setText("取消订单");
                            cancelBtn.setVisibility(View.VISIBLE);
                        }
                        if (myOrderShopBean.status <= 2) {
                            yuecheBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "LeisureOrder"://休闲农业
                        if (myOrderShopBean.status == -1) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (myOrderShopBean.status == 1) {
                            curfirmBtn.setText("评价");
                            curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        // The ride button appears only below status 1, so both -1 and 0 show it.
                        if (myOrderShopBean.status < 1) {
                            yuecheBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "RentOrder"://租用服务
                        if (myOrderShopBean.status == -1) {
                            curfirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");
                            curfirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        }
                        // Rent orders reuse the ride button as a visit booking for statuses below
                        // 1. The label change here is why the label is reset before the switch.
                        if (myOrderShopBean.status < 1) {
                            yuecheBtn.setText("预约参观");
                            yuecheBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // The handler is attached whether or not the button is visible. It builds the
                // cancel URL from the type at click time, so it must cover every type that the
                // switch above can show cancel for.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
                        orderCancelDialog.show(getActivity().getSupportFragmentManager(), "OrderCancelDialog");
                        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
                            @Override
                            public void success(OrderCancelBean orderCancelBean) {
                                // The endpoint is chosen by type. GuideOrder and
                                // BuyingProductOrder post to /reject instead of /cancel. FarmOrder
                                // uses the v2 path, and the AgriculturalShopOrder prefix comes
                                // from HttpConstant.
                                String url = "";
                                // Each type test is separate. A bean's type equals at most one of
                                // these strings, so at most one assignment takes effect.
                                if (myOrderShopBean.type.equals("RentOrder")) {
                                    url = "/api/v1/rent_orders/" + myOrderShopBean.id + "/cancel";
                                }
                                if (myOrderShopBean.type.equals("LeisureOrder")) {
                                    url = "/api/v1/leisure_orders/" + myOrderShopBean.id + "/cancel";
                                }
                                if (myOrderShopBean.type.equals("HomestayOrder")) {
                                    url = "/api/v1/homestay_orders/" + myOrderShopBean.id + "/cancel";
                                }
                                if (myOrderShopBean.type.equals("SellProductOrder")) {
                                    url = "/api/v1/sell_product_orders/" + myOrderShopBean.id + "/cancel";
                                }
                                if (myOrderShopBean.type.equals("ContainerOrder")) {
                                    url = "/api/v1/container_orders/" + myOrderShopBean.id + "/cancel";
                                }
                                if (myOrderShopBean.type.equals("AgriculturalShopOrder")) {
                                    url = HttpConstant.AGRICULTURAL_SHOP_ORDERS + myOrderShopBean.id + "/cancel";
                                }
                                if (myOrderShopBean.type.equals("GeneralAgriculturalOrder")) {
                                    url = "/api/v1/general_agricultural_orders/" + myOrderShopBean.id + "/cancel";
                                }

                                if (myOrderShopBean.type.equals("IntegrationShopOrder")) {
                                    url = "/api/v1/integration_shop_orders/" + myOrderShopBean.id + "/cancel";
                                }
                                if (myOrderShopBean.type.equals("TryFoodProductOrder")) {
                                    url = "/api/v1/try_food_product_orders/" + myOrderShopBean.id + "/cancel";
                                }
                                if (myOrderShopBean.type.equals("StockOrder")) {
                                    url = "/api/v1/stock_orders/" + myOrderShopBean.id + "/cancel";
                                }
                                if (myOrderShopBean.type.equals("GuideOrder")) {
                                    url = "/api/v1/guide_orders/" + myOrderShopBean.id + "/reject"; //取消指导订单
                                }
                                if (myOrderShopBean.type.equals("FarmOrder")) {
                                    url = "/api/v2/farm_orders/" + myOrderShopBean.id + "/cancel";
                                }
                                if (myOrderShopBean.type.equals("PlantingOrder")) {
                                    url = "/api/v1/planting_orders/" + myOrderShopBean.id + "/cancel";
                                }
                                if (myOrderShopBean.type.equals("BuyingProductOrder")) {
                                    url = "/api/v1/buying_product_orders/" + myOrderShopBean.id + "/reject";
                                }
                                // The same one-key JSON body as the merged-row cancel. After
                                // success, dismissing the alert calls autoRefresh, which reloads
                                // page 1 so the cancelled order shows its new status.
                                Map<String, Object> params = new HashMap<>();
                                params.put("cancel_reason_record_id", orderCancelBean.id);
                                OkGo.<BaseResponse>post(HttpConstant.getUrl(url)).upJson(new Gson().toJson(params)).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        showAlertView("提示", "订单已取消", new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                refreshLayout.autoRefresh();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
                // The click handler checks type and status again instead of reading the button
                // label. Its conditions therefore have to match the visibility switch exactly, or
                // a visible button would do nothing.
                curfirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (myOrderShopBean.type) {
                            case "GuideOrder"://指导
                                if (myOrderShopBean.status == 1) {
                                    // Guide order: status 1 goes to checkout with amount plus fare
                                    // and nid. Status 3 opens PhotoEvaulateActivity with the guide
                                    // comment URL.
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                } else if (myOrderShopBean.status == 3) {
                                    Intent intent = new Intent(getActivity(), PhotoEvaulateActivity.class);
                                    intent.putExtra(PhotoEvaulateActivity.INTENT_URL, HttpConstant.getUrl("/api/v1/guide_orders/" + myOrderShopBean.id + "/comment"));
                                    startActivity(intent);
                                }
                                break;
                            case "SellProductOrder"://需求大厅-出售
                                if (myOrderShopBean.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                }
                                break;
                            case "BuyingProductOrder":
                                if (myOrderShopBean.status == 0) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                }
                                break;
                            case "AskOrder"://需求大厅-活动
                                if (myOrderShopBean.status == 2) {
                                    // Confirming receipt needs the payment password.
                                    // OnlyPayPassDialog collects it, and paySuccess posts it as
                                    // the form parameter "paypass" to the ask-order receipt
                                    // endpoint. The list only reloads after the success alert is
                                    // closed.
                                    final OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getActivity().getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String password) {
                                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/ask_orders/" + myOrderShopBean.id + "/receipt")).params("paypass", password).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                                @Override
                                                public void onSuccess(Response<BaseResponse> response) {
                                                    showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(Object o) {
                                                            refreshLayout.autoRefresh();
                                                        }
                                                    });
                                                }
                                            });

                                        }
                                    });
                                }
                                break;
                            case "AgriculturalShopOrder":
                                if (myOrderShopBean.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                } else if (myOrderShopBean.status == 2) {
                                    final OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getActivity().getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String password) {
                                            // The agricultural-shop confirmation uses the
                                            // HttpConstant prefix with the receipt_confirm action,
                                            // and sends the password as a form parameter as
                                            // before.
                                            OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.AGRICULTURAL_SHOP_ORDERS + myOrderShopBean.id + "/receipt_confirm")).params("paypass", password).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                                @Override
                                                public void onSuccess(Response<BaseResponse> response) {
                                                    showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(Object o) {
                                                            refreshLayout.autoRefresh();
                                                        }
                                                    });
                                                }
                                            });

                                        }
                                    });
                                }
                                break;


                            case "FarmOrder":
                                // Farm orders only have a pay action here, matching the visibility
                                // switch, which never shows confirm for them.
                                if (myOrderShopBean.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                }
                                break;

                            case "PlantingOrder"://种养定制
                                if (myOrderShopBean.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                } else if (myOrderShopBean.status != -1 && myOrderShopBean.status != 7 && myOrderShopBean.comment_show_status) {
                                    // Planting-order reviews open PublishEvaulateActivity with the
                                    // comment URL from HttpConstant and the cover image. Guide and
                                    // leisure reviews open PhotoEvaulateActivity with only a URL.
                                    Intent intent = new Intent(getActivity(), PublishEvaulateActivity.class);
                                    intent.putExtra(PublishEvaulateActivity.INTENT_URL, HttpConstant.getUrl(HttpConstant.getPlantingOrdersComments(myOrderShopBean.id)));
                                    intent.putExtra(PublishEvaulateActivity.INTENT_IMAGE, myOrderShopBean.cover);
                                    startActivity(intent);
                                }
                                break;
                            case "StockOrder"://股权
                                // Stock orders confirm receipt with a POST to the receive action
                                // and no password. The gating matches the visibility switch:
                                // status 3 and not self pick-up.
                                if (myOrderShopBean.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                } else if (myOrderShopBean.status == 3 && !myOrderShopBean.self_pick_up_status) {
                                    //确认收货
                                    OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/stock_orders/" + myOrderShopBean.id + "/receive")).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                        @Override
                                        public void onSuccess(Response<BaseResponse> response) {
                                            showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                @Override
                                                public void onDismiss(Object o) {
                                                    refreshLayout.autoRefresh();
                                                }
                                            });
                                        }
                                    });
                                }
                                break;
                            case "GeneralAgriculturalOrder"://农资采购
                                // Same pattern as the agricultural shop: pay at -1, and a
                                // password-guarded receipt_confirm at status 2 on the general
                                // agricultural path.
                                if (myOrderShopBean.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                } else if (myOrderShopBean.status == 2) {
                                    final OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getActivity().getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String password) {
                                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/general_agricultural_orders/" + myOrderShopBean.id + "/receipt_confirm")).params("paypass", password).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                                @Override
                                                public void onSuccess(Response<BaseResponse> response) {
                                                    showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(Object o) {
                                                            refreshLayout.autoRefresh();
                                                        }
                                                    });
                                                }
                                            });

                                        }
                                    });
                                }
                                break;

                            case "IntegrationShopOrder"://积分商城订单
                                // Integration-shop orders confirm at status 1, not 2, with a POST
                                // to the received action and no password.
                                if (myOrderShopBean.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                } else if (myOrderShopBean.status == 1) {
                                    //确认收货
                                    OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/integration_shop_orders/" + myOrderShopBean.id + "/received")).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                        @Override
                                        public void onSuccess(Response<BaseResponse> response) {
                                            showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                @Override
                                                public void onDismiss(Object o) {
                                                    refreshLayout.autoRefresh();
                                                }
                                            });
                                        }
                                    });
                                }
                                break;

                            case "TryFoodProductOrder"://微尝订单
                                // Same pattern again on the try-food path: checkout at -1, and a
                                // password-guarded receipt_confirm at status 2.
                                if (myOrderShopBean.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                } else if (myOrderShopBean.status == 2) {
                                    final OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getActivity().getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String password) {
                                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/try_food_product_orders/" + myOrderShopBean.id + "/receipt_confirm")).params("paypass", password).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                                @Override
                                                public void onSuccess(Response<BaseResponse> response) {
                                                    showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(Object o) {
                                                            refreshLayout.autoRefresh();
                                                        }
                                                    });
                                                }
                                            });

                                        }
                                    });
                                }
                                break;


                            case "HomestayOrder"://农家乐
                                // Homestay and rent orders only have a pay action here. Their
                                // cancel and ride buttons are handled by the other listeners.
                                if (myOrderShopBean.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                }
                                break;
                            case "LeisureOrder"://休闲农业
                                // Leisure orders: status -1 goes to checkout, and status 1 opens a
                                // photo review against the leisure comment URL.
                                if (myOrderShopBean.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                } else if (myOrderShopBean.status == 1) {
                                    Intent intent = new Intent(getActivity(), PhotoEvaulateActivity.class);
                                    intent.putExtra(PhotoEvaulateActivity.INTENT_URL, HttpConstant.getUrl("/api/v1/leisure_orders/" + myOrderShopBean.id + "/comment"));
                                    startActivity(intent);
                                }
                                break;
                            case "RentOrder"://租用服务
                                if (myOrderShopBean.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(myOrderShopBean.getAmount(), myOrderShopBean.getFare()), myOrderShopBean.nid);
                                }
                                break;
                        }


                    }
                });

            }
        }

        @Override
        protected void onItemClickListener(View view, int position, MyOrderShopBean myOrderShopBean) {
            switch (myOrderShopBean.type) {
                case "GuideOrder"://指导
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "GuideOrder", -1);
                    break;
                case "SellProductOrder":
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "SellProductOrder", -1);
                    break;
                case "BuyingProductOrder":
                    if (myOrderShopBean.is_product_or_order) {
                        Constant.ToOrderActivity(context, myOrderShopBean.id, "BuyingProductOrder", 1);
                    } else {
                        Constant.ToOrderActivity(context, myOrderShopBean.id, "BuyingProductOrder", 0);
                    }
                    break;

                case "AskOrder":
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "AskOrder", -1);
                    break;
                case "AgriculturalShopOrder":
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "AgriculturalShopOrder", -1);
                    break;

                case "FarmOrder"://农场
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "FarmOrder", 0);
                    break;
                case "PlantingOrder"://种养定制
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "PlantingOrder", 0);
                    break;
                case "StockOrder"://股权
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "StockOrder", -1);
                    break;
                case "GeneralAgriculturalOrder"://农资采购
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "GeneralAgriculturalOrder", -1);
                    break;
                case "TryFoodProductOrder"://微尝
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "TryFoodProductOrder", -1);
                    break;
                case "ContainerOrder":
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "ContainerOrder", -1);
                    break;
                case "IntegrationShopOrder"://积分商城
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "IntegrationShopOrder", -1);
                    break;
                case "HomestayOrder"://农家乐
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "HomestayOrder", -1);
                    break;
                case "LeisureOrder"://休闲农业
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "LeisureOrder", -1);
                    break;
                case "RentOrder"://租用服务
                    Constant.ToOrderActivity(context, myOrderShopBean.id, "RentOrder", -1);
                    break;
            }
        }
    }

    /*自带的弹窗*/
    public void showAlertView(String title, String message, OnDismissListener listener) {
        // A one-button alert. Callers put their refresh in the dismiss listener, so the list
        // reloads only after the user closes the message.
        new AlertView(title, message, null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, null).setOnDismissListener(listener).show();
    }

    /**
     * Binds the child orders inside a merged-payment row. groupIndex is the outer row's position,
     * captured when that row was bound.
     */
    class MyOrderShopAdapter extends BaseRecyclerViewAdapter<MyOrderShopBean> {
        private Context context;
        private int groupIndex;

        public MyOrderShopAdapter(Context context, int groupIndex) {
            super(context);
            this.context = context;
            this.groupIndex = groupIndex;
        }

        @Override
        protected int inflaterItemLayout(int position) {
            // Every child uses the same compact layout, so no view-type logic is needed.
            return R.layout.adapter_myorders_payshop_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, final int position, final MyOrderShopBean myOrderShopBean) {
            ImageView view = (ImageView) holder.findViewById(R.id.adapterMyOrderPayShopItem_image);
            GlideUtils.loadImage(context, myOrderShopBean.cover, view);
            holder.setText(R.id.adapterMyOrderPayShopItem_text01, myOrderShopBean.name);
            holder.setText(R.id.adapterMyOrderPayShopItem_text02, myOrderShopBean.source);
            // The same price rule as the single-order row: no unit suffix when the unit is empty
            // or the type is AgriculturalShopOrder.
            if (myOrderShopBean.getUnit().equals("")) {
                holder.setText(R.id.adapterMyOrderPayShopItem_text03, "¥ " + myOrderShopBean.getUnivalent());
            } else {
                if (myOrderShopBean.type.equals("AgriculturalShopOrder")) {
                    holder.setText(R.id.adapterMyOrderPayShopItem_text03, "¥ " + myOrderShopBean.getUnivalent());
                } else {
                    holder.setText(R.id.adapterMyOrderPayShopItem_text03, "¥ " + myOrderShopBean.getUnivalent() + "/" + myOrderShopBean.getUnit());
                }
            }
            holder.setText(R.id.adapterMyOrderPayShopItem_count, "X" + myOrderShopBean.getCount());
        }

        @Override
        protected void onItemClickListener(View view, int position, MyOrderShopBean myOrderShopBean) {
            // A tap on any child opens the parent merged order, not the child. The parent id is
            // looked up in the outer adapter's current data at groupIndex. For example, a child
            // inside outer row 2 opens row 2's id as a ContainerOrder.
            Constant.ToOrderActivity(context, myOrderAdapter.getRealDatas().get(groupIndex).id, "ContainerOrder", -1);
        }
    }

}
