/*
 * Shows one farm's details in one of three modes, which decide which sections appear and which
 * rows are built. The static launchers put an id, an optional mode and an optional order bean into
 * the Intent, and a deep-link Uri with an "id" query parameter can stand in for them. setUpView
 * binds the views, setUpData reads the Intent and hides sections for the mode, and every onResume
 * calls getNetData to fetch the farm again. The fetched farmBean is the shared state behind the
 * click handlers, the detail rows, the status countdown and, in detail mode, the auto-scrolling
 * record list.
 */
package com.dralero.client.farms;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.farms.bean.FarmRecordBean;
import com.dralero.client.farms.bean.ListItemTitleValueBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.MyFarmBean;
import com.dralero.client.sharedmarket.FarmMissionListActivity;
import com.dralero.client.sharedmarket.bean.GiveAhandBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.FarmDetailCommissionDialog;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.SBSTextView;
import com.dralero.client.view.autopoll.AutoPollRecyclerView;
import com.dralero.client.view.autopoll.FarmRecordAutoPollAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FarmDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys: the farm id, the display mode (one of the FARM_TYPE_ constants) and the
     * serialized MyFarmBean order that is used only in my-farm mode.
     */
    private static final String INTENT_DATA = "intentData";
    private static final String INTENT_TYPE = "intentType";
    private static final String INTENT_FARMORDER = "intentFarmOrder";

    /**
     * Display modes read by setUpData and getNetData; any other value hides no sections and builds
     * no detail rows.
     */
    public static final int FARM_TYPE_FARMDETAIL = 0;//0表示详情分享
    public static final int FARM_TYPE_NAVFARM = FARM_TYPE_FARMDETAIL + 1;//1表示全部农场
    public static final int FARM_TYPE_MYFARM = FARM_TYPE_FARMDETAIL + 2;//2表示我的农场

    /**
     * Rows for the detail list, each holding one or two label strings; cleared and rebuilt on
     * every successful fetch so repeated resumes do not pile up duplicate rows.
     */
    private List<ListItemTitleValueBean> farmDetailInfo = new ArrayList<>();
    private MyAdapter myAdapter;
    private Context myContext;

    private LinearLayout farmdetail_shipinLayout;
    private LinearLayout farmdetail_yongjinLayout;
    private LinearLayout farmdetail_weizhiLayout;
    private LinearLayout farmdetail_renwuLayout;
    private LinearLayout farmdetail_bangmangLayout;
    private LinearLayout farmdetail_recordLayout;
    private LinearLayout farmdetail_farmrecordsLayout;
    private ImageView farmdetail_goumaiLayout;

    private NoScrollListView farmdetail_farmdetailInfoList;

    private NestedScrollView scrollView;

    private TextView farmdetail_statusTitle;
    private SBSTextView farmdetail_statusValue;
    private AutoPollRecyclerView farmdetail_record;

    /**
     * Stays null until the first fetch succeeds and is replaced on each later fetch; the share
     * button checks it for null before using it.
     */
    private FarmBean farmBean;//农场的详情
    /**
     * Stays 0 (detail mode) when the Intent carries no type extra, e.g. from the two-argument
     * launcher or a deep link.
     */
    private int farmType = 0;
    /**
     * Set only by the four-argument launcher; null otherwise, and then the my-farm commission
     * lookups are skipped.
     */
    private MyFarmBean farmOrderBean;//我的农场对应的订单

    /**
     * Taken from the INTENT_DATA extra, or from the deep link's "id" query parameter when the
     * Intent has data; used to build the fetch URL.
     */
    private String id;//当前农场的id

    /**
     * Passes no mode, so setUpData falls back to FARM_TYPE_FARMDETAIL.
     */
    public static void openActivity(Context context, String id) {
        Intent intent = new Intent(context, FarmDetailActivity.class);
        intent.putExtra(INTENT_DATA, id);
        context.startActivity(intent);
    }

    //重载后面加入农场的类型0表示在表农场详情，1表示在全部农场，2表示在我的农场
    public static void openActivity(Context context, String id, int farmTpye) {
        // Same as the two-argument launcher but also stores the mode; no order bean, so a my-farm
        // caller gets no commission rows.
        Intent intent = new Intent(context, FarmDetailActivity.class);
        intent.putExtra(INTENT_DATA, id);
        intent.putExtra(INTENT_TYPE, farmTpye);
        context.startActivity(intent);
    }

    /**
     * @param farmTpye      0表示在表农场详情，1表示在全部农场，2表示在我的农场
     */
    public static void openActivity(Context context, String id, int farmTpye, MyFarmBean myFarmOrderBean) {
        // Only launcher that supplies the MyFarmBean, which my-farm mode needs for its commission
        // request and for the purchase-count, price-total and start-date rows.
        Intent intent = new Intent(context, FarmDetailActivity.class);
        intent.putExtra(INTENT_DATA, id);
        intent.putExtra(INTENT_TYPE, farmTpye);
        intent.putExtra(INTENT_FARMORDER,myFarmOrderBean);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a Context that is not an Activity start this screen; no mode is
     * passed, so detail mode applies.
     */
    public static void openActivityFromFLAG_ACTIVITY_NEW_TASK(Context context, String id) {
        Intent intent = new Intent(context, FarmDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(INTENT_DATA, id);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmdetail;
    }

    @Override
    protected void setUpView() {
        // Runs before setUpData, which relies on the views bound here; makes the toolbar
        // transparent with dark icons over a translucent status bar, and wires the share button
        // and the section click listeners.
        myContext = this;

        //设置标题栏的属性
        baseToobar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        basetoolbarline.setVisibility(View.GONE);
        baseToobar.setNavigationIcon(R.mipmap.icon_back_black);

        baseToobar_more.setVisibility(View.GONE);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);

        baseToobar_share_image.setVisibility(View.VISIBLE);
        baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
        baseToobar_share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share button can be tapped before the first fetch returns, so it does
                // nothing until farmBean is set.
                if (farmBean == null) return;
                BaseApplication.getContextObject().weChatShare(farmBean.name + "", farmBean.cover, "cffarmhosting", farmBean.id);
            }
        });

        scrollView = findViewById(R.id.farmdetail_scollview);
        farmdetail_farmdetailInfoList = findViewById(R.id.farmdetail_farmdetailInfoList);
        farmdetail_farmrecordsLayout = findViewById(R.id.farmdetail_farmrecordsLayout);
        farmdetail_yongjinLayout = findViewById(R.id.farmdetail_yongjinLayout);
        farmdetail_weizhiLayout = findViewById(R.id.farmdetail_weizhiLayout);
        farmdetail_renwuLayout = findViewById(R.id.farmdetail_renwuLayout);
        farmdetail_bangmangLayout = findViewById(R.id.farmdetail_bangmangLayout);
        farmdetail_recordLayout = findViewById(R.id.farmdetail_recordLayout);
        farmdetail_shipinLayout = findViewById(R.id.farmdetail_shipinLayout);
        farmdetail_goumaiLayout = findViewById(R.id.farmdetail_goumaiLayout);
        farmdetail_statusTitle = findViewById(R.id.farmdetail_statusTitle);
        farmdetail_statusValue = findViewById(R.id.farmdetail_statusValue);
        farmdetail_record = findViewById(R.id.farmdetail_autopoll);
        // Vertical layout for the record list, which FarmRecordAutoPollAdapter fills and start()
        // scrolls.
        farmdetail_record.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        //设置点击事件
        farmdetail_yongjinLayout.setOnClickListener(this);
        // Every section row sends its taps to onClick, which switches on the view id.
        farmdetail_weizhiLayout.setOnClickListener(this);
        farmdetail_renwuLayout.setOnClickListener(this);
        farmdetail_bangmangLayout.setOnClickListener(this);
        farmdetail_recordLayout.setOnClickListener(this);
        farmdetail_shipinLayout.setOnClickListener(this);
        farmdetail_goumaiLayout.setOnClickListener(this);
    }

    @Override
    protected void setUpData() {
        // A deep-link Uri takes precedence over the extras: the mode is forced to detail and no
        // order bean is read, so farmOrderBean stays null.
        Uri data = getIntent().getData();
        if (data != null) {
            farmType = FARM_TYPE_FARMDETAIL;
            id = data.getQueryParameter("id");
        } else {
            //接受传过来的数据信息并处理
            farmType = getIntent().getIntExtra(INTENT_TYPE, 0);

            // Null unless the four-argument launcher was used; both commission requests check for
            // this.
            farmOrderBean = (MyFarmBean) getIntent().getSerializableExtra(INTENT_FARMORDER);
            id = getIntent().getStringExtra(INTENT_DATA);
        }

        // Per-mode sections: detail hides purchase, notes and tasks (purchase can reappear after
        // the fetch); all-farms hides commission, tasks, purchase and records; my-farm hides
        // tasks, help, purchase and records. Tasks end up hidden in all three modes.
        if(farmType == FARM_TYPE_FARMDETAIL){
            farmdetail_goumaiLayout.setVisibility(View.GONE);
            farmdetail_recordLayout.setVisibility(View.GONE);
            farmdetail_renwuLayout.setVisibility(View.GONE);
        }else if (farmType == FARM_TYPE_NAVFARM) {
            farmdetail_yongjinLayout.setVisibility(View.GONE);
            farmdetail_renwuLayout.setVisibility(View.GONE);
            farmdetail_goumaiLayout.setVisibility(View.GONE);
            farmdetail_farmrecordsLayout.setVisibility(View.GONE);
        } else if (farmType == FARM_TYPE_MYFARM) {
            farmdetail_renwuLayout.setVisibility(View.GONE);
            farmdetail_bangmangLayout.setVisibility(View.GONE);
            farmdetail_goumaiLayout.setVisibility(View.GONE);
            farmdetail_farmrecordsLayout.setVisibility(View.GONE);
        }

        // The adapter starts empty and is filled by getNetData's onSuccess.
        farmdetail_farmdetailInfoList.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new MyAdapter(this);
        farmdetail_farmdetailInfoList.setAdapter(myAdapter);
    }

    @Override
    public void onClick(View view) {
        // Shared Intent used only by the task and purchase cases; the other cases open screens
        // through their own launchers.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.farmdetail_shipinLayout://视频监控--跳转到直播界面
                FarmMultimediaActivity.openActivity(this, farmBean);
                break;
            case R.id.farmdetail_yongjinLayout://佣金
                // My-farm mode asks the server for this order's commission; it needs a login and
                // an order bean. The dialog appears only when the response has an item and a
                // commission, and its label says received or pending according to
                // is_pay_commission.
                if (farmType == FARM_TYPE_MYFARM){
                    if (SPManageUtil.loginStatus(this) && farmOrderBean != null) {
                        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl(HttpConstant.getFarmOrdersCommission(farmOrderBean.id))).execute(new DialogJsonCallBack<BaseResponse<FarmBean>>(this) {
                            @Override
                            public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                                FarmBean item = response.body().item;
                                if (item != null&&item.commission!=null) {
                                    FarmDetailCommissionDialog farmDetailCommissionDialog = new FarmDetailCommissionDialog();
                                    if (item.is_pay_commission){
                                        farmDetailCommissionDialog.tips = "已收佣金金额";
                                    }else {
                                        farmDetailCommissionDialog.tips = "待收佣金金额";
                                    }
                                    farmDetailCommissionDialog.amount = StringUtil.formatTo(item.commission);
                                    farmDetailCommissionDialog.show(getSupportFragmentManager(), "FarmDetailCommissionDialog");
                                }
                            }
                        });
                    }
                } else {
                    // Other modes show a fixed text built from the farm name and
                    // getPromotion_commission(), given per square metre.
                    FarmDetailCommissionDialog farmDetailCommissionDialog = new FarmDetailCommissionDialog();
                    farmDetailCommissionDialog.tips = "欢迎成为" + farmBean.name + "农场的共享用户，在此为您介绍可以获得的其他奖励：\n推广佣金\n希望您在共享使用的同时能够将您的农场介绍给更多的人，为此向您提供" + farmBean.getPromotion_commission() + " 元/㎡的推广佣金，将在共享结束后的10个工作日内支付到您云耕田园账户。";
                    farmDetailCommissionDialog.show(getSupportFragmentManager(), "FarmDetailCommissionDialog");
                }
                break;
            case R.id.farmdetail_weizhiLayout://农场位置跳转地图
                MapActivty.openActivity(this, farmBean.position, 0);
                break;
            case R.id.farmdetail_renwuLayout://农场任务
                intent.setClass(this, FarmMissionListActivity.class);
                intent.putExtra(FarmMissionListActivity.INTENT_DATA, farmBean.id);
                startActivity(intent);
                break;
            case R.id.farmdetail_bangmangLayout://农场帮忙
                // Posts a give-a-hand request for this farm, tagged with the activity, and shows
                // the server's returned text in an alert.
                OkGo.<BaseResponse<GiveAhandBean>>post(HttpConstant.getUrl("/api/v1/farms/" + farmBean.id + "/give_a_hand")).tag(this).execute(new DialogJsonCallBack<BaseResponse<GiveAhandBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<GiveAhandBean>> response) {
                        showAlertView("提示", response.body().item.text);
                    }
                });
                break;
            case R.id.farmdetail_recordLayout://农场笔记
                FarmRecordListActivity.openActivity(this, farmBean.id);
                break;
            case R.id.farmdetail_goumaiLayout://购买
                // Purchase goes ahead only when logged in and passes the whole farmBean with the
                // HOSTING order type; when logged out the tap does nothing here.
                if (SPManageUtil.loginStatus(this)) {
                    intent.setClass(this, FarmOrderActivity.class);
                    intent.putExtra(FarmOrderActivity.INTENT_TYPE, Constant.HOSTING);
                    intent.putExtra(FarmOrderActivity.DATA_FARM, farmBean);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the rows, status and record list are rebuilt
        // each time.
        getNetData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the record auto-scroll while paused; getFarmRecord starts it again after the next
        // fetch, but only in detail mode.
        if (farmdetail_record != null)
            farmdetail_record.stop();
    }

    @Override
    protected void onDestroy() {
        // Adds nothing beyond the superclass.
        super.onDestroy();
    }

    private void getNetData() {
        // Fetches the farm record; all-farms mode adds sightseeing_click=1, e.g. id "42" gives
        // "/api/v2/farms/42?sightseeing_click=1".
        String urlstring = "/api/v2/farms/" + id;
        if (farmType == FARM_TYPE_NAVFARM) {
            urlstring = "/api/v2/farms/" + id + "?sightseeing_click=1";
        }

        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl(urlstring)).tag(this).execute(new DialogJsonCallBack<BaseResponse<FarmBean>>(this) {
            // onFinish and onError add nothing beyond DialogJsonCallBack's own handling.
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
                // Replaces the shared farmBean read by the click handlers and the share button.
                farmBean = response.body().item;
                farmDetailInfo.clear();
                String price;
                String farmunit;
                // Price label, e.g. univalent "12.50" with unit "㎡" gives "12.50 元/㎡"; with an
                // empty unit it stays "12.50 元".
                price = farmBean.getUnivalent() + " 元";
                if (!farmBean.getUnit().equals(""))
                    price += "/" + farmBean.getUnit();
                // Copied so the nested commission callback can capture the price as an effectively
                // final local.
                farmunit = price;
                if (farmType == FARM_TYPE_FARMDETAIL) {
                    farmDetailInfo.add(new ListItemTitleValueBean("农场名称：" + farmBean.name, "单价：" + price));
                    farmDetailInfo.add(new ListItemTitleValueBean("总数量：" + farmBean.getTotal_count() + farmBean.getUnit(), "剩余数量：" + farmBean.getOverage() + farmBean.getUnit()));
                    farmDetailInfo.add(new ListItemTitleValueBean("种养品种：" + farmBean.breed, "土质：" + farmBean.soil_quality));
                    farmDetailInfo.add(new ListItemTitleValueBean("种养方式：" + farmBean.planting_mode, "温度：" + farmBean.temperature));
                    farmDetailInfo.add(new ListItemTitleValueBean("是否无公害：" + StringUtil.getOrganicStatus(farmBean.organic), "收获日期：" + farmBean.receipt_date + "月"));
                    farmDetailInfo.add(new ListItemTitleValueBean("共享期限：" + farmBean.start_date + " 至 " + farmBean.end_date));
                    // The purchase entry is shown only when status is 1 and the remaining amount
                    // is above zero; e.g. overage "0.00" compares as 0 and it stays hidden.
                    if (farmBean.status == 1 && DecimalUtil.compareTo(farmBean.getOverage(), "0.00") > 0) {//当农场状态不可用或者剩余量不足时，将隐藏下单入口
                        farmdetail_goumaiLayout.setVisibility(View.VISIBLE);
                    }
                } else if (farmType == FARM_TYPE_NAVFARM) {
                    // Same six rows as detail mode, but purchase is never re-shown here, since
                    // setUpData hid it.
                    farmDetailInfo.add(new ListItemTitleValueBean("农场名称：" + farmBean.name, "单价：" + price));
                    farmDetailInfo.add(new ListItemTitleValueBean("总数量：" + farmBean.getTotal_count() + farmBean.getUnit(), "剩余数量：" + farmBean.getOverage() + farmBean.getUnit()));
                    farmDetailInfo.add(new ListItemTitleValueBean("种养品种：" + farmBean.breed, "土质：" + farmBean.soil_quality));
                    farmDetailInfo.add(new ListItemTitleValueBean("种养方式：" + farmBean.planting_mode, "温度：" + farmBean.temperature));
                    farmDetailInfo.add(new ListItemTitleValueBean("是否无公害：" + StringUtil.getOrganicStatus(farmBean.organic), "收获日期：" + farmBean.receipt_date + "月"));
                    farmDetailInfo.add(new ListItemTitleValueBean("共享期限：" + farmBean.start_date + " 至 " + farmBean.end_date));
                } else if (farmType == FARM_TYPE_MYFARM) {
                    // My-farm rows are added only after a second request returns a non-null
                    // commission; without an order bean or a commission, the list stays empty.
                    if (farmOrderBean != null){
                        String finalFarmunit = farmunit;
                        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl(HttpConstant.getFarmOrdersCommission(farmOrderBean.id))).execute(new DialogJsonCallBack<BaseResponse<FarmBean>>(FarmDetailActivity.this) {
                            @Override
                            public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                                // This local shadows the field, so farm details are read through
                                // FarmDetailActivity.this.farmBean and only the commission comes
                                // from this response.
                                FarmBean farmBean = response.body().item;
                                if (farmBean != null&&farmBean.commission!=null) {
                                    farmDetailInfo.add(new ListItemTitleValueBean("农场名称：" + FarmDetailActivity.this.farmBean.name, "种养品种：" + FarmDetailActivity.this.farmBean.breed));
                                    farmDetailInfo.add(new ListItemTitleValueBean("购买数量：" + farmOrderBean.getCount() + FarmDetailActivity.this.farmBean.getUnit(), "单价：" + finalFarmunit));
                                    farmDetailInfo.add(new ListItemTitleValueBean("共享总价：" + farmOrderBean.getAmount() + " 元", "佣金收入：" + StringUtil.formatTo(farmBean.commission) + " 元"));
                                    // The period starts at the order's creation date formatted as
                                    // year-month-day, not the farm's start_date, and ends at the
                                    // farm's end_date.
                                    farmDetailInfo.add(new ListItemTitleValueBean("共享期限：" + TimeUtils.FormateTime(farmOrderBean.created_at, TimeUtils.DATEFORMATE_YYYYMMDD) + " 至 " + FarmDetailActivity.this.farmBean.end_date));
                                    // Needed because this callback runs after the outer setData
                                    // below, which in my-farm mode handed the adapter an empty
                                    // list.
                                    myAdapter.setData(farmDetailInfo);
                                }
                            }
                        });
                    }
                }

                // Pushes the rows built above to the adapter; in my-farm mode the list is still
                // empty here and is filled by the nested callback.
                myAdapter.setData(farmDetailInfo);

                // Status 2 is treated as ended: the message depends on the mode and the day
                // counter is hidden.
                if (FarmDetailActivity.this.farmBean.status == 2) {//结束
                    if (farmType == FARM_TYPE_MYFARM){
                        farmdetail_statusTitle.setText("农场已收获，请到我的-库存管理中，及时提货。");
                    }else {
                        farmdetail_statusTitle.setText("共享结束");
                    }
                    farmdetail_statusValue.setVisibility(View.GONE);
                } else {
                    // For any other status the counter shows the days from now to end_date; a null
                    // or empty end_date shows 0.
                    farmdetail_statusTitle.setText("距离收获还有");
                    if (FarmDetailActivity.this.farmBean.end_date == null || FarmDetailActivity.this.farmBean.end_date.equals("")) {
                        farmdetail_statusValue.setBigAndSmall("0", "天");
                    } else {
                        farmdetail_statusValue.setBigAndSmall(TimeUtils.getDateGapCount(new Date(), TimeUtils.ConverToDate(FarmDetailActivity.this.farmBean.end_date)), "天");
                    }
                }

                //作为农场帮忙，只有在农场共享的状态下，才会允许使用
                if (farmBean.status != 1) {
                    // Nothing in this class makes the help row visible again, so once hidden it
                    // stays hidden for this activity instance.
                    farmdetail_bangmangLayout.setVisibility(View.GONE);
                }

                if (farmType == FARM_TYPE_FARMDETAIL) {
                    // Farm notes are loaded only in detail mode, the only mode that leaves the
                    // records section visible.
                    getFarmRecord(farmBean.id);
                }
            }
        });
    }

    private void getFarmRecord(String id) {
        // Requests page 1 with 10 entries and no progress dialog, since it runs right after the
        // main fetch.
        OkGo.<BaseResponse<FarmRecordBean>>get(HttpConstant.getUrl(HttpConstant.getFarmRecord(id, 1, 10))).execute(new NoDialogJsonCallBack<BaseResponse<FarmRecordBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<FarmRecordBean>> response) {
                // A new adapter is set on each successful fetch, and the auto-scroll stopped in
                // onPause is started again.
                farmdetail_record.setAdapter(new FarmRecordAutoPollAdapter(FarmDetailActivity.this, response.body().items));
                farmdetail_record.start();
            }
        });
    }

    /**
     * Binds each ListItemTitleValueBean into a two-column row: value1 on the left, value2 on the
     * right.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<ListItemTitleValueBean> {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, ListItemTitleValueBean listItemTitleValueBean) {
            holder.setText(R.id.titleValue_LeftValue, listItemTitleValueBean.value1);
            // With value2 null the right column is hidden so the row shows a single value; the
            // other branch sets it back to VISIBLE so a reused holder does not keep a hidden
            // column.
            if (listItemTitleValueBean.value2 == null) {
                holder.findViewById(R.id.titleValue_rightValue).setVisibility(View.GONE);
            } else {
                holder.findViewById(R.id.titleValue_rightValue).setVisibility(View.VISIBLE);
                holder.setText(R.id.titleValue_rightValue, listItemTitleValueBean.value2);
            }

        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_title_value;
        }

        /**
         * Row taps are ignored; the rows are display-only.
         */
        @Override
        protected void onItemClickListener(View view, int postion, ListItemTitleValueBean item) {

        }
    }

    /**
     * Banner image loader that turns the path into a string by concatenation and hands it to
     * GlideUtils.
     */
    public class SelfManageDetailGlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.loadImage(context, path + "", imageView);
        }
    }

}
