/*
 * Shows the media of one RuralLeaseBean passed in through an Intent extra. A banner of its banner
 * images sits above a two-column grid of video covers. setUpView sizes, configures and starts the
 * banner, and then setUpData reads the bean, fills the banner and attaches the video adapter.
 * Tapping a banner page opens PicDialogActivity with the full image list at that index, and
 * tapping a video cover opens FarmNetVideoActivity with its URL.
 */
package com.dralero.client.rurallease;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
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
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;

/**
 * 田园租赁-视频
 */
public class RuralLeaseMultimediaActivity extends BaseActivity {

    /**
     * The same key is used by openActivity to write the bean and by setUpData to read it back.
     */
    private static final String INTENT_DATA="intentData";
    public static void openActivity(Context context, RuralLeaseBean leisureBean){
        Intent intent=new Intent(context,RuralLeaseMultimediaActivity.class);
        intent.putExtra(INTENT_DATA,leisureBean);
        context.startActivity(intent);
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("田园视频");
        farmmultimedia_recyclerview = (NoScrollListView) findViewById(R.id.farmmultimedia_recyclerview);
        farmmultimedia_banner = (Banner) findViewById(R.id.farmmultimedia_banner);
        farmmultimedia_banner.setBannerStyle(2);
        DisplayMetrics mDisplayMetrics = getResources().getDisplayMetrics();
        // The banner fills the width and its height is the width divided by 1.5, truncated. A 1080
        // px wide screen gives a 720 px tall banner.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (mDisplayMetrics.widthPixels / 1.5));
        linearParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_10));
        farmmultimedia_banner.setLayoutParams(linearParams);
        farmmultimedia_banner.setImageLoader(new GlideImageLoader());
        farmmultimedia_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(RuralLeaseMultimediaActivity.this, PicDialogActivity.class);
                // The click handler reads leisureBean, which is set in setUpData after this
                // listener is attached, so it depends on that later assignment.
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) leisureBean.banners);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                RuralLeaseMultimediaActivity.this.startActivity(intent);
            }
        });
        // The banner starts here with no images, and setUpData adds them through update.
        farmmultimedia_banner.start();
    }

    private Banner farmmultimedia_banner;
    private NoScrollListView farmmultimedia_recyclerview;

    @Override
    protected void setUpData() {
        // If the extra is missing, neither the banner images nor the video grid are set up.
        leisureBean= (RuralLeaseBean) getIntent().getSerializableExtra(INTENT_DATA);
        if (leisureBean!=null){
            if (leisureBean.banners!=null){
                // The banner is updated only when the banner list is present.
                farmmultimedia_banner.update(leisureBean.banners);
            }
            videoAdapter = new VideoAdapter(this);
            // Two columns of video covers.
            farmmultimedia_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
            // 10 dp white gaps between grid cells.
            farmmultimedia_recyclerview.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(this, 10), ContextCompat.getColor(this, R.color.white)));
            farmmultimedia_recyclerview.setAdapter(videoAdapter);
            videoAdapter.setData(leisureBean.videos);

        }
    }

    private RuralLeaseBean leisureBean;
    private VideoAdapter videoAdapter;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmmultimedia;
    }

    /**
     * Converts the banner's path object to a string by concatenation, so a null path is passed as
     * "null".
     */
    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.loadImage(context, path + "", imageView);
        }
    }

     class VideoAdapter extends BaseRecyclerViewAdapter<FarmVideoBean> {
        private Context context;

        public VideoAdapter(Context context) {
            super(context);
            this.context = context;
        }


        @Override
        protected void bindData(BaseViewHolder holder, int position, FarmVideoBean bean) {
            ImageView imageView = (ImageView) holder.findViewById(R.id.farmdetail_adapter_imageview);
            // Only the cover image is loaded here. The video itself opens on tap.
            GlideUtils.loadImage(context, bean.cover_url, imageView);
        }

        @Override
        protected void onItemClickListener(View rootView, int position, FarmVideoBean bean) {
            // Passes the video URL together with the fixed value 3.
            FarmNetVideoActivity.openActivity(context, bean.video_url, 3);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.farmdetail_adapter_videoitem;
        }
    }

}
