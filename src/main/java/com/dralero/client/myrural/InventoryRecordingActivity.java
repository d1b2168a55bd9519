/*
 * Shows one stock item passed in through the intent (picture, name, count with unit, harvest date
 * and farm) above a paged list of that item's stock log entries. setUpView wires the refresh
 * layout so pull-to-refresh calls getNetData(false) and load-more calls getNetData(true), and
 * setUpData fills the header and calls autoRefresh to start the first fetch. getNetData keeps the
 * page counter in step with each request and hands the returned rows to the adapter, replacing
 * them on refresh and appending them on load-more. Without an item in the intent, no request is
 * made.
 */
package com.dralero.client.myrural;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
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
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class InventoryRecordingActivity extends BaseActivity {
    /**
     * Key under which the caller puts a serializable InventoryBean; setUpData reads it back.
     */
    public static String INTENT_DATA = "intentData";
    private ImageView inventoryrecording_image;
    private TextView inventoryrecording_text1, inventoryrecording_text2, inventoryrecording_text3, inventoryrecording_text4;
    private SmartRefreshLayout inventoryrecording_refresh;
    private RecyclerView inventoryrecording_recyclerView;
    private InventoryRecordingAdapter inventoryRecordingAdapter;
    /**
     * Item whose log is listed; it stays null when the intent carries none, and getNetData then
     * returns at once.
     */
    private InventoryBean inventoryBean;
    /**
     * Page of the stock log last requested, stepped back when a load-more fails. It starts at 1 and
     * every refresh sets it back to 1.
     */
    private int page = 1;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_inventoryrecording;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("库存记录");
        inventoryrecording_image = (ImageView) findViewById(R.id.inventoryrecording_image);
        inventoryrecording_text1 = (TextView) findViewById(R.id.inventoryrecording_text1);
        inventoryrecording_text2 = (TextView) findViewById(R.id.inventoryrecording_text2);
        inventoryrecording_text3 = (TextView) findViewById(R.id.inventoryrecording_text3);
        inventoryrecording_text4 = (TextView) findViewById(R.id.inventoryrecording_text4);
        inventoryrecording_refresh = (SmartRefreshLayout) findViewById(R.id.inventoryrecording_refresh);
        inventoryrecording_recyclerView = (RecyclerView) findViewById(R.id.inventoryrecording_recyclerView);
        inventoryrecording_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getNetData(true);

            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getNetData(false);
            }
        });
        inventoryrecording_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        inventoryRecordingAdapter = new InventoryRecordingAdapter(this);
        inventoryrecording_recyclerView.setAdapter(inventoryRecordingAdapter);

    }

    @Override
    protected void setUpData() {
        inventoryBean = (InventoryBean) getIntent().getSerializableExtra(INTENT_DATA);
        if (inventoryBean != null) {
            GlideUtils.loadImage(this, inventoryBean.pic, inventoryrecording_image);
            inventoryrecording_text1.setText("产品名称：" + inventoryBean.name);
            inventoryrecording_text2.setText("库存数量：" + inventoryBean.getCount() + inventoryBean.getUnit());
            inventoryrecording_text3.setText("收获日期：" + inventoryBean.receipt_date);
            inventoryrecording_text4.setText("产地农场编号：" + inventoryBean.farm_name);
            // autoRefresh fires onRefresh, so the first page is requested only when an item was
            // passed in.
            inventoryrecording_refresh.autoRefresh();
        }

    }

    /**
     * isLoad chooses between appending the next page and reloading from page 1, and the same flag
     * later picks which indicator to close and how to apply the rows.
     */
    private void getNetData(final boolean isLoad) {
        if (inventoryBean == null) return;
        if (isLoad) {//加载更多
            // Example: after the first page, a load-more asks for page 2 with 10 rows per page.
            page++;
        } else {//刷新
            page = 1;
        }
        // Each request asks for one page of 10 log rows for this item's id.
        OkGo.<BaseResponse<InventoryBean>>get(HttpConstant.getUrl(HttpConstant.getStocksLog(inventoryBean.id, page, 10))).execute(new NoDialogJsonCallBack<BaseResponse<InventoryBean>>(this) {
            @Override
            public void onFinish() {
                // Closes the indicator that started this request, on success and on failure alike.
                if (isLoad) {
                    inventoryrecording_refresh.finishLoadMore();
                } else {
                    inventoryrecording_refresh.finishRefresh();
                }
            }

            @Override
            public void onError(Response<BaseResponse<InventoryBean>> response) {
                super.onError(response);
                // A failed load-more steps back so the next attempt asks for the same page again:
                // if page 3 fails, page returns to 2 and the next load-more asks for 3. The page >
                // 1 check keeps page from dropping below 1.
                if (isLoad && page > 1) {
                    page--;
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<InventoryBean>> response) {
                // Load-more appends the returned items; refresh replaces the whole list.
                if (isLoad) {
                    inventoryRecordingAdapter.addMoreData(response.body().items);
                } else {
                    inventoryRecordingAdapter.setData(response.body().items);
                }

            }
        });
    }

    /**
     * Renders one log entry per row: count with unit, entry type and creation time.
     */
    class InventoryRecordingAdapter extends BaseRecyclerViewAdapter<InventoryBean> {
        Context context;

        public InventoryRecordingAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_inventory_record_item;
        }

        @Override
        protected void bindData(BaseViewHolder baseViewHolder, int position, InventoryBean itemData) {
            baseViewHolder.setText(R.id.inventory_text01, itemData.getCount() + itemData.getUnit());
            baseViewHolder.setText(R.id.inventory_text02, itemData.type);
            baseViewHolder.setText(R.id.inventory_text03, itemData.created_at);
            // Rows alternate colours by position: row 0 is white, row 1 gray, row 2 white, and so
            // on.
            if (position % 2 != 0) {
                baseViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.listviewItembg_gray));
            } else {
                baseViewHolder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        /**
         * Tapping a log row does nothing.
         */
        @Override
        protected void onItemClickListener(View view, int position, InventoryBean itemData) {
        }
    }
}
