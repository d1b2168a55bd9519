/*
 * Shows one farm-transfer listing and lets the user buy it with a payment password. setUpData
 * reads a farm id and a transfer id from the launching intent and starts two independent GET
 * requests. The farm response fills the header, the detail text views, the image banner and the
 * location/video rows. The transfer response fills a six-row transfer summary. Each adapter takes
 * its row titles as data and reads each row's value by position from a parallel value list filled
 * in the matching callback. The buy button does nothing until the transfer has loaded; after that
 * it opens a password dialog whose result submitData posts.
 */
package com.dralero.client.sharedmarket;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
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
import com.dralero.client.view.SBSTextView;
import com.dralero.client.view.pay.OnlyPayPassDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FarmTransfersDetailSelfActivity extends BaseActivity {

    /**
     * Intent extra keys. setUpData reads the farm id and the transfer id under the first two, and
     * both ids are then concatenated into request paths.
     */
    public static final String INTENT_FARMID = "farmid";
    public static final String INTENT_TRANSFERSID = "transfersid";
    public static final String INTENT_TYPE = "intentType";

    private NestedScrollView scrollView;
    private Banner banner;

    private FarmFacilitiesAdapter farmFacilitiesAdapter;
    private FarmTransfersAdapter framTransfersAdapter;
    private TextView farmtransfersself_text01;
    private TextView farmtransfersself_text02;
    private TextView farmtransfersself_text03;
    private TextView farmtransfersself_text04;
    private TextView farmtransfersself_text05;
    private TextView farmtransfersself_text06;
    private TextView farmtransfersself_text07;
    private TextView farmtransfersself_text08;
    private TextView farmtransfersself_text09;
    private TextView farmtransfersself_text10;
    private TextView farmtransfersself_text11;
    private TextView farmtransfersself_areaTotal;
    private TextView farmtransfersself_name;
    private SBSTextView farmtransfersself_unitprice;


    private NoScrollListView farmtransfersself_recyclerview02;
    private NoScrollListView farmtransfersself_recyclerview03;
    private Button farmtransfersself_sbumit;

    private FarmBean farmBean;
    private FarmTransferBean farmTransferBean;

    private List<String> title = new ArrayList<>();
    /**
     * Row labels handed to the adapters as their data: title2 for the location/video list, title3
     * for the transfer summary.
     */
    private List<String> title2 = new ArrayList<>();
    private List<String> title3 = new ArrayList<>();

    /**
     * Row values matched to the labels by index. The adapters call value2.get(position) and
     * value3.get(position), so each value list needs at least as many entries as its title list by
     * the time setData triggers binding.
     */
    private List<String> value2 = new ArrayList<>();
    private List<String> value3 = new ArrayList<>();
    /**
     * Transfer and farm ids from the intent, used as is in the URLs; a missing extra becomes the
     * text "null" in the path.
     */
    private String tid;
    private String fid;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmtransfersself;
    }


    /**
     * Looks up views and wires listeners. The toolbar starts transparent with black icons, the
     * same state the scroll listener applies near the top of the page.
     */
    @Override
    protected void setUpView() {

        this.baseToobar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        this.basetoolbarline.setVisibility(View.GONE);
        this.baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
        this.baseToobar_more_image.setImageResource(R.mipmap.icon_more_black);

        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        // With a translucent status bar and fitsSystemWindows off, the content can draw beneath
        // the status bar.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);

        scrollView = (NestedScrollView) findViewById(R.id.farmtransfersself_scrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Below the pull-down distance the toolbar is transparent with black icons. Past
                // it, the toolbar and status bar turn white and the icons switch. The transparent
                // branch re-applies the translucent status bar because the white branch replaced
                // it with a solid color.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(FarmTransfersDetailSelfActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more_black);
                    StatusBarUtil.setTranslucentStatus(FarmTransfersDetailSelfActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(FarmTransfersDetailSelfActivity.this, true);
                    StatusBarUtil.setRootViewFitsSystemWindows(FarmTransfersDetailSelfActivity.this, false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(FarmTransfersDetailSelfActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more);
                    StatusBarUtil.setStatusBarColor(FarmTransfersDetailSelfActivity.this, ContextCompat.getColor(FarmTransfersDetailSelfActivity.this, R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(FarmTransfersDetailSelfActivity.this, true);
                }
            }
        });

        farmtransfersself_sbumit = (Button) findViewById(R.id.farmtransfersself_sbumit);
        farmtransfersself_sbumit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before the transfer response has set farmTransferBean are
                // ignored.
                if (farmTransferBean == null) {
                    return;
                }
                // A buyer cannot buy their own listing, so an alert is shown locally instead of
                // opening the payment dialog.
                if(farmTransferBean.is_self){
                    showAlertView("提示","不能收购自己的农场转让");
                }else {
                    OnlyPayPassDialog dialog = new OnlyPayPassDialog();
                    dialog.show(getSupportFragmentManager(), "farmPayDailog");
                    // The listener is attached after show(). It runs only once the user has
                    // entered a password, and the password is passed on to submitData.
                    dialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                        @Override
                        public void paySuccess(String TransPass) {
                            submitData(TransPass);
                        }
                    });
                }
            }
        });


        farmtransfersself_text01 = (TextView) findViewById(R.id.farmtransfersself_text01);
        farmtransfersself_text02 = (TextView) findViewById(R.id.farmtransfersself_text02);
        farmtransfersself_text03 = (TextView) findViewById(R.id.farmtransfersself_text03);
        farmtransfersself_text04 = (TextView) findViewById(R.id.farmtransfersself_text04);
        farmtransfersself_text05 = (TextView) findViewById(R.id.farmtransfersself_text05);
        farmtransfersself_text06 = (TextView) findViewById(R.id.farmtransfersself_text06);
        farmtransfersself_text07 = (TextView) findViewById(R.id.farmtransfersself_text07);
        farmtransfersself_text08 = (TextView) findViewById(R.id.farmtransfersself_text08);
        farmtransfersself_text09 = (TextView) findViewById(R.id.farmtransfersself_text09);
        farmtransfersself_text10 = (TextView) findViewById(R.id.farmtransfersself_text10);
        farmtransfersself_text11 = (TextView) findViewById(R.id.farmtransfersself_text11);

        farmtransfersself_areaTotal = (TextView) findViewById(R.id.farmtransfersself_areaTotal);
        farmtransfersself_name = (TextView) findViewById(R.id.farmtransfersself_name);
        farmtransfersself_unitprice = (SBSTextView) findViewById(R.id.farmtransfersself_unitprice);

        farmtransfersself_recyclerview02 = (NoScrollListView) findViewById(R.id.farmtransfersself_recyclerview02);
        farmtransfersself_recyclerview03 = (NoScrollListView) findViewById(R.id.farmtransfersself_recyclerview03);

        banner = (Banner) findViewById(R.id.farmtransfersself_banner);

        //设置banner样式
        banner.setBannerStyle(2);
        //设置图片加载器
        banner.setImageLoader(new BannerImageLoader());
        // Opens the picture viewer with the farm's whole carousel list and the tapped index. It
        // reads farmBean, which getFarmNetData fills.
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(FarmTransfersDetailSelfActivity.this, PicDialogActivity.class);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) farmBean.carousel);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();
        // The customer-service view places a call through the application object's callPhone.
        findViewById(R.id.farmtransfersself_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callPhone();
            }
        });

    }

    /**
     * Reads the ids, sets the fixed row labels and attaches the adapters to list views found in
     * setUpView, so it depends on setUpView having run first. It then starts both requests. They
     * may complete in either order, since each callback writes only its own value list and
     * adapter.
     */
    @Override
    protected void setUpData() {
        tid = getIntent().getStringExtra(INTENT_TRANSFERSID);
        fid = getIntent().getStringExtra(INTENT_FARMID);

        // Only two labels: a location row and a live-video row.
        title2.add("地理位置：");
        title2.add("实时视频：");

        //初始化农场场地设施详情
        farmtransfersself_recyclerview02.setLayoutManager(new LinearLayoutManager(this));
        farmFacilitiesAdapter = new FarmFacilitiesAdapter(this);
        farmtransfersself_recyclerview02.setAdapter(farmFacilitiesAdapter);

        //初始化转让详情
        title3.add("农场类型：");
        title3.add("转让面积：");
        title3.add("转让单价：");
        title3.add("转让折扣：");
        title3.add("获利金额：");
        title3.add("转让总价：");
        farmtransfersself_recyclerview03.setLayoutManager(new LinearLayoutManager(this));
        framTransfersAdapter = new FarmTransfersAdapter(this);
        farmtransfersself_recyclerview03.setAdapter(framTransfersAdapter);

        // Neither request waits for the other. The farm request shows a loading dialog and the
        // transfer request does not.
        getFarmNetData();
        getTransfersNetData();
    }


    /**
     * Fetches the farm by fid with a dialog-showing callback tagged with this activity. onFinish
     * and onError only defer to the base callback.
     */
    private void getFarmNetData() {
        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl("/api/v1/farms/" + fid))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<FarmBean>>(this) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    public void onError(Response<BaseResponse<FarmBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                        // Stores the farm for later reads by the banner click and the facility row
                        // clicks.
                        farmBean = response.body().item;
                        farmtransfersself_name.setText(farmBean.name);
                        farmtransfersself_unitprice.setTextUnit(farmBean.getUnivalent(), farmBean.getUnit());
                        farmtransfersself_areaTotal.setText(farmBean.getAcreage() + farmBean.getUnit());

                        farmtransfersself_text01.setText(farmBean.soil_quality);
                        farmtransfersself_text02.setText(farmBean.altitude);
                        farmtransfersself_text03.setText(farmBean.temperature);
                        farmtransfersself_text04.setText(farmBean.suitable_planting);
                        // Shows the start date, the 至 separator, the end date, then the day count
                        // that TimeUtils.getDateGapCount returns for the two dates parsed by
                        // ConverToDate.
                        farmtransfersself_text05.setText(farmBean.start_date + "至" + farmBean.end_date + ",共" +
                                TimeUtils.getDateGapCount(TimeUtils.ConverToDate(farmBean.start_date), TimeUtils.ConverToDate(farmBean.end_date)) + "天");
                        // The six facility text views are set only when facility_score is present;
                        // otherwise they keep whatever the layout holds.
                        if (farmBean.facility_score != null) {
                            farmtransfersself_text06.setText(farmBean.facility_score.residential);
                            farmtransfersself_text07.setText(farmBean.facility_score.water_system);
                            farmtransfersself_text08.setText(farmBean.facility_score.network);
                            farmtransfersself_text09.setText(farmBean.facility_score.power_facilities);
                            farmtransfersself_text10.setText(farmBean.facility_score.traffic);
                            // From API 24 fromHtml takes a flags argument, and
                            // FROM_HTML_MODE_LEGACY keeps the older rendering. Earlier versions
                            // use the one-argument form.
                            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                farmtransfersself_text11.setText(Html.fromHtml(farmBean.facility_score.desc, Html.FROM_HTML_MODE_LEGACY));
                            } else {
                                farmtransfersself_text11.setText(Html.fromHtml(farmBean.facility_score.desc));
                            }
                        }

                        // Index 0 holds province, city and position name for the location row, and
                        // index 1 is empty for the video row. These values must be added before
                        // setData so binding finds them.
                        value2.add(farmBean.position.getProvince() + farmBean.position.getCity() + farmBean.position.name);
                        value2.add("");
                        value2.add("");
                        farmFacilitiesAdapter.setData(title2);

                        // Swaps the carousel image list into the banner that setUpView already
                        // started.
                        banner.update(farmBean.carousel);
                    }
                });

    }

    private void getTransfersNetData() {
        // Fetches the transfer by tid without a loading dialog or tag.
        OkGo.<BaseResponse<FarmTransferBean>>get(HttpConstant.getUrl("/api/v1/farm_transfers/" + tid))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmTransferBean>>(FarmTransfersDetailSelfActivity.this) {

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmTransferBean>> response) {
                        farmTransferBean = response.body().item;
                        // Adds six values in title3 order: type name, area with unit, unit price,
                        // discount, profit and total. The three money figures get the " 元" suffix,
                        // so a total of 500 shows as "500 元".
                        value3.add(StringUtil.getFarmTypeName(farmTransferBean.type));
                        value3.add(farmTransferBean.getAcreage() + farmTransferBean.getUnit());
                        value3.add(farmTransferBean.getUnivalent() + " 元");
                        value3.add(farmTransferBean.getDiscount());
                        value3.add(farmTransferBean.getProfit() + " 元");
                        value3.add(farmTransferBean.getTotal() + " 元");
                        // setData gets title3, so the adapter draws six rows and reads value3 at
                        // the same indices.
                        framTransfersAdapter.setData(title3);

                    }
                });
    }

    /**
     * Hands banner image loading to GlideUtils. Appending "" turns whatever object the banner
     * passes into its string form.
     */
    public class BannerImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.loadImage(context, path + "", imageView);
        }
    }

    /**
     * Location and video rows, bound from title2 labels and value2 values.
     */
    class FarmFacilitiesAdapter extends BaseRecyclerViewAdapter<String> {

        public FarmFacilitiesAdapter(Context context) {
            super(context);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_selfmanagedetaiitem;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String data) {
            holder.setText(R.id.selfmanagedetailitem_title, data);
            // The item image shows on row 0 and on any row with an empty value. With the values
            // filled above, both rows show it: location because of the position check, video
            // because its value is empty.
            if (value2.get(position).equals("") || position == 0) {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.GONE);
            }
            holder.setText(R.id.selfmanagedetailitem_value, value2.get(position));
        }

        @Override
        protected void onItemClickListener(View view, int position, String data) {
            // Row 0 opens the map at the farm's position. Row 1 plays the farm's video, and this
            // intent is used only for the camera case.
            Intent intent = new Intent();
            switch (position) {
                case 0:
                    MapActivty.openActivity(FarmTransfersDetailSelfActivity.this, farmBean.position, 0);
                    break;
                case 1:
                    // is_static_video chooses between playing the fixed video_url and opening
                    // FarmVideoActivity with the camera data under VIDEO_DATA.
                    if (farmBean.is_static_video) {
                        FarmNetVideoActivity.openActivity(FarmTransfersDetailSelfActivity.this, farmBean.video_url);
                    } else {
                        intent.setClass(FarmTransfersDetailSelfActivity.this, FarmVideoActivity.class);
                        intent.putExtra(FarmVideoActivity.VIDEO_DATA, farmBean.camera);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Transfer summary rows, bound from title3 labels and value3 values.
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
        protected void bindData(BaseViewHolder holder, int position, String data) {
            holder.setText(R.id.selfmanagedetailitem_title, data);
            // An empty value shows the item image and leaves the value text as it was. A non-empty
            // value hides the image and sets the text.
            if (value3.get(position).equals("")) {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.GONE);
                holder.setText(R.id.selfmanagedetailitem_value, value3.get(position));
            }
        }

        /**
         * Rows in the transfer summary do nothing when clicked.
         */
        @Override
        protected void onItemClickListener(View view, int position, String data) {

        }
    }

    /**
     * Posts the entered password as "paypass" to the transfer's paid endpoint under a loading
     * dialog. On success it shows an alert, and the activity finishes only when that alert is
     * dismissed.
     */
    private void submitData(String transpass) {
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/farm_transfers/" + tid + "/paid"))
                .params("paypass", transpass)
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(FarmTransfersDetailSelfActivity.this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        showAlertView("提示", "收购成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object object) {
                                finish();
                            }
                        });
                    }
                });
    }
}
