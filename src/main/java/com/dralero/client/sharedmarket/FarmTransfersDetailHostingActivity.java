/*
 * Shows a farm's details with one transfer offer for it and lets the user buy that transfer with a
 * pay password. setUpData reads both ids from the intent and starts two independent requests: the
 * farm request fills the header texts, banner and farm-info list, and the transfer request fills
 * the price list. Each list pairs a fixed title list with a value list filled at matching indexes.
 * The buy button posts the password to the transfer's paid endpoint and closes the screen after
 * the success alert, while a scroll listener switches the toolbar between transparent and white
 * styles.
 */
package com.dralero.client.sharedmarket;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.MapActivty;
import com.dralero.client.farms.YearlyDataActivity;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.farms.farmvideo.FarmNetVideoActivity;
import com.dralero.client.farms.farmvideo.FarmVideoActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.sharedmarket.bean.FarmTransferBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.PicDialogActivity;
import com.dralero.client.view.pay.OnlyPayPassDialog;
import com.lzy.okgo.OkGo;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 共享市场--类型转让 --详情--共享农场
 */
public class FarmTransfersDetailHostingActivity extends BaseActivity {
    /**
     * Intent key for the transfer id, which is used for both the transfer request and the payment
     * request.
     */
    public static final String INTENT_TRANSFERSID = "transfersid";

    /**
     * Intent key for the farm id, which is used only for the farm detail request.
     */
    public static final String INTENT_FARMID = "farmid";
    private Banner banner;
    private NestedScrollView scrollView;
    private Button farmtransfershosting_sbumit;
    private TextView farmtransfershosting_text01, farmtransfershosting_text02, farmtransfershosting_text03, farmtransfershosting_text04, farmtransfershosting_text05, farmtransfershosting_text06;
    private TextView farmtransfershosting_areaTotal, farmtransfershosting_name, farmtransfershosting_unitprice;
    private NoScrollListView farmtransfershosting_recyclerview, farmtransfershosting_recyclerview03;

    private FarmInfoAdapter farmInfoAdapter;
    private FarmTransfersAdapter framTransfersAdapter;

    /**
     * Row titles for the farm-info list; FarmInfoAdapter looks up value at the same index, so both
     * lists must keep the same order and length.
     */
    private List<String> title = new ArrayList<>();
    /**
     * Row titles for the transfer list, paired by index with value3.
     */
    private List<String> title3 = new ArrayList<>();

    private List<String> value = new ArrayList<>();
    private List<String> value3 = new ArrayList<>();

    private String tid, fid;

    /**
     * Null until the farm request succeeds; the banner click and the farm-info row clicks read it.
     */
    private FarmBean farmBean;
    /**
     * Null until the transfer request succeeds; the buy button returns early while it is null.
     */
    private FarmTransferBean farmTransferBean;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmtransfershosting;
    }

    @Override
    protected void setUpView() {
        // Starts in the same transparent style as the scrolled-to-top branch below, so nothing
        // changes on screen until the page is scrolled past the threshold.
        baseToobar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        basetoolbarline.setVisibility(View.GONE);
        baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
        baseToobar_more_image.setImageResource(R.mipmap.icon_more_black);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);

        scrollView = findViewById(R.id.farmtransfershosting_scrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Reapplied on every scroll event. For example, scrollY 0 gives the transparent
                // toolbar with black icons, and any scrollY at or above
                // Constant.BASETOOBAR_PULLDOWNDISTANCE gives the white toolbar and white status
                // bar.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {//透明
                    baseToobar.setBackgroundColor(ContextCompat.getColor(FarmTransfersDetailHostingActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more_black);

                    StatusBarUtil.setTranslucentStatus(FarmTransfersDetailHostingActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(FarmTransfersDetailHostingActivity.this, true);
                    StatusBarUtil.setRootViewFitsSystemWindows(FarmTransfersDetailHostingActivity.this, false);

                } else {//变白
                    baseToobar.setBackgroundColor(ContextCompat.getColor(FarmTransfersDetailHostingActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more);
                    StatusBarUtil.setStatusBarColor(FarmTransfersDetailHostingActivity.this, ContextCompat.getColor(FarmTransfersDetailHostingActivity.this, R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(FarmTransfersDetailHostingActivity.this, true);
                }

            }
        });

        farmtransfershosting_sbumit = findViewById(R.id.farmtransfershosting_sbumit);
        farmtransfershosting_sbumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // transfer details not loaded yet
                if (farmTransferBean == null) {
                    return;
                }
                // The is_self flag from the transfer response stops the user from buying their own
                // transfer before any password is asked for.
                if (farmTransferBean.is_self){
                    showAlertView("提示","不能收购自己的农场转让");
                    return;
                }
                OnlyPayPassDialog payPassDialog = new OnlyPayPassDialog();
                payPassDialog.show(getSupportFragmentManager(), "farmPayDailog");
                // The password reaches submitData only through paySuccess, so closing the dialog
                // without paying sends no request.
                payPassDialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                    @Override
                    public void paySuccess(String password) {
                        submitData(password);
                    }
                });
            }
        });
        farmtransfershosting_text01 = findViewById(R.id.farmtransfershosting_text01);
        farmtransfershosting_text02 = findViewById(R.id.farmtransfershosting_text02);
        farmtransfershosting_text03 = findViewById(R.id.farmtransfershosting_text03);
        farmtransfershosting_text04 = findViewById(R.id.farmtransfershosting_text04);
        farmtransfershosting_text05 = findViewById(R.id.farmtransfershosting_text05);
        farmtransfershosting_text06 = findViewById(R.id.farmtransfershosting_text06);


        farmtransfershosting_areaTotal = findViewById(R.id.farmtransfershosting_areaTotal);
        farmtransfershosting_name = findViewById(R.id.farmtransfershosting_name);
        farmtransfershosting_unitprice = findViewById(R.id.farmtransfershosting_unitprice);

        farmtransfershosting_recyclerview = findViewById(R.id.farmtransfershosting_recyclerview);
        farmtransfershosting_recyclerview03 = findViewById(R.id.farmtransfershosting_recyclerview03);


        banner = findViewById(R.id.farmtransfershosting_banner);
        banner.setBannerStyle(2);
        banner.setImageLoader(new BannerImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(FarmTransfersDetailHostingActivity.this, PicDialogActivity.class);
                // The full carousel list and the tapped index are passed so the viewer can open on
                // the same image.
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) farmBean.carousel);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });
        banner.start();

        findViewById(R.id.farmtransfershosting_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callPhone();
            }
        });
    }

    @Override
    protected void setUpData() {
        // Both ids are concatenated into request paths, so a missing extra becomes the text "null"
        // in the URL.
        tid = getIntent().getStringExtra(INTENT_TRANSFERSID);
        fid = getIntent().getStringExtra(INTENT_FARMID);

        // These five titles map by index to the five values added in the farm request and to the
        // click cases in FarmInfoAdapter (2 yearly data, 3 location, 4 video).
        title.add("适合种植：");
        title.add("共享期限：");
        title.add("历年产量/售价：");
        title.add("地理位置：");
        title.add("实时视频：");

        farmtransfershosting_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        farmInfoAdapter = new FarmInfoAdapter(this);
        farmtransfershosting_recyclerview.setAdapter(farmInfoAdapter);

        title3.add("农场类型：");
        title3.add("转让面积：");
        title3.add("转让单价：");
        title3.add("转让折扣：");
        title3.add("获利金额：");
        title3.add("转让总价：");
        farmtransfershosting_recyclerview03.setLayoutManager(new LinearLayoutManager(this));
        framTransfersAdapter = new FarmTransfersAdapter(this);
        farmtransfershosting_recyclerview03.setAdapter(framTransfersAdapter);

        // The two requests run independently and may finish in either order; each fills only its
        // own list and views.
        getFarmNetData();
        getTransfersNetData();
    }

    private void getFarmNetData() {
        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl("/api/v1/farms/" + fid)).tag(this).execute(new DialogJsonCallBack<BaseResponse<FarmBean>>(this) {
            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onError(com.lzy.okgo.model.Response<BaseResponse<FarmBean>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<BaseResponse<FarmBean>> response) {
                farmBean = response.body().item;

                farmtransfershosting_unitprice.setText("¥ " + farmBean.getUnivalent());
                farmtransfershosting_areaTotal.setText(farmBean.getAcreage());
                farmtransfershosting_name.setText(farmBean.name);

                farmtransfershosting_text01.setText(farmBean.breed);
                farmtransfershosting_text02.setText(farmBean.soil_quality);
                farmtransfershosting_text03.setText(farmBean.water_source);
                farmtransfershosting_text04.setText(farmBean.planting_mode);
                farmtransfershosting_text05.setText(farmBean.altitude);
                farmtransfershosting_text06.setText(farmBean.temperature);

                // Appended in the same order as title; the empty strings at indexes 2 and 4 make
                // bindData show the arrow image on those rows.
                value.add(farmBean.suitable_planting);
                // Builds text of the form "start至end,共N天", where N comes from
                // TimeUtils.getDateGapCount on the two parsed dates.
                value.add(farmBean.start_date + "至" + farmBean.end_date + ",共" + TimeUtils.getDateGapCount(TimeUtils.ConverToDate(farmBean.start_date), TimeUtils.ConverToDate(farmBean.end_date)) + "天");
                value.add("");
                value.add(farmBean.position.getProvince() + farmBean.position.getCity() + farmBean.position.name);
                value.add("");

                // The list gets its titles only after value is filled, so bindData never reads an
                // index that value lacks.
                farmInfoAdapter.setData(title);

                // Banner pages are the carousel entries, and BannerImageLoader loads each one.
                banner.update(farmBean.carousel);
            }

        });
    }

    private void getTransfersNetData() {
        OkGo.<BaseResponse<FarmTransferBean>>get(HttpConstant.getUrl("/api/v1/farm_transfers/" + tid)).execute(new NoDialogJsonCallBack<BaseResponse<FarmTransferBean>>(this) {

            @Override
            public void onSuccess(com.lzy.okgo.model.Response<BaseResponse<FarmTransferBean>> response) {
                // Stored before the list is filled; once set, the buy button no longer returns
                // early.
                farmTransferBean = response.body().item;
                // Six values in the order of title3: type name, area in square meters, unit price,
                // discount, profit and total, with the money values suffixed with 元.
                value3.add(StringUtil.getFarmTypeName(farmTransferBean.type));
                value3.add(farmTransferBean.getAcreage() + "平米");
                value3.add(farmTransferBean.getUnivalent() + " 元");
                value3.add(farmTransferBean.getDiscount());
                value3.add(farmTransferBean.getProfit() + " 元");
                value3.add(farmTransferBean.getTotal() + " 元");
                framTransfersAdapter.setData(title3);

            }
        });
    }

    private void submitData(String password) {
        // The password from the dialog is sent as the paypass form parameter to the transfer's
        // paid endpoint.
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/farm_transfers/" + tid + "/paid"))
                .params("paypass", password)
                .tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<BaseResponse> response) {
                // The activity finishes only when the success alert is dismissed, not when it
                // first appears.
                showAlertView("提示", "收购成功", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        finish();
                    }
                });

            }
        });
    }

    public class BannerImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Appending an empty string turns the path object into its string form before it is
            // passed to the image loader.
            GlideUtils.loadImage(context, path + "", imageView);
        }
    }

    /**
     * Renders the farm-info rows: a title, the entry of value at the same position, and an arrow
     * image when that entry is empty.
     */
    class FarmInfoAdapter extends BaseRecyclerViewAdapter<String> {

        public FarmInfoAdapter(Context context) {
            super(context);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_selfmanagedetaiitem;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String bean) {
            holder.setText(R.id.selfmanagedetailitem_title, bean);
            // For the current titles this holds at positions 2 and 4, the rows that open another
            // screen instead of showing text.
            if (value.get(position).equals("") || position == 5) {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.GONE);
            }

            holder.setText(R.id.selfmanagedetailitem_value, value.get(position));

        }

        @Override
        protected void onItemClickListener(View view, int position, String s) {

            Intent intent = new Intent();
            // Rows exist only after the farm request succeeded, so farmBean is set in these cases;
            // positions 0 and 1 do nothing.
            switch (position) {
                case 2://历年产量售价
                    intent.setClass(FarmTransfersDetailHostingActivity.this, YearlyDataActivity.class);
                    intent.putExtra(YearlyDataActivity.INTENT_DATA, farmBean);
                    startActivity(intent);
                    break;

                case 3://地理位置
                    MapActivty.openActivity(FarmTransfersDetailHostingActivity.this, farmBean.position, 0);
                    break;

                case 4://视频
                    // is_static_video chooses between playing video_url and opening the camera
                    // view with farmBean.camera.
                    if (farmBean.is_static_video) {//静态视频
                        FarmNetVideoActivity.openActivity(FarmTransfersDetailHostingActivity.this, farmBean.video_url);
                    } else {//动态视频
                        intent.setClass(FarmTransfersDetailHostingActivity.this, FarmVideoActivity.class);
                        intent.putExtra(FarmVideoActivity.VIDEO_DATA, farmBean.camera);
                        startActivity(intent);
                    }
                    break;
            }

        }

    }

    /**
     * Renders the transfer rows from value3; its click handler does nothing.
     */
    class FarmTransfersAdapter extends BaseRecyclerViewAdapter<String> {

        public FarmTransfersAdapter(Context context) {
            super(context);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_selfmanagedetaiitem;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String bean) {
            holder.setText(R.id.selfmanagedetailitem_title, bean);

            // An empty value shows the arrow image in place of the value text; otherwise the value
            // is written into the row.
            if (value3.get(position).equals("")) {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.GONE);
                holder.setText(R.id.selfmanagedetailitem_value, value3.get(position));
            }

        }

        @Override
        protected void onItemClickListener(View view, int position, String s) {

        }
    }
}
