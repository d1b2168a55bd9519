/*
 * Shows a farm's carousel images and video list, taken from a FarmBean passed in the launching
 * intent. setUpView sizes and prepares the banner, and setUpData fills it and the two-column video
 * grid from the bean. Both the banner and the grid load their images through GlideUtils. Tapping a
 * banner image opens the full image list at that position, and tapping a video cover opens
 * FarmNetVideoActivity with that video's URL.
 */
package com.dralero.client.farms;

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
import com.dralero.client.farms.bean.FarmBean;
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

public class FarmMultimediaActivity extends BaseActivity {
    private VideoAdapter videoAdapter;
    private NoScrollListView farmmultimedia_recyclerview;
    private Banner farmmultimedia_banner;
    /**
     * The key is private, so callers launch this screen through openActivity.
     */
    private static final String INTENT_DATA = "intentData";
    private FarmBean farmBean;

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("农场视频");
        farmmultimedia_recyclerview = (NoScrollListView) findViewById(R.id.farmmultimedia_recyclerview);
        farmmultimedia_banner = (Banner) findViewById(R.id.farmmultimedia_banner);
        farmmultimedia_banner.setBannerStyle(2);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        //设置图片的大小
        int height = (int) (dm.widthPixels / 1.5);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_10),
                getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_10));
        farmmultimedia_banner.setLayoutParams(layoutParams);
        farmmultimedia_banner.setImageLoader(new GlideImageLoader());
        //设置监听
        farmmultimedia_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(FarmMultimediaActivity.this, PicDialogActivity.class);
                // Passes the whole carousel list plus the tapped index, so the viewer opens on
                // that image but can reach the others.
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) farmBean.carousel);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });

        //开始轮播
        farmmultimedia_banner.start();
    }

    @Override
    protected void setUpData() {
        // Uses the banner and list found in setUpView, so that method must have run first. With no
        // bean, it returns before creating the adapter, leaving both the banner and the list
        // empty.
        farmBean = (FarmBean) getIntent().getSerializableExtra(INTENT_DATA);
        if (farmBean == null) return;
        //更新数据
        //轮播
        if (farmBean.carousel != null)
            farmmultimedia_banner.update(farmBean.carousel);
        //农场视频
        videoAdapter = new VideoAdapter(this);
        // Videos are laid out two per row, separated by 10dp white dividers.
        farmmultimedia_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        farmmultimedia_recyclerview.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(this, 10), ContextCompat.getColor(this, R.color.white)));
        farmmultimedia_recyclerview.setAdapter(videoAdapter);
        videoAdapter.setData(farmBean.videos);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmmultimedia;
    }

    /**
     * Banner的图片加载接口 Glide
     */
    public class GlideImageLoader extends ImageLoader {

        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            // Appending an empty string turns whatever path object the banner holds into text for
            // GlideUtils.
            GlideUtils.loadImage(context, path + "", imageView);
        }
    }


    /**
     * Binds each FarmVideoBean to its cover image and opens its video on tap, using the stored
     * context for both.
     */
    class VideoAdapter extends BaseRecyclerViewAdapter<FarmVideoBean> {
        private Context context;

        public VideoAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder baseViewHolder, int position, FarmVideoBean item) {
            GlideUtils.loadImage(context, item.cover_url, (ImageView) baseViewHolder.findViewById(R.id.farmdetail_adapter_imageview));
        }

        @Override
        protected void onItemClickListener(View view, int position, FarmVideoBean farmVideoBean) {
            FarmNetVideoActivity.openActivity(context, farmVideoBean.video_url);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.farmdetail_adapter_videoitem;
        }
    }

    /**
     * Puts the FarmBean into the intent under INTENT_DATA, the key that setUpData reads back.
     */
    public static void openActivity(Context context, FarmBean farmBean) {
        Intent intent = new Intent(context, FarmMultimediaActivity.class);
        intent.putExtra(INTENT_DATA, farmBean);
        context.startActivity(intent);
    }
}
