/*
 * Shows one listing's media: a banner of its pictures and a two-column grid of video covers. Both
 * are built from the HomeStayBean that openActivity places in the intent as a serializable extra.
 * Tapping a picture opens the full-screen picture viewer at that index, and tapping a cover opens
 * the video player with that video's URL. Nothing is fetched here. When the extra is missing, no
 * banner images are set and no grid adapter is created.
 */
package com.dralero.client.homestay;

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
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;

public class HomestayMultimediaActivity extends BaseActivity {
    private NoScrollListView farmmultimedia_recyclerview;
    private Banner farmmultimedia_banner;
    private HomeStayBean homeStayBean;

    /**
     * The key is private, so openActivity is the only way a caller in other classes supplies the
     * bean.
     */
    private static final String INTENT_DATA = "intentData";

    private VideoAdapter videoAdapter;

    /**
     * Puts the bean into the intent as an extra and starts the activity from the given context.
     */
    public static void openActivity(Context context, HomeStayBean bean) {
        Intent intent = new Intent(context, HomestayMultimediaActivity.class);
        intent.putExtra(INTENT_DATA, bean);
        context.startActivity(intent);
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("商户视频");
        farmmultimedia_recyclerview = (NoScrollListView) findViewById(R.id.farmmultimedia_recyclerview);

        farmmultimedia_banner = (Banner) findViewById(R.id.farmmultimedia_banner);
        farmmultimedia_banner.setBannerStyle(2);

        //设置banner高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        // The banner is sized the same way as on the detail screen, two thirds of the screen width
        // tall. For example, 1080 px gives 720 px, with a 10 dp margin on each side.
        double v = w_screen / 1.5;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) v);
        layoutParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_10), getResources().getDimensionPixelOffset(R.dimen.dp_10));

        farmmultimedia_banner.setLayoutParams(layoutParams);

        //3、set Banner 的图片加载
        farmmultimedia_banner.setImageLoader(new GlideImageLoader());
        // Opens the picture viewer with the bean's banner list, starting at the tapped position.
        farmmultimedia_banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                Intent intent = new Intent(HomestayMultimediaActivity.this, PicDialogActivity.class);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) homeStayBean.banners);
                intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
                startActivity(intent);
            }
        });
        farmmultimedia_banner.start();
    }

    @Override
    protected void setUpData() {
        // The extra is read back by casting it to HomeStayBean. If it is absent, the banner and
        // grid are left unset.
        homeStayBean = (HomeStayBean) getIntent().getSerializableExtra(INTENT_DATA);
        if (homeStayBean != null) {
            if (homeStayBean.banners != null) {
                // The banner is updated only when the bean has a banner list.
                farmmultimedia_banner.update(homeStayBean.banners);
            }
            videoAdapter = new VideoAdapter(this);
            // The list view is given two grid columns separated by 10 dp white dividers.
            farmmultimedia_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
            farmmultimedia_recyclerview.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(this, 10.0F), ContextCompat.getColor(this, R.color.white)));
            farmmultimedia_recyclerview.setAdapter(videoAdapter);
            videoAdapter.setData(homeStayBean.videos);

        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmmultimedia;
    }


    public class GlideImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            GlideUtils.loadImage(context, "" + path, imageView);
        }
    }

    /**
     * Binds each FarmVideoBean to a cover image. A click opens the video player with that item's
     * video_url.
     */
    class VideoAdapter extends BaseRecyclerViewAdapter<FarmVideoBean> {
        private Context context;

        public VideoAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FarmVideoBean item) {
            // Loads the item's cover_url into the image view of the item layout.
            GlideUtils.loadImage(context, item.cover_url, (ImageView) holder.findViewById(R.id.farmdetail_adapter_imageview));
        }

        @Override
        protected void onItemClickListener(View view, int position, FarmVideoBean item) {
            FarmNetVideoActivity.openActivity(context, item.video_url,1);
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.farmdetail_adapter_videoitem;
        }
    }

}
