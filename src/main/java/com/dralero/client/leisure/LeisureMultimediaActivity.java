/*
 * Shows a merchant's pictures and videos. openActivity copies the banners and videos lists from a
 * LeisureMerchantBean into intent extras. setUpData reads them back, feeding the banner images
 * into the Banner and the videos into a two-column grid. setUpData uses the banner that setUpView
 * looks up, so setUpView has to run first. Tapping a banner opens PicDialogActivity over the whole
 * list at that position, and tapping a video opens FarmNetVideoActivity.
 */
package com.dralero.client.leisure;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.bean.FarmVideoBean;
import com.dralero.client.farms.farmvideo.FarmNetVideoActivity;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.UIutils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.PicDialogActivity;
import com.youth.banner.Banner;
import com.youth.banner.BannerConfig;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.List;

public class LeisureMultimediaActivity extends BaseActivity {

    private Banner farmmultimedia_banner;
    private NoScrollListView farmmultimedia_recyclerview;
    private List<String> banners;
    public List<FarmVideoBean> videos;

    /**
     * The casts to Serializable succeed only if the runtime lists implement Serializable, as
     * ArrayList does. A null list is passed as a null extra, which setUpData then skips.
     */
    public static void openActivity(Context context, LeisureMerchantBean leisureDetailedBean){
        Intent intent = new Intent(context,LeisureMultimediaActivity.class);
        intent.putExtra("banners", (Serializable) leisureDetailedBean.banners);
        intent.putExtra("videos", (Serializable) leisureDetailedBean.videos);
        context.startActivity(intent);
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("商户视频");
        farmmultimedia_recyclerview = findViewById(R.id.farmmultimedia_recyclerview);
        farmmultimedia_banner = findViewById(R.id.farmmultimedia_banner);
        // Uses a numeric page indicator on the banner.
        farmmultimedia_banner.setBannerStyle(BannerConfig.NUM_INDICATOR);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The banner height is the screen width divided by 1.5, a 3:2 box. For example, 1080 px
        // wide gives (int) 720.0 = 720 px, with a dp_10 margin on every side.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) ((double) dm.widthPixels/1.5));
        params.setMargins(getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_10),
                getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_10));
        farmmultimedia_banner.setLayoutParams(params);
        farmmultimedia_banner.setImageLoader(new GlideImageLoader());

        farmmultimedia_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(LeisureMultimediaActivity.this, PicDialogActivity.class);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) banners);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });
        // The Banner is started before it has images; setUpData supplies them through update.
        farmmultimedia_banner.start();
    }

    @Override
    protected void setUpData() {
        banners = (List<String>) getIntent().getSerializableExtra("banners");
        videos = (List<FarmVideoBean>) getIntent().getSerializableExtra("videos");
        // When the extras are missing, the banner and grid are simply left empty.
        if (banners != null) {
            farmmultimedia_banner.update(banners);
        }
        if (videos != null) {
            videoAdapter = new VideoAdapter(this);
            farmmultimedia_recyclerview.setLayoutManager(new GridLayoutManager(this,2));
            // The grid gap is 10 dp converted to pixels by UIutils.dip2px and drawn in white.
            farmmultimedia_recyclerview.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(this, 10), ContextCompat.getColor(this, R.color.white)));
            farmmultimedia_recyclerview.setAdapter(videoAdapter);
            videoAdapter.setData(videos);
        }
    }


    /**
     * Created only in setUpData and only when a videos list was passed.
     */
    private VideoAdapter videoAdapter;//视频adapter

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmmultimedia;
    }

    class VideoAdapter extends BaseRecyclerViewAdapter<FarmVideoBean> {
        private Context context;

        public VideoAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.farmdetail_adapter_videoitem;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FarmVideoBean bean) {
            // Only the cover image is bound for each video cell.
            GlideUtils.loadImage(context, bean.cover_url, (ImageView) holder.findViewById(R.id.farmdetail_adapter_imageview));
        }

        @Override
        protected void onItemClickListener(View view, int position, FarmVideoBean bean) {
            // Opens the network video player with the clicked item's video_url.
            FarmNetVideoActivity.openActivity(context, bean.video_url, 2);
        }
    }

    /**
     * Same loader as on the detail page: the banner item is turned into a string by concatenation
     * and loaded with Glide.
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object imageUrl, ImageView imageView) {
            GlideUtils.loadImage(context, "" + imageUrl, imageView);
        }
    }
}
