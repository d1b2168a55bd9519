/*
 * Shows a two-column grid of either shared farms or customized planting items, chosen by the
 * string extra under INTENT_TYPE. setUpData reads that type, sets the toolbar title and installs
 * the matching adapter, then starts an automatic refresh. From then on, the refresh layout's
 * listener sends pull-to-refresh and load-more to getNetData or getCustomizedNetData by the same
 * type. Both fetchers share the page counter, ask for ten items per page, replace the adapter's
 * rows on refresh and append them on load-more. Tapping an item opens a detail screen keyed by the
 * item's id.
 */
package com.dralero.client.farms;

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
import com.dralero.client.customized.bean.CustomizedBean;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SelfManagementFarmActivity extends BaseActivity {

    /**
     * Extra key read in setUpData and also forwarded by DingzhiAdapter to the customized detail
     * screen.
     */
    public static final String INTENT_TYPE = "intentType";

    /**
     * Set once in setUpData and compared with equals by every listener, fetcher and click handler,
     * so the extra must be present before any of them runs.
     */
    private String intentType;

    private SmartRefreshLayout selfmanage_refreshlayout;
    private RecyclerView selfmanage_recyclerview;

    private MyAdapter myAdapter;
    private DingzhiAdapter dingzhiAdapter;

    /**
     * One-based page number shared by both fetchers; a given screen only uses one of them because
     * the type does not change after setUpData.
     */
    private int page = 1;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_selfmanage;
    }

    @Override
    protected void setUpView() {
        selfmanage_refreshlayout = findViewById(R.id.selfmanage_refreshlayout);
        // These callbacks read intentType, which is only set later in setUpData; the first of them
        // fires from the automatic refresh at the end of setUpData, after the type is known.
        selfmanage_refreshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (intentType.equals(Constant.CUSTOMIZED_PLANTING))
                    getCustomizedNetData(true);
                else
                    getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (intentType.equals(Constant.CUSTOMIZED_PLANTING))
                    getCustomizedNetData(false);
                else
                    getNetData(false);
            }
        });
        selfmanage_recyclerview = findViewById(R.id.selfmanage_recyclerview);
    }

    @Override
    protected void setUpData() {
        // The automatic refresh at the end of this method issues the first page request, so it has
        // to stay after the adapter is attached.
        intentType = getIntent().getStringExtra(INTENT_TYPE);

        // Customized planting has its own bean and item layout, so it gets DingzhiAdapter;
        // otherwise both branches set up the same two-column grid with a 10-unit divider in the
        // background color.
        if (intentType.equals(Constant.CUSTOMIZED_PLANTING)) {
            baseToobarTitle.setText("订制种养");
            dingzhiAdapter = new DingzhiAdapter(this);
            selfmanage_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
            selfmanage_recyclerview.addItemDecoration(new GridDividerItemDecoration(10, ContextCompat.getColor(this, R.color.background_color)));
            selfmanage_recyclerview.setAdapter(dingzhiAdapter);
        } else {
            if (intentType.equals("self_management"))
                baseToobarTitle.setText("共享民宿");
            if (intentType.equals(Constant.HOSTING))
                baseToobarTitle.setText("共享农场");
            myAdapter = new MyAdapter(this);
            selfmanage_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
            selfmanage_recyclerview.addItemDecoration(new GridDividerItemDecoration(10, ContextCompat.getColor(this, R.color.background_color)));
            selfmanage_recyclerview.setAdapter(myAdapter);
        }

        //自动刷新
        selfmanage_refreshlayout.autoRefresh();
    }

    /**
     * A refresh (isLoad false) resets to page 1; load-more advances the page before the request,
     * e.g. from 1 to 2 after the first screen.
     */
    private void getNetData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        // Only the self_management and HOSTING types fill in a URL here; both ask for 10 items per
        // page.
        String url = "";
        if (intentType.equals("self_management")) {
            url = HttpConstant.getUrl(HttpConstant.getSelfFarms(page, 10));
        }
        if (intentType.equals(Constant.HOSTING)) {
            url = HttpConstant.getUrl(HttpConstant.getHostingFarms(page, 10));
        }
        OkGo.<BaseResponse<FarmBean>>get(url)
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmBean>>(this) {
                    @Override
                    public void onFinish() {
                        // Closes whichever indicator this request was started from, on success and
                        // on error alike.
                        if (isLoad) {
                            selfmanage_refreshlayout.finishLoadMore();
                        } else {
                            selfmanage_refreshlayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<FarmBean>> response) {
                        super.onError(response);
                        // Rolls back the advance made before a failed load-more, so from page 2 a
                        // failure returns the counter to 1 and the next load-more asks for page 2
                        // again; a failed refresh leaves the counter at 1.
                        if (isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                        // Load-more appends the new page to the existing rows; refresh replaces
                        // them all.
                        if (isLoad) {
                            myAdapter.addMoreData(response.body().items);
                        } else {
                            myAdapter.setData(response.body().items);
                        }
                    }
                });
    }

    /**
     * Same paging rules as getNetData, against the customized plantings list with 10 items per
     * page, feeding dingzhiAdapter instead of myAdapter.
     */
    private void getCustomizedNetData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        OkGo.<BaseResponse<CustomizedBean>>get(HttpConstant.getUrl(HttpConstant.getCustomizedPlantings(page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<CustomizedBean>>(this) {
                    @Override
                    public void onFinish() {
                        if (isLoad) {
                            selfmanage_refreshlayout.finishLoadMore();
                        } else {
                            selfmanage_refreshlayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<CustomizedBean>> response) {
                        super.onError(response);
                        if (isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                        if (isLoad) {
                            dingzhiAdapter.addMoreData(response.body().items);
                        } else {
                            dingzhiAdapter.setData(response.body().items);
                        }
                    }
                });
    }

    /**
     * Binds FarmBean rows for the two farm types into the adapter_selfmanage layout; the context
     * is kept for image loading.
     */
    private class MyAdapter extends BaseRecyclerViewAdapter<FarmBean> {
        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FarmBean data) {
            ImageView image = (ImageView) holder.findViewById(R.id.selfmanage_image);
            GlideUtils.loadImage(context, data.pic, image);

            holder.setText(R.id.selfmanage_title, data.name);
            // The price gets a yuan sign in front and the area a square-meter suffix; days becomes
            // text through string concatenation.
            holder.setText(R.id.selfmanage_price, "¥ " + data.getUnivalent());
            holder.setText(R.id.selfmanage_area, data.getAcreage() + "平米");
            holder.setText(R.id.selfmanage_time, data.days + "");
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_selfmanage;
        }

        /**
         * Opens the detail screen that matches intentType and passes the farm id. HOSTING goes
         * through FarmDetailActivity.openActivity, while self_management builds the intent itself
         * with the intentData extra.
         */
        @Override
        protected void onItemClickListener(View v, int position, FarmBean data) {
            if (intentType.equals(Constant.CUSTOMIZED_PLANTING)) {
                Intent intent = new Intent(SelfManagementFarmActivity.this, CustomizedFarmDetailActivity.class);
                intent.putExtra("intentData", data.id);
                startActivity(intent);
            } else {
                if (intentType.equals(Constant.HOSTING)) {
                    FarmDetailActivity.openActivity(SelfManagementFarmActivity.this, data.id);
                }
                if (intentType.equals("self_management")) {
                    Intent intent = new Intent(SelfManagementFarmActivity.this, FarmSelfDetailActivity.class);
                    intent.putExtra("intentData", data.id);
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Binds CustomizedBean rows into the shared market grid item layout, reusing it with its own
     * second line and the third row hidden.
     */
    class DingzhiAdapter extends BaseRecyclerViewAdapter<CustomizedBean> {
        private Context context;

        public DingzhiAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, CustomizedBean data) {
            ImageView image = (ImageView) holder.findViewById(R.id.market_main_grid_image);
            GlideUtils.loadImage(context, data.pic, image);

            holder.setText(R.id.market_main_grid_text1_title, data.name);

            SBSTextView text2 = (SBSTextView) holder.findViewById(R.id.market_main_grid_text2_value);
            // Colour and visibility are set on every bind, so a recycled view always shows black
            // product text and no third row.
            text2.setTextColor(ContextCompat.getColor(context, R.color.black));
            text2.setText("种植产品：" + data.product_name);
            holder.findViewById(R.id.market_main_grid_layout3).setVisibility(View.GONE);
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_market_main_grid;
        }

        @Override
        protected void onItemClickListener(View v, int position, CustomizedBean data) {
            // Unlike the farm path, this also forwards intentType, so the detail screen receives
            // the same type extra.
            Intent intent = new Intent(SelfManagementFarmActivity.this, CustomizedFarmDetailActivity.class);
            intent.putExtra(INTENT_TYPE, intentType);
            intent.putExtra("intentData", data.id);
            startActivity(intent);
        }
    }
}
