/*
 * Shows a promotions screen: a featured promotion card on top of a two-column grid of promotions
 * that the server sends page by page. setUpData sends the featured request and the first grid page
 * when the screen opens, and pull-to-refresh sends both again, while load-more fetches only the
 * next grid page. Refresh and load-more share the page counter: refresh resets it to 1 and
 * load-more raises it before its request. A tap on the featured card or on a grid item opens
 * AgriculturalShopsDetailActivity when the item's sort equals the agricultural-shop constant, and
 * PromotionDetailActivity otherwise.
 */
package com.dralero.client.index;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.client.BannerBean;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.AgriculturalShopsDetailActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.bean.PromotionBean;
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
import com.youth.banner.loader.ImageLoader;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PromotionActivity extends BaseActivity {

    /**
     * Refresh container whose refresh and load-more callbacks drive the requests; each grid
     * response must call finishRefresh or finishLoadMore on it to end the running animation.
     */
    private SmartRefreshLayout promotion_smartrefresh;
    /**
     * Empty-state view, shown only when a refresh (page 1) comes back with no items and hidden
     * again by a non-empty refresh.
     */
    private LinearLayout promotion_nullLayout;

    private RecyclerView promotion_listview;

    private Adapter adapter;

    private ImageView promotion_image;

    private TextView promotion_discount;

    private TextView promotion_name;

    private SBSTextView promotion_unit;
    private SBSTextView promotion_oldUnit;

    private RelativeLayout promotion_Banner;

    private TextView promotion_discount_sellCount;

    /**
     * 1-based number of the grid page most recently requested; getNetData is the only place that
     * changes it.
     */
    private int page = 1;

    /**
     * Items from the featured request; only index 0 is ever shown or opened, and it stays null
     * until the first successful response, which the card click handler checks.
     */
    private List<PromotionBean> promotionBeans;

    private List<BannerBean> bannerBeans;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_promotion;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("云耕超市");
        promotion_smartrefresh = (SmartRefreshLayout) findViewById(R.id.promotion_smartrefresh);
        // Load-more appends the next page, while refresh reloads page 1 and the featured card
        // together so both parts of the screen stay in step.
        promotion_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getNetData(false);
                getTopData();
            }
        });
        promotion_nullLayout = (LinearLayout) findViewById(R.id.promotion_nullLayout);
        promotion_listview = (RecyclerView) findViewById(R.id.promotion_listview);
        // Two equal columns, so the grid shows promotions in pairs.
        promotion_listview.setLayoutManager(new GridLayoutManager(this, 2));
        // 10dp is converted to pixels for the gap between cells, drawn in the background colour.
        promotion_listview.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(this, 10), ContextCompat.getColor(PromotionActivity.this, R.color.background_color)));
        adapter = new Adapter(this);
        promotion_listview.setAdapter(adapter);
        //热门促销
        promotion_image = (ImageView) findViewById(R.id.promotion_image);
        GlideUtils.loadRoundCircleImage(this, null, promotion_image, 10);

        promotion_discount = (TextView) findViewById(R.id.promotion_discount);

        promotion_discount_sellCount = (TextView) findViewById(R.id.promotion_discount_sellCount);

        promotion_name = (TextView) findViewById(R.id.promotion_name);

        promotion_unit = (SBSTextView) findViewById(R.id.promotion_unit);

        promotion_oldUnit = (SBSTextView) findViewById(R.id.promotion_oldUnit);
        promotion_Banner = (RelativeLayout) findViewById(R.id.promotion_Banner);
        promotion_Banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards both the list that is still null before the featured response and an
                // empty response, so a tap does nothing until a featured item exists.
                if (promotionBeans != null && promotionBeans.size() > 0) {
                    // Uses the same routing rule as the grid items' click handler: the sort value
                    // picks which detail screen receives the id.
                    if (promotionBeans.get(0).sort.equals(Constant.SHOP_TYPE_AgriculturalShop)) {
                        Intent intent = new Intent(PromotionActivity.this, AgriculturalShopsDetailActivity.class);
                        intent.putExtra(AgriculturalShopsDetailActivity.INTENT_ID, promotionBeans.get(0).id);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(PromotionActivity.this, PromotionDetailActivity.class);
                        intent.putExtra(PromotionDetailActivity.INTENT_ID, promotionBeans.get(0).id);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    @Override
    protected void setUpData() {
        getNetData(false);
        getTopData();
    }

    private void getTopData() {
        OkGo.get(HttpConstant.getUrl("/api/v1/hot_promotions//topping"))
                .execute(new NoDialogJsonCallBack<BaseResponse<PromotionBean>>(PromotionActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<PromotionBean>> response) {
                        // Replaces the shared list even when it is empty; in that case the card
                        // keeps whatever it showed before, but taps are then ignored.
                        promotionBeans = response.body().items;
                        if (promotionBeans.size() > 0) {
                            PromotionBean bean = promotionBeans.get(0);
                            GlideUtils.loadRoundCircleImage(PromotionActivity.this, bean.cover_url, promotion_image, 10);
                            promotion_discount.setVisibility(View.VISIBLE);
                            // Discount label built from the rate, e.g. a rate of 8.5 gives
                            // "低至8.5折"; the label is made visible only once data exists.
                            promotion_discount.setText("低至" + bean.getDiscount_rate() + "折");
                            promotion_discount_sellCount.setVisibility(View.VISIBLE);
                            // Sold count joined directly to the unit with no space, e.g. 120 and a
                            // unit string become "爆卖120" followed by the unit.
                            promotion_discount_sellCount.setText("爆卖" + bean.getSell_count() + bean.getUnit());
                            promotion_name.setText(bean.name);
                            promotion_unit.setText("¥ " + bean.getDiscount_price(), bean.getUnit());
                            promotion_oldUnit.setText("¥ " + String.valueOf(bean.getPrice()), bean.getUnit());
                            // The original price is struck through with a white line to set it
                            // apart from the discount price above it.
                            promotion_oldUnit.setUnderline(true, ContextCompat.getColor(PromotionActivity.this, R.color.white));
                        }
                    }
                });
    }

    /**
     * b true means load-more (next page appended), b false means refresh (page 1 replaces the
     * list).
     */
    private void getNetData(boolean b) {
        if (b) {
            page++;
        } else {
            page = 1;
        }
        // Pages hold 10 items; after a refresh, two load-mores request page 3.
        OkGo.get(HttpConstant.getUrl(HttpConstant.getGeneralList(page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<PromotionBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<PromotionBean>> response) {
                        if (b) {
                            // Appends to the existing rows; the empty-state view is left unchanged
                            // on this path.
                            adapter.addMoreData(response.body().items);
                            promotion_smartrefresh.finishLoadMore();
                        } else {
                            // Both branches replace the adapter data and end the refresh; they
                            // differ only in whether the empty-state view is shown.
                            if (response.body().items.size() > 0) {
                                adapter.setData(response.body().items);
                                promotion_nullLayout.setVisibility(View.GONE);
                                promotion_smartrefresh.finishRefresh();
                            } else {
                                adapter.setData(response.body().items);
                                promotion_smartrefresh.finishRefresh();
                                promotion_nullLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Grid adapter that fills each cell from a PromotionBean and routes taps by its sort.
     */
    class Adapter extends BaseRecyclerViewAdapter<PromotionBean> {

        private Context context;

        public Adapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int viewType, PromotionBean data) {
            ImageView bitmap = (ImageView) holder.findViewById(R.id.index_promotion_image);
            GlideUtils.loadCustRoundCircleImage(context, data.cover_url, bitmap, 10, RoundedCornersTransformation.CornerType.TOP);
            holder.setText(R.id.index_promotion_name, data.name);
            // The sold-count view is made visible on every bind, so a recycled view cannot stay
            // hidden.
            holder.findViewById(R.id.index_promotion_sellCount).setVisibility(View.VISIBLE);
            holder.setText(R.id.index_promotion_sellCount, "累计售出" + data.getSell_count() + data.getUnit());
            ((SBSTextView) holder.findViewById(R.id.index_promotion_text2_title)).setTextUnit(data.getDiscount_price(), data.getUnit());
            SBSTextView index_promotion_text2_value = (SBSTextView) holder.findViewById(R.id.index_promotion_text2_value);
            index_promotion_text2_value.setText("¥ " + String.valueOf(data.getPrice()), data.getUnit());
            index_promotion_text2_value.setUnderline(true);

        }

        @Override
        protected int inflaterItemLayout(int i) {
            return R.layout.adapter_index_promotion_item;
        }

        /**
         * Same decision as the featured card's click: a shop-type sort opens the shop detail
         * screen, any other sort opens the promotion detail screen, each given the item id.
         */
        @Override
        protected void onItemClickListener(View view, int position, PromotionBean data) {
            if (data.sort.equals(Constant.SHOP_TYPE_AgriculturalShop)) {
                Intent intent = new Intent(context, AgriculturalShopsDetailActivity.class);
                intent.putExtra(AgriculturalShopsDetailActivity.INTENT_ID, data.id);
                startActivity(intent);
            } else {
                Intent intent = new Intent(context, PromotionDetailActivity.class);
                intent.putExtra(PromotionDetailActivity.INTENT_ID, data.id);
                startActivity(intent);
            }
        }
    }

    /**
     * Banner image loader that treats every item as a BannerBean and loads its cover through
     * GlideUtils; any other item type would fail the cast.
     */
    private class BannersImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object o, ImageView imageView) {
            GlideUtils.loadImage(context, ((BannerBean) o).cover, imageView);
        }
    }

}
