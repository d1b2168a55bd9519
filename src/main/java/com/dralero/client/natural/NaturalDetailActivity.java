/*
 * Shows one place record with a banner carousel, its description, location, an optional video and
 * a preview grid of its photos. setUpData takes the id from a deep-link query parameter or from an
 * intent extra, then starts two independent GET requests. One fills naturalBean and the header
 * views; the other fills naturalPhotosBeans and the grid adapter. naturalBean stays null until its
 * response arrives, so the share, more-photos, hire and location handlers check it first. A scroll
 * listener switches the toolbar between a transparent style over the banner and a white style once
 * the page is scrolled past a threshold.
 */
package com.dralero.client.natural;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.MapUtils;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.utils.UIutils;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.video.MyJzvdStd;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.PicDialogActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class NaturalDetailActivity extends BaseActivity {

    /**
     * Record id. It is read in setUpData and must be set before either request builds its URL.
     */
    private String id;
    private NestedScrollView scrollView;

    private Banner naturaldetail_banner;
    private TextView naturaldetail_name;
    private TextView naturaldetail_desc;
    private TextView naturaldetail_nameType;
    private TextView naturaldetail_position;
    private RecyclerView naturaldetail_photoList;

    private PhotosAdapter photosAdapter;
    /**
     * Null until getNetData succeeds; click handlers that read it return early or do nothing while
     * it is null.
     */
    private NaturalBean naturalBean;
    /**
     * Set by getPhotosData and shared with PhotosAdapter's click handler, which passes the whole
     * list to the image viewer.
     */
    private List<NaturalPhotosBean> naturalPhotosBeans;

    /**
     * Intent extra key for the record id, used when the screen is not opened through a deep link.
     */
    public static String INTENT_DATA = "intentData";
    private MyJzvdStd naturaldetail_videoview;
    private LinearLayout naturaldetail_video_layout;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_naturaldetail;
    }

    @Override
    protected void setUpView() {
        // The initial toolbar state matches the scrolled-to-top branch of the scroll listener:
        // transparent background, black icons and content drawn under the status bar.
        baseToobar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        basetoolbarline.setVisibility(View.GONE);
        baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
        baseToobar_more.setVisibility(View.GONE);
        StatusBarUtil.setTranslucentStatus(this);
        //设置状态栏字体颜色为 黑色
        StatusBarUtil.setStatusBarDarkTheme(this, true);
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        baseToobar_share_image.setVisibility(View.VISIBLE);
        baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
        baseToobar_share_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (naturalBean == null) {
                    return;
                }
                // Shares the displayed name, the cover image and the record id; the "cfnatural"
                // value is passed through as given.
                BaseApplication.getContextObject().weChatShare(getValue(naturaldetail_name), naturalBean.cover, "cfnatural", naturalBean.id);
            }
        });


        scrollView = (NestedScrollView) findViewById(R.id.naturaldetail_scrollview);
        //滑动监听
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //下拉高度，露背景
                if (scrollY < Constant.BASETOOBAR_PULLDOWNDISTANCE) {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(NaturalDetailActivity.this, R.color.transparent));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back_black);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share_black);
                    StatusBarUtil.setTranslucentStatus(NaturalDetailActivity.this);
                    //设置状态栏字体颜色为 黑色
                    StatusBarUtil.setStatusBarDarkTheme(NaturalDetailActivity.this, true);
                    StatusBarUtil.setRootViewFitsSystemWindows(NaturalDetailActivity.this, false);
                } else {
                    baseToobar.setBackgroundColor(ContextCompat.getColor(NaturalDetailActivity.this, R.color.white));
                    baseToobar.setNavigationIcon(R.mipmap.icon_back);
                    baseToobar_share_image.setImageResource(R.mipmap.icon_share);
                    StatusBarUtil.setStatusBarColor(NaturalDetailActivity.this, ContextCompat.getColor(NaturalDetailActivity.this, R.color.white));
                    //设置状态栏字体颜色为 黑色
                    StatusBarUtil.setStatusBarDarkTheme(NaturalDetailActivity.this, true);
                }
            }
        });

        naturaldetail_desc = (TextView) findViewById(R.id.naturaldetail_desc);
        naturaldetail_name = (TextView) findViewById(R.id.naturaldetail_name);
        naturaldetail_banner = (Banner) findViewById(R.id.naturaldetail_banner);
        // The banner resolves each element through GlideImageLoader, which converts it to a string
        // and loads it with Glide.
        naturaldetail_banner.setImageLoader(new GlideImageLoader()); //设置图片加载器

        naturaldetail_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent it = new Intent(NaturalDetailActivity.this, PicDialogActivity.class);
                // The banner URL list is passed as a Serializable extra together with the tapped
                // index, so the viewer opens on the same image.
                it.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable)naturalBean.banners);
                it.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(it);
            }
        });
        // The banner is started while still empty; update in getNetData later supplies the images.
        naturaldetail_banner.start();
        naturaldetail_nameType = (TextView) findViewById(R.id.naturaldetail_nameType);
        naturaldetail_position = (TextView) findViewById(R.id.naturaldetail_position);

        naturaldetail_photoList = (RecyclerView) findViewById(R.id.naturaldetail_photoList);
        naturaldetail_video_layout=(LinearLayout)findViewById(R.id.naturaldetail_video_layout);
        naturaldetail_videoview=(MyJzvdStd)findViewById(R.id.naturaldetail_videoview);
        photosAdapter = new PhotosAdapter(this);
        // Three columns, so the nine-item preview page fills three rows. The divider is 6dp
        // converted to pixels and drawn in white.
        naturaldetail_photoList.setLayoutManager(new GridLayoutManager(this, 3));
        naturaldetail_photoList.addItemDecoration(new GridDividerItemDecoration((int) UIutils.dip2px(this, 6), ContextCompat.getColor(this, R.color.white)));
        naturaldetail_photoList.setAdapter(photosAdapter);


        findViewById(R.id.naturaldetail_photoMove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (naturalBean == null) {
                    return;
                }
                // Opens the full photo list for this record and passes only its id.
                Intent it=new Intent(NaturalDetailActivity.this,NaturalPhotoListActivity.class);
                it.putExtra(NaturalPhotoListActivity.INTENT_DATA,naturalBean.id);
                startActivity(it);
            }
        });
        findViewById(R.id.naturaldetail_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callPhone();
            }
        });
        findViewById(R.id.naturaldetail_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the hire screen only for a logged-in user once the record has loaded; in
                // any other case the tap does nothing.
                if(SPManageUtil.loginStatus(NaturalDetailActivity.this) && naturalBean != null){
                    Intent it=new Intent(NaturalDetailActivity.this,GuideActivity.class);
                    it.putExtra(GuideActivity.INTENT_NAME,naturalBean.name);
                    it.putExtra(GuideActivity.INTENT_ID,naturalBean.id);
                    startActivity(it);
                }
            }
        });

        naturaldetail_position.setOnClickListener(new View.OnClickListener(){
                        @Override
            public void onClick(View v){
                if (naturalBean == null) {
                    return;
                }
                MapUtils mapUtils=new MapUtils(NaturalDetailActivity.this);
                // Starts map navigation to the record's coordinates.
                mapUtils.openMapNavi(naturalBean.position.lat,naturalBean.position.lng);
            }
        });
    }

    @Override
    protected void setUpData() {
        // A deep link that starts this activity carries the id as the "id" query parameter;
        // otherwise the INTENT_DATA extra is used.
        Uri uri = getIntent().getData();
        if (null != uri) {
            id = uri.getQueryParameter("id");
        } else {
            id = getIntent().getStringExtra(INTENT_DATA);
        }
        // The two requests are sent one after the other without waiting, so their responses can
        // arrive in either order; each writes only its own views.
        getNetData();
        getPhotosData();
    }

    private void getNetData() {
        OkGo.<BaseResponse<NaturalBean>>get(HttpConstant.getUrl(HttpConstant.NATURALS + id))
                .execute(new NoDialogJsonCallBack<BaseResponse<NaturalBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<NaturalBean>> response) {
                        // The detail response carries one object in item, while the photo response
                        // uses the items list.
                        naturalBean = response.body().item;
                        naturaldetail_desc.setText(naturalBean.desc);
                        naturaldetail_name.setText(naturalBean.name);
                        naturaldetail_nameType.setText(naturalBean.grade);
                        // The three parts are joined with no separator, e.g. a province, a city
                        // and a place name run together as one string.
                        naturaldetail_position.setText(naturalBean.position.province + naturalBean.position.city + naturalBean.position.name);

                        naturaldetail_banner.update(naturalBean.banners);

                        // Only a null URL hides the video section; an empty string still shows the
                        // player.
                        if (naturalBean.video_url == null) {
                           naturaldetail_video_layout.setVisibility(View.GONE);
                        } else {
                            naturaldetail_video_layout.setVisibility(View.VISIBLE);
                            // Sets the player up with an empty title and hides its fullscreen
                            // button. Glide then loads a frame from the video URL at half size as
                            // the cover image.
                            naturaldetail_videoview.setUp(naturalBean.video_url
                                    , "");
                            naturaldetail_videoview.fullscreenButton.setVisibility(View.INVISIBLE);
                            Glide.with(NaturalDetailActivity.this).load(naturalBean.video_url).thumbnail(0.5f).into(naturaldetail_videoview.thumbImageView);
                        }
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops and releases every Jzvd player when the activity leaves the foreground, so
        // playback does not continue in the background.
        Jzvd.releaseAllVideos();
    }

    @Override
    public void onBackPressed() {
        // When Jzvd handles the back press itself, for example by leaving fullscreen, it returns
        // true and the activity stays open.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    private void getPhotosData() {
        // Requests only the first page of nine photos for the preview grid; the complete list is
        // on NaturalPhotoListActivity.
        OkGo.<BaseResponse<NaturalPhotosBean>>get(HttpConstant.getUrl(HttpConstant.NATURALS + id + "/pictures?page=1&per=9"))
                .execute(new NoDialogJsonCallBack<BaseResponse<NaturalPhotosBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<NaturalPhotosBean>> response) {
                        naturalPhotosBeans = response.body().items;
                        photosAdapter.setData(naturalPhotosBeans);
                    }
                });
    }

    /**
     * Adapts the banner's loader interface to GlideUtils. Concatenating with "" turns the path
     * object into a string, so a null path becomes "null".
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.loadImage(context, path + "", imageView);
        }
    }

    /**
     * Grid adapter for the photo preview. It binds each NaturalPhotosBean and opens the image
     * viewer on tap.
     */
    class PhotosAdapter extends BaseRecyclerViewAdapter<NaturalPhotosBean> {

        private Context context;
        public PhotosAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder viewHolder, int position, NaturalPhotosBean item) {
            View layout=viewHolder.findViewById(R.id.naturalphotos_layout);
            // The overlay layout in the shared item layout is hidden in this grid.
            layout.setVisibility(View.GONE);
            ImageView iv = (ImageView) viewHolder.findViewById(R.id.naturalphotos_image);
            GlideUtils.loadImage(context, item.url, iv);
            viewHolder.setText(R.id.naturalphotos_title, item.name);
            // The count is converted to text by concatenating it with an empty string.
            viewHolder.setText(R.id.naturalphotos_heartcount, "" + item.count);

            ImageView heartIv = (ImageView) viewHolder.findViewById(R.id.naturalphotos_heart);
            // A filled red heart marks photos the user has already collected; the others get the
            // outline icon.
            if (item.collected) {
                heartIv.setBackgroundResource(R.mipmap.icon_redheart);
            } else {
                heartIv.setBackgroundResource(R.mipmap.icon_heart);
            }
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_naturalphotos_grid;
        }

        @Override
        protected void onItemClickListener(View holder, int position, NaturalPhotosBean item) {
            Intent it = new Intent(context, PicDialogActivity.class);
            it.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) naturalPhotosBeans);
            it.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
            // Opens the viewer with the full preview list and the tapped position. Type 1 is also
            // passed, which the banner click does not pass.
            it.putExtra(PicDialogActivity.INTENT_TYPE, 1);
            startActivity(it);
        }
    }

    class MyPlayerOnCompletionListener implements MediaPlayer.OnCompletionListener{
        @Override
        public void onCompletion(MediaPlayer mp) {

        }
    }
}
