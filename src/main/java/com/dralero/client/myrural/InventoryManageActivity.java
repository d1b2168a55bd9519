/*
 * Lists the user's stock records in pages of 10 and lets one row be selected so its picture and
 * pickup window show in a detail panel and the two action buttons can open the record or pickup
 * screen for it. A pull refresh or each onResume reloads page 1, and a load-more fetches the next
 * page. Each successful response is copied into both the adapter and inventoryBeans, so the click
 * handlers can index the selected record by myPos. The inner adapter shares myPos with the
 * activity: clicking a row sets it, and binding paints that row green.
 */
package com.dralero.client.myrural;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.InventoryBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.TimeUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 库存管理
 */

public class InventoryManageActivity extends BaseActivity {


    @Override
    protected void setUpView() {
        baseToobarTitle.setText("库存管理");

        inventory_layout01 = (RelativeLayout) findViewById(R.id.inventory_layout01);

        inventory_button01 = (Button) findViewById(R.id.inventory_button01);
        inventory_button02 = (Button) findViewById(R.id.inventory_button02);

        inventory_button01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both guards are needed: -1 means no row has been tapped, and the bound check
                // covers a selection left over from a longer list than the one now loaded.
                if (myPos == -1 || myPos >= inventoryBeans.size()) {
                    showAlertView("提示","请选择一条记录");
                } else {
                    Intent intent = new Intent(InventoryManageActivity.this,InventoryRecordingActivity.class);
                    // The bean is passed through the intent as Serializable, so the receiving
                    // screen gets its own deserialized instance rather than this list entry.
                    intent.putExtra(InventoryRecordingActivity.INTENT_DATA, (Serializable) inventoryBeans.get(myPos));
                    startActivity(intent);
                }
            }
        });

        inventory_button02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myPos == -1 || myPos >= inventoryBeans.size()) {//默认
                    showAlertView("提示","请选择一条记录");
                } else {
                    Intent intent = new Intent(InventoryManageActivity.this, InventoryPickUpActivity.class);
                    intent.putExtra(InventoryRecordingActivity.INTENT_DATA, (Serializable) inventoryBeans.get(myPos));
                    startActivity(intent);
                }
            }
        });

        inventory_image = (ImageView) findViewById(R.id.inventory_image);
        inventory_title = (TextView) findViewById(R.id.inventory_title);

        inventory_refresh = (SmartRefreshLayout) findViewById(R.id.inventory_refresh);
        inventory_recyclerView = (RecyclerView) findViewById(R.id.inventory_recyclerView);

        // Load-more and refresh go through the same loader, and the flag decides whether the page
        // number advances or resets.
        inventory_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getNetData(false);
            }
        });

        inventory_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        inventoryAdapter = new InventoryAdapter(this);
        inventory_recyclerView.setAdapter(inventoryAdapter);

    }

    @Override
    protected void setUpData() {
        inventoryBeans = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in setUpData also reloads page 1 on return from the record or
        // pickup screens, so changes made there show in the list.
        getNetData(false);
    }

    /**
     * isLoad true appends the next page and false replaces the list with page 1; page is moved
     * before the request and rolled back on error.
     */
    private void getNetData(final boolean isLoad) {

        if (isLoad) {
            page++;
        } else {
            page = 1;
        }

        // Requests the current page with a page size of 10.
        OkGo.<BaseResponse<InventoryBean>>get(HttpConstant.getUrl(HttpConstant.getStocks(page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<InventoryBean>>(this) {

                    @Override
                    public void onError(Response<BaseResponse<InventoryBean>> response) {
                        super.onError(response);
                        if (isLoad) {
                            // Undoes the increment made before the request, so a failed load of
                            // page 2 leaves page at 1 and the next load-more asks for page 2
                            // again.
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (isLoad) {
                            inventory_refresh.finishLoadMore();
                        } else {
                            inventory_refresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<InventoryBean>> response) {
                        if (isLoad) {
                            inventoryAdapter.addMoreData(response.body().items);
                        } else {
                            // A refresh replaces the mirror list, so it is emptied before the
                            // shared addAll below.
                            inventoryBeans.clear();

                            // With no records there is nothing to select, so the detail panel is
                            // hidden; it is shown again only when a row is clicked.
                            if (response.body().items.size() <= 0) {
                                inventory_layout01.setVisibility(View.GONE);
                            }

                            inventoryAdapter.setData(response.body().items);
                        }

                        // Keeps inventoryBeans in the same order as the adapter so myPos indexes
                        // the same record in both.
                        inventoryBeans.addAll(response.body().items);

                    }
                });

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_inventory;
    }

    /**
     * Adapter position of the selected row, or -1 when nothing is selected.
     */
    private int myPos = -1;

    class InventoryAdapter extends BaseRecyclerViewAdapter<InventoryBean> {
        private Context context;

        public InventoryAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_inventory_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, InventoryBean bean) {
            holder.setText(R.id.inventory_text01, bean.name);
            holder.setText(R.id.inventory_text02, bean.getCount() + bean.getUnit());
            holder.setText(R.id.inventory_text03, bean.receipt_date);
            holder.setText(R.id.inventory_text04, bean.farm_name);

            // The selected row is green; the rest alternate by position, so position 3 is gray and
            // position 4 is white.
            if (myPos == position) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.green));
            } else {
                if ((position % 2) != 0) {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.listviewItembg_gray));
                } else {
                    holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                }
            }
        }

        @Override
        protected void onItemClickListener(View v, int position, InventoryBean data) {

            // Fills the detail panel for the tapped record: its picture, then a status line and
            // pickup button that depend on its dates and status.
            GlideUtils.loadImage(InventoryManageActivity.this, data.pic, inventory_image);

            // A positive result from comparing now with end_date counts the stock as expired,
            // which hides the pickup button whatever its status is.
            if (TimeUtils.compareToData(new Date(), TimeUtils.ConverToDate(data.end_date)) > 0) {//进行时间判断
                inventory_title.setText("库存已过期");
                inventory_button02.setVisibility(View.GONE);
            } else {
                // Before expiry, status decides between showing the pickup deadline with the
                // button and only showing the allowed pickup window.
                if (data.status) {
                    inventory_title.setText("提货截止日期到" + data.end_date + "，请尽快提货。");
                    inventory_button02.setVisibility(View.VISIBLE);
                } else {
                    inventory_title.setText("可提货日期为" + data.start_date + "至" + data.end_date);
                    inventory_button02.setVisibility(View.GONE);
                }
            }

            // Tapping the selected row again redraws just that row; otherwise both the old and new
            // rows are redrawn so the highlight moves.
            if(myPos == position){
                notifyItemChanged(position);
            }else{
                notifyItemChanged(myPos);
                notifyItemChanged(position);
            }
            inventory_layout01.setVisibility(View.VISIBLE);

            // Set after the notify calls; this still works because the rows are rebound on a later
            // layout pass, which reads the new value.
            myPos = position;
        }
    }

    private Button inventory_button01;
    private Button inventory_button02;

    private RelativeLayout inventory_layout01;

    private ImageView inventory_image;
    private TextView inventory_title;

    private SmartRefreshLayout inventory_refresh;
    private RecyclerView inventory_recyclerView;
    private InventoryAdapter inventoryAdapter;

    private List<InventoryBean> inventoryBeans;

    private int page = 1;
}
