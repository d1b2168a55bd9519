/*
 * Shows one leisure merchant's details: it reads the merchant id, fetches the merchant record and
 * its first page of photos in two separate requests, and fills the screen from the results. The
 * merchant response sets leisureMerchantBean, which the share, address, multimedia and photo-list
 * buttons check before they act, so taps made before it arrives do nothing. The record list is
 * split by class name into two lists, and pageType decides which list each class goes to and which
 * title each list gets. One list shows at most two rows until its "more" button is tapped. The
 * toolbar changes style as the page scrolls, and the embedded WebView keeps all navigation inside
 * itself and asks the user before it shares location.
 */
package com.dralero.client.leisure;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.MapActivty;
import com.dralero.client.homestay.HomeStayDetailActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.natural.NaturalPhotoListActivity;
import com.dralero.client.natural.NaturalPhotosBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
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

public class LeisureMerchantDetailActivity extends BaseActivity {
    /**
     * The extra key is the same string as the query parameter that setUpData reads from a deep
     * link, so both entry paths use one name for the merchant id.
     */
    private static final String INTENT_DATA = "id";
    /**
     * Read with a default of 0, so a caller that leaves it out, including any deep link, gets the
     * pageType 0 layout.
     */
    private static final String INTENT_DATA_INDEX = "pageType";

    /**
     * Starts the screen for one merchant; pageType 0 sends Homestay records to the homestay list,
     * and any other value swaps the two lists and their titles.
     */
    public static void startActivity(Context context, String id, int pageType) {
        Intent intent = new Intent(context, LeisureMerchantDetailActivity.class);
        intent.putExtra(INTENT_DATA, id);
        intent.putExtra(INTENT_DATA_INDEX, pageType);
        context.startActivity(intent);
    }

    private NestedScrollView scrollView;
    private TextView leisureMerchantDetail_webviewTitle1;
    private View leisureMerchantDetail_webviewline1;
    private WebView leisureMerchantDetail_webview;

    private TextView leisureMerchantDetail_name;
    private TextView leisureMerchantDetail_text03;
    private TextView leisureMerchantDetail_text01;
    private TextView leisureMerchantDetail_name1;
    /**
     * Stays null until getPhotosData succeeds, and is also the list that PhotosAdapter shows, so a
     * grid position is a valid index into it.
     */
    private List<NaturalPhotosBean> naturalPhotosBeans;

    private Banner leisureMerchantDetail_banner;
    /**
     * The banner calls this once for each image; `path + ""` turns any path object into a string
     * before Glide loads it.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.loadImage(context, path + "", imageView);
        }
    }

    private TextView leisureMerchantDetail_projectTitle;
    private RecyclerView leisureMerchantDetail_projectList;
    private TextView leisureMerchantDetail_projectDataNull;
    private LinearLayout leisureMerchantDetail_projectMore;
    private ProjectAdapter projectAdapter;
    /**
     * Drives the section under leisureMerchantDetail_projectTitle, which starts with the trimmed
     * list built in getNetData and gets the full projectList only after "more" is tapped.
     */
    class ProjectAdapter extends BaseRecyclerViewAdapter<RecordBean> {
        private Context context;
        public ProjectAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_leisure_project_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, RecordBean model) {
            holder.setText(R.id.leisure_project_title,model.name);
            // Homestay rows get a fixed label in front of the sold count, while other rows show
            // their sort value. The class name is matched exactly, including case.
            if (model.getClass_name().equals("Homestay")) {
                holder.setText(R.id.leisure_project_content,"民宿　|　已售 "+model.getOrder_count());
            } else {
                holder.setText(R.id.leisure_project_content, model.sort + "　|　已售 " + model.getOrder_count());
            }
            SBSTextView leisure_project_amount = (SBSTextView) holder.findViewById(R.id.leisure_project_amount);
            SBSTextView leisure_project_oldAmonut = (SBSTextView) holder.findViewById(R.id.leisure_project_oldAmount);
            leisure_project_amount.setTextUnit(model.getAmount(),"");
            // The original price is shown, underlined, only when DecimalUtil rates it above zero.
            // The else branch must set GONE because row views are reused, and a row that was shown
            // before would otherwise keep the old price on screen.
            if(DecimalUtil.compareTo(model.getOrigin_amount(),"0") > 0) {
                leisure_project_oldAmonut.setText("¥ " + model.getOrigin_amount(),"");
                leisure_project_oldAmonut.setUnderline(true);
                leisure_project_oldAmonut.setVisibility(View.VISIBLE);
            } else {
                leisure_project_oldAmonut.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClickListener(View view, int i, RecordBean model) {
            // Homestay rows open HomeStayDetailActivity with the id under "intentData", and every
            // other row opens LeisureDetailActivity through its own start helper.
            if (model.getClass_name().equals("Homestay")) {
                Intent intent = new Intent(context, HomeStayDetailActivity.class);
                intent.putExtra("intentData", model.id);
                startActivity(intent);
            } else
                LeisureDetailActivity.startActivity(context, model.id);
        }
    }

    private TextView leisureMerchantDetail_homestayTitle;
    private RecyclerView leisureMerchantDetail_homestayList;
    private TextView leisureMerchantDetail_homestayDataNull;
    private HomeStayAdapter homestayAdapter;
    /**
     * Uses the same row layout, price logic and click routing as ProjectAdapter. The only
     * difference is that Homestay rows show the sold count without a category label. It always
     * gets the whole homestayList, with no cap.
     */
    class HomeStayAdapter extends BaseRecyclerViewAdapter<RecordBean> {
        private Context context;
        public HomeStayAdapter(Context context) {
            super(context);
            this.context = context;
        }
        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_leisure_project_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, RecordBean model) {
            holder.setText(R.id.leisure_project_title,model.name);
            if (model.getClass_name().equals("Homestay")) {
                holder.setText(R.id.leisure_project_content,"已售 "+model.getOrder_count());
            } else {
                holder.setText(R.id.leisure_project_content, model.sort + "　|　已售 " + model.getOrder_count());
            }
            SBSTextView leisure_project_amount = (SBSTextView) holder.findViewById(R.id.leisure_project_amount);
            SBSTextView leisure_project_oldAmonut = (SBSTextView) holder.findViewById(R.id.leisure_project_oldAmount);
            leisure_project_amount.setTextUnit(model.getAmount(),"");
            if(DecimalUtil.compareTo(model.getOrigin_amount(),"0") > 0) {
                leisure_project_oldAmonut.setText("¥ " + model.getOrigin_amount(), "");
                leisure_project_oldAmonut.setUnderline(true);
                leisure_project_oldAmonut.setVisibility(View.VISIBLE);
            } else {
                leisure_project_oldAmonut.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClickListener(View view, int i, RecordBean model) {
            if (model.getClass_name().equals("Homestay")) {
                Intent intent = new Intent(context, HomeStayDetailActivity.class);
                intent.putExtra("intentData", model.id);
                startActivity(intent);
            } else
                LeisureDetailActivity.startActivity(context, model.id);
        }
    }

    private RecyclerView leisureMerchantDetail_photoList;
    private PhotosAdapter photosAdapter;
    private TextView leisureMerchantDetail_photoDataNull;
    class PhotosAdapter extends BaseRecyclerViewAdapter<NaturalPhotosBean> {
        private Context context;
        public PhotosAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_naturalphotos_grid;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, NaturalPhotosBean model) {
            // Hides this part of the shared photo cell on every bind, so this grid shows only the
            // image, title, count and heart.
            holder.findViewById(R.id.naturalphotos_layout).setVisibility(View.GONE);
            ImageView naturalphotos_image = (ImageView) holder.findViewById(R.id.naturalphotos_image);
            GlideUtils.loadImage(context, model.url, naturalphotos_image);
            holder.setText(R.id.naturalphotos_title,model.name);
            holder.setText(R.id.naturalphotos_heartcount,model.count + "");
            ImageView naturalphotos_heart = (ImageView) holder.findViewById(R.id.naturalphotos_heart);
            // Both branches set the heart image, so a reused cell never keeps the previous photo's
            // collected state.
            if (model.collected)
                naturalphotos_heart.setBackgroundResource(R.mipmap.icon_redheart);
            else
                naturalphotos_heart.setBackgroundResource(R.mipmap.icon_heart);
        }

        @Override
        protected void onItemClickListener(View view, int i, NaturalPhotosBean model) {
            // The viewer gets the whole photo list and the tapped position, not just one photo.
            // This works because the grid's data and naturalPhotosBeans are the same list, so
            // index i points at the tapped item.
            Intent intent = new Intent(context, PicDialogActivity.class);
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) naturalPhotosBeans);
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, i);
            intent.putExtra(PicDialogActivity.INTENT_TYPE, 1);
            startActivity(intent);
        }
    }

    private String id;
    private int pageType;
    /**
     * These two lists are filled only by getNetData's success callback and are never cleared, so
     * they hold the records from one response.
     */
    private List<RecordBean> homestayList = new ArrayList<>();
    private List<RecordBean> projectList = new ArrayList<>();
    /**
     * Null until the merchant request succeeds; each click handler that needs it returns early
     * while it is still null.
     */
    private LeisureMerchantBean leisureMerchantBean;
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_leisuremerchantdetail;
    }

    @Override
    protected void setUpView() {
        // Starts with a transparent toolbar, no divider, black icons and a translucent status bar,
        // so the banner is drawn under the status bar until the user scrolls.
        baseToobar.setBackgroundColor(ContextCompat.getColor(this,R.color.transparent));
        basetoolbarline.setVisibility(View.GONE);
        baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
        baseToobar_more.setVisibility(View.GONE);
        StatusBarUtil.setTranslucentStatus(this);
        StatusBarUtil.setStatusBarDarkTheme(this,true);
        StatusBarUtil.setRootViewFitsSystemWindows(this,false);

        //分享
        baseToobar_share_image.setVisibility(View.VISIBLE);
        baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
        baseToobar_share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The share uses the name already shown on screen, not the bean's field, together
                // with the bean's cover and id; it does nothing until the merchant has loaded.
                if (leisureMerchantBean == null) return;
                BaseApplication.getContextObject()
                        .weChatShare(getValue(leisureMerchantDetail_name),
                                leisureMerchantBean.cover, "cfleisure", leisureMerchantBean.id);
            }
        });

        scrollView = (NestedScrollView) findViewById(R.id.leisureMerchantDetail_scrollview);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Re-applies the whole style on every scroll event. Below
                // Constant.BASETOOBAR_PULLDOWNDISTANCE the toolbar is transparent with black
                // icons; at or past that distance it turns white with the normal icons. For
                // example, a scrollY exactly equal to the threshold takes the white branch.
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(LeisureMerchantDetailActivity.this,R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
                    // The translucent status bar and the fitsSystemWindows setting are restored
                    // here because the white branch replaces them with a solid status bar color.
                    StatusBarUtil.setTranslucentStatus(LeisureMerchantDetailActivity.this);
                    StatusBarUtil.setStatusBarDarkTheme(LeisureMerchantDetailActivity.this,true);
                    StatusBarUtil.setRootViewFitsSystemWindows(LeisureMerchantDetailActivity.this,false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(LeisureMerchantDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share);
                    StatusBarUtil.setStatusBarColor(LeisureMerchantDetailActivity.this, ContextCompat.getColor(LeisureMerchantDetailActivity.this, R.color.white));
                    StatusBarUtil.setStatusBarDarkTheme(LeisureMerchantDetailActivity.this,true);
                }
            }
        });

        //业务详情
        leisureMerchantDetail_webviewTitle1 = (TextView) findViewById(R.id.leisureMerchantDetail_webviewTitle1);
        leisureMerchantDetail_webviewline1 = (View) findViewById(R.id.leisureMerchantDetail_webviewline1);
        leisureMerchantDetail_webview = (WebView) findViewById(R.id.leisureMerchantDetail_webview);
        // Runs as soon as the WebView is found, so its settings and clients are in place before
        // getNetData loads any HTML into it.
        initWebview();

        //服务时间
        leisureMerchantDetail_text01 = (TextView) findViewById(R.id.leisureMerchantDetail_text01);
        //地址
        leisureMerchantDetail_text03 = (TextView) findViewById(R.id.leisureMerchantDetail_text03);

        leisureMerchantDetail_name = (TextView) findViewById(R.id.leisureMerchantDetail_name);
        leisureMerchantDetail_name1 = (TextView) findViewById(R.id.leisureMerchantDetail_name1);
        leisureMerchantDetail_banner = (Banner) findViewById(R.id.leisureMerchantDetail_banner);
        // The loader has to be set before start, because the banner uses it to draw every image it
        // receives later through update.
        leisureMerchantDetail_banner.setImageLoader(new GlideImageLoader());
        leisureMerchantDetail_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                Intent intent = new Intent(LeisureMerchantDetailActivity.this, PicDialogActivity.class);
                // Opens the image viewer on the tapped banner index, using the bean's banner list
                // as the images.
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) leisureMerchantBean.banners);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, i);
                startActivity(intent);
            }
        });
        // Starts the banner while it is still empty; the images arrive later through update in
        // getNetData's success callback.
        leisureMerchantDetail_banner.start();

        //项目列表
        leisureMerchantDetail_projectTitle = (TextView) findViewById(R.id.leisureMerchantDetail_projectTitle);
        leisureMerchantDetail_projectList = (RecyclerView) findViewById(R.id.leisureMerchantDetail_projectList);
        leisureMerchantDetail_projectDataNull = (TextView) findViewById(R.id.leisureMerchantDetail_projectDataNull);
        leisureMerchantDetail_projectMore = (LinearLayout) findViewById(R.id.leisureMerchantDetail_projectMore);
        projectAdapter = new ProjectAdapter(this);
        leisureMerchantDetail_projectList.setLayoutManager(new LinearLayoutManager(this));
        leisureMerchantDetail_projectList.setAdapter(projectAdapter);
        // Swaps the two-row preview for the full projectList and hides the button, so each screen
        // can expand only once.
        leisureMerchantDetail_projectMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                projectAdapter.setData(projectList);
                leisureMerchantDetail_projectMore.setVisibility(View.GONE);
            }
        });

        //民宿列表
        leisureMerchantDetail_homestayTitle = (TextView) findViewById(R.id.leisureMerchantDetail_homestayTitle);
        leisureMerchantDetail_homestayList = (RecyclerView) findViewById(R.id.leisureMerchantDetail_homestayList);
        leisureMerchantDetail_homestayDataNull = (TextView) findViewById(R.id.leisureMerchantDetail_homestayDataNull);
        homestayAdapter = new HomeStayAdapter(this);
        leisureMerchantDetail_homestayList.setLayoutManager(new LinearLayoutManager(this));
        leisureMerchantDetail_homestayList.setAdapter(homestayAdapter);

        //真实相册
        leisureMerchantDetail_photoList = (RecyclerView) findViewById(R.id.leisureMerchantDetail_photoList);
        leisureMerchantDetail_photoDataNull = (TextView) findViewById(R.id.leisureMerchantDetail_photoDataNull);
        photosAdapter = new PhotosAdapter(this);
        // Three columns with 6dp white gaps between the photo cells.
        leisureMerchantDetail_photoList.setLayoutManager(new GridLayoutManager(this, 3));
        leisureMerchantDetail_photoList.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(this, 6),
                ContextCompat.getColor(this,R.color.white)));
        leisureMerchantDetail_photoList.setAdapter(photosAdapter);
        findViewById(R.id.leisureMerchantDetail_photoMove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full photo list for this merchant id; the grid here only shows the
                // first page of six.
                if (leisureMerchantBean == null) return;
                Intent intent = new Intent(LeisureMerchantDetailActivity.this, NaturalPhotoListActivity.class);
                intent.putExtra(NaturalPhotoListActivity.INTENT_DATA, leisureMerchantBean.id);
                startActivity(intent);
            }
        });

        findViewById(R.id.leisureMerchantDetail_layout03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leisureMerchantBean == null) return;
                // Opens the map at the merchant's position with mode 2; nothing happens before the
                // merchant has loaded.
                MapActivty.openActivity(LeisureMerchantDetailActivity.this,leisureMerchantBean.position, 2);
            }
        });

        findViewById(R.id.leisureMerchantDetail_layout04).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (leisureMerchantBean == null) return;
                // Hands the whole loaded bean to the multimedia screen, not just its id.
                LeisureMultimediaActivity.openActivity(LeisureMerchantDetailActivity.this,leisureMerchantBean);
            }
        });
    }

    @Override
    protected void setUpData() {
        // A link that opens the screen carries the id as a query parameter; an in-app start
        // carries it as an extra. pageType can only come from the extra.
        Uri uri = getIntent().getData();
        if (uri != null) {//通过链接打开
            id = uri.getQueryParameter("id");
        } else {//app内部跳转的
            id = getIntent().getStringExtra(INTENT_DATA);
        }
        pageType = getIntent().getIntExtra(INTENT_DATA_INDEX,0);
        // The two requests run on their own and can finish in either order; the photo callback
        // does not use leisureMerchantBean, so the order does not matter.
        getNetData();
        getPhotosData();
    }

    private void getNetData() {
        // The merchant path is built by appending the raw id to LEISURES_MERCHANT, so a null id
        // becomes the text "null" in the URL.
        OkGo.<BaseResponse<LeisureMerchantBean>>get(HttpConstant.getUrl(HttpConstant.LEISURES_MERCHANT + id))
                .execute(new DialogJsonCallBack<BaseResponse<LeisureMerchantBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<LeisureMerchantBean>> response) {
                        leisureMerchantBean = response.body().item;
                        //业务详情
                        leisureMerchantDetail_webview.loadDataWithBaseURL(null, Constant.setWebviewDataStyle(leisureMerchantBean.info), "text/html; charset=UTF-8", "utf-8", null);
                        leisureMerchantDetail_name.setText(leisureMerchantBean.name);
                        leisureMerchantDetail_name1.setText(leisureMerchantBean.desc);
                        leisureMerchantDetail_banner.update(leisureMerchantBean.banners);
                        //服务时间
                        leisureMerchantDetail_text01.setText(leisureMerchantBean.work_time);
                        //地址
                        leisureMerchantDetail_text03.setText(
                                leisureMerchantBean.position.getProvince() + leisureMerchantBean.position.getCity() + leisureMerchantBean.position.name);

                        // The titles swap together with the lists below, so each heading still
                        // names what its list holds under either pageType.
                        if (pageType == 0) {
                            leisureMerchantDetail_homestayTitle.setText("全部房型");
                            leisureMerchantDetail_projectTitle.setText("休闲项目");
                        } else {
                            leisureMerchantDetail_homestayTitle.setText("休闲项目");
                            leisureMerchantDetail_projectTitle.setText("全部房型");
                        }
                        if (leisureMerchantBean.records != null){
                            // For example, with records [Homestay A, other B, Homestay C],
                            // pageType 0 gives homestayList [A, C] and projectList [B], while
                            // pageType 1 gives homestayList [B] and projectList [A, C].
                            for (RecordBean model : leisureMerchantBean.records) {
                                if (pageType == 0) {//房型
                                    if (model.getClass_name().equals("Homestay"))//房型
                                        homestayList.add(model);
                                    else//项目
                                        projectList.add(model);
                                } else {//项目
                                    if (model.getClass_name().equals("Homestay"))//房型
                                        projectList.add(model);
                                    else//项目
                                        homestayList.add(model);
                                }
                            }
                            // The homestay-titled list shows its empty placeholder when nothing
                            // matched; otherwise it shows every matched record at once.
                            if (homestayList.size() <= 0)
                                leisureMerchantDetail_homestayDataNull.setVisibility(View.VISIBLE);
                            else
                                homestayAdapter.setData(homestayList);
                            // Only the first two records are shown at first. With five records,
                            // two are shown and "more" appears; with exactly two, both are shown
                            // and "more" stays hidden; with one, one is shown; with none, the
                            // placeholder appears and the adapter gets an empty list.
                            List<RecordBean> datalist = new ArrayList<>();
                            if (projectList.size() >= 2) {
                                datalist.add(projectList.get(0));
                                datalist.add(projectList.get(1));
                            } else if (projectList.size() >= 1) {
                                datalist.add(projectList.get(0));
                            } else if (projectList.size() <= 0) {
                                leisureMerchantDetail_projectDataNull.setVisibility(View.VISIBLE);
                            }
                            projectAdapter.setData(datalist);
                            // Uses strictly more than two, because two or fewer records are
                            // already fully shown in the preview.
                            if (projectList.size() > 2 )
                                leisureMerchantDetail_projectMore.setVisibility(View.VISIBLE);
                       }else{
                           // With no records at all, only the project placeholder is turned on
                           // here; the homestay placeholder keeps whatever visibility the layout
                           // gives it.
                           leisureMerchantDetail_projectDataNull.setVisibility(View.VISIBLE);
                       }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every JZVD video player when the screen loses focus, so playback does not carry
        // on in the background.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When the video library reports that it has handled the back press, the activity stays
        // open; otherwise the normal back behavior runs.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void getPhotosData() {
        // Asks for the first page of the merchant's comments, six per page, with a callback that
        // shows no dialog.
        OkGo.<BaseResponse<NaturalPhotosBean>>get(HttpConstant.getUrl(HttpConstant.LEISURES_MERCHANT + id +
                "/comments?page=1&per=6"))
                .execute(new NoDialogJsonCallBack<BaseResponse<NaturalPhotosBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<NaturalPhotosBean>> response) {
                        // The response items become the shared photo list. If the list is empty
                        // the placeholder is shown; otherwise all the items go into the grid.
                        naturalPhotosBeans = response.body().items;
                        if (naturalPhotosBeans.size() <= 0)
                            leisureMerchantDetail_photoDataNull.setVisibility(View.VISIBLE);
                        else
                            photosAdapter.setData(naturalPhotosBeans);
                    }
                });
    }

    @SuppressLint("JavascriptInterface")
    private void initWebview() {
        // Zoom, overview mode and a wide viewport make the page content fit the view's width.
        // JavaScript is turned on, and this activity is exposed to page scripts under the name
        // "App".
        WebSettings mWebSettings = leisureMerchantDetail_webview.getSettings();
        mWebSettings.setSupportZoom(true);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setLoadsImagesAutomatically(true);
        mWebSettings.setJavaScriptEnabled(true);
        leisureMerchantDetail_webview.addJavascriptInterface(this, "App");
        leisureMerchantDetail_webview.setWebChromeClient(webChromeClient);
        leisureMerchantDetail_webview.setWebViewClient(webViewClient);
    }

    /**
     * Loads every link in this same WebView and returns true, so navigation never leaves the
     * screen for another app.
     */
    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
    };

    WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            super.onReceivedIcon(view, icon);
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            super.onGeolocationPermissionsHidePrompt();
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            new AlertDialog.Builder(LeisureMerchantDetailActivity.this)
                    .setTitle(origin)
                    .setMessage("是否允许该页面获取您的位置？")
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, true, false);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    })
                    .show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        //新窗口在当前WebView中打开
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return true;
        }
    };
}
