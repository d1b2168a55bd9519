/*
 * Shows farm transfer listings in a two-column grid, fetched ten at a time by page.
 * Pull-to-refresh goes back to page 1 and replaces the adapter's data, and load-more moves to the
 * next page and appends to it. A failed load-more moves the page back. Each resume starts a
 * refresh, so the list reloads from page 1 whenever the screen returns. Tapping a card opens one
 * of two detail screens, chosen by the item's sort, and passes it the farm id and transfer id.
 */
package com.dralero.client.sharedmarket;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.sharedmarket.bean.FarmTransferBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.UIutils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 农场转让列表
 */

public class FarmTransfersListActivity extends BaseActivity {

    /**
     * Assigned in setUpView. onResume and the request callbacks use it to start and stop the
     * header and footer animations.
     */
    private SmartRefreshLayout farmtransferslist_refreshlayout;
    private RecyclerView farmtransferslist_recyclerview;
    private FarmTransfersAdapter farmTransfersAdapter;

    /**
     * One-based number of the last page requested. It is reset to 1 on refresh, raised before a
     * load-more and lowered again if that load-more fails, so after a refresh and two successful
     * load-mores it is 3.
     */
    private int page = 1;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmtransferslist;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("农场转让");

        farmtransferslist_refreshlayout = findViewById(R.id.farmtransferslist_refreshlayout);
        // Load-more asks for the next page and appends to the list, while refresh asks for page 1
        // and replaces the list.
        farmtransferslist_refreshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getNetData(false);
            }
        });
        farmtransferslist_recyclerview = findViewById(R.id.farmtransferslist_recyclerview);

        farmTransfersAdapter = new FarmTransfersAdapter(this);
        // Two cards per row, separated by a white divider 10dp wide.
        farmtransferslist_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        farmtransferslist_recyclerview.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(this, 10), ContextCompat.getColor(this, R.color.white)));
        farmtransferslist_recyclerview.setAdapter(farmTransfersAdapter);
    }

    @Override
    protected void setUpData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // autoRefresh goes through onRefresh rather than calling getNetData directly, so the
        // header animation runs and finishRefresh has something to close.
        farmtransferslist_refreshlayout.autoRefresh();
    }

    /**
     * 网络请求
     *
     * @param isLoad
     */
    private void getNetData(final boolean isLoad) {
        // The page changes before the URL is built, so the request asks for the new page.
        if (isLoad)
            page++;
        else
            page = 1;

        OkGo.<BaseResponse<FarmTransferBean>>get(HttpConstant.getUrl(HttpConstant.getFarm_Transfers(page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmTransferBean>>(this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success and after error alike, so the animation that
                        // was started is always closed.
                        if (isLoad)
                            farmtransferslist_refreshlayout.finishLoadMore();
                        else
                            farmtransferslist_refreshlayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmTransferBean>> response) {
                        // The same isLoad flag that chose the page decides here whether the items
                        // are appended or replace the list.
                        if (isLoad)
                            farmTransfersAdapter.addMoreData(response.body().items);
                        else
                            farmTransfersAdapter.setData(response.body().items);
                    }

                    @Override
                    public void onError(Response<BaseResponse<FarmTransferBean>> response) {
                        super.onError(response);
                        // A failed load-more steps the page back so the next attempt asks for it again.
                        if (isLoad)
                            page--;
                    }
                });
    }

    class FarmTransfersAdapter extends BaseRecyclerViewAdapter<FarmTransferBean> {
        private Context context;

        public FarmTransfersAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int ViewType) {
            return R.layout.adapter_market_main_grid;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FarmTransferBean data) {
            ImageView market_main_grid_image = holder.findViewById(R.id.market_main_grid_image);
            GlideUtils.loadImage(context, data.pic, market_main_grid_image);

            holder.setText(R.id.market_main_grid_text1_title, data.name);
            SBSTextView market_main_grid_text2_value = holder.findViewById(R.id.market_main_grid_text2_value);
            // The price view takes the value and the unit separately. The third line joins the
            // acreage and the unit by string concatenation.
            market_main_grid_text2_value.setTextUnit(data.getUnivalent(),data.getUnit());
            holder.setText(R.id.market_main_grid_text3_value, data.getAcreage() + data.getUnit());
        }

        @Override
        protected void onItemClickListener(View view, int position, FarmTransferBean data) {
            // The sort value picks the detail screen, and both screens receive the same two
            // extras. An item whose sort matches neither value does nothing when tapped.
            if (data.sort.equals(Constant.HOSTING)) {
                Intent intent = new Intent(context, FarmTransfersDetailHostingActivity.class);
                intent.putExtra("farmid", data.farm_id);
                intent.putExtra("transfersid", data.id);
                startActivity(intent);
            } else if (data.sort.equals("self_management")) {
                Intent intent = new Intent(context, FarmTransfersDetailSelfActivity.class);
                intent.putExtra("farmid", data.farm_id);
                intent.putExtra("transfersid", data.id);
                startActivity(intent);
            }

        }
    }
}
