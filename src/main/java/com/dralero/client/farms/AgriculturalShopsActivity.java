/*
 * Shows the shop list screen: a banner strip on top and a two-column grid of shops that is loaded
 * 10 per page. A pull to refresh reloads page 1 and the banners together, and a shared counter
 * delays finishRefresh until both requests have finished. Loading more asks for the page after the
 * last one that loaded successfully and appends the results. Tapping a banner passes its
 * BannerBean to the application's bannerJump, and tapping a shop opens the detail screen with that
 * shop's id.
 */
package com.dralero.client.farms;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralero.client.BannerBean;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.bean.ShopBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.UIutils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

public class AgriculturalShopsActivity extends BaseActivity {


    private Banner banner;
    private RecyclerView shops_recyclerview;
    private ShopsAdapter shopsAdapter;
    private SmartRefreshLayout shops_smartRefresh;
    private List<BannerBean> bannerBeans;


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_agriculturalshops;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("农资商店");
        banner = findViewById(R.id.shops_Banner);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The banner height is one third of the screen width; for example, a screen 1080 px wide
        // gives a banner 360 px tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, metrics.widthPixels / 3);
        banner.setLayoutParams(layoutParams);
        banner.setImageLoader(new BannersImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // bannerBeans is the list last passed to banner.update, so the positions match the
                // images shown.
                BaseApplication.getContextObject().bannerJump(bannerBeans.get(position),AgriculturalShopsActivity.this);
            }
        });
        // Started with no data; the images come in later through banner.update in getBanners.
        banner.start();

        shops_smartRefresh = findViewById(R.id.shops_smartRefresh);
        shops_smartRefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) { //加载更多
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {//下拉刷新
                // The counter is reset before both requests start, so the refresh indicator stops
                // only after the product request and the banner request have each counted
                // themselves in onFinish.
                isRefreshfinish = 0;
                getNetData(false);
                getBanners();
            }
        });
        shops_recyclerview = findViewById(R.id.shops_recyclerview);
        // Adds 10dp gaps in the background colour between the grid cells.
        shops_recyclerview.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(this, 10), ContextCompat.getColor(this,R.color.background_color)));

        shops_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        shopsAdapter = new ShopsAdapter(this);
        shops_recyclerview.setAdapter(shopsAdapter);
    }


    /**
     * The last page that loaded successfully; load-more requests page + 1.
     */
    private int page = 1;
    // 刷新时商品和轮播图两个请求都结束后才结束刷新
    private int isRefreshfinish = 0,isRefreshfinishCount = 2;
    @Override
    protected void setUpData() {
        isRefreshfinish = 0;
        getNetData(false);
        getBanners();
    }

    /**
     * OkGo calls onFinish after either success or error, so a failed banner request still advances
     * the counter and cannot leave the refresh spinning.
     */
    private void getBanners() {
        OkGo.get(HttpConstant.getUrl(HttpConstant.getBanners(HttpConstant.BANNERS_TYPE_SHOP)))
                .execute(new NoDialogJsonCallBack<BaseResponse<BannerBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<BannerBean>> response) {
                        bannerBeans = response.body().items;
                        banner.update(bannerBeans);
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isRefreshfinish++;
                        if (isRefreshfinish == isRefreshfinishCount) shops_smartRefresh.finishRefresh();
                    }
                });
    }

    /**
     * With isLoad true, it fetches the next page and appends it; with false, it fetches page 1 and
     * replaces the adapter data.
     */
    private void getNetData(final boolean isLoad) {
        // For example, with page at 3 a load-more requests page 4, while a refresh always requests
        // page 1.
        final int requestPage = isLoad ? page + 1 : 1;

        OkGo.get(HttpConstant.getUrl(HttpConstant.getAgriculturalShops(requestPage,10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<ShopBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ShopBean>> response) {
                        // page changes only on success, so a failed load-more asks for the same
                        // page again on the next attempt.
                        page = requestPage;
                        if (isLoad) {
                            shopsAdapter.addMoreData(response.body().items);
                        } else {
                            shopsAdapter.setData(response.body().items);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // A load-more ends only its own indicator and leaves the refresh counter
                        // alone; a page-1 load counts towards the two requests the refresh waits
                        // for.
                        if (isLoad){shops_smartRefresh.finishLoadMore();}else{
                        isRefreshfinish++;
                        if (isRefreshfinish == isRefreshfinishCount)  shops_smartRefresh.finishRefresh();
                    }
                    }
        });
    }


    /**
     * The banner items are BannerBean objects, so path is cast back to one and its cover image is
     * loaded.
     */
    public class BannersImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.loadImage(context,((BannerBean) path).cover, imageView);
        }
    }

    class ShopsAdapter extends BaseRecyclerViewAdapter<ShopBean> {
        private Context context;

        public ShopsAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_shopslist_grid;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, ShopBean item) {
            ImageView image = (ImageView) holder.getView(R.id.shoplist_grid_image);
            GlideUtils.loadImage(context,item.pic, image);
            holder.setText(R.id.shoplist_grid_text1, item.name);

            // The sale price is always shown; the market price appears, underlined with its unit,
            // only when discount_rate compares above "0".
            SBSTextView tvSale = (SBSTextView) holder.findViewById(R.id.shoplist_grid_text2_title);
            tvSale.setTextUnit(item.getDiscount_price());
            SBSTextView market = (SBSTextView) holder.findViewById(R.id.shoplist_grid_text2_value);
            if (DecimalUtil.compareTo(item.discount_rate,"0")<=0){
                market.setVisibility(View.GONE);
            }else {
                market.setVisibility(View.VISIBLE);
                market.setText("¥ "+item.getPrice(),item.getUnit());
                market.setUnderline(true);
            }

        }

        @Override
        protected void onItemClickListener(View item, int position, ShopBean itemData) {
          // Opens the shop detail screen and passes the tapped shop's id under INTENT_ID.
          startActivity(new Intent(AgriculturalShopsActivity.this,AgriculturalShopsDetailActivity.class).putExtra(AgriculturalShopsDetailActivity.INTENT_ID,itemData.id));
        }

    }

}
