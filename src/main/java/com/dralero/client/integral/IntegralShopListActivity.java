/*
 * Shows a paged list of points-shop items, either products (pagetype 0) or coupons (pagetype 1),
 * with a sales sort, an amount sort, an amount-range filter and a switch between a one-column list
 * and a two-column grid. Each control updates the shared state fields sellCountCondition,
 * amountCondition and filterValues, then calls getNetData(false). That call resets page to 1 and
 * sends all of the state as query parameters, while load-more increments page and appends the
 * results. The adapter reads isRecyclerListStyle both when it inflates and when it binds an item,
 * so the layout switch also swaps the layout manager and re-sets the adapter to rebuild the item
 * views.
 */
package com.dralero.client.integral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.integral.bean.IntegralBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.SelectTypeListDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 商品列表
 */
public class IntegralShopListActivity extends BaseActivity {

    private ImageView integralshoplist_listSwitch;
    private RecyclerView integralshoplist_recyclerView;
    private SmartRefreshLayout integralshoplist_refreshLayout;
    private LinearLayout integralshoplist_sales;
    private TextView integralshoplist_salesValue;
    private LinearLayout integralshoplist_amount;
    private TextView integralshoplist_amountValue;
    private LinearLayout integralshoplist_filter;
    private ImageView integralshoplist_sales_image;
    private ImageView integralshoplist_amount_image;

    private Adapter shopAdapter;


    /**
     * True means a single-column list and false means a two-column grid; the adapter reads it to
     * pick both the item layout and the image style.
     */
    private boolean isRecyclerListStyle = true;
    /**
     * The 1-based page sent to the server. It is reset to 1 on refresh and incremented before a
     * load-more, and onError decrements it so a failed load-more asks for the same page again.
     */
    private int page = 1;

    /**
     * Kept as one instance so the exact same object can be removed later; it is added only while
     * the list has no decoration, so it never stacks.
     */
    private GridDividerItemDecoration gridDividerItemDecoration;

    /**
     * Display labels for the range dialog; a label's index is the pos that the dialog's success
     * callback maps to bounds in filterValues.
     */
    private List<String> filterTitles = new ArrayList<>();
    /**
     * Either empty (no filter) or exactly two strings, the low and high bound, which are sent as
     * "amount[]" URL parameters.
     */
    private List<String> filterValues = new ArrayList<>();
    /**
     * -1 means no sales sort and 1 sends "-" as order_count_sort; the click handler only ever sets
     * -1 or 1.
     */
    private int sellCountCondition = -1; //-,+
    /**
     * -1 means no amount sort, 1 sends "-" and 2 sends "+" as amount_sort.
     */
    private int amountCondition = -1;
    /**
     * The index last chosen in the range dialog, or -1 before any choice; it is passed back to the
     * dialog as "selectpos" to mark the current selection.
     */
    private int filterCondition = -1;

    private int pagetype = 0 ;//0默认积分商城，1优惠券
    public static void openAtivity(Activity activity,int type){
        Intent intent = new Intent(activity,IntegralShopListActivity.class);
        intent.putExtra("pagetype",type);
        activity.startActivity(intent);
    }
    @Override
    protected void setUpView() {
        // The spacing of 20 is passed as is, not converted from dp like the home screen's divider.
        gridDividerItemDecoration = new GridDividerItemDecoration(20, ContextCompat.getColor(this, R.color.background_color));
        integralshoplist_listSwitch = (ImageView) findViewById(R.id.integralshoplist_listSwitch);
        integralshoplist_recyclerView = (RecyclerView) findViewById(R.id.integralshoplist_recyclerView);
        shopAdapter = new Adapter(this);
        // Starts with a linear manager to match the initial list style.
        integralshoplist_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        integralshoplist_recyclerView.setAdapter(shopAdapter);

        integralshoplist_refreshLayout = (SmartRefreshLayout) findViewById(R.id.integralshoplist_refreshLayout);
        // Refresh and load-more both go through getNetData, which uses the flag to decide between
        // resetting and advancing the page.
        integralshoplist_refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getNetData(false);
            }
        });
        integralshoplist_listSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap flips the style, then swaps the icon, the layout manager, the grid
                // divider and the background colour to match it.
                isRecyclerListStyle = !isRecyclerListStyle;
                if (isRecyclerListStyle) {
                    integralshoplist_listSwitch.setImageResource(R.mipmap.icon_listtype_list);
                    integralshoplist_recyclerView.setLayoutManager(new LinearLayoutManager(IntegralShopListActivity.this));
                    // The grid divider is the only decoration this screen adds, so a non-zero
                    // count means it is present and can be removed.
                    if (integralshoplist_recyclerView.getItemDecorationCount() != 0) {
                        integralshoplist_recyclerView.removeItemDecoration(gridDividerItemDecoration);
                    }
                    integralshoplist_refreshLayout.setBackgroundColor(ContextCompat.getColor(IntegralShopListActivity.this, R.color.white));
                    integralshoplist_recyclerView.setBackgroundColor(ContextCompat.getColor(IntegralShopListActivity.this, R.color.white));
                } else {
                    integralshoplist_listSwitch.setImageResource(R.mipmap.icon_listtype_grid);
                    integralshoplist_recyclerView.setLayoutManager(new GridLayoutManager(IntegralShopListActivity.this, 2));
                    if (integralshoplist_recyclerView.getItemDecorationCount() == 0) {
                        integralshoplist_recyclerView.addItemDecoration(gridDividerItemDecoration);
                    }
                    integralshoplist_refreshLayout.setBackgroundColor(ContextCompat.getColor(IntegralShopListActivity.this, R.color.background_color));
                    integralshoplist_recyclerView.setBackgroundColor(ContextCompat.getColor(IntegralShopListActivity.this, R.color.background_color));

                }
                // Setting the adapter again makes the RecyclerView drop its existing view holders,
                // so items are inflated afresh with the new style's layout; without it, views
                // built with the old layout would be reused.
                integralshoplist_recyclerView.setAdapter(shopAdapter);
            }
        });

        integralshoplist_sales = (LinearLayout) findViewById(R.id.integralshoplist_sales);
        integralshoplist_salesValue = (TextView) findViewById(R.id.integralshoplist_salesValue);
        integralshoplist_amount = (LinearLayout) findViewById(R.id.integralshoplist_amount);
        integralshoplist_amountValue = (TextView) findViewById(R.id.integralshoplist_amountValue);
        integralshoplist_filter = (LinearLayout) findViewById(R.id.integralshoplist_filter);
        integralshoplist_sales_image = (ImageView) findViewById(R.id.integralshoplist_sales_image);
        integralshoplist_amount_image = (ImageView) findViewById(R.id.integralshoplist_amount_image);

        filterTitles.add("不限");
        filterTitles.add("0-100");
        filterTitles.add("100-500");
        filterTitles.add("500以上");

        integralshoplist_sales.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The two sorts are mutually exclusive: tapping sales first clears the amount sort
                // and resets its icon and colour.
                amountCondition = -1;
                integralshoplist_amount_image.setImageResource(R.mipmap.icon_integral_sort);
                integralshoplist_amountValue.setTextColor(ContextCompat.getColor(IntegralShopListActivity.this,R.color.textBlack));

                // Sales toggles only between off (-1) and descending (1); there is no ascending
                // state.
                if(sellCountCondition == -1){
                    sellCountCondition = 1;
                    integralshoplist_sales_image.setImageResource(R.mipmap.icon_integral_downarrow);
                    integralshoplist_salesValue.setTextColor(ContextCompat.getColor(IntegralShopListActivity.this,R.color.textGreen));
                }else {
                    sellCountCondition = -1;
                    integralshoplist_sales_image.setImageResource(R.mipmap.icon_integral_sort);
                    integralshoplist_salesValue.setTextColor(ContextCompat.getColor(IntegralShopListActivity.this,R.color.textBlack));
                }
                getNetData(false);
            }
        });
        integralshoplist_amount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping amount likewise clears the sales sort before it changes its own state.
                sellCountCondition = -1;
                integralshoplist_sales_image.setImageResource(R.mipmap.icon_integral_sort);
                integralshoplist_salesValue.setTextColor(ContextCompat.getColor(IntegralShopListActivity.this,R.color.textBlack));

                // Amount cycles -1 to 1 to 2 to 1; once active it never returns to -1 except when
                // the sales sort is tapped.
                if(amountCondition == -1){
                    amountCondition = 1;
                    integralshoplist_amount_image.setImageResource(R.mipmap.icon_integral_downarrow);
                    integralshoplist_amountValue.setTextColor(ContextCompat.getColor(IntegralShopListActivity.this,R.color.textGreen));
                }else if(amountCondition == 1){
                    amountCondition = 2;
                    integralshoplist_amount_image.setImageResource(R.mipmap.icon_integral_toparrow);
                    integralshoplist_amountValue.setTextColor(ContextCompat.getColor(IntegralShopListActivity.this,R.color.textGreen));
                }else if(amountCondition == 2){
                    amountCondition = 1;
                    integralshoplist_amount_image.setImageResource(R.mipmap.icon_integral_downarrow);
                    integralshoplist_amountValue.setTextColor(ContextCompat.getColor(IntegralShopListActivity.this,R.color.textGreen));
                }
                getNetData(false);
            }
        });
        integralshoplist_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog receives the labels and the current selection, and it reports the new
                // choice through the listener set below.
                SelectTypeListDialog selectTypeListDialog = new SelectTypeListDialog();
                Bundle bundle = new Bundle();
                // The cast holds because filterTitles is created as an ArrayList.
                bundle.putStringArrayList("selectTypeData", (ArrayList<String>) filterTitles);
                bundle.putInt("selectpos",filterCondition);
                selectTypeListDialog.setArguments(bundle);
                selectTypeListDialog.show(getSupportFragmentManager(),"SelectTypeListDialog");
                selectTypeListDialog.setCouponSelectListener(new SelectTypeListDialog.SelectTypeSelectListener() {
                    @Override
                    public void success(String title, int pos) {
                        // The chosen pos is mapped to bounds: 1 gives 0 and 100, 2 gives 100 and
                        // 500, and 3 gives 500 and Integer.MAX_VALUE, written as "2147483647".
                        filterCondition = pos;
                        filterValues.clear();
                        // Position 0 ("不限") leaves filterValues empty, so amount[] is sent as
                        // null.
                        if(pos==0){

                        }else if(pos==1){
                            filterValues.add("0");
                            filterValues.add("100");
                        }else if(pos==2){
                            filterValues.add("100");
                            filterValues.add("500");
                        }else if(pos==3){
                            filterValues.add("500");
                            filterValues.add(Integer.MAX_VALUE+"");
                        }
                        getNetData(false);
                    }
                });
            }
        });
    }

    @Override
    protected void setUpData() {

        // pagetype is read here rather than in setUpView, before the first request, because
        // getNetData uses it to choose the type parameter.
        pagetype = getIntent().getIntExtra("pagetype",0);
        if(pagetype == 0){
            baseToobarTitle.setText("商品列表");
        }else {
            baseToobarTitle.setText("优惠券列表");
        }

        getNetData(false);
    }
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_integralshoplist;
    }


    /**
     * 获取数据
     */
    private void getNetData(final boolean isLoad){
        // The page changes before the request is built, so the request always carries the new
        // value.
        if(isLoad){
            page++;
        }else {
            page = 1;
        }
        // Stays null for any pagetype other than 0 or 1.
        String integrationType = null;
        if(pagetype == 1){//优惠券
            integrationType = Constant.SHOP_TYPE_IntegrationShopFareTicket;
        }else if(pagetype == 0){//默认积分商城
            integrationType = Constant.SHOP_TYPE_IntegrationShopProduct;
        }
        // Requests pages of 10 items; unset sorts and filters are passed as null. For example,
        // with the amount sort ascending (2), range pos 2 and a refresh, the request sends page 1,
        // amount_sort "+", order_count_sort null and amount[] 100 and 500.
        OkGo.<BaseResponse<IntegralBean>>get(HttpConstant.getUrl(HttpConstant.getIntegralShopList(page,10)))
        .params("type",integrationType)
        .params("order_count_sort",sellCountCondition == -1? null : sellCountCondition == 1?"-":"+")
        .params("amount_sort",amountCondition == -1? null : amountCondition == 1?"-":"+")
        .addUrlParams("amount[]",filterValues.size() == 0? null : filterValues)
        .execute(new NoDialogJsonCallBack<BaseResponse<IntegralBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<IntegralBean>> response) {
                // Load-more appends to the current items, while a refresh replaces them, even when
                // the new list is empty.
                if(isLoad){
                    shopAdapter.addMoreData(response.body().items);
                    integralshoplist_refreshLayout.finishLoadMore();
                }else {
                    shopAdapter.setData(response.body().items);
                    integralshoplist_refreshLayout.finishRefresh();
                }


            }

            @Override
            public void onError(Response<BaseResponse<IntegralBean>> response) {
                // The base callback's error handling runs first, then this screen undoes its own
                // paging and stops the spinner.
                super.onError(response);
                if(isLoad){
                    // Undoes the increment made before the failed load-more request.
                    page--;
                    integralshoplist_refreshLayout.finishLoadMore();
                }else {
                    integralshoplist_refreshLayout.finishRefresh();
                }
            }
        });
    }


    /**
     * Serves both display styles from one item list, choosing the layout and the image treatment
     * from isRecyclerListStyle each time a view is created or bound.
     */
    class Adapter extends BaseRecyclerViewAdapter<IntegralBean>{

        private Context context;
        public Adapter(Context context){
            super(context);
            this.context = context;
        }
        @Override
        protected int inflaterItemLayout(int viewType) {
            if (isRecyclerListStyle) {
                return R.layout.adapter_integralshop_list_item;
            } else {
                return R.layout.adapter_integralshop_grid_item;
            }
        }

        @Override
        protected void bindData(BaseViewHolder baseViewHolder, int position, IntegralBean item) {

            ImageView imageView = (ImageView) baseViewHolder.findViewById(R.id.integralshoplist_image);
            // The list style shows the plain image, while the grid rounds the top corners with
            // radius 10 to match the grid cell.
            if(isRecyclerListStyle){
                GlideUtils.loadImage(context,item.cover,imageView);
            }else {
                GlideUtils.loadCustRoundCircleImage(context,item.cover,imageView,10, RoundedCornersTransformation.CornerType.TOP);
            }
            baseViewHolder.setText(R.id.integralshoplist_name,item.name);
            baseViewHolder.setText(R.id.integralshoplist_value,item.amount);
            baseViewHolder.setText(R.id.integralshoplist_title," 积分");
            // The count is concatenated before "条订单", so a count of 5 shows "5条订单".
            baseViewHolder.setText(R.id.integralshoplist_sellcount,item.getCount()+"条订单");
        }

        @Override
        protected void onItemClickListener(View view, int position, IntegralBean item) {
            // Opens the same detail screen as the home grid, passing the item id and non_stock.
            IntegralShopsDetailActivity.openActivity(context,item.id,item.non_stock);
        }
    }
}
