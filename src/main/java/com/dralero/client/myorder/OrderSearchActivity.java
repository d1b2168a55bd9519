/*
 * Searches the user's orders by keyword and shows the matches in a paged pull-to-refresh list,
 * keeping a history of up to ten recent keywords saved as JSON through FileUtils. A tap on the
 * search text, a history row, a pull-to-refresh or a load-more all go through getNetData, which
 * resets or advances the page counter, requests ten orders per page, and switches between the
 * result list, the empty layout and the history panel. MyOrderAdapter draws two row kinds: merged
 * orders (view type 0) with a nested MyOrderShopAdapter for their child orders, and single orders
 * whose status text, buttons and tap actions depend on the type string and status code. Cancel and
 * receipt actions post to the server, and once their success alert is dismissed they call
 * autoRefresh, which re-runs the current keyword. edittextFocusable switches the field between an
 * editable state with the keyboard and a locked state covered by a button.
 */
package com.dralero.client.myorder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myorder.bean.MyOrderShopBean;
import com.dralero.client.myorder.bean.OrderCancelBean;
import com.dralero.client.myorder.bean.OrderSearchBean;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.sharedmarket.PhotoEvaulateActivity;
import com.dralero.client.sharedmarket.PublishEvaulateActivity;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.FileUtils;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.OrderCancelDialog;
import com.dralero.client.view.SBSTextView;
import com.dralero.client.view.pay.OnlyPayPassDialog;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 搜索
 */
public class OrderSearchActivity extends BaseActivity {

    /**
     * Starts the screen with no extras, so it opens with an empty field and only the saved history
     * to show.
     */
    public static void openActivity(Context context) {
        Intent intent = new Intent(context, OrderSearchActivity.class);
        context.startActivity(intent);
    }

    private Toolbar toolbar;
    private SmartRefreshLayout ordersearch_refreshLayout;
    /**
     * One-based number of the last results page requested. getNetData sets it to 1 for a refresh
     * and increments it for a load-more; a failed load-more steps it back.
     */
    private int page;
    private RecyclerView ordersearch_searchResultRecyclerView,ordersearch_searchRecordRecyclerView;
    private TextView ordersearch_searchTV;
    private EditText ordersearch_edittext;
    private LinearLayout ordersearch_nullLayout;
    /**
     * History panel. It is shown while the field has focus and at least one keyword is saved, and
     * hidden once a search returns results or the field loses focus.
     */
    private NestedScrollView ordersearch_searchRecordLayout;
    /**
     * ordersearch_edittextBtn covers the field while it is locked; tapping it unlocks the field
     * through edittextFocusable(true).
     */
    private Button ordersearch_searchRecordClearBtn,ordersearch_edittextBtn;

    private MyOrderAdapter myOrderAdapter;
    private OrderSearchRecordAdapter orderSearchRecordAdapter;

    /**
     * Saved keywords, newest first, at most ten. Every change is written back through FileUtils as
     * a JSON array. It is filled in setUpData, so the listeners set up in setUpView depend on that
     * method having run before the user can tap anything.
     */
    private List<OrderSearchBean> orderSearchRecord;

    /**
     * Finds the views and wires their listeners. setUpData attaches adapters to views found here,
     * so this method must run first.
     */
    @Override
    protected void setUpView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's navigation icon closes the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ordersearch_refreshLayout = (SmartRefreshLayout) findViewById(R.id.ordersearch_refreshLayout);
        // Both callbacks read the field's current text, so a pull-to-refresh repeats the last
        // keyword. With an empty field getNetData only stops the animation, and the list stays as
        // it is.
        ordersearch_refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                // Load-more asks for the next page, and the adapter appends it to the rows already
                // shown.
                getNetData(true,getValue(ordersearch_edittext));
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getNetData(false,getValue(ordersearch_edittext));
            }
        });
        ordersearch_searchResultRecyclerView = (RecyclerView) findViewById(R.id.ordersearch_searchResultRecyclerView);
        ordersearch_searchRecordRecyclerView = (RecyclerView) findViewById(R.id.ordersearch_searchRecordRecyclerView);
        ordersearch_searchTV = (TextView) findViewById(R.id.ordersearch_searchTV);
        ordersearch_edittext = (EditText) findViewById(R.id.ordersearch_edittext);
        ordersearch_nullLayout = (LinearLayout) findViewById(R.id.ordersearch_nullLayout);
        ordersearch_searchRecordLayout = (NestedScrollView) findViewById(R.id.ordersearch_searchRecordLayout);
        ordersearch_searchRecordClearBtn = (Button) findViewById(R.id.ordersearch_searchRecordClearBtn);
        ordersearch_edittextBtn = (Button) findViewById(R.id.ordersearch_edittextBtn);

        // The search runs before the keyword is recorded, so an empty query still closes any
        // refresh animation, while the block below skips storing it. A keyword that is already
        // saved is left where it is and not moved to the front.
        ordersearch_searchTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = getValue(ordersearch_edittext);
                //判断该记录是否在集合中,
                //不存在才添加
                getNetData(false,s);
                // Empty keywords are never stored. getNetData has already returned without a
                // request for them.
                if (!s.equals("")){
                    boolean isExistence = false;
                    // Exact string match against every saved entry. Any difference in case or
                    // spacing makes it count as a new keyword.
                    for (OrderSearchBean record : orderSearchRecord){
                        if (record.text.equals(s)){
                            isExistence = true;
                            break;
                        }
                    }
                    if (!isExistence){
                        // Example: with ten saved entries a through j, searching k inserts k at
                        // index 0, making eleven entries; the last one, j, is then removed,
                        // leaving k, a, …, i.
                        orderSearchRecord.add(0,new OrderSearchBean(s));
                        //超过十个就删除最后一个
                        if (orderSearchRecord.size()>10) {
                            orderSearchRecord.remove(orderSearchRecord.size() - 1);
                        }
                        // The whole list is serialised after each insertion, so the stored JSON
                        // always has the same order as memory.
                        String json = new Gson().toJson(orderSearchRecord);
                        FileUtils.setOrderSearchRecordProperties(OrderSearchActivity.this,json);
                    }
                }
            }
        });
        ordersearch_searchRecordClearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any position except -1 clears the history. With one entry in the button array,
                // that means index 0.
                showAlertView("提示", "确认清空历史搜索吗？", "取消", new String[]{"确定"}, new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        if (position!=-1){
                            orderSearchRecord.clear();
                            // An empty JSON array is stored rather than nothing. On the next start
                            // setUpData then parses an empty list instead of taking the null
                            // branch.
                            FileUtils.setOrderSearchRecordProperties(OrderSearchActivity.this,new Gson().toJson(orderSearchRecord));
                            orderSearchRecordAdapter.setData(orderSearchRecord);

                            ordersearch_searchRecordLayout.setVisibility(View.GONE);
                            // Locking the field takes its focus away and hides the keyboard. The
                            // focus listener then keeps the now-empty history panel hidden.
                            edittextFocusable(false);
                        }
                    }
                });
            }
        });
        ordersearch_edittextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edittextFocusable(true);
            }
        });

        // Gaining focus with saved keywords shows the history and hides both the results and the
        // empty layout. The results come back only when a later first-page search returns items.
        // Losing focus hides the history but does not bring back the results list.
        ordersearch_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b){
                    if (orderSearchRecord.size()>0) {
                        ordersearch_searchRecordLayout.setVisibility(View.VISIBLE);
                        ordersearch_nullLayout.setVisibility(View.GONE);
                        // The adapter is refreshed every time the panel opens, so keywords added
                        // since the last display appear.
                        orderSearchRecordAdapter.setData(orderSearchRecord);

                        ordersearch_searchResultRecyclerView.setVisibility(View.GONE);
                    }
                }else{
                    ordersearch_searchRecordLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Creates both adapters, then loads the saved history. A null read means nothing has ever been
     * stored, and the list starts empty.
     */
    @Override
    protected void setUpData() {
        myOrderAdapter = new MyOrderAdapter(this);
        ordersearch_searchResultRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ordersearch_searchResultRecyclerView.setAdapter(myOrderAdapter);

        String json = FileUtils.getOrderSearchRecordProperties(this);
        orderSearchRecordAdapter = new OrderSearchRecordAdapter(this);
        ordersearch_searchRecordRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ordersearch_searchRecordRecyclerView.setAdapter(orderSearchRecordAdapter);

        if (json!=null){
            // The TypeToken keeps the element type, so Gson builds OrderSearchBean objects instead
            // of generic maps.
            orderSearchRecord = new Gson().fromJson(json,new TypeToken<ArrayList<OrderSearchBean>>(){}.getType());

            // If a stored empty array exists, for example after clearing, the panel stays hidden.
            if (orderSearchRecord.size()>0) {
                ordersearch_searchRecordLayout.setVisibility(View.VISIBLE);
                orderSearchRecordAdapter.setData(orderSearchRecord);
            }
        }else{
            orderSearchRecord = new ArrayList<>();
        }
    }

    /**
     * isLoad true requests the next page and appends it; false requests page 1 and replaces the
     * list. Example: a refresh sets page to 1, two load-mores raise it to 3, and a third load-more
     * that fails moves it to 4 and back to 3.
     */
    private void getNetData(final boolean isLoad,String edittending) {
        if (isLoad){
            page++;
        }else{
            page = 1;
        }
        // A null or empty keyword sends no request. Only the running animation is stopped, and the
        // counter keeps the value set above.
        if (edittending==null||edittending.equals("")){
            if (isLoad) {
                ordersearch_refreshLayout.finishLoadMore();
            } else {
                ordersearch_refreshLayout.finishRefresh();
            }
            return;
        }
        // The field is locked and the keyboard hidden before the request, so the results are not
        // covered by the history panel or the keyboard.
        edittextFocusable(false);
        // The 10 passed here is the page size. The first argument is passed through to
        // HttpConstant.getOrders unchanged.
        OkGo.<BaseResponse<MyOrderShopBean>>get(HttpConstant.getUrl(HttpConstant.getOrders(0, page, 10, edittending))).execute(new NoDialogJsonCallBack<BaseResponse<MyOrderShopBean>>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
                if (isLoad) {
                    ordersearch_refreshLayout.finishLoadMore();
                } else {
                    ordersearch_refreshLayout.finishRefresh();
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
                List<MyOrderShopBean> items = response.body().items;
                if (items != null) {
                    if (!isLoad){
                        if (items.size()>0){
                            ordersearch_searchResultRecyclerView.setVisibility(View.VISIBLE);
                            ordersearch_nullLayout.setVisibility(View.GONE);
                            ordersearch_searchRecordLayout.setVisibility(View.GONE);
                        }else{
                            ordersearch_searchResultRecyclerView.setVisibility(View.GONE);
                            ordersearch_nullLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                    if (isLoad) {
                        myOrderAdapter.addMoreData(items);
                    } else {
                        myOrderAdapter.setData(items);
                    }
                }else{
                    // A null item list shows the empty layout for both request kinds, so a failed
                    // load-more hides rows that were already loaded.
                    ordersearch_searchResultRecyclerView.setVisibility(View.GONE);
                    ordersearch_nullLayout.setVisibility(View.VISIBLE);
                }
            }

        });

    }

    /**
     * true hides the cover button, makes the field focusable, and requests focus, which fires the
     * focus listener and may show the history; it then toggles the soft keyboard. false does the
     * reverse: it shows the button, drops focusability so the field loses focus and the history
     * hides, and closes the keyboard using the decor view's window token.
     */
    private void edittextFocusable(boolean isOpen){
        if (isOpen){
            ordersearch_edittextBtn.setVisibility(View.GONE);
            ordersearch_edittext.setFocusable(true);
            ordersearch_edittext.setFocusableInTouchMode(true);
            ordersearch_edittext.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) ordersearch_edittext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }else{
            ordersearch_edittextBtn.setVisibility(View.VISIBLE);
            ordersearch_edittext.setFocusable(false);
            ordersearch_edittext.setFocusableInTouchMode(false);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE); // 隐藏软键盘
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    @Override
    protected int setLayoutResourceID() {
        // Layout must contain every view id that setUpView looks up.
        return R.layout.activity_ordersearch;
    }

    /**
     * Adapter for the history panel, bound to orderSearchRecord. A tap runs that keyword without
     * changing the order of the saved list.
     */
    class OrderSearchRecordAdapter extends BaseRecyclerViewAdapter<OrderSearchBean>{

        public OrderSearchRecordAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, OrderSearchBean item) {
            holder.setText(R.id.ordersearch_title,item.text);
        }

        @Override
        protected void onItemClickListener(View viewItem, int i, OrderSearchBean item) {
            // Setting the text first lets later refresh and load-more calls read the same keyword
            // from the field.
            ordersearch_edittext.setText(item.text);
            // Moves the cursor to the end of the new text, so typing after unlocking appends to
            // it.
            ordersearch_edittext.setSelection(ordersearch_edittext.getText().length());
            getNetData(false,item.text);
            edittextFocusable(false);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_ordersearch_record;
        }
    }

    /**
     * Result list adapter. Its row kind is chosen per item by getViewType, and all buttons of a
     * row act on the bean captured at bind time.
     */
    class MyOrderAdapter extends BaseRecyclerViewAdapter<MyOrderShopBean> {

        Context context;

        public MyOrderAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public int getItemViewType(int position) {
            // The same value picks the layout in inflaterItemLayout and the branch in bindData, so
            // those two must stay in step: 0 is a merged order, anything else a single order.
            return getRealDatas().get(position).getViewType();
        }

        @Override
        protected void bindData(BaseViewHolder holder, final int position, final MyOrderShopBean dataBean) {
            // Merged rows show an item count, the sum of amount and fare, and a nested list of
            // child orders built from child_orders.
            int item_type = holder.getViewType();
            if (item_type == 0) {
                //合并支付
                holder.setText(R.id.adapterMyOrderItem_status, StringUtil.getShopCartStatus(dataBean.status));
                holder.setText(R.id.adapterMyOrderItem_nid, "合并订单");
                holder.setText(R.id.adapterMyOrderItem_layout02_TV2, dataBean.getOrder_count() + "件");
                ((SBSTextView) holder.findViewById(R.id.adapterMyOrderItem_layout02_unit)).setTextUnit(DecimalUtil.add(dataBean.getAmount(), dataBean.getFare()));
                //儿子适配器
                NoScrollListView shopRecyclerView = (NoScrollListView) holder.findViewById(R.id.adapterMyOrderItem_shopRecyclerView);
                // A new child adapter is made on each bind with this row's position as groupIndex.
                // A tap on a child looks up its parent through that index.
                shopRecyclerView.setLayoutManager(new LinearLayoutManager(context));
                MyOrderShopAdapter shopAdapter = new MyOrderShopAdapter(context,position);
                shopRecyclerView.setAdapter(shopAdapter);
                shopAdapter.setData(dataBean.child_orders);

                holder.findViewById(R.id.adapterMyOrderItem_customBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseApplication.getContextObject().callPhone();
                    }
                });
                // Both buttons are hidden first, because holders are reused and may still show
                // buttons from another row. They are shown again only for status -1.
                Button cancelBtn = (Button) holder.findViewById(R.id.adapterMyOrderItem_cancelBtn);
                cancelBtn.setTag(position);
                cancelBtn.setVisibility(View.GONE);
                Button confirmBtn = (Button) holder.findViewById(R.id.adapterMyOrderItem_curfirmBtn);
                confirmBtn.setTag(position);
                confirmBtn.setVisibility(View.GONE);
                if (dataBean.status == -1) {
                    confirmBtn.setVisibility(View.VISIBLE);
                    cancelBtn.setVisibility(View.VISIBLE);
                }
                // Opens the checkout with amount plus fare and the order's nid, the same total
                // shown on the row.
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转至收银台
                        CheckstandActivity.startMyActivity(OrderSearchActivity.this, DecimalUtil.add(dataBean.getAmount(), dataBean.getFare()), dataBean.nid);
                    }
                });
                // The cancel dialog returns the chosen reason. Its id is posted as JSON to the
                // container order's cancel path.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //取消订单
                        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
                        orderCancelDialog.show(getSupportFragmentManager(), "OrderCancelDialog");
                        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
                            @Override
                            public void success(OrderCancelBean bean) {
                                String type_url = "/api/v1/container_orders/" + dataBean.id+"/cancel";

                                Map<String, Object> paramsMap = new HashMap<>();
                                paramsMap.put("cancel_reason_record_id", bean.id);

                                OkGo.<BaseResponse>post(HttpConstant.getUrl(type_url)).tag(this).upJson(new Gson().toJson(paramsMap)).execute(new DialogJsonCallBack<BaseResponse>(OrderSearchActivity.this) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        showAlertView("提示", "订单已取消", new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                // autoRefresh fires onRefresh, which searches page 1
                                                // again with the field's text, so the cancelled
                                                // order appears with its new status.
                                                ordersearch_refreshLayout.autoRefresh();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });

            } else {
                //根据type，判断status
                switch (dataBean.type) {
                    // Each type has its own status-to-text mapping. A type not listed here gets no
                    // status text set by this switch.
                    case "GuideOrder":
                        //任务指导订单
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getGuideStatus(dataBean.status));
                        break;
                    case "SellProductOrder":
                        //新款购买订单
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getOrdersStatus_goumai(dataBean.status));
                        break;
                    case "BuyingProductOrder":
                        //新版提供订单
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getProvideStatus(dataBean.status));
                        break;
                    case "AskOrder":
                        //旧版提供订单
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getAskOrdersStatus(dataBean.status));
                        break;
                    case "AgriculturalShopOrder":
                        //农资订单
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getnongziShopOrderStatus(dataBean.status));
                        break;
                    case "FarmOrder":
                        //我的托管
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getOrderFarmStatus(dataBean.status, Constant.HOSTING));
                        break;
                    case "PlantingOrder":
                        //我的定制
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getOrderCustomStatus(dataBean.status));
                        break;
                    case "StockOrder":
                        //库存订单
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getOrdersStatus_stocks(dataBean.status,dataBean.self_pick_up_status));
                        break;
                    case "GeneralAgriculturalOrder":
                        //农用车订单
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getnongziShopOrderStatus(dataBean.status));
                        break;
                    case "TryFoodProductOrder":
                        //认养订单
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getnongziShopOrderStatus(dataBean.status));
                        break;
                    case "ContainerOrder":
                        //购物车订单
                        holder.setText(R.id.adapterMyOrderShopItem_status, StringUtil.getShopCartStatus(dataBean.status));
                        break;
                }

                // The image is reset to 73 by 73 on every bind, because GuideOrder and FarmOrder
                // widen it to 110 below and the holder may be reused for another type.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_73), getResources().getDimensionPixelSize(R.dimen.dp_73));
                params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10),0,0,0);
                ImageView shopItemImage = (ImageView) holder.findViewById(R.id.adapterMyOrderShopItem_image);
                shopItemImage.setLayoutParams(params);
                GlideUtils.loadImage(context, dataBean.cover, shopItemImage);
                holder.setText(R.id.adapterMyOrderShopItem_text01, dataBean.name);
                holder.setText(R.id.adapterMyOrderShopItem_text02, dataBean.source);
                holder.setText(R.id.adapterMyOrderShopItem_nid, dataBean.getTypeName());
                holder.setText(R.id.adapterMyOrderShopItem_count, "X" + dataBean.getCount());
                // No unit gives the plain price. A unit is appended except for
                // AgriculturalShopOrder. Example: price 5 and unit box give "¥ 5/box", but
                // AgriculturalShopOrder with the same values shows "¥ 5".
                if (dataBean.getUnit().equals("")) {
                    holder.setText(R.id.adapterMyOrderShopItem_text03, "¥ " + dataBean.getUnivalent());
                } else {
                    if (dataBean.type.equals("AgriculturalShopOrder")){
                        holder.setText(R.id.adapterMyOrderShopItem_text03, "¥ " + dataBean.getUnivalent());
                    }else{
                        holder.setText(R.id.adapterMyOrderShopItem_text03, "¥ " + dataBean.getUnivalent() + "/" + dataBean.getUnit());
                    }
                }

                // Default label and count, overwritten below for GuideOrder and FarmOrder. Setting
                // them every time keeps reused rows from showing another type's label.
                holder.setText(R.id.adapterMyOrderShopItem_layout02_TV3, "件商品, 合计：");
                holder.setText(R.id.adapterMyOrderShopItem_layout02_TV2, dataBean.getCount());

                // StockOrder replaces the price line with the count and a weight unit. GuideOrder
                // shows the amount, the phone number and a service label. FarmOrder shows breed
                // and acreage instead of count.
                if (dataBean.type.equals("StockOrder")){
                    holder.setText(R.id.adapterMyOrderShopItem_text03, dataBean.getCount() + "斤");
                }else if (dataBean.type.equals("GuideOrder")){
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_110), getResources().getDimensionPixelSize(R.dimen.dp_73));
                    params1.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10),0,0,0);
                    shopItemImage.setLayoutParams(params1);

                    holder.setText(R.id.adapterMyOrderShopItem_text03, "¥ " + dataBean.getAmount());
                    holder.setText(R.id.adapterMyOrderShopItem_text02,"手机号码："+dataBean.phone);
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV3, "项服务, 合计：");
                }else if (dataBean.type.equals("FarmOrder")){
                    RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_110), getResources().getDimensionPixelSize(R.dimen.dp_73));
                    params1.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10),0,0,0);
                    shopItemImage.setLayoutParams(params1);

                    holder.setText(R.id.adapterMyOrderShopItem_text02,"种养品种："+dataBean.breed);
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV2,dataBean.getAcreage());
                    holder.setText(R.id.adapterMyOrderShopItem_layout02_TV3, "平米, 合计：");
                }
                ((SBSTextView) holder.findViewById(R.id.adapterMyOrderShopItem_layout02_unit)).setTextUnit(DecimalUtil.add(dataBean.getAmount(), dataBean.getFare()));

                // Customer service button, the same action as on merged rows.
                holder.findViewById(R.id.adapterMyOrderShopItem_customBtn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        BaseApplication.getContextObject().callPhone();
                    }
                });
                // Both buttons start hidden for the reason given on merged rows. The switch below
                // shows them per type and status.
                Button confirmBtn = (Button) holder.findViewById(R.id.adapterMyOrderShopItem_curfirmBtn);
                confirmBtn.setVisibility(View.GONE);
                confirmBtn.setTag(position);
                Button cancelBtn = (Button) holder.findViewById(R.id.adapterMyOrderShopItem_cancelBtn);
                cancelBtn.setTag(position);
                cancelBtn.setVisibility(View.GONE);
                // Unpaid states get pay and cancel: status 1 for GuideOrder and StockOrder, 0 for
                // BuyingProductOrder, and -1 for the others that have a branch. Delivered states
                // get receipt confirmation, and some paid states get review. SellProductOrder and
                // ContainerOrder rows show no buttons. Any change here must be matched in the
                // confirm handler's switch, which repeats these tests.
                switch (dataBean.type) {
                    case "GuideOrder":
                        //大博士
                        if (dataBean.status == 1) {
                            confirmBtn.setText("付款");
                            // The cancel label is set only in branches that show the button, so
                            // its text is never read in a hidden state.
                            cancelBtn.setText("取消订单");

                            confirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (dataBean.status == 3) {
                            confirmBtn.setText("评价景点");
                            confirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "SellProductOrder":
                        //零星散卖
                        break;
                    case "BuyingProductOrder":
                        //套餐服务
                        if (dataBean.status == 0) {
                            confirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");

                            confirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "AskOrder":
                        //整车售卖
                        if (dataBean.status == 2) {
                            confirmBtn.setText("确认收货");

                            confirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "AgriculturalShopOrder":
                        //农资
                        if (dataBean.status == -1) {
                            confirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");

                            confirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (dataBean.status == 2) {
                            confirmBtn.setText("确认收货");

                            confirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "FarmOrder":
                        //撸农场
                        if (dataBean.status == -1) {
                            confirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");

                            confirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "PlantingOrder":
                        //定制套餐
                        if (dataBean.status == -1) {
                            confirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");

                            confirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (dataBean.status != -1 && dataBean.status != 7) {
                            if (dataBean.comment_show_status) {
                                confirmBtn.setText("评价商品");

                                confirmBtn.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case "StockOrder":
                        //库存
                        if (dataBean.status == 1) {
                            confirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");

                            confirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (dataBean.status == 3 && !dataBean.self_pick_up_status) {
                            confirmBtn.setText("确认收货");

                            confirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "GeneralAgriculturalOrder":
                        //农用车
                        if (dataBean.status == -1) {
                            confirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");

                            confirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (dataBean.status == 2) {
                            confirmBtn.setText("确认收货");

                            confirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "TryFoodProductOrder":
                        //认养订单
                        if (dataBean.status == -1) {
                            confirmBtn.setText("付款");
                            cancelBtn.setText("取消订单");

                            confirmBtn.setVisibility(View.VISIBLE);
                            cancelBtn.setVisibility(View.VISIBLE);
                        } else if (dataBean.status == 2) {
                            confirmBtn.setText("确认收货");

                            confirmBtn.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // This handler runs only for types whose cancel button was made visible above,
                // which all have a path below. The path is chosen when the dialog reports a
                // reason, using the bean captured at bind time.
                cancelBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //取消订单
                        OrderCancelDialog orderCancelDialog = new OrderCancelDialog();
                        orderCancelDialog.show(getSupportFragmentManager(), "OrderCancelDialog");
                        orderCancelDialog.setOrderCancelSelectListener(new OrderCancelDialog.OrderCancelSelectListener() {
                            @Override
                            public void success(OrderCancelBean bean) {
                                // The path depends on the type. StockOrder, GuideOrder and
                                // BuyingProductOrder use a reject action, FarmOrder uses the v2
                                // path, and the others use cancel.
                                String type_url = "";
                                if (dataBean.type.equals("ContainerOrder")){
                                    type_url = "/api/v1/container_orders/" + dataBean.id+"/cancel";
                                }
                                if (dataBean.type.equals("AgriculturalShopOrder")){
                                    type_url = HttpConstant.AGRICULTURAL_SHOP_ORDERS + dataBean.id + "/cancel";
                                }
                                if (dataBean.type.equals("GeneralAgriculturalOrder")){
                                    type_url = "/api/v1/general_agricultural_orders/" + dataBean.id + "/cancel";
                                }
                                if (dataBean.type.equals("TryFoodProductOrder")){
                                    type_url = "/api/v1/try_food_product_orders/" + dataBean.id + "/cancel";
                                }
                                if (dataBean.type.equals("StockOrder")){
                                    type_url = "/api/v1/stock_orders/" + dataBean.id+"/reject";
                                }
                                if (dataBean.type.equals("GuideOrder")){
                                    type_url = "/api/v1/guide_orders/" + dataBean.id+"/reject";
                                }
                                if (dataBean.type.equals("FarmOrder")){
                                    type_url = "/api/v2/farm_orders/" + dataBean.id + "/cancel";
                                }
                                if (dataBean.type.equals("PlantingOrder")){
                                    type_url = "/api/v1/planting_orders/" + dataBean.id + "/cancel";
                                }
                                if (dataBean.type.equals("BuyingProductOrder")){
                                    //重新提供
                                    //singleproduct or package是否是旧版的
                                    type_url = "/api/v1/buying_product_orders/"+dataBean.id+"/reject";
                                }

                                // Request body is the JSON object {"cancel_reason_record_id": id}.
                                // This is the same for every type, and only the path differs.
                                Map<String, Object> paramsMap = new HashMap<>();
                                paramsMap.put("cancel_reason_record_id", bean.id);

                                OkGo.<BaseResponse>post(HttpConstant.getUrl(type_url)).tag(this).upJson(new Gson().toJson(paramsMap)).execute(new DialogJsonCallBack<BaseResponse>(OrderSearchActivity.this) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        showAlertView("提示", "订单已取消", new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                ordersearch_refreshLayout.autoRefresh();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                });
                // The status tests here mirror the visibility switch above, so each visible label
                // leads to exactly one action. A status added there without a matching case here
                // gives a button that does nothing.
                confirmBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (dataBean.type) {
                            case "GuideOrder":
                                //大博士
                                if (dataBean.status == 1) {
                                    // Status 1 pays through the checkout. Status 3 opens the
                                    // review screen with the guide order's comment URL as its only
                                    // extra.
                                    CheckstandActivity.startMyActivity(OrderSearchActivity.this, DecimalUtil.add(dataBean.getAmount(), dataBean.getFare()), dataBean.nid);
                                } else if (dataBean.status == 3) {
                                    Intent intent = new Intent(OrderSearchActivity.this, PhotoEvaulateActivity.class);
                                    intent.putExtra(PhotoEvaulateActivity.INTENT_URL, HttpConstant.getUrl("/api/v1/guide_orders/" + dataBean.id + "/comment"));
                                    startActivity(intent);//去评价
                                }
                                break;
                            case "SellProductOrder":
                                //零星散卖
                                break;
                            case "BuyingProductOrder":
                                //套餐服务
                                if (dataBean.status == 0) {
                                    //未付款，去付款
                                    CheckstandActivity.startMyActivity(OrderSearchActivity.this, DecimalUtil.add(dataBean.getAmount(), dataBean.getFare()), dataBean.nid);
                                }
                                break;
                            case "AskOrder":
                                //整车售卖订单有确认收货
                                if (dataBean.status == 2) {
                                    // Confirming receipt needs the pay password. The password is
                                    // sent as the paypass form parameter, not as JSON like the
                                    // cancel body.
                                    OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String pass) {
                                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/ask_orders/" + dataBean.id + "/receipt")).params("paypass", pass).tag(this).execute(new DialogJsonCallBack<BaseResponse>(OrderSearchActivity.this) {
                                                @Override
                                                public void onSuccess(Response<BaseResponse> response) {
                                                    showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(Object o) {
                                                            ordersearch_refreshLayout.autoRefresh();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                                break;
                            case "AgriculturalShopOrder":
                                //农资
                                if (dataBean.status == -1) {
                                    //未付款，去付款
                                    CheckstandActivity.startMyActivity(OrderSearchActivity.this, DecimalUtil.add(dataBean.getAmount(), dataBean.getFare()), dataBean.nid);
                                } else if (dataBean.status == 2) {
                                    OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String pass) {
                                            // Same password flow as AskOrder, posted to this
                                            // type's receipt_confirm path under
                                            // AGRICULTURAL_SHOP_ORDERS.
                                            OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.AGRICULTURAL_SHOP_ORDERS + dataBean.id + "/receipt_confirm")).params("paypass", pass).tag(this).execute(new DialogJsonCallBack<BaseResponse>(OrderSearchActivity.this) {
                                                @Override
                                                public void onSuccess(Response<BaseResponse> response) {
                                                    showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(Object o) {
                                                            ordersearch_refreshLayout.autoRefresh();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                                break;
                            case "FarmOrder":
                                //我的托管
                                if (dataBean.status == -1) {
                                    //未付款，去付款
                                    CheckstandActivity.startMyActivity(OrderSearchActivity.this, DecimalUtil.add(dataBean.getAmount(), dataBean.getFare()), dataBean.nid);
                                }
                                break;
                            case "PlantingOrder":
                                //定制套餐
                                if (dataBean.status == -1) {
                                    //未付款，去付款
                                    CheckstandActivity.startMyActivity(OrderSearchActivity.this, DecimalUtil.add(dataBean.getAmount(), dataBean.getFare()), dataBean.nid);
                                } else if (dataBean.status != -1 && dataBean.status != 7) {
                                    //已付款可评价，去评价
                                    if (dataBean.comment_show_status) {
                                        // Planting reviews use PublishEvaulateActivity and also
                                        // pass the cover image, unlike the guide review, which
                                        // passes only a URL.
                                        Intent intent = new Intent(OrderSearchActivity.this, PublishEvaulateActivity.class);
                                        intent.putExtra(PublishEvaulateActivity.INTENT_URL, HttpConstant.getUrl(HttpConstant.getPlantingOrdersComments(dataBean.id)));
                                        intent.putExtra(PublishEvaulateActivity.INTENT_IMAGE, dataBean.cover);
                                        startActivity(intent);
                                    }
                                }
                                break;
                            case "StockOrder":
                                //库存
                                if (dataBean.status == 1) {
                                    //未付款，去付款
                                    CheckstandActivity.startMyActivity(OrderSearchActivity.this, DecimalUtil.add(dataBean.getAmount(), dataBean.getFare()), dataBean.nid);
                                } else if (dataBean.status == 3 && !dataBean.self_pick_up_status) {
                                    //有货，未自提订单，去收货
                                    OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/stock_orders/" + dataBean.id + "/receive")).tag(this).execute(new DialogJsonCallBack<BaseResponse>(OrderSearchActivity.this) {
                                        @Override
                                        public void onSuccess(Response<BaseResponse> response) {
                                            showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                @Override
                                                public void onDismiss(Object o) {
                                                    ordersearch_refreshLayout.autoRefresh();
                                                }
                                            });
                                        }
                                    });
                                }
                                break;
                            case "GeneralAgriculturalOrder":
                                //农用车
                                if (dataBean.status == -1) {
                                    //未付款，去付款
                                    CheckstandActivity.startMyActivity(OrderSearchActivity.this, DecimalUtil.add(dataBean.getAmount(), dataBean.getFare()), dataBean.nid);
                                } else if (dataBean.status == 2) {
                                    //已发货，未收货
                                    OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String pass) {
                                            // General agricultural orders follow the same
                                            // password-confirmed receipt as agricultural shop
                                            // orders, on their own path.
                                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/general_agricultural_orders/" + dataBean.id + "/receipt_confirm")).params("paypass", pass).tag(this).execute(new DialogJsonCallBack<BaseResponse>(OrderSearchActivity.this) {
                                                @Override
                                                public void onSuccess(Response<BaseResponse> response) {
                                                    showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(Object o) {
                                                            ordersearch_refreshLayout.autoRefresh();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                                break;
                            case "TryFoodProductOrder":
                                //认养订单
                                if (dataBean.status == -1) {
                                    CheckstandActivity.startMyActivity(OrderSearchActivity.this, DecimalUtil.add(dataBean.getAmount(), dataBean.getFare()), dataBean.nid);
                                } else if (dataBean.status == 2) {
                                    OnlyPayPassDialog onlyPayPassDialog = new OnlyPayPassDialog();
                                    onlyPayPassDialog.show(getSupportFragmentManager(), "farmPayDailog");
                                    onlyPayPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String pass) {
                                            // Try-food orders use the same pay or
                                            // password-confirmed receipt pattern, keyed on status
                                            // -1 and 2.
                                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/try_food_product_orders/" + dataBean.id + "/receipt_confirm")).params("paypass", pass).tag(this).execute(new DialogJsonCallBack<BaseResponse>(OrderSearchActivity.this) {
                                                @Override
                                                public void onSuccess(Response<BaseResponse> response) {
                                                    showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(Object o) {
                                                            ordersearch_refreshLayout.autoRefresh();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                                break;
                        }
                    }
                });
            }
        }

        /**
         * Opens the detail screen with the order id, its type string and a fourth int. That int is
         * -1 for most types, 0 for FarmOrder and PlantingOrder, and 1 or 0 for BuyingProductOrder
         * depending on is_product_or_order. A type not listed opens nothing.
         */
        @Override
        protected void onItemClickListener(View viewItem, int i, final MyOrderShopBean dataBean) {
            //从这里跳转如订单详情
            switch (dataBean.type) {
                case "GuideOrder":
                    //大博士
                    Constant.ToOrderActivity(context, dataBean.id, "GuideOrder", -1);
                    break;
                case "SellProductOrder":
                    //零星散卖
                    Constant.ToOrderActivity(context, dataBean.id, "SellProductOrder", -1);
                    break;
                case "BuyingProductOrder":
                    //套餐服务
                    if (dataBean.is_product_or_order){
                        Constant.ToOrderActivity(context, dataBean.id, "BuyingProductOrder", 1);
                    }else{
                        Constant.ToOrderActivity(context, dataBean.id, "BuyingProductOrder", 0);
                    }
                    break;
                case "AskOrder":
                    //整车售卖
                    Constant.ToOrderActivity(context, dataBean.id, "AskOrder", -1);
                    break;
                case "AgriculturalShopOrder":
                    //农资
                    Constant.ToOrderActivity(context, dataBean.id, "AgriculturalShopOrder", -1);
                    break;
                case "FarmOrder":
                    //撸农场
                    Constant.ToOrderActivity(context, dataBean.id, "FarmOrder", 0);
                    break;
                case "PlantingOrder":
                    //定制套餐
                    Constant.ToOrderActivity(context, dataBean.id, "PlantingOrder", 0);
                    break;
                case "StockOrder":
                    //库存
                    Constant.ToOrderActivity(context, dataBean.id, "StockOrder", -1);
                    break;
                case "GeneralAgriculturalOrder":
                    //农用车
                    Constant.ToOrderActivity(context, dataBean.id, "GeneralAgriculturalOrder", -1);
                    break;
                case "TryFoodProductOrder":
                    //认养
                    Constant.ToOrderActivity(context, dataBean.id, "TryFoodProductOrder", -1);
                    break;
                case "ContainerOrder":
                    //购物车订单
                    Constant.ToOrderActivity(context, dataBean.id, "ContainerOrder", -1);
                    break;
            }
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            // 0 maps to the merged-order layout with its nested list, and any other value to the
            // single-order layout bindData expects in its else branch.
            if (viewType == 0) {
                //合并支付
                return R.layout.adapter_myorders_payorder_item;
            } else {
                return R.layout.adapter_myorders_shop_item;
            }
        }
    }

    /**
     * 儿子适配器
     */
    class MyOrderShopAdapter extends BaseRecyclerViewAdapter<MyOrderShopBean> {

        Context context;
        /**
         * Position of the parent merged row in myOrderAdapter at the time that row was bound. It
         * is read when a child is tapped to find the parent's id.
         */
        private int groupIndex;

        public MyOrderShopAdapter(Context context,int groupIndex) {
            super(context);
            this.context = context;
            this.groupIndex = groupIndex;
        }

        /**
         * Child rows use the same price and unit rules as single orders, with the
         * AgriculturalShopOrder exception, but have no status text and no buttons.
         */
        @Override
        protected void bindData(BaseViewHolder holder, int position, MyOrderShopBean bean) {
            ImageView shopItemImage = (ImageView) holder.findViewById(R.id.adapterMyOrderPayShopItem_image);
            GlideUtils.loadImage(context, bean.cover, shopItemImage);
            holder.setText(R.id.adapterMyOrderPayShopItem_text01, bean.name);
            holder.setText(R.id.adapterMyOrderPayShopItem_text02, bean.source);
            if (bean.getUnit().equals("")) {
                holder.setText(R.id.adapterMyOrderPayShopItem_text03, "¥ " + bean.getUnivalent());
            } else {
                if (bean.type.equals("AgriculturalShopOrder")){
                    holder.setText(R.id.adapterMyOrderPayShopItem_text03, "¥ " + bean.getUnivalent());
                }else{
                    holder.setText(R.id.adapterMyOrderPayShopItem_text03, "¥ " + bean.getUnivalent() + "/" + bean.getUnit());
                }
            }
            holder.setText(R.id.adapterMyOrderPayShopItem_count, "X" + bean.getCount());
        }

        @Override
        protected void onItemClickListener(View viewItem, int i, MyOrderShopBean bean) {
            // 打开所属的合并订单
            Constant.ToOrderActivity(context, myOrderAdapter.getRealDatas().get(groupIndex).id, "ContainerOrder", -1);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            // Child row layout, used for every child regardless of its type.
            return R.layout.adapter_myorders_payshop_item;
        }
    }
}
