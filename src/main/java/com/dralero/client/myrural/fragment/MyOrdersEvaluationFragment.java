/*
 * Shows one filtered page of the user's orders as a pull-to-refresh, load-more list, and runs the
 * actions offered on each row: pay, cancel, confirm receipt, evaluate and call customer service.
 * The fragment reads an order filter from its arguments and fetches pages through getNetData once
 * it is both resumed and visible. Each page goes to MyOrderAdapter, which every action callback
 * also reads. MyOrderAdapter picks one of two row kinds from each bean's view type: merged orders,
 * which nest a MyOrderShopAdapter listing their child orders, and single child orders. Every
 * cancel or receipt confirmation ends in an alert whose dismissal auto-refreshes the list, so rows
 * are rebuilt from fresh server data rather than patched locally.
 */
package com.dralero.client.myrural.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dralero.client.myorder.bean.MyOrderShopBean;
import com.dralero.client.myorder.bean.OrderCancelBean;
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
 * The lifecycle runs in this order: onCreateView reads the filter and builds the views, then a
 * visible onResume triggers the first refresh. After that, pull gestures and the auto-refreshes
 * that follow each server-side action drive every fetch.
 */
public class MyOrdersEvaluationFragment extends Fragment {
    private View view;
    /**
     * Argument key read in onCreateView; the int stored under it becomes the order filter sent
     * with every list request. It is a non-final static, so assigning it anywhere changes the key
     * for every instance.
     */
    public static String INTENT_TYPE="intentType";
    /**
     * Order filter passed to HttpConstant.getOrders on each fetch. The value -1 makes onResume
     * skip fetching, but a pull-to-refresh still calls getNetData without checking it.
     */
    private int type = 0;
    /**
     * The 1-based page of the last request. Refresh resets it to 1, load-more advances it before
     * sending, and a failed load-more steps it back. After a refresh and two successful loads it
     * is 3; a failed fourth page moves it to 4 and back to 3.
     */
    private int page;
    /**
     * Empty-state view, shown or hidden only by refresh results and never by load-more.
     */
    private LinearLayout data_nullLayout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerview;
    /**
     * The single adapter for this page. The list callbacks, every action handler and
     * MyOrderShopAdapter's click handling read it, so initView must create it before any response
     * can arrive.
     */
    private MyOrderAdapter myOrderAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without the container as parent, so the layout's root params are not resolved
        // against the container; the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_evaluation, null);
        // getArguments must be non-null here. A missing key reads as 0, because Bundle.getInt
        // returns 0 for an absent key.
        type = getArguments().getInt(INTENT_TYPE);
        initView();
        return view;
    }

    /**
     * Binds the views through the inflated root, so it must run after inflation. A pull-down runs
     * a refresh (page 1, replace the rows) and a pull-up runs a load-more (next page, append).
     */
    private void initView() {
        data_nullLayout = (LinearLayout) view.findViewById(R.id.data_nullLayout);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.evaluation_refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getNetData(false);
            }
        });
        recyclerview = (RecyclerView) view.findViewById(R.id.evaluation_recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        myOrderAdapter = new MyOrderAdapter(getActivity());
        recyclerview.setAdapter(myOrderAdapter);
    }

    /**
     * A page in a pager can be resumed while hidden, and becoming visible later brings no new
     * onResume. Calling onResume here when the page turns visible after resume lets visibility,
     * not resumption alone, trigger the fetch.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            //用户可见
            onResume();
        }
    }

    /**
     * Fetches only while visible, so a resumed but hidden page stays idle until setUserVisibleHint
     * calls back in. Each visible resume refreshes from page 1, which also covers returning from
     * the checkstand or an evaluation screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            //在这里进行页面可见的时候进行获取网络数据
            if (type == -1) return;
            getNetData(false);
        }
    }

    /**
     * Requests one page of 10 orders for the current type; isLoad chooses between appending the
     * next page and replacing the list from page 1. Example: after a refresh page is 1. A pull-up
     * makes it 2 and appends, and if that request fails onError puts it back to 1, so the next
     * pull-up asks for page 2 again.
     */
    private void getNetData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        OkGo.<BaseResponse<MyOrderShopBean>>get(HttpConstant.getUrl(HttpConstant.getOrders(type, page, 10, ""))).execute(new NoDialogJsonCallBack<BaseResponse<MyOrderShopBean>>(getActivity()) {
            @Override
            public void onSuccess(Response<BaseResponse<MyOrderShopBean>> response) {
                List<MyOrderShopBean> data = response.body().items;
                // On refresh, a null list shows the empty view and an empty list is set and shows it too.
                // On load-more, a null list changes nothing and an empty list appends nothing.
                if (data != null) {
                    if (isLoad) {
                        // Load-more appends whatever came back and leaves the empty view as the
                        // last refresh set it.
                        myOrderAdapter.addMoreData(data);
                    } else {
                        if (data.size() > 0) {
                            data_nullLayout.setVisibility(View.GONE);
                            // Refresh replaces all rows, dropping pages loaded earlier; the empty
                            // view is hidden only when the new page has rows.
                            myOrderAdapter.setData(data);
                        } else {
                            myOrderAdapter.setData(data);
                            data_nullLayout.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (!isLoad) data_nullLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Response<BaseResponse<MyOrderShopBean>> response) {
                super.onError(response);
                // Undoes the increment from a failed load-more so the same page is requested next
                // time. A failed refresh needs no rollback, since refresh always resets the page
                // to 1.
                if (isLoad) page--;
            }

            @Override
            public void onFinish() {
                // OkGo calls onFinish after either onSuccess or onError, so this is the one place
                // that stops whichever indicator the request started; without it the header or
                // footer keeps spinning.
                super.onFinish();
                if (isLoad) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }
            }
        });
    }

    /**
     * Shows a modal alert with text as the title and text02 as the message, no cancel or
     * destructive button and a single confirm button. The listener runs on dismissal, and each
     * caller here uses it to auto-refresh the list.
     */
    public void showAlertView(final String text, final String text02, OnDismissListener onDismissListener) {
        new AlertView(text, text02, null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, null)
                .setOnDismissListener(onDismissListener)
                .show();
    }

    /**
     * Top-level list adapter. Each row is a MyOrderShopBean whose view type picks its layout: 0
     * gives a merged order with nested children, any other value a single child order. Every bind
     * recreates the click listeners, so they capture the current item even in a recycled holder.
     */
    class MyOrderAdapter extends BaseRecyclerViewAdapter<MyOrderShopBean> {
        private Context context;
        public MyOrderAdapter(Context mContext) {
            super(mContext);
            context=mContext;
        }

        @Override
        public int getItemViewType(int position) {
            // The view type comes straight from the bean, so the server data decides the row
            // layout. inflaterItemLayout and bindData both test it against 0 and must stay in
            // agreement.
            int tag = getRealDatas().get(position).getViewType();
            return tag;
        }

        /**
         * Any value other than 0 maps to the child-order layout, so a new view type falls into
         * that branch and its binding.
         */
        @Override
        protected int inflaterItemLayout(int viewType) {
            if (viewType == 0) {                //这是一个订单
                return R.layout.adapter_myorders_payorder_item;
            } else {                            //这是一个商品
                return R.layout.adapter_myorders_shop_item;
            }
        }

        /**
         * Fills a row in one of two halves, chosen by view type. Both halves hide and re-tag their
         * buttons before applying the status rules, because a recycled holder keeps whatever the
         * previous item set.
         */
        @Override
        protected void bindData(BaseViewHolder holder, int position, final MyOrderShopBean item) {
            if (holder.getViewType() == 0) {    //这是一个订单
                // The adapter position captured here is stored in the nested adapter. When a child
                // row is tapped, it is used to look the merged order up again in this adapter's
                // data.
                final int groupIndex = position;
                // Merged rows label their status with the same helper that ContainerOrder child
                // rows use below.
                holder.setText(R.id.adapterMyOrderItem_status, StringUtil.getShopCartStatus(item.status));
                // On merged rows the nid slot shows fixed text, not the merged order's nid; the
                // nid is used only when paying.
                holder.setText(R.id.adapterMyOrderItem_nid, "合并订单");
                holder.setText(R.id.adapterMyOrderItem_layout02_TV2, item.getOrder_count() + "件");
                SBSTextView adapterMyOrderItem_layout02_unit = (SBSTextView) holder.findViewById(R.id.adapterMyOrderItem_layout02_unit);
                // The total shown is amount plus fare, the same sum the pay button passes to the
                // checkstand.
                adapterMyOrderItem_layout02_unit.setTextUnit(DecimalUtil.add(item.getAmount(), item.getFare()));

                NoScrollListView adapterMyOrderItem_shopRecyclerView = (NoScrollListView) holder.findViewById(R.id.adapterMyOrderItem_shopRecyclerView);
                adapterMyOrderItem_shopRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                // A new nested adapter is built on every bind, so no child-list state carries over
                // to another merged order that reuses this holder.
                MyOrderShopAdapter myOrderShopAdapter = new MyOrderShopAdapter(context, groupIndex);
                adapterMyOrderItem_shopRecyclerView.setAdapter(myOrderShopAdapter);
                // child_orders feed the nested list. Its rows use the compact pay-shop layout and
                // have no action buttons; only a tap on the whole row is handled.
                myOrderShopAdapter.setData(item.child_orders);

                holder.findViewById(R.id.adapterMyOrderItem_customBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Customer service goes through the application object's callPhone, and no
                        // order data is passed to it.
                        BaseApplication.getContextObject().callPhone();
                    }
                });

                final Button cancelBtn = (Button) holder.findViewById(R.id.adapterMyOrderItem_cancelBtn);
                // The tags hold the bind-time position; the click handlers below use the captured
                // item, not these tags.
                cancelBtn.setTag(position);
                // Both buttons are hidden first, so a holder reused from an unpaid merged order
                // does not keep them. Only status -1 shows them again.
                cancelBtn.setVisibility(View.GONE);
                Button confirmBtn = (Button) holder.findViewById(R.id.adapterMyOrderItem_curfirmBtn);
                confirmBtn.setTag(position);
                confirmBtn.setVisibility(View.GONE);
                if (item.status == -1) {   //待付款
                    confirmBtn.setVisibility(View.VISIBLE);    //去结算
                    cancelBtn.setVisibility(View.VISIBLE);     //取消订单
                }
                /***************************************************点击事件***************************************************/
                //合并订单去结算
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Pays the whole merged order by handing amount plus fare and the merged
                        // order's nid to CheckstandActivity. The list reloads on this fragment's
                        // next visible resume.
                        CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(item.getAmount(), item.getFare()), item.nid);
                    }
                });
                //合并取消订单
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling takes two steps. The dialog lets the user pick a reason, and
                        // only its success callback sends the request, carrying the chosen reason
                        // record's id.
                        OrderCancelDialog orderCancelDialog=new OrderCancelDialog();
                        orderCancelDialog.show(getActivity().getSupportFragmentManager(), "OrderCancelDialog");
                        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
                            @Override
                            public void success(OrderCancelBean cancelId) {
                                // Merged orders are cancelled through the container-orders
                                // endpoint by id, not nid. The body is JSON holding
                                // cancel_reason_record_id.
                                String url = "/api/v1/container_orders/" + item.id + "/cancel";
                                Map<String, Object> mapRe=new HashMap<>();
                                mapRe.put("cancel_reason_record_id",cancelId.id);
                                // The request is tagged with the enclosing listener object, which
                                // is the key OkGo uses to cancel requests by tag.
                                OkGo.<BaseResponse>post(HttpConstant.getUrl(url)).upJson(new Gson().toJson(mapRe)).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        showAlertView("提示", "订单已取消", new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                // autoRefresh triggers the same onRefresh listener
                                                // as a pull-down, so page 1 reloads and the merged
                                                // order comes back with its new status.
                                                refreshLayout.autoRefresh();
                                            }
                                        });
                                    }
                                });
                            }
                        });

                    }
                });


            } else {            //订单子项
                // Each child order type turns its numeric status into a label through its own
                // helper; FarmOrder also passes Constant.HOSTING and StockOrder the self-pickup
                // flag. A type with no case here sets no label.
                switch (item.type) {
                    case "GuideOrder":   //导游订单
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getGuideStatus(item.status));
                        break;
                    case "SellProductOrder":   //售卖订单
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getOrdersStatus_goumai(item.status));
                        break;
                    case "BuyingProductOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getProvideStatus(item.status));
                        break;
                    case "AskOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getAskOrdersStatus(item.status));
                        break;
                    case "AgriculturalShopOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getnongziShopOrderStatus(item.status));
                        break;
                    case "FarmOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getOrderFarmStatus(item.status, Constant.HOSTING));
                        break;
                    case "PlantingOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getOrderCustomStatus(item.status));
                        break;
                    case "StockOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getOrdersStatus_stocks(item.status, item.self_pick_up_status));
                        break;
                    case "GeneralAgriculturalOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getnongziShopOrderStatus(item.status));
                        break;
                    case "TryFoodProductOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getnongziShopOrderStatus(item.status));
                        break;
                    case "ContainerOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getShopCartStatus(item.status));
                        break;
                    case "LeisureOrder":
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getLeisureStatus(item.status));
                        break;
                }

                ImageView adapterMyOrderShopItem_image = (ImageView) holder.findViewById(R.id.adapterMyOrderShopItem_image);
                GlideUtils.loadImage(context, item.cover, adapterMyOrderShopItem_image);
                holder.setText(R.id.adapterMyOrderShopItem_text01, item.name);
                holder.setText(R.id.adapterMyOrderShopItem_text02, item.source);
                // On child rows the nid slot shows the type's display name, unlike merged rows,
                // which show fixed text there.
                holder.setText(R.id.adapterMyOrderShopItem_nid, item.getTypeName());
                // A non-empty unit is appended to the unit price: a price of 5 with unit kg shows
                // as ¥ 5/kg, and with no unit only ¥ 5 is shown.
                if (item.getUnit().equals("")) {
                    holder.setText(R.id.adapterMyOrderShopItem_text03, "¥ " + item.getUnivalent());
                } else {
                    holder.setText(R.id.adapterMyOrderShopItem_text03, "¥ " + item.getUnivalent() + "/" + item.getUnit());
                }
                // The count is shown twice, as an X-prefixed quantity and as a piece count in the
                // totals line; the leisure branch below overwrites both.
                holder.setText(R.id.adapterMyOrderShopItem_count, "X" + item.getCount());
                holder.setText(R.id.adapterMyOrderShopItem_layout02_TV2, item.getCount() + "件");
                SBSTextView adapterMyOrderShopItem_layout02_unit = (SBSTextView) holder.findViewById(R.id.adapterMyOrderShopItem_layout02_unit);
                adapterMyOrderShopItem_layout02_unit.setTextUnit(DecimalUtil.add(item.getAmount(), item.getFare()));

                // A recycled holder may come from a leisure row: image size and labels go back
                // to the layout's before the leisure branch changes them.
                RelativeLayout.LayoutParams shopItemParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_73), getResources().getDimensionPixelSize(R.dimen.dp_73));
                shopItemParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
                adapterMyOrderShopItem_image.setLayoutParams(shopItemParams);
                holder.setText(R.id.adapterMyOrderShopItem_layout02_TV1, "");
                holder.setText(R.id.adapterMyOrderShopItem_layout02_TV3, "");
                //尊享定制：有效期(闲游)
                if (item.type.equals("LeisureOrder")) {
                    // Leisure rows reuse the child layout with a 110-wide image instead of 73,
                    // keeping the same dp_10 left margin. TV1, TV2 and TV3 together read as end
                    // date, item count and a total prefix, and the city-and-sort text replaces the
                    // source. This branch must come after the general assignments above, because
                    // it overwrites some of them.
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_110), getResources().getDimensionPixelSize(R.dimen.dp_73));
                    layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
                    adapterMyOrderShopItem_image.setLayoutParams(layoutParams);

                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV1, "有效期至" + item.getEnd_date() + "，共");
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV2, item.getCount());
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV3, "项，合计：");
                    holder.setText(R.id.adapterMyOrderShopItem_text02, item.getCityAndSort());
                    // The X-count is cleared because the validity sentence already carries the
                    // count.
                    holder.setText(R.id.adapterMyOrderShopItem_count, "");
                }

                /***************************************************点击事件***************************************************/
                //子订单联系客服
                holder.findViewById(R.id.adapterMyOrderShopItem_customBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        BaseApplication.getContextObject().callPhone();
                    }
                });
                Button adapterMyOrderShopItem_curfirmBtn = (Button) holder.findViewById(R.id.adapterMyOrderShopItem_curfirmBtn);
                // Both action buttons start hidden and tagged with the position. Each type's case
                // below shows only what its status allows, so a type or status without a matching
                // case shows no buttons.
                adapterMyOrderShopItem_curfirmBtn.setVisibility(View.GONE);
                adapterMyOrderShopItem_curfirmBtn.setTag(position);
                final Button adapterMyOrderShopItem_cancelBtn = (Button) holder.findViewById(R.id.adapterMyOrderShopItem_cancelBtn);
                adapterMyOrderShopItem_cancelBtn.setTag(position);
                adapterMyOrderShopItem_cancelBtn.setVisibility(View.GONE);
                // These visibility rules must match the click switch below case by case. The click
                // handler checks the same type and status again, so a button shown here without a
                // matching branch there does nothing when tapped.
                switch (item.type) {
                    case "GuideOrder":   //导游订单
                        if (item.status == 1) { //去付款
                            adapterMyOrderShopItem_curfirmBtn.setText("付款");
                            adapterMyOrderShopItem_cancelBtn.setText("取消订单");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                            adapterMyOrderShopItem_cancelBtn.setVisibility(View.VISIBLE);
                        } else if (item.status == 3) {  //待评价
                            adapterMyOrderShopItem_curfirmBtn.setText("评价景点");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "SellProductOrder":   //售卖订单
                        break;
                    case "BuyingProductOrder":
                        if (item.status == 0) { //去付款
                            adapterMyOrderShopItem_curfirmBtn.setText("付款");
                            adapterMyOrderShopItem_cancelBtn.setText("取消订单");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                            adapterMyOrderShopItem_cancelBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "AskOrder":
                        if (item.status == 2) {
                            adapterMyOrderShopItem_curfirmBtn.setText("确认收货");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "AgriculturalShopOrder":
                        if (item.status == -1) {
                            adapterMyOrderShopItem_curfirmBtn.setText("付款");
                            adapterMyOrderShopItem_cancelBtn.setText("取消订单");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                            adapterMyOrderShopItem_cancelBtn.setVisibility(View.VISIBLE);
                        } else if (item.status == 2) {
                            adapterMyOrderShopItem_curfirmBtn.setText("确认收货");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "FarmOrder":
                        if (item.status == -1) {
                            adapterMyOrderShopItem_curfirmBtn.setText("付款");
                            adapterMyOrderShopItem_cancelBtn.setText("取消订单");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                            adapterMyOrderShopItem_cancelBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "PlantingOrder":
                        if (item.status == -1) {
                            adapterMyOrderShopItem_curfirmBtn.setText("付款");
                            adapterMyOrderShopItem_cancelBtn.setText("取消订单");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                            adapterMyOrderShopItem_cancelBtn.setVisibility(View.VISIBLE);
                        } else if (item.status != -1 && item.status != 7) {
                            // Example: a planting order with status 3 and comment_show_status true
                            // shows the evaluate button. Status 7, or any status with the flag
                            // false, shows none, while -1 shows pay and cancel instead.
                            if (item.comment_show_status) {
                                adapterMyOrderShopItem_curfirmBtn.setText("评价商品");
                                adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case "StockOrder":
                        if (item.status == 1) {
                            adapterMyOrderShopItem_curfirmBtn.setText("付款");
                            adapterMyOrderShopItem_cancelBtn.setText("取消订单");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                            adapterMyOrderShopItem_cancelBtn.setVisibility(View.VISIBLE);
                        } else if (item.status == 3&&!item.self_pick_up_status) {   //收货人没有选择到店自提
                            // Receipt confirmation at status 3 is offered only when
                            // self_pick_up_status is false; with self-pickup the row shows no
                            // buttons for that status.
                            adapterMyOrderShopItem_curfirmBtn.setText("确认收货");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "GeneralAgriculturalOrder":
                        if (item.status == -1) {
                            adapterMyOrderShopItem_curfirmBtn.setText("付款");
                            adapterMyOrderShopItem_cancelBtn.setText("取消订单");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                            adapterMyOrderShopItem_cancelBtn.setVisibility(View.VISIBLE);
                        } else if (item.status == 2) {
                            adapterMyOrderShopItem_curfirmBtn.setText("确认收货");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "TryFoodProductOrder":
                        if (item.status == -1) {
                            adapterMyOrderShopItem_curfirmBtn.setText("付款");
                            adapterMyOrderShopItem_cancelBtn.setText("取消订单");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                            adapterMyOrderShopItem_cancelBtn.setVisibility(View.VISIBLE);
                        } else if (item.status == 2) {
                            adapterMyOrderShopItem_curfirmBtn.setText("确认收货");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "ContainerOrder":
                        break;
                    case "LeisureOrder":
                        if (item.status == 1) {
                            adapterMyOrderShopItem_curfirmBtn.setText("评价");
                            adapterMyOrderShopItem_curfirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // The listener is attached on every child row, but the button is visible only in
                // the unpaid cases above. The endpoint is chosen inside the dialog callback from
                // the captured item's type.
                adapterMyOrderShopItem_cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OrderCancelDialog orderCancelDialog=new OrderCancelDialog();
                        orderCancelDialog.show(getActivity().getSupportFragmentManager(), "OrderCancelDialog");
                        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
                            @Override
                            public void success(OrderCancelBean cancelId) {
                                // Each assignment keeps the previous url unless item.type equals
                                // its literal, and the literals are distinct, so at most one
                                // replaces it. Some types cancel through a cancel path and others
                                // through reject, FarmOrder uses the v2 API, and every type sends
                                // the reason id as JSON.
                                String url = "";
                                url = item.type.equals("ContainerOrder") ? "/api/v1/container_orders/" + item.id + "/cancel" : url;
                                url = item.type.equals("AgriculturalShopOrder") ? HttpConstant.AGRICULTURAL_SHOP_ORDERS + item.id + "/cancel" : url;
                                url = item.type.equals("GeneralAgriculturalOrder") ? "/api/v1/general_agricultural_orders/" + item.id + "/cancel" : url;
                                url = item.type.equals("TryFoodProductOrder") ? "/api/v1/try_food_product_orders/" + item.id + "/cancel" : url;
                                url = item.type.equals("StockOrder") ? "/api/v1/stock_orders/" + item.id + "/reject" : url;
                                url = item.type.equals("GuideOrder") ? "/api/v1/guide_orders/" + item.id + "/reject" : url;
                                url = item.type.equals("FarmOrder") ? "/api/v2/farm_orders/" + item.id + "/cancel" : url;
                                url = item.type.equals("PlantingOrder") ? "/api/v1/planting_orders/" + item.id + "/cancel" : url;
                                url = item.type.equals("BuyingProductOrder") ? "/api/v1/buying_product_orders/" + item.id + "/reject" : url;
                                Map<String, Object> mapRe=new HashMap<>();
                                mapRe.put("cancel_reason_record_id",cancelId.id);
                                OkGo.<BaseResponse>post(HttpConstant.getUrl(url)).upJson(new Gson().toJson(mapRe)).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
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
                // Dispatches on type and checks the status again at tap time. The item is the one
                // captured at this bind, so a tap acts on the order the row is showing.
                adapterMyOrderShopItem_curfirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (item.type) {
                            case "GuideOrder":   //导游订单
                                if (item.status == 1) { //去付款
                                    // Every pay branch passes amount plus fare and the order's nid
                                    // to CheckstandActivity; the list reloads on the next visible
                                    // resume.
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(item.getAmount(), item.getFare()), item.nid);
                                } else if (item.status == 3) {  //待评价
                                    // Evaluation screens receive the full comment endpoint URL as
                                    // an extra. Guide and leisure orders open
                                    // PhotoEvaulateActivity; planting orders open
                                    // PublishEvaulateActivity and also pass the cover image.
                                    Intent intent = new Intent(getActivity(), PhotoEvaulateActivity.class);
                                    intent.putExtra(PhotoEvaulateActivity.INTENT_URL, HttpConstant.getUrl("/api/v1/guide_orders/" + item.id + "/comment"));
                                    startActivity(intent);
                                }
                                break;
                            case "SellProductOrder":   //售卖订单
                                break;
                            case "BuyingProductOrder":
                                if (item.status == 0) { //去付款
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(item.getAmount(), item.getFare()), item.nid);
                                }
                                break;
                            case "AskOrder":
                                if (item.status == 2) {
                                    // Receipt confirmation here needs the payment password. The
                                    // dialog collects it, and only its success callback posts it
                                    // as the paypass form field to the order's receipt endpoint.
                                    OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getActivity().getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String payPass) {
                                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/ask_orders/" + item.id + "/receipt")).params("paypass", payPass).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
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
                                if (item.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(item.getAmount(), item.getFare()), item.nid);
                                } else if (item.status == 2) {
                                    OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getActivity().getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String payPass) {
                                            // Agricultural shop, general agricultural and try-food
                                            // orders confirm receipt at receipt_confirm, while ask
                                            // orders use receipt; all four send the password the
                                            // same way.
                                            OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.AGRICULTURAL_SHOP_ORDERS + item.id + "/receipt_confirm")).params("paypass", payPass).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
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
                                if (item.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(item.getAmount(), item.getFare()), item.nid);
                                }
                                break;
                            case "PlantingOrder":
                                if (item.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(item.getAmount(), item.getFare()), item.nid);
                                } else if (item.status != -1 && item.status != 7) {
                                    if (item.comment_show_status) {
                                        Intent intent = new Intent(getActivity(), PublishEvaulateActivity.class);
                                        intent.putExtra(PublishEvaulateActivity.INTENT_URL, HttpConstant.getUrl(HttpConstant.getPlantingOrdersComments(item.id)));
                                        intent.putExtra(PublishEvaulateActivity.INTENT_IMAGE, item.cover);
                                        startActivity(intent);
                                    }
                                }
                                break;
                            case "StockOrder":
                                if (item.status == 1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(item.getAmount(), item.getFare()), item.nid);
                                } else if (item.status == 3&&!item.self_pick_up_status) {
                                    // Stock orders confirm receipt with no password prompt,
                                    // posting to receive with no parameters.
                                    OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/stock_orders/" + item.id + "/receive")).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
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
                            case "GeneralAgriculturalOrder":
                                if (item.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(item.getAmount(), item.getFare()), item.nid);
                                } else if (item.status == 2) {
                                    OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getActivity().getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String payPass) {
                                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/general_agricultural_orders/" + item.id + "/receipt_confirm")).params("paypass", payPass).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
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
                            case "TryFoodProductOrder":
                                if (item.status == -1) {
                                    CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(item.getAmount(), item.getFare()), item.nid);
                                } else if (item.status == 2) {
                                    OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getActivity().getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String payPass) {
                                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/try_food_product_orders/" + item.id + "/receipt_confirm")).params("paypass",payPass).tag(this).execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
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
                            case "ContainerOrder":
                                break;
                            case "LeisureOrder":     //评价
                                if (item.status == 1) {
                                    Intent intent = new Intent(getActivity(), PhotoEvaulateActivity.class);
                                    intent.putExtra(PhotoEvaulateActivity.INTENT_URL, HttpConstant.getUrl("/api/v1/leisure_orders/" + item.id + "/comment"));
                                    startActivity(intent);
                                }
                                break;
                        }
                    }
                });

            }

        }

        /**
         * A row tap opens the detail screen through Constant.ToOrderActivity with the row's id and
         * type name. The last argument is -1 for most types, 0 for farm and planting orders, and 0
         * or 1 for buying orders; a type with no case does nothing.
         */
        @Override
        protected void onItemClickListener(View view, int position, MyOrderShopBean item) {
            switch (item.type) {
                case "GuideOrder":   //导游订单
                    Constant.ToOrderActivity(context, item.id, "GuideOrder", -1);
                    break;
                case "SellProductOrder":   //售卖订单
                    Constant.ToOrderActivity(context, item.id, "SellProductOrder", -1);
                    break;
                case "BuyingProductOrder":
                    // 1 or 0 follows is_product_or_order.
                    if (item.is_product_or_order)
                        Constant.ToOrderActivity(context, item.id, "BuyingProductOrder", 1);
                    else Constant.ToOrderActivity(context, item.id, "BuyingProductOrder", 0);
                    break;
                case "AskOrder":
                    Constant.ToOrderActivity(context, item.id, "AskOrder", -1);
                    break;
                case "AgriculturalShopOrder":
                    Constant.ToOrderActivity(context, item.id, "AgriculturalShopOrder", -1);
                    break;
                case "FarmOrder":
                    Constant.ToOrderActivity(context, item.id, "FarmOrder", 0);
                    break;
                case "PlantingOrder":
                    Constant.ToOrderActivity(context, item.id, "PlantingOrder", 0);
                    break;
                case "StockOrder":
                    Constant.ToOrderActivity(context, item.id, "StockOrder", -1);
                    break;
                case "GeneralAgriculturalOrder":
                    Constant.ToOrderActivity(context, item.id, "GeneralAgriculturalOrder", -1);
                    break;
                case "TryFoodProductOrder":
                    Constant.ToOrderActivity(context, item.id, "TryFoodProductOrder", -1);
                    break;
                case "ContainerOrder":
                    Constant.ToOrderActivity(context, item.id, "ContainerOrder", -1);
                    break;
                case "LeisureOrder":
                    Constant.ToOrderActivity(context, item.id, "LeisureOrder", -1);
                    break;
            }
        }
    }

    /**
     * Nested adapter for the child orders inside one merged order row. It only displays them:
     * tapping any child opens the enclosing merged order, not the child.
     */
    class MyOrderShopAdapter extends BaseRecyclerViewAdapter<MyOrderShopBean> {
        private Context context;
        /**
         * Position of the owning merged order in myOrderAdapter, fixed when the parent row's bind
         * builds this adapter.
         */
        private int groupIndex;

        public MyOrderShopAdapter(Context mContext, int groupIndex) {
            super(mContext);
            context=mContext;
            this.groupIndex = groupIndex;
        }

        //返回子项的布局id
        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_myorders_payshop_item;
        }

        //绑定子项的数据
        @Override
        protected void bindData(BaseViewHolder holder, int position, MyOrderShopBean item) {
            // Child summaries show the cover, name, source, unit price and X-count, with none of
            // the parent row's status labels or buttons.
            ImageView adapterMyOrderPayShopItem_image = (ImageView) holder.findViewById(R.id.adapterMyOrderPayShopItem_image);
            GlideUtils.loadImage(context, item.cover, adapterMyOrderPayShopItem_image);
            holder.setText(R.id.adapterMyOrderPayShopItem_text01, item.name);
            holder.setText(R.id.adapterMyOrderPayShopItem_text02, item.source);
            // The same unit-price rule as the child-order row: the /unit suffix appears only when
            // getUnit is non-empty.
            if (item.getUnit().equals(""))
                holder.setText(R.id.adapterMyOrderPayShopItem_text03, "¥ " + item.getUnivalent());
            else
                holder.setText(R.id.adapterMyOrderPayShopItem_text03, "¥ " + item.getUnivalent() + "/" + item.getUnit());
            holder.setText(R.id.adapterMyOrderPayShopItem_count, "X" + item.getCount());
        }

        /**
         * The merged order's id is read at tap time from whatever bean sits at groupIndex in
         * myOrderAdapter's data, and it is opened as ContainerOrder with -1.
         */
        @Override
        protected void onItemClickListener(View view, int position, MyOrderShopBean item) {
            //打开所属的合并订单
            Constant.ToOrderActivity(context, myOrderAdapter.getRealDatas().get(groupIndex).id, "ContainerOrder", -1);

        }
    }

}
