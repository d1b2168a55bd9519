/*
 * Builds the home screen: a banner carousel, three entry buttons, an app-update check and one
 * shared RecyclerView whose content depends on the selected tab. Pull-to-refresh resets `page` to
 * 1 and re-requests the update info, the banners and the current tab's listing; load-more
 * increments `page` and appends the next page of that listing. All three tab listings share the
 * one `page` counter and the one list view, so each loader first swaps in its own layout manager,
 * divider and adapter. The update check reads the download size on a worker thread, then posts to
 * a main-thread Handler, which shows either an optional or a forced update dialog. A second set of
 * four small grids gets its views from `initFarmAllView` and its data from `getFarmAllData`, and
 * each grid is filled by its own adapter.
 */
package com.dralero.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BannerBean;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.customized.bean.CustomizedBean;
import com.dralero.client.farms.AgriculturalShopsActivity;
import com.dralero.client.farms.CustomizedFarmDetailActivity;
import com.dralero.client.farms.FarmDetailActivity;
import com.dralero.client.farms.FarmSelfDetailActivity;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.homestay.HomeStayDetailActivity;
import com.dralero.client.http.AppUpDataActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.PromotionActivity;
import com.dralero.client.index.bean.AppUpDataBean;
import com.dralero.client.integral.IntegralShopActivity;
import com.dralero.client.leisure.LeisureDetailActivity;
import com.dralero.client.leisure.LeisureMerchantBean;
import com.dralero.client.leisure.LeisureMerchantDetailActivity;
import com.dralero.client.leisure.RecordBean;
import com.dralero.client.rurallease.RuralLeaseBean;
import com.dralero.client.rurallease.RuralLeaseDetailActivity;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.FileUtils;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.utils.UIutils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.PagerSlidingTabStrip;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class IndexFragment extends Fragment implements View.OnClickListener{
    private View view;
    private SmartRefreshLayout index_refreshLayout;
    /**
     * Counts refresh-path requests that have reached onFinish; it is reset to 0 at the start of
     * each refresh, and once it equals isRefreshfinishCount the refresh indicator is stopped.
     */
    private int isRefreshfinish=0;
    /**
     * With a value of 1, the first tracked onFinish after a refresh starts (0 → 1) ends the
     * refresh animation.
     */
    private int isRefreshfinishCount=1;//需要完成几次请求才结束刷新
    private Banner banner;
    private PagerSlidingTabStrip indexmission_sliding;

    /**
     * 农场数据
     */
    private String[] tabTitle = {"共享民宿","共享农场"};
    /**
     * One list view reused by every tab; the tab loaders replace its layout manager, decoration
     * and adapter on each call.
     */
    private RecyclerView indexmission_viewpager; //农场的列表
    private RecyclerView indexfarmAll_jingpinRecyclerView; //精品农场的RecyclerView
    private RecyclerView indexfarmAll_tuoguanRecyclerView; //农场的陀管形式RecyclerView
    private RecyclerView indexfarmAll_ziguanRecyclerView; //农场的自管形式RecyclerView
    private RecyclerView indexfarmAll_dingzhiRecyclerView; //农场的定制种植形式RecyclerView
    /**
     * One decoration instance is kept so it can be removed for the linear layout and re-added for
     * the grid layouts without stacking duplicates.
     */
    private GridDividerItemDecoration gridDividerItemDecoration; //分隔线

    private TuoguanAdapter tuoguanAdapter;//托管样式的adapter
    private ZiguanAdapter ziguanAdapter;//自管样式的adapter
    private DingzhiAdapter dingzhiAdapter;//定制样式的adapter
    private FarmAllJingpinFarmAdapter farmAllJingpinAdatper;
    private FarmAllTuoguanFarmAdapter farmAllTuoguanAdatper;
    private FarmAllZiguanFarmAdapter farmAllZiguanAdatper;
    private FarmAllDingzhiAdapter farmAllDingzhiAdapter;

    /**
     * Shared by all three tab listings; a tab switch calls the loader with load=false, which puts
     * it back to 1 so the new tab starts at its first page.
     */
    private    int page=1;//托管与自管的页码
    /**
     * 0, 1 and 2 select the self-managed, hosted and customized listings in getAllNetData's
     * load-more branch; onPageSelected keeps it in step with the tab strip.
     */
    private int selectFarmIndex=0; //选中是哪个

    /**
     * Filled by getBanners; banner clicks index into it with the carousel position, so it must be
     * the same list that was passed to banner.update.
     */
    private List<BannerBean> bannerBeans;
    /**
     * Written only by getFarmNetData's success callback.
     */
    private List<FarmBean> farmBeans;//农场数据

    /**
     * Entry buttons that open the promotion screen, the shops screen and the points shop.
     */
    private LinearLayout index_layout01,index_layout02,index_layout03;
    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment attaches the returned view itself; initView
        // then looks up children in this view, so it must run after inflation.
        view=inflater.inflate(R.layout.fragment_index,container,false);
        initView();
        return view;
    }

    /**
     * Wires the refresh layout, banner, tab strip, shared list and entry buttons, and only then
     * starts the first load, so no request callback can reach a view that is not yet set up.
     */
    private void initView() {
        // Set to 1 before setDefaultSelect so the tab shown at start and the index used by
        // load-more both point to the hosted listing.
        selectFarmIndex=1;

        index_refreshLayout=(SmartRefreshLayout)view.findViewById(R.id.index_refreshLayout);
        // Load-more appends the next page of the current tab; refresh reloads update info, banners
        // and page 1 of the current tab.
        index_refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getAllNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getAllNetData(false);
            }
        });

        banner= (Banner) view.findViewById(R.id.index_Banner);
        //设置广告图片加载
        banner.setImageLoader(new BannersImageLoader());
        //设置广告点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The position matches an index in bannerBeans because that same list was handed
                // to banner.update.
                BaseApplication.getContextObject().bannerJump(bannerBeans.get(position),getActivity());
            }
        });

        // Started before any data arrives; getBanners later calls banner.update with the
        // downloaded list.
        banner.start();

        //农场的Viewpagertab
        indexmission_sliding=(PagerSlidingTabStrip) view.findViewById(R.id.index_sliding);
        indexmission_sliding.setDefaultSelect(selectFarmIndex);
        indexmission_sliding.setTabs(tabTitle);

        indexmission_viewpager = (RecyclerView) view.findViewById(R.id.index_viewpager);

        // Two-column grid with a 10dp divider in the background colour; getZiguanData removes the
        // divider for its linear rows and the grid loaders add it back.
        indexmission_viewpager.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        //水平分割线
        gridDividerItemDecoration = new GridDividerItemDecoration(
                UIutils.dip2px(getActivity(), 10), ContextCompat.getColor(getActivity(), R.color.background_color));
        indexmission_viewpager.addItemDecoration(gridDividerItemDecoration);

        // Each adapter keeps its own item list, so switching back to a tab shows that tab's last
        // loaded items until the new request replaces them.
        tuoguanAdapter = new TuoguanAdapter(getActivity());
        ziguanAdapter = new ZiguanAdapter(getActivity());
        dingzhiAdapter = new DingzhiAdapter(getActivity());

        //Tab点击事件
        indexmission_sliding.delegatePageListener = new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                LogUtil.d("22","点击了"+position);
                selectFarmIndex=position;
                // Position 0 loads the leisure-merchant list, 1 the hosted farms and 2 the
                // customized listing.
                if(position==0){
                    getZiguanData(false);
                }else if(position==1){
                    getTuoguanData(false);
                }else if(position==2){
                    getDingzhiData(false);
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };


        index_layout01=(LinearLayout)view.findViewById(R.id.index_layout01);
        index_layout02=(LinearLayout)view.findViewById(R.id.index_layout02);
        index_layout03=(LinearLayout)view.findViewById(R.id.index_layout03);
        index_layout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), PromotionActivity.class);
                startActivity(intent);
            }
        });

        index_layout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(), AgriculturalShopsActivity.class);
                startActivity(intent);

            }
        });

        index_layout03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the points shop with 0 as its second argument.
                IntegralShopActivity.openActivity(getActivity(),0);
            }
        });

        // Runs last so that every view and listener above exists before the first network
        // callbacks arrive.
        initData();
    }

    /**
     * 获得所有需要从网络上获取的数据
     */
    private void getAllNetData(boolean isLoad){
        // Load-more picks the listing from selectFarmIndex, while refresh asks the tab strip for
        // its selected position; both stay equal because onPageSelected updates selectFarmIndex.
        if(isLoad){
            if(selectFarmIndex==0){
                indexmission_viewpager.setAdapter(ziguanAdapter);
                getZiguanData(true);
            }else if(selectFarmIndex==1){
                indexmission_viewpager.setAdapter(tuoguanAdapter);
                getTuoguanData(true);
            }else if(selectFarmIndex==2){
                indexmission_viewpager.setAdapter(dingzhiAdapter);
                getDingzhiData(true);
            }

        }else{
            // Reset before the requests start, so the banner's onFinish counts from zero for this
            // refresh and not from the previous one.
            isRefreshfinish=0;
            // Runs on every refresh; the optional prompt is still limited by the application's
            // show-update flag in upDateApk.
            upDataApp();//更新的接口
            getBanners();
            // Refresh reloads page 1 of whichever tab is selected, leaving the other tabs'
            // adapters untouched.
            if (indexmission_sliding.getSelectedPosition() == 0) { //自管
                getZiguanData(false);
            }else if(indexmission_sliding.getSelectedPosition() == 1){ //托管
                getTuoguanData(false);
            }else if(indexmission_sliding.getSelectedPosition() == 2){ //定制种植
                getDingzhiData(false);
            }
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        getAllNetData(false);
    }

    /**
     * Fetches the index banners and updates the carousel; it is the request whose onFinish ends
     * the pull-to-refresh animation.
     */
    private void getBanners() {

        //轮播图
        OkGo.<BaseResponse<BannerBean>>get(HttpConstant.getUrl(HttpConstant.getBanners(HttpConstant.BANNERS_TYPE_INDEX)))
                .execute(new NoDialogJsonCallBack<BaseResponse<BannerBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // OkGo calls onFinish after both success and error, so the refresh
                        // indicator stops even when the banner request fails.
                        isRefreshfinish++;
                        if(isRefreshfinish==isRefreshfinishCount){
                            index_refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<BannerBean>> response) {
                        // The response's items list becomes the carousel content and the list
                        // later used by banner clicks.
                        bannerBeans=response.body().items;
                        banner.update(bannerBeans);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    /**
     * Maps a farm's sort string to its detail screen; a sort matching none of the three values
     * starts nothing, and sort must not be null because equals is called on it.
     */
    private void startFarmDetail(String sort,String id) {

        if (sort.equals(Constant.CUSTOMIZED_PLANTING)){//订制种植
            Intent intent = new Intent(getActivity(), CustomizedFarmDetailActivity.class);
            // Only the customized-planting screen also receives an intentType extra besides the
            // id.
            intent.putExtra("intentType",Constant.CUSTOMIZED_PLANTING);
            intent.putExtra("intentData",id);
            startActivity(intent);
        }else if (sort.equals(Constant.HOSTING)){//托管
            FarmDetailActivity.openActivity(getActivity(),id);
        }else if (sort.equals("self_management")){//自管
            Intent intent = new Intent(getActivity(), FarmSelfDetailActivity.class);
            intent.putExtra("intentData",id);
            startActivity(intent);
        }
    }

    /**
     * Loads the combined farm list into farmBeans and counts toward the refresh counter the same
     * way as getBanners.
     */
    private void getFarmNetData() {
        ///农场数据
        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl("/api/v1/farms/index_all"))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        isRefreshfinish++;
                        if(isRefreshfinish==isRefreshfinishCount){
                            index_refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                        farmBeans=response.body().items;
                        farmBeans.size();
                    }
                });
    }


    /**
     * 加载陀管的数据， 请求接口与数据转换
     * @param load 是否是加载更多
     */
    public void getTuoguanData(final boolean load) {
        // A new two-column grid manager is set on every call because getZiguanData may have
        // switched the shared list to a linear layout.
        indexmission_viewpager.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Adds the divider only when none is attached; getZiguanData removes it, and adding it a
        // second time would double the spacing.
        if (indexmission_viewpager.getItemDecorationCount() <= 0) {
            indexmission_viewpager.addItemDecoration(gridDividerItemDecoration);
        }
        indexmission_viewpager.setAdapter(tuoguanAdapter);
        // Example: after a refresh page is 1; load-more makes it 2, and if that request fails
        // onError brings it back to 1 so the next load-more asks for page 2 again.
        if (load) {
            page++;
        } else {
            page = 1;
        }

        // Requests the current page with 6 as the second argument.
        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl(HttpConstant.getHostingFarms(page, 6)))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmBean>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResponse<FarmBean>> response) {
                        super.onError(response);
                        // A failed refresh leaves page at 1 and keeps the adapter's previous
                        // items; only load-more needs the counter undone and its indicator closed.
                        if (load) {
                            page--;
                            index_refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                        if (load) {
                            tuoguanAdapter.addMoreData(response.body().items);
                            // The refresh path does not call finishRefresh here, because refresh
                            // completion is tracked only by the banner request.
                            index_refreshLayout.finishLoadMore();
                        } else {
                            // On refresh the adapter's items are replaced by page 1 of the
                            // response.
                            tuoguanAdapter.setData(response.body().items);
                        }
                    }
                });
    }

    /**
     * 加载自管的数据
     * @param load 是否是加载更多
     */
    public void getZiguanData(final boolean load) {
        // Each merchant row spans the full width, so a linear manager is used and the grid divider
        // is removed.
        indexmission_viewpager.setLayoutManager(new LinearLayoutManager(getActivity()));
        indexmission_viewpager.removeItemDecoration(gridDividerItemDecoration);
        indexmission_viewpager.setAdapter(ziguanAdapter);
        if (load) {
            page++;
        } else {
            page = 1;
        }

        // Asks for the current page with 6 and 2 as the remaining arguments; the response type
        // differs from the farm listings, which is why this tab has its own adapter.
        OkGo.<BaseResponse<LeisureMerchantBean>>get(HttpConstant.getUrl(HttpConstant.getLeisureMerchantList(page,6,2)))
                .execute(new NoDialogJsonCallBack<BaseResponse<LeisureMerchantBean>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResponse<LeisureMerchantBean>> response) {
                        super.onError(response);
                        if (load) {
                            // Restores the page counter after a failed load-more so the same page
                            // is requested next time.
                            page--;
                            index_refreshLayout.finishLoadMore();
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<LeisureMerchantBean>> response) {
                        if (load) {
                            ziguanAdapter.addMoreData(response.body().items);
                            index_refreshLayout.finishLoadMore();
                        } else {
                            ziguanAdapter.setData(response.body().items);
                        }
                    }
                });
    }

    /**
     * Switches the shared list to the two-column grid with the customized-listing adapter and
     * updates the page counter with the same rule as the other two loaders.
     */
    public void getDingzhiData(final boolean load) {
        indexmission_viewpager.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        if (indexmission_viewpager.getItemDecorationCount() <= 0) {
            indexmission_viewpager.addItemDecoration(gridDividerItemDecoration);
        }
        indexmission_viewpager.setAdapter(dingzhiAdapter);
        if (load) {
            page++;
        } else {
            page = 1;
        }
    }

    /**
     * 初始化底下全部的界面
     */
    private void initFarmAllView() {
        indexfarmAll_jingpinRecyclerView=(RecyclerView)view.findViewById(R.id.indexfarmAll_jingpinRecyclerView);
        indexfarmAll_jingpinRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        //水平分割线
        indexfarmAll_jingpinRecyclerView.addItemDecoration(new GridDividerItemDecoration(
                UIutils.dip2px(getActivity(), 5), ContextCompat.getColor(getActivity(), R.color.background_color))
        );

        indexfarmAll_tuoguanRecyclerView=(RecyclerView)view.findViewById(R.id.indexfarmAll_tuoguanRecyclerView);
        indexfarmAll_tuoguanRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        //水平分割线
        indexfarmAll_tuoguanRecyclerView.addItemDecoration(new GridDividerItemDecoration(
                UIutils.dip2px(getActivity(), 5), ContextCompat.getColor(getActivity(), R.color.background_color))
        );

        indexfarmAll_ziguanRecyclerView=(RecyclerView)view.findViewById(R.id.indexfarmAll_ziguanRecyclerView);
        indexfarmAll_ziguanRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        //水平分割线
        indexfarmAll_ziguanRecyclerView.addItemDecoration(new GridDividerItemDecoration(
                UIutils.dip2px(getActivity(), 5), ContextCompat.getColor(getActivity(), R.color.background_color))
        );

        indexfarmAll_dingzhiRecyclerView=(RecyclerView)view.findViewById(R.id.indexfarmAll_dingzhiRecyclerView);
        indexfarmAll_dingzhiRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        //水平分割线
        indexfarmAll_dingzhiRecyclerView.addItemDecoration(new GridDividerItemDecoration(
                UIutils.dip2px(getActivity(), 5), ContextCompat.getColor(getActivity(), R.color.background_color))
        );

        farmAllJingpinAdatper=new FarmAllJingpinFarmAdapter(getActivity());
        indexfarmAll_jingpinRecyclerView.setAdapter(farmAllJingpinAdatper);

        farmAllTuoguanAdatper=new FarmAllTuoguanFarmAdapter(getActivity());
        indexfarmAll_tuoguanRecyclerView.setAdapter(farmAllTuoguanAdatper);

        farmAllZiguanAdatper=new FarmAllZiguanFarmAdapter(getActivity());
        indexfarmAll_ziguanRecyclerView.setAdapter(farmAllZiguanAdatper);

        farmAllDingzhiAdapter=new FarmAllDingzhiAdapter(getActivity());
        indexfarmAll_dingzhiRecyclerView.setAdapter(farmAllDingzhiAdapter);
    }

    /**
     * Starts four independent requests with no ordering between them; each success only replaces
     * its own grid's items.
     */
    public void getFarmAllData(){
        getFarmAllJingpinData();
        getFarmAllTuoguanData();
        getFarmAllZiguanData();
        getFarmAllDingzhiData();
    }

    //精品
    public void getFarmAllJingpinData(){
        // Boutique farms, with hide_params=1 added to the query.
        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl("/api/v1/farms/boutique?hide_params=1"))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                        farmAllJingpinAdatper.setData(response.body().items);
                    }
                });
    }

    public void getFarmAllTuoguanData() {
        // First page of hosted farms, with 4 as the second argument, for the small preview grid.
        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl(HttpConstant.getHostingFarms(1, 4)))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmBean>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResponse<FarmBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                        farmAllTuoguanAdatper.setData(response.body().items);
                    }
                });
    }

    public void getFarmAllZiguanData() {
        // First page of self-managed farms, with 4 as the second argument.
        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl(HttpConstant.getSelfFarms(1, 4)))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmBean>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResponse<FarmBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                        farmAllZiguanAdatper.setData(response.body().items);
                    }
                });
    }

    public void getFarmAllDingzhiData() {
        // First page of customized plantings, with 4 as the second argument; the response items
        // are CustomizedBean rather than FarmBean.
        OkGo.<BaseResponse<CustomizedBean>>get(HttpConstant.getUrl(HttpConstant.getCustomizedPlantings(1, 4)))
                .execute(new NoDialogJsonCallBack<BaseResponse<CustomizedBean>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResponse<CustomizedBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                        farmAllDingzhiAdapter.setData(response.body().items);
                    }
                });
    }


    /************************************** app升级 *****************************************/
    private void upDataApp(){
        // Asks the server for the latest Android release info, sending platform=android.
        OkGo.<BaseResponse<AppUpDataBean>>get(HttpConstant.getUrl("/api/v1/common/app_update_info"))
                .params("platform", "android")
                .execute(new NoDialogJsonCallBack<BaseResponse<AppUpDataBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<AppUpDataBean>> response) {
                        final AppUpDataBean update=response.body().item;
                        // An update is offered only when the server's version code is higher than
                        // the installed one; getVersionCode returns 0 if the lookup fails, so then
                        // any positive server version counts as newer.
                        if( update!= null && update.android_version>getVersionCode()){//更新最新版本
                            // The size lookup opens a network connection, which Android does not
                            // allow on the main thread, so it runs on a separate thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        URL url=new URL(update.android_download_url);
                                        HttpURLConnection httpURLConnection= (HttpURLConnection) url.openConnection();
                                        // getContentLength is -1 when the server sends no length;
                                        // on an exception apkSize keeps its previous value, which
                                        // starts at 0.
                                        apkSize=  httpURLConnection.getContentLength();
                                        httpURLConnection.disconnect();
                                        LogUtil.d("22",apkSize+"长度");
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    // The message is sent even when the size lookup failed, so the
                                    // dialog still appears, just without a useful size.
                                    Message message=new Message();
                                    message.what=1;
                                    message.obj=update;
                                    handler.sendMessage(message);

                                }
                            }).start();
                        }
                    }
                });

    }

    /**
     * Built with the no-argument constructor when the fragment is created, so it uses that
     * thread's Looper and handleMessage shows the dialog on the UI thread.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage( Message msg) {
            super.handleMessage(msg);
            // Only what 1 is handled; its obj carries the AppUpDataBean from the update check.
            if(msg.what==1){
                upDateApk((AppUpDataBean) msg.obj);
            }
        }
    };

    /**
     * Written by the worker thread before it sends the message and read afterwards by upDateApk on
     * the main thread.
     */
    private long apkSize=0;
    /**
     * Builds the dialog text as a size line, a blank line, then each ';'-separated part of the
     * description on its own line; for example "fix A;add B" gives "fix A\nadd B\n" after the
     * header.
     */
    private void upDateApk(final AppUpDataBean update){
        StringBuffer stringBuffer= new StringBuffer();
        stringBuffer.append("文件大小："+ FileUtils.FormetFileSize(apkSize)+"\n");
        stringBuffer.append("\n");
        if (update.android_update_desc != null) {
            String[] desc = update.android_update_desc.split(";");
            for (int i = 0; i < desc.length; i++) {
                stringBuffer.append(desc[i]);
                stringBuffer.append("\n");
            }
        }
        // Forced only when the forced-update version is above the installed one; for example,
        // installed 5 with force value 6 is forced, while force value 5 gives the optional prompt.
        if (update.android_force_update_version <= getVersionCode()) {//非强制更新
            // The application-wide flag is cleared right after the optional dialog is shown, so
            // later refreshes do not show it again while the flag stays false.
            if (BaseApplication.getContextObject().isShowUpData()){
                new AlertView("发现新版本", stringBuffer.toString(), "稍后更新", new String[]{"好的"}, null, getActivity(), AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
                    @Override
                    public void onItemClick(Object o, int position) {
                        // Position 0 is the single entry of the other-buttons array; choosing the
                        // cancel button does not open the download screen.
                        if (position == 0) {
                            Intent intent = new Intent(getActivity(), AppUpDataActivity.class);
                            intent.putExtra("Key_App_Name", "绿野农庄");
                            intent.putExtra("Key_Down_Version", update.android_version);
                            intent.putExtra("Key_App_url", update.android_download_url);
                            intent.putExtra("Key_isForce", false);
                            getActivity().startActivity(intent);
                        }
                    }
                }).show();
                BaseApplication.getContextObject().setIsShowUpData(false);
            }
        } else {    //检测到可以强制更新
            // The forced dialog has no item listener; any dismissal opens the download screen with
            // the force flag and finishes the host activity, so the app cannot be used without
            // updating.
            new AlertView("更新版本", stringBuffer.toString(), "下载", null, null, getActivity(), AlertView.Style.Alert, null).setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(Object o) {
                    Intent intent = new Intent(getActivity(), AppUpDataActivity.class);
                    intent.putExtra("Key_App_Name", "绿野农庄");
                    intent.putExtra("Key_Down_Version", update.android_version);
                    intent.putExtra("Key_App_url", update.android_download_url);
                    intent.putExtra("Key_isForce", true);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                }
            }).show();
        }
    }

    /**
     * 得到当前应用的版本号
     */
    public int getVersionCode(){
        // Stays 0 if the package lookup throws, which makes any positive server version look
        // newer.
        int version = 0;
        try {
            version = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(),0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return version;
    }
    /*************************************** 数据展示  *****************************************/

    /**
     * 轮播图数据加载
     */
    private class BannersImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            BannerBean bean = (BannerBean) path;
            GlideUtils.loadImage(context, bean.cover, imageView);
        }
    }

    /**
     * 陀管的数据转换
     */
    class TuoguanAdapter extends BaseRecyclerViewAdapter<FarmBean> {
        /**
         * Kept for the image and size helpers called while binding.
         */
        private Context context;

        public TuoguanAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, final FarmBean bean) {
            ImageView imageView = (ImageView) holder.findViewById(R.id.market_main_grid_image);
            GlideUtils.loadCustRoundCircleImage(context, bean.pic, imageView, 10, RoundedCornersTransformation.CornerType.TOP);
            holder.setText(R.id.market_main_grid_text1_title, bean.name);
            holder.setText(R.id.market_main_grid_text1_detail, "种养品种："+bean.breed);
            ((SBSTextView) holder.findViewById(R.id.market_main_grid_text2_value)).setTextUnit(bean.getUnivalent(), bean.getUnit());

            ImageView imageSoldout = (ImageView) holder.findViewById(R.id.market_main_grid_imageSoldout);

            // Status 1 shows the sold-out badge only when overage_status is set, status 2 shows
            // the sharing-ended badge, and any other status hides it; every branch sets visibility
            // because recycled holders keep the previous row's state.
            if(bean.status==1){
                if(bean.overage_status){
                    imageSoldout.setVisibility(View.VISIBLE);
                    imageSoldout.setImageResource(R.mipmap.icon_soldout);
                }else{
                    imageSoldout.setVisibility(View.GONE);
                }
            }else if(bean.status==2){
                imageSoldout.setVisibility(View.VISIBLE);
                imageSoldout.setImageResource(R.mipmap.icon_farm_share_end);
            }else{
                imageSoldout.setVisibility(View.GONE);
            }
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_market_main_grid;
        }

        @Override
        protected void onItemClickListener(View view, int position, FarmBean data) {
            FarmDetailActivity.openActivity(getActivity(),data.id);
        }
    }

    /**
     * 自管的数据转换
     */
    class ZiguanAdapter extends BaseRecyclerViewAdapter<LeisureMerchantBean> {
        private Context context;

        public ZiguanAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, final LeisureMerchantBean bean) {
            ImageView imageView1 = (ImageView) holder.findViewById(R.id.market_main_grid_image1);
            ImageView imageView2 = (ImageView) holder.findViewById(R.id.market_main_grid_image2);
            ImageView imageView3 = (ImageView) holder.findViewById(R.id.market_main_grid_image3);
            
            String pic1=null;
            String pic2=null;
            String pic3=null;
            // Each slot is filled only when the list is long enough; for example two banners fill
            // images 1 and 2 and leave image 3 empty.
            if(bean.banners!=null){
                if(bean.banners.size()>2)
                    pic3=bean.banners.get(2);
                if(bean.banners.size()>1)
                    pic2=bean.banners.get(1);
                if(bean.banners.size()>0)
                    pic1=bean.banners.get(0);
            }
            
            if(pic1!=null){
                GlideUtils.loadRoundCircleImage(context,pic1, imageView1, UIutils.dip2px(context,3));
                imageView1.setVisibility(View.VISIBLE);
            }else{
                // INVISIBLE rather than GONE keeps the remaining images in their usual positions.
                imageView1.setVisibility(View.INVISIBLE);
            }
            if(pic2!=null){
                GlideUtils.loadRoundCircleImage(context, pic2, imageView2, UIutils.dip2px(context,3));
                imageView2.setVisibility(View.VISIBLE);
            }else{
                imageView2.setVisibility(View.INVISIBLE);
            }
            if(pic3!=null){
                GlideUtils.loadRoundCircleImage(context, pic3, imageView3, UIutils.dip2px(context,3));
                imageView3.setVisibility(View.VISIBLE);
            }else{
                imageView3.setVisibility(View.INVISIBLE);
            }

            holder.setText(R.id.market_main_grid_text1_title, bean.name);
            // Joins the sort entries with "、" and no trailing separator; for example ["a","b","c"]
            // gives "a、b、c", and a null list gives an empty string.
            StringBuffer stringBuffer=new StringBuffer();
            if(bean.sort!=null){
                for(int i=0;i<bean.sort.size();i++){
                    stringBuffer.append(bean.sort.get(i));
                    if(i!=bean.sort.size()-1){
                        stringBuffer.append("、");
                    }
                }
            }
            holder.setText(R.id.market_main_grid_text1_detail, bean.area + "　|　" + stringBuffer.toString());

            RelativeLayout projectLayout=(RelativeLayout)holder.findViewById(R.id.market_main_grid_projectLayout);
            RelativeLayout projectCountLayout=(RelativeLayout)holder.findViewById(R.id.market_main_grid_projectCountLayout);
            // The offer block appears only with at least one record, and the "see other" count
            // line only with two or more; for example three records show the first one and a count
            // of 2.
            if(bean.records!=null&&bean.records.size()>0){
                if(bean.records.size()==1){
                    projectCountLayout.setVisibility(View.GONE);
                }else{
                    projectCountLayout.setVisibility(View.VISIBLE);
                }
                projectLayout.setVisibility(View.VISIBLE);

                // Only the first record is shown and opened on tap, so its id and class name are
                // captured for the click listener.
                final RecordBean recordBean=bean.records.get(0);
                projectLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A class name of "Homestay" opens the homestay detail screen and any
                        // other value opens the leisure detail screen; the class name must not be
                        // null since equals is called on it.
                        if(recordBean.getClass_name().equals("Homestay")){
                            Intent intent = new Intent(context, HomeStayDetailActivity.class);
                            intent.putExtra("intentData",recordBean.id);
                            startActivity(intent);
                        }else{
                            LeisureDetailActivity.startActivity(context,recordBean.id);
                        }

                    }
                });

                holder.setText(R.id.market_main_grid_text4_value, "查看其它 "+(bean.records.size()-1)+" 个优惠项目");
                holder.setText(R.id.market_main_grid_text3_value, bean.records.get(0).name);

                ((SBSTextView) holder.findViewById(R.id.market_main_grid_text2_value)).setTextUnit(bean.records.get(0).getAmount(), "");

            }else{
                projectLayout.setVisibility(View.GONE);
                projectCountLayout.setVisibility(View.GONE);
            }
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_market_main_grid_leisure;
        }

        @Override
        protected void onItemClickListener(View view, int position, LeisureMerchantBean data) {
            LeisureMerchantDetailActivity.startActivity(getActivity(),data.id,0);
        }
    }

    /**
     * 定制种植的数据转换
     */
    class DingzhiAdapter extends BaseRecyclerViewAdapter<RuralLeaseBean> {
        private Context context;

        public DingzhiAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, final RuralLeaseBean bean) {

            ImageView imageView = (ImageView) holder.findViewById(R.id.market_main_grid_image);
            GlideUtils.loadCustRoundCircleImage(context, bean.cover, imageView, 10, RoundedCornersTransformation.CornerType.TOP);
            holder.setText(R.id.market_main_grid_text1_title, bean.name);
            // Detail line built from the unit price per year followed by the area.
            holder.setText(R.id.market_main_grid_text1_detail, "¥ " + bean.getUnivalent() + "/年 | " + bean.getArea());
            ((SBSTextView) holder.findViewById(R.id.market_main_grid_text2_value)).setTextUnit(bean.getAmount(), "");

            // Status 3 shows the sold-out badge and status 4 the negotiation badge; each badge is
            // set on every bind so recycled rows do not keep the wrong one.
            if (bean.status == 3) {
                holder.findViewById(R.id.market_main_grid_imageSoldout).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(R.id.market_main_grid_imageSoldout).setVisibility(View.GONE);
            }

            if (bean.status == 4) {
                holder.findViewById(R.id.market_main_grid_imageNegotiation).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(R.id.market_main_grid_imageNegotiation).setVisibility(View.GONE);
            }
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_market_main_grid_rurallease;
        }

        @Override
        protected void onItemClickListener(View view, int position, RuralLeaseBean data) {
            RuralLeaseDetailActivity.startActivity(getActivity(), data.id, 1);
        }
    }

    /**
     * 精品农场的数据转换
     */
    class FarmAllJingpinFarmAdapter extends BaseRecyclerViewAdapter<FarmBean> {
        private Context context;

        public FarmAllJingpinFarmAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, final FarmBean bean) {
            ImageView imageView = (ImageView) holder.findViewById(R.id.index_farmimage_image);
            GlideUtils.loadRoundCircleImage(context, bean.pic, imageView, 10);
            // The sold-out badge follows overage_status only; status is not checked here.
            if(bean.overage_status)
                holder.findViewById(R.id.index_farmimage_image_imageSoldout).setVisibility(View.VISIBLE);
            else
                holder.findViewById(R.id.index_farmimage_image_imageSoldout).setVisibility(View.GONE);

        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_index_farmimage_item;
        }

        @Override
        protected void onItemClickListener(View view, int position, FarmBean data) {
            // Follows the same sort mapping as startFarmDetail but sends no intentType extra; an
            // unrecognised sort shows a short toast containing the sort value.
            if(data.sort.equals(Constant.CUSTOMIZED_PLANTING)){
                Intent intent=new Intent(getActivity(),CustomizedFarmDetailActivity.class);
                intent.putExtra("intentData",data.id);
                startActivity(intent);
            }else if(data.sort.equals(Constant.HOSTING)){
                FarmDetailActivity.openActivity(getActivity(),data.id);
            }else if(data.sort.equals("self_management")){
                Intent intent=new Intent(getActivity(),FarmSelfDetailActivity.class);
                intent.putExtra("intentData",data.id);
                startActivity(intent);
            }else{
                Toast.makeText(getContext(),"不支持的农场类型"+data.sort,Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 陀管农场的数据转换
     */
    class FarmAllTuoguanFarmAdapter extends BaseRecyclerViewAdapter<FarmBean> {
        private Context context;

        public FarmAllTuoguanFarmAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, final FarmBean bean) {
            ImageView imageView = (ImageView) holder.findViewById(R.id.index_farmimage_image);
            GlideUtils.loadRoundCircleImage(context, bean.pic, imageView, 5);
            if(bean.overage_status)
                holder.findViewById(R.id.index_farmimage_image_imageSoldout).setVisibility(View.VISIBLE);
            else
                holder.findViewById(R.id.index_farmimage_image_imageSoldout).setVisibility(View.GONE);
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_index_farmimage_item;
        }

        @Override
        protected void onItemClickListener(View view, int position, FarmBean data) {
            FarmDetailActivity.openActivity(getActivity(),data.id);
        }
    }

    /**
     * 自管农场的数据转换
     */
    class FarmAllZiguanFarmAdapter extends BaseRecyclerViewAdapter<FarmBean> {
        private Context context;

        public FarmAllZiguanFarmAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, final FarmBean bean) {
            ImageView imageView = (ImageView) holder.findViewById(R.id.index_farmimage_image);
            GlideUtils.loadRoundCircleImage(context, bean.pic, imageView, 5);
            if(bean.overage_status)
                holder.findViewById(R.id.index_farmimage_image_imageSoldout).setVisibility(View.VISIBLE);
            else
                holder.findViewById(R.id.index_farmimage_image_imageSoldout).setVisibility(View.GONE);
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_index_farmimage_item;
        }

        @Override
        protected void onItemClickListener(View view, int position, FarmBean data) {
            Intent intent=new Intent(getActivity(),FarmSelfDetailActivity.class);
            intent.putExtra("intentData",data.id);
            startActivity(intent);
        }
    }

    /**
     * 定制农场的数据转换
     */
    class FarmAllDingzhiAdapter extends BaseRecyclerViewAdapter<CustomizedBean> {
        private Context context;

        public FarmAllDingzhiAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, final CustomizedBean bean) {

            ImageView imageView = (ImageView) holder.findViewById(R.id.index_farmimage_image);
            GlideUtils.loadRoundCircleImage(context, bean.pic, imageView, 5);
            if(bean.overage_status)
                holder.findViewById(R.id.index_farmimage_image_imageSoldout).setVisibility(View.VISIBLE);
            else
                holder.findViewById(R.id.index_farmimage_image_imageSoldout).setVisibility(View.GONE);
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_index_farmimage_item;
        }

        @Override
        protected void onItemClickListener(View view, int position, CustomizedBean data) {
            Intent intent=new Intent(getActivity(),CustomizedFarmDetailActivity.class);
            intent.putExtra("intentData",data.id);
            startActivity(intent);
        }
    }

}
