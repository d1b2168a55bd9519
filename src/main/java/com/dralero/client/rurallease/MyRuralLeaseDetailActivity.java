/*
 * Shows the detail page for one lease record. It reads the record id from a deep-link URI or an
 * intent extra, fetches the record over HTTP and fills the header, banner, location, photo grid
 * and a two-column info list. pageType picks which headline amounts and info rows are shown. The
 * toolbar and status bar switch between a transparent and a white style as the page scrolls past a
 * fixed distance. Taps on banner images or photo cells open PicDialogActivity at the tapped
 * position, and the location and multimedia rows open other screens for the loaded record.
 */
package com.dralero.client.rurallease;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.MapActivty;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.UIutils;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.PicDialogActivity;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * description: 农地出租详情
 */
public class MyRuralLeaseDetailActivity extends BaseActivity {

    private Banner my_ruralleasedetail_banner; //轮播图
    private RecyclerView my_ruralleasedetail_photoList; //相册
    private NestedScrollView scrollView;

    private TextView my_ruralleasedetail_name; //标题
    private SBSTextView my_ruralleasedetail_amount; //成交价
    private SBSTextView my_ruralleasedetail_amount02; //意向金
    /**
     * Third headline figure: lease years when pageType is 1, and building area in square metres
     * for any other pageType.
     */
    private SBSTextView my_ruralleasedetail_amount03;
    /**
     * These three title labels get their text only after the response arrives, so the layout's own
     * text shows until then.
     */
    private TextView my_ruralleasedetail_amount_title;
    private TextView my_ruralleasedetail_amount02_title;
    private TextView my_ruralleasedetail_amount03_title;

    /**
     * Of these, onSuccess writes only text01 (area) and text03 (province, city and position name
     * joined with no separator).
     */
    private TextView my_ruralleasedetail_text01;
    private TextView my_ruralleasedetail_text02;
    private TextView my_ruralleasedetail_text03;
    private TextView my_ruralleasedetail_text04;
    private TextView my_ruralleasedetail_text05;
    private TextView my_ruralleasedetail_text06;
    private TextView my_ruralleasedetail_text07;

    private RecyclerView my_ruralleasedetail_infoRV; //信息列表

    /**
     * Stays null until the detail request succeeds, and is replaced with each response; the
     * location click checks for null before using it.
     */
    private RuralLeaseBean ruralLeaseBean;
    /**
     * Taken from the URI query parameter "id" when a data URI is present, otherwise from the "id"
     * extra; appended to the RENT_CONTRACTS path in getNetData.
     */
    private String id;
    /**
     * Points at the same list as ruralLeaseBean.contracts, so the position a photo cell reports
     * indexes straight into the list handed to the image viewer.
     */
    private List<String> naturalPhotosBeans; //土地资料
    private PhotosAdapter photosAdapter; //土地资料
    /**
     * Defaults to 1; 1 selects the lease-years layout, and any other value selects the total-price
     * and building-area layout in onSuccess.
     */
    private int pageType = 1;
    private DetailInfoAdapter detailInfoAdapter; //信息列表


    /**
     * Writes the "id" and "pageType" extras under the exact keys that setUpData reads back, so
     * both sides must change together.
     */
    public static void startActivity(Context context, String id, int pageType) {
        Intent intent = new Intent(context, MyRuralLeaseDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("pageType", pageType);
        context.startActivity(intent);
    }

    @Override
    protected void setUpView() {
        my_ruralleasedetail_amount = (SBSTextView) findViewById(R.id.my_ruralleasedetail_amount);
        my_ruralleasedetail_amount02 = (SBSTextView) findViewById(R.id.my_ruralleasedetail_amount02);
        my_ruralleasedetail_amount03 = (SBSTextView) findViewById(R.id.my_ruralleasedetail_amount03);
        my_ruralleasedetail_amount_title = (TextView) findViewById(R.id.my_ruralleasedetail_amount_title);
        my_ruralleasedetail_amount02_title = (TextView) findViewById(R.id.my_ruralleasedetail_amount02_title);
        my_ruralleasedetail_amount03_title = (TextView) findViewById(R.id.my_ruralleasedetail_amount03_title);

        my_ruralleasedetail_infoRV = (RecyclerView) findViewById(R.id.my_ruralleasedetail_infoRV);
        // The info list is a single vertical column; each row itself holds two label/value pairs.
        my_ruralleasedetail_infoRV.setLayoutManager(new LinearLayoutManager(this));
        detailInfoAdapter = new DetailInfoAdapter(this);
        my_ruralleasedetail_infoRV.setAdapter(detailInfoAdapter);

        // Initial state matches the scroll listener's top-of-page branch: transparent toolbar,
        // black back icon, translucent status bar with dark icons, content drawn under the status
        // bar.
        baseToobar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        basetoolbarline.setVisibility(View.GONE);
        baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
        baseToobar_more.setVisibility(View.GONE);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this,true);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);

        scrollView = (NestedScrollView) findViewById(R.id.my_ruralleasedetail_scrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Strict less-than: a scrollY exactly equal to BASETOOBAR_PULLDOWNDISTANCE already
                // gets the white toolbar. These calls run on every scroll event, not only when the
                // threshold is crossed.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(MyRuralLeaseDetailActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
                    StatusBarUtil.setTranslucentStatus(MyRuralLeaseDetailActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(MyRuralLeaseDetailActivity.this,true);
                    StatusBarUtil.setRootViewFitsSystemWindows(MyRuralLeaseDetailActivity.this,false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(MyRuralLeaseDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share);
                    // The white branch sets a solid status bar colour instead of the translucent
                    // one and does not call setRootViewFitsSystemWindows again.
                    StatusBarUtil.setStatusBarColor(MyRuralLeaseDetailActivity.this,ContextCompat.getColor(MyRuralLeaseDetailActivity.this,R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(MyRuralLeaseDetailActivity.this,true);
                }
            }
        });

        my_ruralleasedetail_text04 = (TextView) findViewById(R.id.my_ruralleasedetail_text04);
        my_ruralleasedetail_text05 = (TextView) findViewById(R.id.my_ruralleasedetail_text05);
        my_ruralleasedetail_text06 = (TextView) findViewById(R.id.my_ruralleasedetail_text06);
        my_ruralleasedetail_text07 = (TextView) findViewById(R.id.my_ruralleasedetail_text07);
        my_ruralleasedetail_text03 = (TextView) findViewById(R.id.my_ruralleasedetail_text03);
        my_ruralleasedetail_text01 = (TextView) findViewById(R.id.my_ruralleasedetail_text01);
        my_ruralleasedetail_text02 = (TextView) findViewById(R.id.my_ruralleasedetail_text02);
        my_ruralleasedetail_name = (TextView) findViewById(R.id.my_ruralleasedetail_name);

        my_ruralleasedetail_banner = (Banner) findViewById(R.id.my_ruralleasedetail_banner);
        my_ruralleasedetail_banner.setBannerStyle(2); //轮播下方指示器类型
        my_ruralleasedetail_banner.setImageLoader(new GlideImageLoader());
        my_ruralleasedetail_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(MyRuralLeaseDetailActivity.this, PicDialogActivity.class);
                // The extra needs a Serializable, so the list is cast; the cast throws at runtime
                // if the list's class does not implement Serializable.
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) ruralLeaseBean.banners);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });
        // The banner starts with no images; the real list arrives later through update() in
        // onSuccess.
        my_ruralleasedetail_banner.start();

        my_ruralleasedetail_photoList = (RecyclerView) findViewById(R.id.my_ruralleasedetail_photoList);
        photosAdapter = new PhotosAdapter(this); //土地资料
        // Three photo cells per row, with white gaps of 6dp converted to pixels by the divider
        // decoration.
        my_ruralleasedetail_photoList.setLayoutManager(new GridLayoutManager(this, 3));
        my_ruralleasedetail_photoList.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(this, 6f),
                ContextCompat.getColor(this, R.color.white)));
        my_ruralleasedetail_photoList.setAdapter(photosAdapter);

        //位置
        findViewById(R.id.my_ruralleasedetail_layout03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores taps made before the detail response has been stored.
                if (ruralLeaseBean == null) {
                    return;
                }
                MapActivty.openActivity(MyRuralLeaseDetailActivity.this, ruralLeaseBean.position, 3);
            }
        });
        //多媒体
        findViewById(R.id.my_ruralleasedetail_layout02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RuralLeaseMultimediaActivity.openActivity(MyRuralLeaseDetailActivity.this, ruralLeaseBean);
            }
        });

    }

    @Override
    protected void setUpData() {
        // A data URI takes precedence: when one is present the "id" extra is ignored, and a URI
        // without an id query parameter leaves id null.
        Uri uri = getIntent().getData();
        if (uri != null) {
            id = uri.getQueryParameter("id");
        } else {
            id = getIntent().getStringExtra("id");
        }
        // pageType always comes from the extra, so a deep-link launch without it falls back to 1.
        pageType = getIntent().getIntExtra("pageType", 1);
        getNetData();

    }

    /**
     * 获取详情数据
     */
    private void getNetData() {
        // DialogJsonCallBack is built with this activity; onSuccess below receives the parsed
        // BaseResponse and reads the record from its item field.
        OkGo.<BaseResponse<RuralLeaseBean>>get(HttpConstant.getUrl(HttpConstant.RENT_CONTRACTS + id))
                .execute(new DialogJsonCallBack<BaseResponse<RuralLeaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<RuralLeaseBean>> response) {
                        // Name, banner, area, location and photos are filled before the extra_info
                        // check, so they stay on screen even when the alert below is shown.
                        ruralLeaseBean = response.body().item;
                        my_ruralleasedetail_name.setText(ruralLeaseBean.name);
                        my_ruralleasedetail_banner.update(ruralLeaseBean.banners);
                        my_ruralleasedetail_text01.setText(ruralLeaseBean.getArea());
                        my_ruralleasedetail_text03.setText(ruralLeaseBean.position.getProvince() +
                                ruralLeaseBean.position.getCity() + ruralLeaseBean.position.name);
                        //土地资料
                        naturalPhotosBeans = ruralLeaseBean.contracts;
                        photosAdapter.setData(naturalPhotosBeans);

                        // Without extra_info neither branch can build its rows, so an alert is
                        // shown, dismissing it finishes the activity, and the return skips the
                        // amounts and the info list.
                        if (ruralLeaseBean.extra_info == null) {
                            MyRuralLeaseDetailActivity.this.showAlertView("提示", "获取基本信息失败，请重试", new OnDismissListener() {
                                @Override
                                public void onDismiss(Object o) {
                                    finish();
                                }
                            });
                            return;
                        }

                        // pageType 1 shows unit price per year, earnest money and lease years,
                        // then nine info rows; the last row leaves its right-hand pair as empty
                        // strings so that column stays blank.
                        if (pageType == 1) {
                            my_ruralleasedetail_amount.setRuralleaseUnit(ruralLeaseBean.getUnivalent(), "年");
                            my_ruralleasedetail_amount02.setRuralleaseUnit(ruralLeaseBean.getAmount(), "");
                            my_ruralleasedetail_amount03.setBigAndSmall(ruralLeaseBean.getContractYearCount(), "年");
                            my_ruralleasedetail_amount_title.setText("成交价");
                            my_ruralleasedetail_amount02_title.setText("意向金");
                            my_ruralleasedetail_amount03_title.setText("租赁年限");


                            // Each RuralleaseInfoBean is one row: a left label/value pair and a
                            // right label/value pair. Labels are padded with full-width spaces so
                            // their colons line up with four-character labels.
                            List<RuralleaseInfoBean> infoList = new ArrayList<>();
                            infoList.add(new RuralleaseInfoBean("类　　型：", ruralLeaseBean.extra_info.getRentType(),
                                    "建筑面积：", ruralLeaseBean.extra_info.rent.getArea()));
                            infoList.add(new RuralleaseInfoBean("租　　金：", ruralLeaseBean.extra_info.rent.getUnivalent(),
                                    "房　　型：", ruralLeaseBean.extra_info.rent.getApartment()));
                            infoList.add(new RuralleaseInfoBean("装　　修：", ruralLeaseBean.extra_info.rent.getDecoration(),
                                    "朝　　向：", ruralLeaseBean.extra_info.rent.getForward()));
                            infoList.add(new RuralleaseInfoBean("用　　途：", ruralLeaseBean.extra_info.rent.getUsage(),
                                    "电　　梯：", ruralLeaseBean.extra_info.rent.getElevator()));
                            infoList.add(new RuralleaseInfoBean("权　　属：", ruralLeaseBean.extra_info.rent.getOwnership(),
                                    "年　　代：", ruralLeaseBean.extra_info.rent.getDecade() + "年"));
                            infoList.add(new RuralleaseInfoBean("排水设施：", ruralLeaseBean.extra_info.rent.getDrain(),
                                    "供水设施：", ruralLeaseBean.extra_info.rent.getWater_supply()));
                            infoList.add(new RuralleaseInfoBean("燃气管道：", ruralLeaseBean.extra_info.rent.getGas(),
                                    "取暖设备：", ruralLeaseBean.extra_info.rent.getWarm_device()));
                            infoList.add(new RuralleaseInfoBean("网络线路：", ruralLeaseBean.extra_info.rent.getNetwork(),
                                    "供电线路：", ruralLeaseBean.extra_info.rent.getElectricity()));
                            infoList.add(new RuralleaseInfoBean("物业安保：", ruralLeaseBean.extra_info.rent.getSecurity(),
                                    "", ""));
                            detailInfoAdapter.setData(infoList);
                        } else {
                            // Here the total amount is written directly into the amount view's
                            // text2 and text3 with the unit 万 instead of going through
                            // setRuralleaseUnit, and the third figure becomes the building area in
                            // 平米.
                            my_ruralleasedetail_amount.text2.setText(ruralLeaseBean.getTotalAmount());
                            my_ruralleasedetail_amount.text3.setText("万");
                            my_ruralleasedetail_amount02.setRuralleaseUnit(ruralLeaseBean.getAmount(), "");
                            my_ruralleasedetail_amount03.setBigAndSmall(ruralLeaseBean.getOnlyArea(), "平米");
                            my_ruralleasedetail_amount_title.setText("成交价");
                            my_ruralleasedetail_amount02_title.setText("意向金");
                            my_ruralleasedetail_amount03_title.setText("建筑面积");

                            List<RuralleaseInfoBean> infoList = new ArrayList<>();
                            // Five rows in this branch; the unit price gets the suffix 元/平
                            // appended, and every row fills both pairs.
                            infoList.add(new RuralleaseInfoBean("单　　价：", ruralLeaseBean.extra_info.rent.getUnivalent()+"元/平", "类　　型：", ruralLeaseBean.extra_info.getRentType()));
                            infoList.add(new RuralleaseInfoBean("期　/　现：", ruralLeaseBean.extra_info.rent.getApartment_type(), "房　　型：", ruralLeaseBean.extra_info.rent.getApartment()));
                            infoList.add(new RuralleaseInfoBean("装　　修：", ruralLeaseBean.extra_info.rent.getDecoration(), "楼　　层：", ruralLeaseBean.extra_info.rent.getFloor()));
                            infoList.add(new RuralleaseInfoBean("用　　途：", ruralLeaseBean.extra_info.rent.getUsage(), "年　　代：", ruralLeaseBean.extra_info.rent.getDecade() + "年"));
                            infoList.add(new RuralleaseInfoBean("供　　暖：", ruralLeaseBean.extra_info.rent.getWarm(), "权　　属：", ruralLeaseBean.extra_info.rent.getOwnership()));

                            detailInfoAdapter.setData(infoList);

                        }

                    }

                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every Jzvd player whenever this screen leaves the foreground.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When Jzvd.backPress() returns true the player has handled the press itself, so the
        // activity stays open; otherwise normal back handling runs.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_ruralleasedetail_my;
    }


    /**
     * 相册
     */
    class PhotosAdapter extends BaseRecyclerViewAdapter<String> {

        /**
         * Kept so bindData can pass it to GlideUtils for each cell.
         */
        private Context context;

        public PhotosAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String url) {
            // Each cell inflates adapter_rurallease_grid and loads the item's URL into its image
            // view.
            ImageView imageView = (ImageView) holder.findViewById(R.id.my_ruralleasedetail_grid_image);
            GlideUtils.loadImage(context, url, imageView);
        }

        @Override
        protected void onItemClickListener(View view, int position, String url) {
            Intent intent = new Intent(MyRuralLeaseDetailActivity.this, PicDialogActivity.class);
            // Sends the whole contracts list plus the tapped position, so the viewer opens on the
            // tapped photo and can page through the rest.
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) naturalPhotosBeans);
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
            startActivity(intent);
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_rurallease_grid;
        }
    }

    /**
     * 详情信息列表
     */
    class DetailInfoAdapter extends BaseRecyclerViewAdapter<RuralleaseInfoBean> {

        private Context context;

        public DetailInfoAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, RuralleaseInfoBean bean) {
            // Sets all four text views on every bind, so a recycled row never keeps text from an
            // earlier item; empty strings blank the right column.
            holder.setText(R.id.adapter_rurallease_tvitem_title, bean.title);
            holder.setText(R.id.adapter_rurallease_tvitem_value, bean.value);
            holder.setText(R.id.adapter_rurallease_tvitem_title02, bean.title02);
            holder.setText(R.id.adapter_rurallease_tvitem_value02, bean.value02);
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_rurallease_tvitem;
        }

        /**
         * Left empty on purpose: info rows do nothing when tapped.
         */
        @Override
        protected void onItemClickListener(View view, int position, RuralleaseInfoBean bean) {

        }
    }


    //自定义 ImageLoader 类
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // path is an Object, so concatenating "" turns it into a String; a null path becomes
            // the text "null" before it reaches GlideUtils.
            GlideUtils.loadImage(context, path + "", imageView);
        }
    }

}
