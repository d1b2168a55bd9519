/*
 * Shows one of the user's orders in three layouts, chosen by the type extra: a hosted farm, a
 * self-managed farm or a customized planting order. setUpData builds the row labels once. Each
 * onResume then fetches the order, fills the parallel value list and hands the labels to
 * MyFarmAdapter, which binds each label to the value at the same position. For hosted farms a
 * second request loads calculator parameters, and the remaining figures, including projected
 * profit, are derived in initCalculatorData before the list is shown. The order's status flags
 * decide whether the adjust-ratio and transfer buttons are shown, enabled or relabelled.
 */
package com.dralero.client.myrural;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.customized.bean.CustomizedBean;
import com.dralero.client.farms.bean.FarmHostingCalculatorBean;
import com.dralero.client.farms.farmvideo.FarmNetVideoActivity;
import com.dralero.client.farms.farmvideo.FarmVideoActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.bean.MyFarmBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.PicDialogActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyFarmTransferDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra key for the order type; it is compared against Constant.HOSTING, the literal
     * self_management and Constant.CUSTOMIZED_PLANTING, and those three branches choose the rows,
     * the buttons and the endpoint.
     */
    public static String INTENT_TYPE = "intentType";

    public static String INTENT_DATA = "intentData";

    private String intentType;

    /**
     * Order id from INTENT_DATA, appended to either the farm_orders or the planting_orders path.
     */
    private String farmId;
    private Button myfarmdetail_tiaozhengbili;
    private Button myfarmdetail_transfer;

    private NoScrollListView myfarmdetail_recyclerview;
    private Banner myfarmdetail_banner;

    /**
     * Row labels, built once in setUpData and passed to the adapter as its item list. The adapter
     * reads value at the same index, so value must have at least as many entries before setData is
     * called.
     */
    List<String> title = new ArrayList<>();

    /**
     * Row values, cleared and rebuilt on each successful fetch. An empty string marks the
     * live-video row: the adapter shows an image there instead of text, and the click handler
     * opens video at that same index.
     */
    List<String> value = new ArrayList<>();

    /**
     * Filled by getNetData for the two farm types and read later by the banner, the click handlers
     * and initCalculatorData; it stays null until the first response arrives.
     */
    private MyFarmBean farmBean;
    private FarmHostingCalculatorBean farmHostingCalculatorBean;
    /**
     * Filled only by getCustomNetData for customized planting orders.
     */
    private CustomizedBean customizedBean;

    private MyFarmAdapter myFarmAdapter;

    @Override
    protected void setUpView() {
        myfarmdetail_tiaozhengbili = (Button) findViewById(R.id.myfarmdetail_tiaozhengbili);
        myfarmdetail_transfer = (Button) findViewById(R.id.myfarmdetail_transfer);
        findViewById(R.id.myfarmdetail_transfer).setOnClickListener(this);
        findViewById(R.id.myfarmdetail_tiaozhengbili).setOnClickListener(this);
        myfarmdetail_recyclerview = (NoScrollListView) findViewById(R.id.myfarmdetail_recyclerview);
        myfarmdetail_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        myFarmAdapter = new MyFarmAdapter(this);
        myfarmdetail_recyclerview.setAdapter(myFarmAdapter);
        myfarmdetail_banner = (Banner) findViewById(R.id.myfarmdetail_banner);
        myfarmdetail_banner.setImageLoader(new MyFarmDetailGlideImageLoader());
        myfarmdetail_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(MyFarmTransferDetailActivity.this, PicDialogActivity.class);
                // Picks the carousel from whichever bean matches the order type, so the bean must
                // already have loaded; the tapped position lets the dialog open at the same image.
                if (intentType.equals(Constant.HOSTING)) {
                    intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) farmBean.carousel);
                } else if (intentType.equals("self_management")) {
                    intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) farmBean.carousel);
                } else if (intentType.equals(Constant.CUSTOMIZED_PLANTING)) {
                    intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) customizedBean.carousel);
                }
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });
        myfarmdetail_banner.start();
    }

    @Override
    protected void setUpData() {
        // The launching intent must carry a type; every branch in this class calls equals on it,
        // so it has to be non-null.
        intentType = getIntent().getStringExtra(INTENT_TYPE);
        farmId = getIntent().getStringExtra(INTENT_DATA);
        // Hosted farms get thirteen labels. The first six values come from getNetData and the last
        // seven from initCalculatorData, in the same order.
        if (intentType.equals(Constant.HOSTING)) {
            // Hosted orders only offer the adjust-ratio button here; the status checks in
            // getNetData can still hide or disable it.
            myfarmdetail_transfer.setVisibility(View.GONE);
            title.add("购买面积：");
            title.add("单价：");
            title.add("使用期限：");
            title.add("预计产量：");
            title.add("市场售价：");
            title.add("实时视频");
            title.add("共享农场总价：");
            title.add("共享总产量：");
            title.add("产品总价值：");
            title.add("佣金总收入：");
            title.add("销售提成：");
            title.add("预测盈利：");
            title.add("预测盈利\n（年化）：");
        } else if (intentType.equals("self_management")) {
            title.add("购买面积：");
            title.add("单价：");
            title.add("使用期限：");
            title.add("实时视频：");
            // Self-managed orders keep the transfer button but never offer ratio adjustment.
            findViewById(R.id.myfarmdetail_tiaozhengbili).setVisibility(View.GONE);
        } else if (intentType.equals(Constant.CUSTOMIZED_PLANTING)) {
            title.add("购买产品：");
            title.add("预交费金额：");
            title.add("单价：");
            title.add("总数量：");
            title.add("剩余数量：");
            title.add("供应季节：");
            title.add("实时视频：");
            // Customized orders hide this layout; the status flags used for farm orders are not
            // read on this path.
            findViewById(R.id.myfarmdetail_layout01).setVisibility(View.GONE);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume reapplies the status-driven button states after the user
        // returns from the ratio or transfer screens.
        if (intentType.equals(Constant.HOSTING)) {
            getNetData();
        } else if (intentType.equals("self_management")) {
            getNetData();

        } else if (intentType.equals(Constant.CUSTOMIZED_PLANTING)) {
            getCustomNetData();
        }
    }

    private void getNetData() {
        OkGo.<BaseResponse<MyFarmBean>>get(HttpConstant.getUrl("/api/v1/farm_orders/" + farmId)).tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<MyFarmBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<MyFarmBean>> response) {
                        // The toolbar title and banner images come from the order, not from the
                        // calling screen.
                        farmBean = response.body().item;
                        baseToobarTitle.setText(farmBean.name);
                        myfarmdetail_banner.update(farmBean.carousel);
                        // Without this clear, each resume would append another set of values
                        // behind the first, and the rows would keep showing the old ones.
                        value.clear();

                        if (intentType.equals(Constant.HOSTING)) {
                            // Index 0 is the area with its unit, 1 the unit price, 2 the start and
                            // end dates, 3 the expected yield and 4 the market price.
                            value.add(farmBean.getCount() + farmBean.getUnit());
                            value.add(farmBean.getUnivalent() + Constant.getUnitMoneyMu(farmBean.getUnit()));
                            value.add(farmBean.start_date + "至" + farmBean.end_date);
                            value.add(farmBean.guaranteed_count + Constant.getUnitJinMu(farmBean.getUnit()));
                            value.add(farmBean.getGuaranteed_price() + " 元/斤");
                            // Index 5 is the video row; onItemClickListener opens video for
                            // position 5 on hosted orders.
                            value.add("");

                            //计算器的值
                            OkGo.<BaseResponse<FarmHostingCalculatorBean>>get(HttpConstant.getUrl("/api/v1/farms/" + farmBean.pid + "/calculate_params"))
                                    .execute(new DialogJsonCallBack<BaseResponse<FarmHostingCalculatorBean>>(MyFarmTransferDetailActivity.this) {
                                        @Override
                                        public void onSuccess(Response<BaseResponse<FarmHostingCalculatorBean>> response) {
                                            // For hosted orders the list is only refreshed from
                                            // here, after initCalculatorData has appended the last
                                            // seven values.
                                            farmHostingCalculatorBean = response.body().item;
                                            initCalculatorData();
                                        }
                                    });
                        } else if (intentType.equals("self_management")) {
                            value.add(farmBean.getCount() + farmBean.getUnit());
                            value.add(farmBean.getUnivalent() + Constant.getUnitMoneyMu(farmBean.getUnit()));
                            value.add(farmBean.start_date + "至" + farmBean.end_date);
                            // Index 3 is the video row, matching position 3 in the click handler
                            // for self-managed orders.
                            value.add("");
                            myFarmAdapter.setData(title);
                        }
                        // A false transfer_status hides the adjust button and disables the
                        // transfer button with a new label.
                        if (!farmBean.transfer_status) {
                            myfarmdetail_tiaozhengbili.setVisibility(View.GONE);
                            myfarmdetail_transfer.setEnabled(false);
                            myfarmdetail_transfer.setText("农场正在转让");
                        }
                        // A false adjustment_status disables the adjust button and hides transfer.
                        // If both flags are false, the adjust button is hidden and the transfer
                        // button is hidden too.
                        if (!farmBean.adjustment_status) {
                            myfarmdetail_tiaozhengbili.setEnabled(false);
                            myfarmdetail_tiaozhengbili.setText("已调整过比例");
                            myfarmdetail_transfer.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 初始化计算器的数据
     */
    private void initCalculatorData() {

        // Nothing is appended when the calculator item is missing, so the hosted list is not
        // refreshed for that fetch.
        if (farmHostingCalculatorBean == null) {
            return;
        }

        // Worked example: univalent 100, count 2, guaranteed_count 500, guaranteed_price 3,
        // promotion_commission 10, consignment_rebate 0.05 and a 365-day term. That gives farm
        // total 200, product value 3000, gas 500*2*3*0.05 = 150 and commission 20. Profit is
        // 3000+150+20-200 = 2970, and the annualized figure is 2970/200/365*365 = 14.85
        // before formatToPercent.
        String univalent = farmHostingCalculatorBean.getUnivalent();//单价
        // Day count between the calculator's start and end dates, kept as a string for
        // DecimalUtil. It is the divisor used for the annualized figure.
        String datecount = TimeUtils.getDateGapCount(TimeUtils.ConverToDate(farmHostingCalculatorBean.start_date), TimeUtils.ConverToDate(farmHostingCalculatorBean.end_date));//起始日期到结束日期差值
        String guaranteed_count = farmHostingCalculatorBean.getGuaranteed_count();//托管产量
        String guaranteed_price = farmHostingCalculatorBean.getGuaranteed_price();//市场价格
        String promotion_commission = farmHostingCalculatorBean.getPromotion_commission();//推广红利
        String consignment_rebate = farmHostingCalculatorBean.getConsignment_rebate();//销售分成


        // district is the order's count; totalacreage is the total yield over that area.
        String district = farmBean.getCount();//面积

        String totalacreage = DecimalUtil.mul(guaranteed_count, district);//量值

        //农场总价
        String fuelCoal1 = DecimalUtil.mul(univalent, district);

        //产品总价值
        String co2 = DecimalUtil.mul(DecimalUtil.mul(guaranteed_count, district), guaranteed_price);

        //销售提成
        String gas = DecimalUtil.mul(DecimalUtil.mul(totalacreage, guaranteed_price), consignment_rebate);

        //佣金总收入
        String water = DecimalUtil.mul(promotion_commission, district);

        //预测盈利=佣金总收入+产品总价值+销售提成-农场总价
        String fuelCoal2 = DecimalUtil.sub(DecimalUtil.add(DecimalUtil.add(co2, gas), water), fuelCoal1);

        //最后是结果的年化=预测盈利/农场总价/期限*365
        String result = DecimalUtil.mul(DecimalUtil.div(DecimalUtil.div(fuelCoal2, fuelCoal1), datecount), "365");

        // These four values redo the same products as fuelCoal1, totalacreage, co2 and water, in
        // title order from index 6: farm total, total yield, product value and commission.
        value.add(DecimalUtil.mul(farmHostingCalculatorBean.getUnivalent(), farmBean.getCount()) + " 元");
        value.add(DecimalUtil.mul(farmHostingCalculatorBean.getGuaranteed_count(), farmBean.getCount()) + "斤");
        value.add(DecimalUtil.mul(DecimalUtil.mul(farmHostingCalculatorBean.getGuaranteed_price(), farmHostingCalculatorBean.getGuaranteed_count()), farmBean.getCount()) + " 元");
        value.add(DecimalUtil.mul(farmHostingCalculatorBean.getPromotion_commission(), farmBean.getCount()) + " 元");
        // The sales-commission row shows the rebate rate as a percentage rather than the computed
        // gas amount.
        value.add(StringUtil.formatToPercent(farmHostingCalculatorBean.getConsignment_rebate()));
        // With the worked example above, this row reads 2970 元 and the next row shows 14.85
        // through formatToPercent.
        value.add(fuelCoal2 + " 元");
        value.add(StringUtil.formatToPercent(result));
        // Binding happens only now, when value holds all thirteen entries that the thirteen labels
        // need.
        myFarmAdapter.setData(title);
    }

    private void getCustomNetData() {
        // Planting orders use a separate endpoint and bean, but the same banner, title and list
        // handling.
        OkGo.<BaseResponse<CustomizedBean>>get(HttpConstant.getUrl("/api/v1/planting_orders/" + farmId)).tag(this)
                .execute(new DialogJsonCallBack<BaseResponse<CustomizedBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                        customizedBean = response.body().item;
                        baseToobarTitle.setText(customizedBean.name);
                        myfarmdetail_banner.update(customizedBean.carousel);

                        // Seven values for seven labels: product, prepaid amount, unit price,
                        // total count, remaining count, season and the video row.
                        value.clear();
                        value.add(customizedBean.product_name);
                        value.add(customizedBean.getAmount() + " 元");
                        value.add(customizedBean.getUnivalent() + " 元");
                        value.add(customizedBean.getCount() + customizedBean.getUnit());
                        value.add(customizedBean.getRemain_count() + customizedBean.getUnit());
                        value.add(customizedBean.season);
                        // Empty marker for the video row at position 6.
                        value.add("");
                        myFarmAdapter.setData(title);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.myfarmdetail_tiaozhengbili:
                // Confirms first because, going by the prompt, ratio adjustment makes the farm
                // non-transferable; a false adjustment_status later disables this button.
                showAlertView("提示", "调整完库存之后农场就不可以转让了，确定要继续调整比例吗？", "取消", new String[]{"确定"},
                        new com.bigkoo.alertview.OnItemClickListener() {
                            @Override
                            public void onItemClick(Object o, int position) {
                                // The only extra button is the confirm one at index 0, so
                                // cancelling does nothing.
                                if (position == 0) {
                                    Intent intent = new Intent();
                                    intent.setClass(MyFarmTransferDetailActivity.this, FarmRatioActivity.class);
                                    intent.putExtra(FarmRatioActivity.INTENT_DATA, farmBean);
                                    startActivity(intent);
                                }
                            }
                        });

                break;
            case R.id.myfarmdetail_transfer:
                // Passes the type and the loaded farm order on to the transfer screen.
                Intent intent = new Intent();
                intent.setClass(this, MyFarmTransferActivity.class);
                intent.putExtra(MyFarmTransferActivity.INTENT_TYPE, intentType);
                intent.putExtra(MyFarmTransferActivity.INTENT_DATA, farmBean);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_myfarmdetail;
    }

    /**
     * Binds each title to the value at the same position and opens video when the video row is
     * tapped; it reads the activity's value list and beans directly.
     */
    class MyFarmAdapter extends BaseRecyclerViewAdapter<String> {

        public MyFarmAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String item) {
            holder.setText(R.id.selfmanagedetailitem_title, item);
            // An empty value means the video row: the image is shown, and the value text is not
            // set on this path.
            if (value.get(position).equals("")) {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.GONE);
                holder.setText(R.id.selfmanagedetailitem_value, value.get(position));
            }

        }

        @Override
        protected void onItemClickListener(View view, int position, String item) {
            Intent intent = new Intent();
            // The video row index differs by type (5, 3 or 6) and has to match where the empty
            // value was added. A static video opens its URL; otherwise the camera data goes to
            // FarmVideoActivity.
            if (intentType.equals(Constant.HOSTING)) {
                if (position == 5) {
                    if (farmBean.is_static_video) {
                        FarmNetVideoActivity.openActivity(MyFarmTransferDetailActivity.this,farmBean.video_url);
                    } else {
                        intent.setClass(MyFarmTransferDetailActivity.this, FarmVideoActivity.class);
                        intent.putExtra(FarmVideoActivity.VIDEO_DATA, farmBean.camera);
                        startActivity(intent);
                    }
                }
            } else if (intentType.equals("self_management")) {
                if (position == 3) {
                    if (farmBean.is_static_video) {
                        FarmNetVideoActivity.openActivity(MyFarmTransferDetailActivity.this,farmBean.video_url);
                    } else {
                        intent.setClass(MyFarmTransferDetailActivity.this, FarmVideoActivity.class);
                        intent.putExtra(FarmVideoActivity.VIDEO_DATA, farmBean.camera);
                        startActivity(intent);
                    }
                }
            } else if (intentType.equals(Constant.CUSTOMIZED_PLANTING)) {
                if (position == 6) {
                    if (customizedBean.is_static_video) {
                        FarmNetVideoActivity.openActivity(MyFarmTransferDetailActivity.this,customizedBean.video_url);
                    } else {
                        intent.setClass(MyFarmTransferDetailActivity.this, FarmVideoActivity.class);
                        intent.putExtra(FarmVideoActivity.VIDEO_DATA, customizedBean.camera);
                        startActivity(intent);
                    }
                }
            }
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_selfmanagedetaiitem;
        }
    }

    public class MyFarmDetailGlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Concatenating with an empty string turns the banner path object into a String; a
            // null path becomes the text null.
            GlideUtils.loadImage(context, path + "", imageView);
        }
    }
}
