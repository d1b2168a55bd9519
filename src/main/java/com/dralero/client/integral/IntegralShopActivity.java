/*
 * Shows a points-shop home screen with a banner carousel, three entry tiles and a two-column grid
 * of items, all loaded over HTTP. setUpView finds the views and wires the listeners, and setUpData
 * then fires two independent GET requests, one for banners and one for the item list.
 * Pull-to-refresh repeats both requests. The banner response is kept in bannerBeans, which the
 * banner click listener indexes by position, while the item response replaces the adapter's data.
 * The tiles open the list screen as products or coupons, or go to the user's points screen,
 * depending on the pagetype this screen was started with.
 */
package com.dralero.client.integral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.client.BannerBean;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.integral.bean.IntegralBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.UIutils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.NoScrollListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 积分商城
 */

public class IntegralShopActivity extends BaseActivity implements View.OnClickListener{

    private Banner integral_shop_Banner;
    private NoScrollListView integral_shop_list;
    private SmartRefreshLayout integral_shop_refreshLayout;
    private Adapter shopAdapter;

    private List<BannerBean> bannerBeans;

    /**
     * Read from the "pagetype" intent extra in setUpView, defaulting to 0; when it is 1 the third
     * tile closes this screen instead of opening another one.
     */
    private int pagetype = 0 ;
    /**
     * The type is stored under the same "pagetype" key that setUpView reads back.
     */
    public static void openActivity(Activity activity,int type){
        Intent intent = new Intent(activity,IntegralShopActivity.class);
        intent.putExtra("pagetype",type);
        activity.startActivity(intent);
    }
    @Override
    protected void setUpView() {
        // Read before any listener can fire, so onClick always sees the value from the launching
        // intent.
        pagetype = getIntent().getIntExtra("pagetype",0);

        baseToobarTitle.setText("积分商城");
        integral_shop_list = (NoScrollListView) findViewById(R.id.integral_shop_list);
        integral_shop_refreshLayout = (SmartRefreshLayout) findViewById(R.id.integral_shop_refreshLayout);

        // Both requests are reloaded, and each of their callbacks calls finishRefresh, so the
        // spinner stops as soon as either request reaches that point.
        integral_shop_refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getBanners();
                getNetData(false);
            }
        });
        integral_shop_Banner = (Banner) findViewById(R.id.integral_shop_Banner);
        // The loader casts each carousel entry to BannerBean, so update must only ever be given
        // BannerBean lists, as getBanners does.
        integral_shop_Banner.setImageLoader(new BannersImageLoader());
        integral_shop_Banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The click position indexes bannerBeans, the same list last passed to update, so
                // carousel positions and list indexes line up.
                BaseApplication.getContextObject().bannerJump(bannerBeans.get(position), IntegralShopActivity.this);
            }
        });
        // The carousel starts empty here; its images arrive later when getBanners calls update.
        integral_shop_Banner.start();
        findViewById(R.id.integral_shop_layout01).setOnClickListener(this);
        findViewById(R.id.integral_shop_layout02).setOnClickListener(this);
        findViewById(R.id.integral_shop_layout03).setOnClickListener(this);

        integral_shop_list.setLayoutManager(new GridLayoutManager(this, 2));
        // The 10dp gap is converted to pixels before it is given to the divider.
        integral_shop_list.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(this, 10), ContextCompat.getColor(this, R.color.background_color)));
        shopAdapter = new Adapter(this);
        integral_shop_list.setAdapter(shopAdapter);
    }

    @Override
    protected void setUpData() {

        getBanners();
        getNetData(false);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_integral_shop;
    }

    private class BannersImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The path argument is the BannerBean itself, and only its cover field is loaded as
            // the image.
            BannerBean bean = (BannerBean) path;
            GlideUtils.loadImage(context,bean.cover,imageView);

        }

    }

    @Override
    public void onClick(View v) {
        // Tile 01 opens the list with type 0 and tile 02 with type 1, which the list screen treats
        // as products and coupons respectively. Tile 03 either returns to the caller when pagetype
        // is 1, or opens the points screen, but only if loginStatus reports the user is logged in;
        // otherwise the tap does nothing here.
        switch (v.getId()){
            case R.id.integral_shop_layout01:
                IntegralShopListActivity.openAtivity(this,0);
                break;
            case R.id.integral_shop_layout02:
                IntegralShopListActivity.openAtivity(this,1);
                break;
            case R.id.integral_shop_layout03:
                if(pagetype == 1){
                    finish();
                }else {
                    if(SPManageUtil.loginStatus(this)){
                        MyIntegralActivity.openActivity(this,1);
                    }
                }
                break;
        }
    }

    /**
     * Binds grid cells using the grid item layout; the cover gets rounded top corners of radius
     * 10.
     */
    class Adapter extends BaseRecyclerViewAdapter<IntegralBean>{

        private Context context;
        public Adapter(Context context){
            super(context);
            this.context = context;
        }
        @Override
        protected void bindData(BaseViewHolder baseViewHolder, int position, IntegralBean item) {
            ImageView imageView = (ImageView) baseViewHolder.findViewById(R.id.integralshoplist_image);
            GlideUtils.loadCustRoundCircleImage(context,item.cover,imageView,10, RoundedCornersTransformation.CornerType.TOP);
            baseViewHolder.setText(R.id.integralshoplist_name,item.name);
            baseViewHolder.setText(R.id.integralshoplist_value,item.amount);
            baseViewHolder.setText(R.id.integralshoplist_title," 积分");
            TextView integralshoplist__sellCount = (TextView) baseViewHolder.findViewById(R.id.integralshoplist__sellCount);
            integralshoplist__sellCount.setVisibility(View.VISIBLE);
            // The count and unit are concatenated directly, so a count of 12 with unit "件" shows
            // "累计出售12件".
            integralshoplist__sellCount.setText("累计出售"+item.getCount()+item.getUnit());
        }

        @Override
        protected void onItemClickListener(View view, int position, IntegralBean item) {
            // The detail screen receives the item's id and its non_stock flag.
            IntegralShopsDetailActivity.openActivity(context,item.id,item.non_stock);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_integralshop_grid_item;
        }
    }


    /**
     * 获取页面banner
     */
    private void getBanners() {
        OkGo.<BaseResponse<BannerBean>>get(HttpConstant.getUrl(HttpConstant.getBanners(HttpConstant.BANNERS_TYPE_INTEGRAL))).execute(new NoDialogJsonCallBack<BaseResponse<BannerBean>>(this) {
            @Override
            public void onFinish() {
                // finishRefresh is called in onFinish, so the refresh spinner stops whether or not
                // the banner request succeeded.
                super.onFinish();
                integral_shop_refreshLayout.finishRefresh();
            }

            @Override
            public void onSuccess(Response<BaseResponse<BannerBean>> response) {
                // The field is replaced before update so a banner click after this point indexes
                // the new list.
                bannerBeans = response.body().items;
                integral_shop_Banner.update(bannerBeans);

            }
        });
    }

    /**
     * 获取积分首页列表
     */
    private void getNetData(final boolean isLoad){
        OkGo.<BaseResponse<IntegralBean>>get(HttpConstant.getUrl(HttpConstant.getIntegralShopIndexList())).execute(new NoDialogJsonCallBack<BaseResponse<IntegralBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<IntegralBean>> response) {
                // isLoad selects append versus replace; the call sites in this screen pass false,
                // so a refresh replaces the grid.
                if(isLoad){
                    shopAdapter.addMoreData(response.body().items);
                    integral_shop_refreshLayout.finishLoadMore();
                }else {
                    // An empty response leaves the current grid untouched and only stops the
                    // spinner, so a refresh that returns zero items keeps the previously shown
                    // items on screen.
                    if(response.body().items.size()<=0){
                        integral_shop_refreshLayout.finishRefresh();
                    }else {
                        shopAdapter.setData(response.body().items);
                        integral_shop_refreshLayout.finishRefresh();
                    }

                }
            }
        });
    }
}
