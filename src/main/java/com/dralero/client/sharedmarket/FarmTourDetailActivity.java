/*
 * Shows one farm's detail page, with its fields, image carousel, info rows, products, tasks and
 * comments. setUpData reads the farm id from the launching Intent, creates the list adapters and
 * starts requests for the farm record, its products and its comments; onResume requests the task
 * list again on every return to the screen. The getFarmData callback fills the text views and the
 * carousel and adds the row values that MyAdapter and MyOtherAdapter look up by position, so the
 * title lists and value lists are shared state between the callback and the adapters. Taps either
 * open other screens with the farm id or post a help request.
 */
package com.dralero.client.sharedmarket;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.MapActivty;
import com.dralero.client.farms.TryActivity;
import com.dralero.client.farms.YearlyDataActivity;
import com.dralero.client.farms.bean.FarmBean;
import com.dralero.client.farms.bean.ProductBean;
import com.dralero.client.farms.farmvideo.FarmNetVideoActivity;
import com.dralero.client.farms.farmvideo.FarmVideoActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.mission.MissionDetailActivity;
import com.dralero.client.mission.bean.MissionBean;
import com.dralero.client.sharedmarket.bean.EvaulateBean;
import com.dralero.client.sharedmarket.bean.GiveAhandBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.PicDialogActivity;
import com.dralero.client.view.StarBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 农场详情
 */
public class FarmTourDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra keys for this screen: INTENT_TYPE is read into farmType, and INTENT_DATA
     * carries the farm id that every request path here is built from.
     */
    public static String INTENT_TYPE = "intentType";
    public static String INTENT_DATA = "intentData";

    /**
     * farmID is taken from the INTENT_DATA extra in setUpData and is concatenated into each
     * request URL and passed on to the task and comment list screens.
     */
    private String farmType, farmID;
    private NestedScrollView scrollView;
    private TextView farmtourdetail_text01, farmtourdetail_text02, farmtourdetail_text03, farmtourdetail_text04, farmtourdetail_text05, farmtourdetail_text06, farmtourdetail_text07, farmtourdetail_text08,
            farmtourdetail_name;
    private NoScrollListView farmtourdetail_recyclerview, farmtourdetail_recyclerview01, farmtourdetail_recyclerview02, farmtourdetail_recyclerview03, farmtourdetail_recyclerview04;
    private Banner banner;
    private MyAdapter myAdapter;
    private MyOtherAdapter myOtherAdapter;
    private ProductAdapter productAdapter;
    private MissionAdapter missionAdapter;
    private EvaulateAdapter evaulateAdapter;
    /**
     * title and value form parallel lists. MyAdapter gets title as its data and reads value at the
     * same position, so value needs at least as many entries as title before myAdapter.setData
     * runs. title2 and value2 pair the same way for MyOtherAdapter.
     */
    private List<String> title = new ArrayList<>();
    private List<String> title2 = new ArrayList<>();
    private List<String> value = new ArrayList<>();
    private List<String> value2 = new ArrayList<>();
    /**
     * Stays null until getFarmData succeeds. The banner click and both info-row click handlers
     * read it, so those taps rely on the farm record having loaded.
     */
    private FarmBean farmBean;

    @Override
    protected void setUpView() {
        // The starting style matches the scrolled-to-top branch of the listener below: a
        // transparent bar with black icons over a translucent status bar.
        baseToobar.setBackgroundColor(ContextCompat.getColor(FarmTourDetailActivity.this, R.color.transparent));
        basetoolbarline.setVisibility(View.GONE);
        baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
        baseToobar_more_image.setImageResource(R.mipmap.icon_more_black);
        StatusBarUtil.setTranslucentStatus(FarmTourDetailActivity.this);
        StatusBarUtil.setStatusBarDarkTheme(FarmTourDetailActivity.this, true);
        StatusBarUtil.setRootViewFitsSystemWindows(FarmTourDetailActivity.this, false);
        scrollView = (NestedScrollView) findViewById(R.id.farmtourdetail_scrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Below the threshold the bar stays see-through over the carousel. A scrollY equal
                // to BASETOOBAR_PULLDOWNDISTANCE already takes the else branch, because the test
                // is strictly less than.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(FarmTourDetailActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more_black);
                    StatusBarUtil.setTranslucentStatus(FarmTourDetailActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(FarmTourDetailActivity.this, true);
                    StatusBarUtil.setRootViewFitsSystemWindows(FarmTourDetailActivity.this, false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(FarmTourDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_more_image.setImageResource(R.mipmap.icon_more);
                    // Past the threshold the status bar gets a solid white colour instead of being
                    // translucent, matching the now white toolbar. Dark status icons are kept in
                    // both branches.
                    StatusBarUtil.setStatusBarColor(FarmTourDetailActivity.this, ContextCompat.getColor(FarmTourDetailActivity.this, R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(FarmTourDetailActivity.this, true);
                }
            }
        });
        farmtourdetail_recyclerview = (NoScrollListView) findViewById(R.id.farmtourdetail_recyclerview);
        farmtourdetail_recyclerview01 = (NoScrollListView) findViewById(R.id.farmtourdetail_recyclerview01);
        farmtourdetail_recyclerview02 = (NoScrollListView) findViewById(R.id.farmtourdetail_recyclerview02);
        farmtourdetail_recyclerview03 = (NoScrollListView) findViewById(R.id.farmtourdetail_recyclerview03);
        farmtourdetail_recyclerview04 = (NoScrollListView) findViewById(R.id.farmtourdetail_recyclerview04);
        farmtourdetail_name = (TextView) findViewById(R.id.farmtourdetail_name);
        farmtourdetail_text01 = (TextView) findViewById(R.id.farmtourdetail_text01);
        farmtourdetail_text02 = (TextView) findViewById(R.id.farmtourdetail_text02);
        farmtourdetail_text03 = (TextView) findViewById(R.id.farmtourdetail_text03);
        farmtourdetail_text04 = (TextView) findViewById(R.id.farmtourdetail_text04);
        farmtourdetail_text05 = (TextView) findViewById(R.id.farmtourdetail_text05);
        farmtourdetail_text06 = (TextView) findViewById(R.id.farmtourdetail_text06);
        farmtourdetail_text07 = (TextView) findViewById(R.id.farmtourdetail_text07);
        farmtourdetail_text08 = (TextView) findViewById(R.id.farmtourdetail_text08);
        banner = (Banner) findViewById(R.id.farmtourdetail_banner);
        // Carousel entries are drawn by BannerGlideImageLoader, which hands each entry to
        // GlideUtils as a string.
        banner.setImageLoader(new BannerGlideImageLoader());
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(FarmTourDetailActivity.this, PicDialogActivity.class);
                // Passes the whole carousel list and the tapped index, so the viewer can open at
                // the image that was tapped.
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) farmBean.carousel);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });
        farmtourdetail_recyclerview.setLayoutManager(new LinearLayoutManager(FarmTourDetailActivity.this));
        farmtourdetail_recyclerview01.setLayoutManager(new LinearLayoutManager(FarmTourDetailActivity.this));
        farmtourdetail_recyclerview02.setLayoutManager(new LinearLayoutManager(FarmTourDetailActivity.this));
        farmtourdetail_recyclerview03.setLayoutManager(new LinearLayoutManager(FarmTourDetailActivity.this));
        farmtourdetail_recyclerview04.setLayoutManager(new LinearLayoutManager(FarmTourDetailActivity.this));
        findViewById(R.id.farmtourdetail_farmHelp).setOnClickListener(this);
        findViewById(R.id.farmtourdetail_farmMission).setOnClickListener(this);
        findViewById(R.id.farmtourdetail_moveMission).setOnClickListener(this);
        findViewById(R.id.farmtourdetail_moveComments).setOnClickListener(this);
        findViewById(R.id.farmtourdetail_comments).setOnClickListener(this);
        findViewById(R.id.farmtourdetail_farmHelp).setOnClickListener(this);
        findViewById(R.id.farmtourdetail_customer).setOnClickListener(this);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmtourdetail;
    }

    @Override
    protected void setUpData() {
        farmType = getIntent().getStringExtra(INTENT_TYPE);
        farmID = getIntent().getStringExtra(INTENT_DATA);
        // Row order fixes meaning: position 0 is the share period and position 1 is the yearly
        // output and price row, which is the only row MyAdapter's click handler acts on.
        title.add("共享期限：");
        title.add("历年产量/售价：");

        // Position 0 is the location row, which opens the map, and position 1 is the live video
        // row; MyOtherAdapter's click handler switches on these same positions.
        title2.add("地理位置：");
        title2.add("实时视频：");
        // Each adapter is attached before its request is started, so the success callbacks always
        // find a non-null adapter to call setData on.
        myOtherAdapter = new MyOtherAdapter(this);
        farmtourdetail_recyclerview01.setAdapter(myOtherAdapter);

        myAdapter = new MyAdapter(this);
        farmtourdetail_recyclerview.setAdapter(myAdapter);

        getFarmData();

        productAdapter = new ProductAdapter(this);
        farmtourdetail_recyclerview02.setAdapter(productAdapter);
        getFarmProductData();

        missionAdapter = new MissionAdapter(FarmTourDetailActivity.this);
        farmtourdetail_recyclerview03.setAdapter(missionAdapter);

        evaulateAdapter = new EvaulateAdapter(this);
        farmtourdetail_recyclerview04.setAdapter(evaulateAdapter);
        getFarmCommentsData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 每次回到页面都重新加载任务数据
        getFarmMissionData();
    }

    //任务列表
    private void getFarmMissionData() {
        // Fetches the farm's tasks and replaces MissionAdapter's rows with the items of the
        // response. It needs farmID and missionAdapter, which setUpData sets.
        OkGo.<BaseResponse<MissionBean>>get(HttpConstant.getUrl(HttpConstant.getFarmTask(farmID, 1, 10))).execute(new NoDialogJsonCallBack<BaseResponse<MissionBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<MissionBean>> response) {
                missionAdapter.setData(response.body().items);
            }
        });
    }

    //农场产品列表
    private void getFarmProductData() {
        // Same pattern as the task request, filling ProductAdapter with the product items of the
        // response.
        OkGo.<BaseResponse<ProductBean>>get(HttpConstant.getUrl(HttpConstant.getFarmProduct(farmID, 1, 10))).execute(new NoDialogJsonCallBack<BaseResponse<ProductBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<ProductBean>> response) {
                productAdapter.setData(response.body().items);
            }
        });
    }

    //农场评价列表
    private void getFarmCommentsData() {
        // Same pattern again, filling EvaulateAdapter with the comment items of the response.
        OkGo.<BaseResponse<EvaulateBean>>get(HttpConstant.getUrl(HttpConstant.getFarCmomments(farmID, 1, 10))).execute(new NoDialogJsonCallBack<BaseResponse<EvaulateBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<EvaulateBean>> response) {
                evaulateAdapter.setData(response.body().items);
            }
        });
    }

    /**
     * Loads the farm record and is the only place that sets farmBean, value and value2. The
     * request is tagged with this activity so OkGo can look it up by tag.
     */
    private void getFarmData() {
        OkGo.<BaseResponse<FarmBean>>get(HttpConstant.getUrl("/api/v1/farms/" + farmID)).
                tag(this).
                execute(new DialogJsonCallBack<BaseResponse<FarmBean>>(this) {

                    @Override
                    public void onError(Response<BaseResponse<FarmBean>> response) {
                        super.onError(response);

                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmBean>> response) {
                        // farmBean is stored first because the later steps and the click handlers
                        // all read from it.
                        farmBean = response.body().item;
                        farmtourdetail_name.setText(farmBean.name);
                        // Acreage and unit are concatenated with no separator, so an acreage of 12
                        // and a unit of 亩 display as "12亩".
                        farmtourdetail_text07.setText(farmBean.getAcreage() + farmBean.getUnit());
                        farmtourdetail_text08.setText(farmBean.breed);
                        farmtourdetail_text01.setText(farmBean.soil_quality);
                        farmtourdetail_text02.setText(farmBean.water_source);
                        farmtourdetail_text03.setText(farmBean.planting_mode);
                        farmtourdetail_text04.setText(farmBean.altitude);
                        farmtourdetail_text05.setText(farmBean.temperature);
                        farmtourdetail_text06.setText(farmBean.suitable_planting);
                        // The share period row reads as start date, 至, end date, then ",共N天",
                        // where N is TimeUtils.getDateGapCount applied to both dates after
                        // TimeUtils.ConverToDate parses them.
                        value.add(farmBean.start_date + "至" + farmBean.end_date + ",共" + TimeUtils.getDateGapCount(TimeUtils.ConverToDate(farmBean.start_date), TimeUtils.ConverToDate(farmBean.end_date)) + "天");
                        // An empty string is the marker MyAdapter uses to show the arrow image in
                        // place of a value text, so the yearly data row shows an arrow.
                        value.add("");
                        value.add("");
                        // setData is called only after value has its entries, because bindData
                        // looks them up by position.
                        myAdapter.setData(title);
                        banner.update(farmBean.carousel);
                        // The location text is province, city and place name run together. The
                        // empty second entry belongs to the video row.
                        value2.add(farmBean.position.getProvince() + farmBean.position.getCity() + farmBean.position.name);
                        value2.add("");
                        myOtherAdapter.setData(title2);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // One Intent is created up front and given its target class per case. The help case does
        // not use it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.farmtourdetail_comments:
                intent.setClass(this, PublishEvaulateActivity.class);
                // The comment screen receives the full comments URL of this farm, not the farm id.
                intent.putExtra(PublishEvaulateActivity.INTENT_URL, HttpConstant.getUrl("/api/v1/farms/" + farmID + "/comments"));
                startActivity(intent);
                break;
            case R.id.farmtourdetail_customer:
                intent.setClass(this, TryActivity.class);
                startActivity(intent);
                break;
            case R.id.farmtourdetail_farmHelp:
                subFarmHelp();
                break;
            // The mission button and the "more missions" button open the same task list with the
            // same farm id.
            case R.id.farmtourdetail_farmMission:
                intent.setClass(this, FarmMissionListActivity.class);
                intent.putExtra(FarmMissionListActivity.INTENT_DATA, farmID);
                startActivity(intent);
                break;
            case R.id.farmtourdetail_moveComments:
                intent.setClass(this, FarmEvaulateListActivity.class);
                intent.putExtra(FarmEvaulateListActivity.INTENT_DATA, farmID);
                startActivity(intent);
                break;
            case R.id.farmtourdetail_moveMission:
                intent.setClass(this, FarmMissionListActivity.class);
                intent.putExtra(FarmMissionListActivity.INTENT_DATA, farmID);
                startActivity(intent);
                break;
        }
    }

    /**
     * Posts a help request for this farm and, on success, shows the text of the returned item in
     * an alert titled 提示.
     */
    private void subFarmHelp() {
        OkGo.<BaseResponse<GiveAhandBean>>post(HttpConstant.getUrl("/api/v1/farms/" + farmID + "/give_a_hand")).
                tag(this).
                execute(new DialogJsonCallBack<BaseResponse<GiveAhandBean>>(this) {

                    @Override
                    public void onSuccess(Response<BaseResponse<GiveAhandBean>> response) {
                        showAlertView("提示", response.body().item.text);
                    }
                });
    }

    /**
     * Adapter used by the Banner to load each carousel entry into its ImageView through
     * GlideUtils.
     */
    public class BannerGlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object url, ImageView imageView) {
            // The entry is an Object, and concatenating it with "" turns it into its string form.
            // A null entry becomes the text "null".
            GlideUtils.loadImage(context, url + "", imageView);
        }
    }

    /**
     * Binds the title list to info rows and takes each row's value text from the value list at the
     * same position.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<String> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_selfmanagedetaiitem;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String itemData) {
            holder.setText(R.id.selfmanagedetailitem_title, itemData);
            // An empty value shows the arrow image and leaves the value text as it is. Any other
            // value hides the arrow and shows the text. With the data from getFarmData, row 0
            // shows the date range and row 1 shows the arrow.
            if (value.get(position).equals("")) {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.GONE);
                holder.setText(R.id.selfmanagedetailitem_value, value.get(position));
            }
        }

        @Override
        protected void onItemClickListener(View view, int position, String itemData) {
            Intent intent = new Intent();
            // Only row 1, yearly output and price, responds to a tap: it passes the whole farmBean
            // to YearlyDataActivity. Taps on row 0 do nothing.
            switch (position) {
                case 1:
                    intent.setClass(FarmTourDetailActivity.this, YearlyDataActivity.class);
                    intent.putExtra(YearlyDataActivity.INTENT_DATA, farmBean);
                    startActivity(intent);
                    break;
            }
        }
    }

    /**
     * Binds the location and video rows. Each row always shows the arrow image, and the value text
     * comes from value2 at the same position.
     */
    class MyOtherAdapter extends BaseRecyclerViewAdapter<String> {
        public MyOtherAdapter(Context context) {
            super(context);
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_selfmanagedetaiitem;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String itemData) {
            holder.setText(R.id.selfmanagedetailitem_title, itemData);
            holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
            holder.setText(R.id.selfmanagedetailitem_value, value2.get(position));
        }

        @Override
        protected void onItemClickListener(View view, int position, String itemData) {
            Intent intent = new Intent();
            switch (position) {
                case 0:
                    // Row 0 opens the map at the farm's position object.
                    MapActivty.openActivity(FarmTourDetailActivity.this, farmBean.position, 0);
                    break;
                case 1:
                    // Row 1 picks the video source from the flag: a static video plays video_url
                    // through FarmNetVideoActivity, and otherwise the farm's camera object is
                    // passed to FarmVideoActivity.
                    if (farmBean.is_static_video) {
                        FarmNetVideoActivity.openActivity(FarmTourDetailActivity.this, farmBean.video_url);
                    } else {
                        intent.setClass(FarmTourDetailActivity.this, FarmVideoActivity.class);
                        intent.putExtra(FarmVideoActivity.VIDEO_DATA, farmBean.camera);
                        startActivity(intent);
                    }
                    break;
            }
        }
    }

    /**
     * Product list rows. The context is kept so the row colours can be resolved and the detail
     * screen can be launched.
     */
    class ProductAdapter extends BaseRecyclerViewAdapter<ProductBean> {
        private Context context;

        public ProductAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_market_productsell_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, ProductBean itemData) {
            holder.setText(R.id.productsell_text01, itemData.name);
            // Price and quantity come from getUnivalent and the raw count field. The organic flag
            // is turned into display text by StringUtil.getOrganicStatus.
            holder.setText(R.id.productsell_text02, itemData.getUnivalent());
            holder.setText(R.id.productsell_text03, itemData.count);
            holder.setText(R.id.productsell_text04, itemData.delivery_date);
            holder.setText(R.id.productsell_text05, StringUtil.getOrganicStatus(itemData.organic));
            holder.findViewById(R.id.productsell_text06).setVisibility(View.GONE);
            // Rows alternate colours by index: position 0 is white, position 1 gray, position 2
            // white again. EvaulateAdapter and MissionAdapter use the same rule.
            if (position % 2 != 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.listviewItembg_gray));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        @Override
        protected void onItemClickListener(View view, int position, ProductBean itemData) {
            // Opens the product detail screen with the product id and a type value of 4.
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra(ProductDetailActivity.INTENT_DATA, itemData.id);
            intent.putExtra(ProductDetailActivity.INTENT_TYPE, 4);
            startActivity(intent);
        }

    }

    /**
     * Comment list rows, with avatar, star score, user name and comment text. Tapping a row does
     * nothing.
     */
    class EvaulateAdapter extends BaseRecyclerViewAdapter<EvaulateBean> {

        private Context context;

        public EvaulateAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_evaluate_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, EvaulateBean itemData) {
            ImageView imageView = (ImageView) holder.findViewById(R.id.evaluate_image);
            GlideUtils.loadImage(context, itemData.user_avatar, imageView);
            StarBar starBar = (StarBar) holder.findViewById(R.id.evaluate_starbar);
            // The star bar is set to whole-star marks and then given the score. Touch is switched
            // off, so the stars only display the rating and cannot be changed.
            starBar.setIntegerMark(true);
            starBar.setStarMark(itemData.score);
            starBar.setStarTouchEvent(false);
            holder.setText(R.id.evaluate_name, itemData.user_name);
            holder.setText(R.id.evaluate_content, itemData.content);
            if (position % 2 != 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.listviewItembg_gray));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        @Override
        protected void onItemClickListener(View view, int position, EvaulateBean itemData) {

        }
    }

    class MissionAdapter extends BaseRecyclerViewAdapter<MissionBean> {

        private Context context;

        public MissionAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_missionlist_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, MissionBean itemData) {
            // The row number is position plus one. Java adds the two ints before appending "", so
            // position 0 shows "1", not "01".
            holder.setText(R.id.missionlist_text01, position + 1 + "");
            holder.setText(R.id.missionlist_text02, itemData.name);
            holder.setText(R.id.missionlist_text03, itemData.getAmount());
            // The task status value is turned into display text by StringUtil.getTaskStatus.
            holder.setText(R.id.missionlist_text04, StringUtil.getTaskStatus(itemData.status));
            if (position % 2 != 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.listviewItembg_gray));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        @Override
        protected void onItemClickListener(View view, int position, MissionBean itemData) {
            // Opens the task detail screen with the task id and a type value of 0.
            Intent intent = new Intent(context, MissionDetailActivity.class);
            intent.putExtra(MissionDetailActivity.INTENT_DATA, itemData.id);
            intent.putExtra(MissionDetailActivity.INTENT_TYPE, 0);
            startActivity(intent);
        }
    }
}
