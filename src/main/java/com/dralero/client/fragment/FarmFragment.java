/*
 * Builds the farm home tab: a banner carousel, four fixed boutique-farm tiles, and three
 * two-column grids of hosted, self-managed and customized farms, plus buttons leading to list,
 * shop and address-entry screens. Every pull-to-refresh resets a shared counter and fires five
 * independent OkGo GET requests. Each response fills its own views or adapter, and each completion
 * bumps the counter, so the spinner stops only after all five have finished. Tile, grid and banner
 * taps go to detail activities chosen by the farm's sort value or by the grid they sit in. A
 * dialog stores a typed address, or an empty one, under the "testUrl" property through FileUtils.
 */
package com.dralero.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.alertview.AlertView;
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
import com.dralero.client.farms.SelfManagementFarmActivity;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.FileUtils;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.List;

/**
 * Views are looked up once in initView. The adapter, list and banner fields are then written from
 * network callbacks, so they must exist before the first refresh fires.
 */
public class FarmFragment extends Fragment implements View.OnClickListener {
    private View view;
    /**
     * Fixed tiles for the first four boutique farms, paired by index with farm_text01 to
     * farm_text04. They are filled only when at least four boutique farms arrive.
     */
    private ImageView farm_image01, farm_image02, farm_image03, farm_image04;
    private TextView farm_text01, farm_text02, farm_text03, farm_text04;
    private Banner banner;
    private SmartRefreshLayout farm_smartRefresh;
    private RecyclerView farm_tuoguanRecyclerView, farm_ziguanRecyclerView, farm_dingzhiRecyclerView, farm_jingpinRecyclerView;
    private TuoguanAdapter tuoguanAdapter;
    private ZiguanAdapter ziguanAdapter;
    private DingzhiAdapter dingzhiAdapter;
    /**
     * Last boutique list from the server. It is null until the first successful response, which is
     * why onClick checks it before reading.
     */
    private List<FarmBean> farmBeans;//精品农场
    /**
     * Kept so that a banner click at position p can look up the same item the carousel was given,
     * since banner.update receives this exact list.
     */
    private List<BannerBean> bannerBeans;//轮播广告

    /**
     * isRefreshfinish counts finished requests in the current refresh, and isRefreshfinishCount is
     * how many are sent per refresh; with five requests the refresh ends on the fifth onFinish.
     * Adding or removing a request means changing the 5, or the spinner never stops or stops
     * early.
     */
    private int isRefreshfinish = 0, isRefreshfinishCount = 5;//判断刷新是否完成
    /**
     * These three fields are rebuilt each time showEdittextAlert runs, and the dialog's listeners
     * read them.
     */
    private AlertView mAlertViewExt;//带输入框的弹窗
    private EditText etName;//拓展View内容
    private InputMethodManager imm;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        view = inflater.inflate(R.layout.fragment_farm, container, false);
        // initView needs view to be assigned already, since every lookup goes through it.
        initView();
        return view;
    }

    /**
     * Wires clicks, the banner, the refresh listener and the three grids, then starts the first
     * refresh last, so the listener and adapters are in place before any request can return.
     */
    private void initView() {
        farm_image01 = view.findViewById(R.id.farm_image01);
        farm_image02 = view.findViewById(R.id.farm_image02);
        farm_image03 = view.findViewById(R.id.farm_image03);
        farm_image04 = view.findViewById(R.id.farm_image04);
        farm_image01.setOnClickListener(this);
        farm_image02.setOnClickListener(this);
        farm_image03.setOnClickListener(this);
        farm_image04.setOnClickListener(this);

        farm_text01 = view.findViewById(R.id.farm_text01);
        farm_text02 = view.findViewById(R.id.farm_text02);
        farm_text03 = view.findViewById(R.id.farm_text03);
        farm_text04 = view.findViewById(R.id.farm_text04);
        banner = (Banner) view.findViewById(R.id.farm_Banner);
        //设置图片加载器
        banner.setImageLoader(new BannersImageLoader());
        //设置点击事件
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // position indexes bannerBeans, the same list given to banner.update, so the
                // tapped item matches the image shown.
                BaseApplication.getContextObject().bannerJump(bannerBeans.get(position), getActivity());
            }
        });
        view.findViewById(R.id.farm_tuoguanmove).setOnClickListener(this);
        view.findViewById(R.id.farm_ziguanmove).setOnClickListener(this);
        view.findViewById(R.id.farm_dingzhimove).setOnClickListener(this);
        view.findViewById(R.id.farm_nongziShopButton).setOnClickListener(this);
        view.findViewById(R.id.domainButton).setOnClickListener(this);

        farm_smartRefresh = (SmartRefreshLayout) view.findViewById(R.id.farm_smartRefresh);
        farm_smartRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Reset before the five requests so counting restarts. After the first refresh the
                // counter stands at 5; without this reset the next refresh would reach 10, never
                // equal 5, and never stop.
                isRefreshfinish = 0;
                getJingpinData();
                getTuoguanData();
                getZiguanData();
                getDingzhiData();
                getBanners();
            }
        });

        farm_tuoguanRecyclerView = (RecyclerView) view.findViewById(R.id.farm_tuoguanRecyclerView);
        farm_ziguanRecyclerView = (RecyclerView) view.findViewById(R.id.farm_ziguanRecyclerView);
        farm_dingzhiRecyclerView = (RecyclerView) view.findViewById(R.id.farm_dingzhiRecyclerView);
        // Each grid shows two columns, and the decoration adds spacing of 10 in the background
        // color between cells.
        farm_tuoguanRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        farm_ziguanRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        farm_dingzhiRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        tuoguanAdapter = new TuoguanAdapter(getActivity());
        ziguanAdapter = new ZiguanAdapter(getActivity());
        dingzhiAdapter = new DingzhiAdapter(getActivity());
        farm_tuoguanRecyclerView.addItemDecoration(new GridDividerItemDecoration(10, ContextCompat.getColor(getActivity(), R.color.background_color)));
        farm_tuoguanRecyclerView.setAdapter(tuoguanAdapter);
        farm_ziguanRecyclerView.addItemDecoration(new GridDividerItemDecoration(10, ContextCompat.getColor(getActivity(), R.color.background_color)));
        farm_ziguanRecyclerView.setAdapter(ziguanAdapter);
        farm_dingzhiRecyclerView.addItemDecoration(new GridDividerItemDecoration(10, ContextCompat.getColor(getActivity(), R.color.background_color)));
        farm_dingzhiRecyclerView.setAdapter(dingzhiAdapter);
        // autoRefresh triggers the OnRefreshListener set above, so the first load goes through the
        // same five requests as a manual pull.
        farm_smartRefresh.autoRefresh();
    }

    /**
     * Routes taps by view id. The three "more" buttons open SelfManagementFarmActivity with the
     * intentType for hosted, self-managed or customized farms. The tiles open a detail screen, the
     * shop button opens AgriculturalShopsActivity, and domainButton opens the address dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.farm_tuoguanmove://更多托管农场
                Intent intent = new Intent(getActivity(), SelfManagementFarmActivity.class);
                intent.putExtra("intentType", Constant.HOSTING);
                startActivity(intent);
                break;
            case R.id.farm_ziguanmove://更多自管农场
                Intent intent1 = new Intent(getActivity(), SelfManagementFarmActivity.class);
                intent1.putExtra("intentType", "self_management");
                startActivity(intent1);
                break;
            case R.id.farm_dingzhimove://定制农场
                Intent intent2 = new Intent(getActivity(), SelfManagementFarmActivity.class);
                intent2.putExtra("intentType", Constant.CUSTOMIZED_PLANTING);
                startActivity(intent2);
                break;
            case R.id.farm_image01://精品01
                // Requires four items even for tile 1, matching the rule in getJingpinData that
                // fills the tiles. With three or fewer farms, every tile tap is ignored and the
                // tiles keep whatever they showed before.
                if (farmBeans != null && farmBeans.size() >= 4) {
                    startFarmDetail(farmBeans.get(0).sort, farmBeans.get(0).id);
                }
                break;
            case R.id.farm_image02://精品02
                if (farmBeans != null && farmBeans.size() >= 4) {
                    startFarmDetail(farmBeans.get(1).sort, farmBeans.get(1).id);
                }
                break;
            case R.id.farm_image03://精品03
                if (farmBeans != null && farmBeans.size() >= 4) {
                    startFarmDetail(farmBeans.get(2).sort, farmBeans.get(2).id);
                }
                break;
            case R.id.farm_image04://精品04
                if (farmBeans != null && farmBeans.size() >= 4) {
                    startFarmDetail(farmBeans.get(3).sort, farmBeans.get(3).id);
                }
                break;
            case R.id.farm_nongziShopButton://农资商城
                Intent intent3 = new Intent(getActivity(), AgriculturalShopsActivity.class);
                startActivity(intent3);
                break;
            case R.id.domainButton:
                showEdittextAlert();
                break;
        }
    }

    /**
     * Picks the detail screen from sort. The customized value opens CustomizedFarmDetailActivity
     * with intentType and id, the hosting value uses FarmDetailActivity.openActivity, and
     * "self_management" opens FarmSelfDetailActivity. Any other value does nothing, and sort is
     * dereferenced, so it must be non-null.
     */
    private void startFarmDetail(String sort, String id) {
        if (sort.equals(Constant.CUSTOMIZED_PLANTING)) {
            Intent intent1 = new Intent(getActivity(), CustomizedFarmDetailActivity.class);
            intent1.putExtra("intentType", Constant.CUSTOMIZED_PLANTING);
            intent1.putExtra("intentData", id);
            startActivity(intent1);
        } else if (sort.equals(Constant.HOSTING)) {
            FarmDetailActivity.openActivity(getActivity(), id);
        } else if (sort.equals("self_management")) {
            Intent intent1 = new Intent(getActivity(), FarmSelfDetailActivity.class);
            intent1.putExtra("intentData", id);
            startActivity(intent1);
        }
    }

    /**
     * 显示带输入框的弹窗
     */
    private void showEdittextAlert() {
        // Inflated with a null parent because the view is handed to AlertView through addExtView
        // rather than attached here.
        ViewGroup extView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.alertext_form_ip, null);
        etName = (EditText) extView.findViewById(R.id.ipname);
        // Prefills the field with a default address, so the user can edit it rather than type it
        // in full.
        etName.setText("http://203.0.113.10");

        // When the field gains focus while the input method is active, the dialog is raised by a
        // bottom margin of 50 so the keyboard does not cover it. Losing focus sets the margin back
        // to 0.
        etName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                boolean isOpen = imm.isActive();
                mAlertViewExt.setMarginBottom(isOpen && hasFocus ? 50 : 0);
            }
        });

        // Assigned after the focus listener is set but before show(), so imm is ready by the time
        // the field can take focus.
        imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The third argument is the cancel button text and "确定" is the only other button; the
        // listener below tells them apart by position.
        mAlertViewExt = new AlertView("提示", "注意:输入框里面的ip为当前ip\n", "关闭调试模式", new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, new com.bigkoo.alertview.OnItemClickListener() {
            @Override
            public void onItemClick(Object o, int position) {
                // Position -1 is handled as the cancel button here. It writes an empty testUrl
                // rather than leaving the key alone, and returns without hiding the keyboard.
                if (position == -1) {
                    FileUtils.setProperties(getActivity(), "testUrl", "");
                    return;
                } else {
                    //隐藏软键盘并保存输入的地址
                    imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);
                    mAlertViewExt.setMarginBottom(0);
                    String etISBN = etName.getText().toString();
                    // An empty field leaves the stored testUrl as it was. Clearing the text and
                    // confirming keeps the old value; only the cancel branch empties it.
                    if (!etISBN.isEmpty()) {
                        FileUtils.setProperties(getActivity(), "testUrl", etISBN);
                    }
                }
            }
        });
        // addExtView must run before show so the input form appears inside the dialog.
        mAlertViewExt.addExtView(extView);
        mAlertViewExt.show();
    }

    /**
     * **************** 获取精品农场 ****************************
     */
    private void getJingpinData() {
        // Fetches boutique farms and fills the four fixed tiles; the response list is kept in
        // farmBeans for later taps.
        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl("/api/v1/farms/boutique?hide_params=1"))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success or failure, so a failed request still counts
                        // toward the five and cannot leave the spinner running.
                        isRefreshfinish += 1;
                        // Equality rather than a greater-or-equal test means this fires once per
                        // refresh, on whichever request finishes fifth.
                        if (isRefreshfinish == isRefreshfinishCount) {
                            farm_smartRefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                        farmBeans = response.body().items;
                        // Items beyond the fourth are ignored. With fewer than four, the tiles
                        // keep their previous images and names.
                        if (farmBeans.size() >= 4) {
                            GlideUtils.loadImage(FarmFragment.this, farmBeans.get(0).pic, farm_image01);
                            farm_text01.setText(farmBeans.get(0).name);
                            GlideUtils.loadImage(FarmFragment.this, farmBeans.get(1).pic, farm_image02);
                            farm_text02.setText(farmBeans.get(1).name);
                            GlideUtils.loadImage(FarmFragment.this, farmBeans.get(2).pic, farm_image03);
                            farm_text03.setText(farmBeans.get(2).name);
                            GlideUtils.loadImage(FarmFragment.this, farmBeans.get(3).pic, farm_image04);
                            farm_text04.setText(farmBeans.get(3).name);
                        }
                    }
                });
    }

    /**
     * **************** 获取托管农场 ****************************
     */
    private void getTuoguanData() {
        // Loads hosted farms into the first grid; the URL comes from HttpConstant.getHostingFarms
        // with arguments 1 and 6.
        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl(HttpConstant.getHostingFarms(1, 6)))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isRefreshfinish += 1;
                        if (isRefreshfinish == isRefreshfinishCount) {
                            farm_smartRefresh.finishRefresh();
                        }
                    }

                    // Only defers to the base class, so on error the grid keeps its earlier data.
                    @Override
                    public void onError(Response<BaseResponse<FarmBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                        // The response items go straight to the adapter, with no size check,
                        // unlike the boutique tiles.
                        tuoguanAdapter.setData(response.body().items);
                    }
                });
    }

    /**
     * **************** 获取自管农场 ****************************
     */
    private void getZiguanData() {
        // Same flow as getTuoguanData, but for self-managed farms, filling the second grid from
        // HttpConstant.getSelfFarms.
        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl(HttpConstant.getSelfFarms(1, 6)))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isRefreshfinish += 1;
                        if (isRefreshfinish == isRefreshfinishCount) {
                            farm_smartRefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<FarmBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                        ziguanAdapter.setData(response.body().items);
                    }
                });
    }

    /**
     * **************** 获取定制农场 ****************************
     */
    private void getDingzhiData() {
        // Customized plantings use CustomizedBean rather than FarmBean, so this request and its
        // adapter are typed separately from the other grids.
        OkGo.<BaseResponse<CustomizedBean>>get(HttpConstant.getUrl(HttpConstant.getCustomizedPlantings(1, 6)))
                .execute(new NoDialogJsonCallBack<BaseResponse<CustomizedBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isRefreshfinish += 1;
                        if (isRefreshfinish == isRefreshfinishCount) {
                            farm_smartRefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<CustomizedBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                        dingzhiAdapter.setData(response.body().items);
                    }
                });
    }

    /**
     * **************** 获取轮播广告数据 ****************************
     */
    private void getBanners() {
        // Banner data for the farm tab, selected by BANNERS_TYPE_FARM. bannerBeans is replaced
        // before banner.update, so click positions line up with the new images.
        OkGo.<BaseResponse<BannerBean>>get(HttpConstant.getUrl(HttpConstant.getBanners(HttpConstant.BANNERS_TYPE_FARM)))
                .execute(new NoDialogJsonCallBack<BaseResponse<BannerBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The five requests finish in no fixed order; whichever is last stops the
                        // spinner.
                        isRefreshfinish += 1;
                        if (isRefreshfinish == isRefreshfinishCount) {
                            farm_smartRefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<BannerBean>> response) {
                        bannerBeans = response.body().items;
                        banner.update(bannerBeans);
                    }
                });
    }

    /******************** 托管的 ********************************/
    class TuoguanAdapter extends BaseRecyclerViewAdapter<FarmBean> {
        /**
         * Grid cell for hosted farms showing the image, the name, the unit price through
         * SBSTextView.setTextUnit, and the area with a square-metre suffix.
         */
        private Context context;

        public TuoguanAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FarmBean item) {
            ImageView image = holder.findViewById(R.id.market_main_grid_image);
            GlideUtils.loadImage(context, item.pic, image);
            holder.setText(R.id.market_main_grid_text1_title, item.name);
            SBSTextView text2 = holder.findViewById(R.id.market_main_grid_text2_value);
            text2.setTextUnit(item.getUnivalent());
            // getAcreage is joined to the unit text, so an area of 120 shows as "120平米".
            holder.setText(R.id.market_main_grid_text3_value, item.getAcreage() + "平米");
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_market_main_grid;
        }

        /**
         * Every hosted cell opens FarmDetailActivity through its openActivity helper with the farm
         * id.
         */
        @Override
        protected void onItemClickListener(View view, int position, FarmBean item) {
            FarmDetailActivity.openActivity(getActivity(), item.id);
        }
    }

    /******************** 自管的 ********************************/
    class ZiguanAdapter extends BaseRecyclerViewAdapter<FarmBean> {
        /**
         * Same cell layout and binding as TuoguanAdapter; only the tap target differs.
         */
        private Context context;

        public ZiguanAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FarmBean item) {
            ImageView image = holder.findViewById(R.id.market_main_grid_image);
            GlideUtils.loadImage(context, item.pic, image);
            holder.setText(R.id.market_main_grid_text1_title, item.name);
            SBSTextView text2 = holder.findViewById(R.id.market_main_grid_text2_value);
            text2.setTextUnit(item.getUnivalent());
            holder.setText(R.id.market_main_grid_text3_value, item.getAcreage() + "平米");
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_market_main_grid;
        }

        @Override
        protected void onItemClickListener(View view, int position, FarmBean item) {
            // Opens FarmSelfDetailActivity with the id under "intentData", the same extra the
            // "self_management" branch of startFarmDetail sends.
            Intent intent1 = new Intent(getActivity(), FarmSelfDetailActivity.class);
            intent1.putExtra("intentData", item.id);
            startActivity(intent1);
        }
    }

    /******************** 定制的 ********************************/
    class DingzhiAdapter extends BaseRecyclerViewAdapter<CustomizedBean> {
        /**
         * Reuses the shared grid layout for customized plantings. It shows the planted product
         * where the price goes and hides the third row, which has no area to show.
         */
        private Context context;

        public DingzhiAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, CustomizedBean item) {
            ImageView image = holder.findViewById(R.id.market_main_grid_image);
            GlideUtils.loadImage(context, item.pic, image);
            holder.setText(R.id.market_main_grid_text1_title, item.name);
            SBSTextView text2 = holder.findViewById(R.id.market_main_grid_text2_value);
            // The price view is reused as plain text: black color and setText with the product
            // name instead of setTextUnit.
            text2.setTextColor(ContextCompat.getColor(context, R.color.black));
            text2.setText("种植产品：" + item.product_name);
            holder.findViewById(R.id.market_main_grid_layout3).setVisibility(View.GONE);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_market_main_grid;
        }

        @Override
        protected void onItemClickListener(View view, int position, CustomizedBean item) {
            // Unlike startFarmDetail, this sends only "intentData" and no intentType extra.
            Intent intent = new Intent(getActivity(), CustomizedFarmDetailActivity.class);
            intent.putExtra("intentData", item.id);
            startActivity(intent);
        }
    }

    /******************** 精品农场的 ********************************/
    class BoutiqueFarmAdapter extends BaseRecyclerViewAdapter<FarmBean> {
        /**
         * Image-only cell for boutique farms, with the title and the second and third rows hidden.
         * Its tap handling follows startFarmDetail, but it shows a toast naming the sort when the
         * sort matches none of the three types.
         */
        private Context context;

        public BoutiqueFarmAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FarmBean item) {
            ImageView image = holder.findViewById(R.id.market_main_grid_image);
            GlideUtils.loadImage(context, item.pic, image);
            //隐藏
            holder.findViewById(R.id.market_main_grid_text1_title).setVisibility(View.GONE);
            holder.findViewById(R.id.market_main_grid_layout2).setVisibility(View.GONE);
            holder.findViewById(R.id.market_main_grid_layout3).setVisibility(View.GONE);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_market_main_grid;
        }

        @Override
        protected void onItemClickListener(View view, int position, FarmBean item) {
            if (item.sort.equals(Constant.CUSTOMIZED_PLANTING)) {// 根据sort类型打开对应的详情页
                // This customized branch sends only "intentData", while startFarmDetail also sends
                // intentType.
                Intent intent1 = new Intent(getActivity(), CustomizedFarmDetailActivity.class);
                intent1.putExtra("intentData", item.id);
                startActivity(intent1);
            } else if (item.sort.equals(Constant.HOSTING)) {
                FarmDetailActivity.openActivity(getActivity(), item.id);
            } else if (item.sort.equals("self_management")) {
                Intent intent1 = new Intent(getActivity(), FarmSelfDetailActivity.class);
                intent1.putExtra("intentData", item.id);
                startActivity(intent1);
            } else {
                Toast.makeText(getContext(), "不支持的农场类型" + item.sort, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 广告数据加载器
     */
    private class BannersImageLoader extends ImageLoader {
        /**
         * Each item handed to the banner is a BannerBean, and its cover is loaded through
         * GlideUtils.
         */
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // The cast fails on any object other than BannerBean, so banner.update must only
            // receive bannerBeans.
            GlideUtils.loadImage(context, ((BannerBean) path).cover, imageView);
        }
    }
}
