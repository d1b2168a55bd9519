/*
 * Shows a full-screen, swipeable pager of photos passed in the launching Intent, in one of two
 * modes picked by the INTENT_TYPE extra. Mode 1 takes a serializable list of NaturalPhotosBean and
 * adds an overlay with the photo's name, like count and a heart that posts a collect request. Any
 * other mode takes a plain list of URL strings and only shows a "current/total" title. setUpView
 * binds the views and setUpData reads the extras and installs one of the two pager adapters. The
 * page listener, heart click and updataSelect share selectpos, the index of the visible photo.
 */
package com.dralero.client.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.natural.NaturalPhotosBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.statusbar.StatusBarUtil;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.dralero.client.view.photo.HackyViewPager;
import com.dralero.client.view.photo.PhotoView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class PicDialogActivity extends BaseActivity {
    /**
     * Intent key whose value depends on the mode: an ArrayList of URL strings, or in mode 1 a
     * serializable List of NaturalPhotosBean.
     */
    public static String INTENT_IMAGE_URLLIST = "urllist";//图片链接数组
    /**
     * Intent key for the display mode; 1 selects the photo mode with overlay, and any other value,
     * including the default -1 when absent, selects the URL mode.
     */
    public static String INTENT_TYPE = "intentType";//图片展示类型 点赞
    private ArrayList<String> lisurl;
    /**
     * Intent key for the zero-based index of the photo to open first; it defaults to 0 when
     * absent.
     */
    public static String INTENT_IMAGE_POSITION = "position";//图片位置
    int url_position;
    private SamplePagerAdapter smapagerAdapater;
    private NaturalPagerAdapter naturalPagerAdapter;
    private HackyViewPager picdialog_viewpager;
    private LinearLayout picdialog_contentLayout;
    private View picdialog_heart;
    private TextView picdialog_heartcount, picdialog_content, picdialog_title;
    /**
     * Filled only in mode 1; both NaturalPagerAdapter and updataSelect read this list directly.
     */
    private List<NaturalPhotosBean> naturalPhotosBeans;
    /**
     * Index of the visible photo in mode 1; the page listener writes it, and the heart click, its
     * success callback and updataSelect read it.
     */
    private int selectpos = 0;
    private int intentType = -1;

    @Override
    protected void setUpView() {
        StatusBarUtil.setTranslucentStatus(this);//设置沉浸式
        picdialog_viewpager = findViewById(R.id.picdialog_viewpager);
        picdialog_contentLayout = findViewById(R.id.picdialog_contentLayout);
        picdialog_heart = findViewById(R.id.picdialog_heart);
        picdialog_heartcount = findViewById(R.id.picdialog_heartcount);
        picdialog_content = findViewById(R.id.picdialog_content);
        picdialog_title = findViewById(R.id.picdialog_title);
        findViewById(R.id.picdialog_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void setUpData() {
        intentType = getIntent().getIntExtra(INTENT_TYPE, -1);
        url_position = getIntent().getIntExtra(INTENT_IMAGE_POSITION, 0);
        // Seeds selectpos so the first updataSelect shows the starting photo, because the page
        // listener is only added later and is not called for this initial page.
        selectpos = url_position;
        if (intentType == 1) {
            picdialog_contentLayout.setVisibility(View.VISIBLE);
            naturalPhotosBeans = (List<NaturalPhotosBean>) getIntent().getSerializableExtra(INTENT_IMAGE_URLLIST);
            // An empty list shows an alert and returns early, skipping setCurrentItem and the page
            // listener, so the pager stays empty.
            if (naturalPhotosBeans.size() == 0 || naturalPhotosBeans == null) {
                new AppMsgUtils(this).showAlert("图片加载失败，请重新加载！");
                return;
            } else {
                naturalPagerAdapter = new NaturalPagerAdapter(PicDialogActivity.this);
                picdialog_viewpager.setAdapter(naturalPagerAdapter);
            }
            // The title is one-based: opening at index 2 of five photos gives "3/5".
            picdialog_title.setText((url_position + 1) + "/" + naturalPhotosBeans.size());
            naturalPagerAdapter.notifyDataSetChanged();
            updataSelect();
            picdialog_heart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collecting only goes one way: a tap on an already collected photo does
                    // nothing, and a photo flagged is_self only shows a notice.
                    if (!naturalPhotosBeans.get(selectpos).collected) {
                        if (!naturalPhotosBeans.get(selectpos).is_self) {
                            // Posts to the collect endpoint built from this photo's id, tagged
                            // with the activity; local state changes only in onSuccess.
                            OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.leisurePicturesCollect(naturalPhotosBeans.get(selectpos).id)))
                                    .tag(PicDialogActivity.this)
                                    .execute(new DialogJsonCallBack<BaseResponse>(PicDialogActivity.this) {
                                        @Override
                                        public void onSuccess(Response<BaseResponse> response) {
                                            // Mirrors the server change locally by marking the
                                            // photo collected and adding one to its count, then
                                            // redraws the heart and count.
                                            naturalPhotosBeans.get(selectpos).collected = true;
                                            naturalPhotosBeans.get(selectpos).count++;
                                            updataSelect();
                                        }
                                    });
                        } else {
                            new AppMsgUtils(PicDialogActivity.this).
                                    show("不能给自己的图片点赞");
                        }

                    }
                }
            });
        } else {
            // URL mode: any non-1 intentType reads a plain string list under the same key.
            lisurl = getIntent().getStringArrayListExtra(INTENT_IMAGE_URLLIST);
            if (lisurl.size() == 0 || lisurl == null) {
                new AppMsgUtils(this).showAlert("图片加载失败，请重新加载！");
                return;
            } else {
                smapagerAdapater = new SamplePagerAdapter(PicDialogActivity.this, lisurl);
                picdialog_viewpager.setAdapter(smapagerAdapater);
            }
            picdialog_title.setText((url_position + 1) + "/" + lisurl.size());
            smapagerAdapater.notifyDataSetChanged();
        }
        // Runs for both modes once an adapter is set, so the pager opens on the requested photo.
        picdialog_viewpager.setCurrentItem(url_position);

        picdialog_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // In mode 1 a swipe also moves selectpos so the name, count and heart follow the
                // visible photo; URL mode only rewrites the title, e.g. landing on index 0 of 4
                // shows "1/4".
                if (intentType == 1) {
                    selectpos = position;
                    updataSelect();
                    picdialog_title.setText((selectpos + 1) + "/" + naturalPhotosBeans.size());
                } else {
                    picdialog_title.setText((position + 1) + "/" + lisurl.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
        });

    }


    /**
     * Pager adapter for URL mode; each page is a zoomable PhotoView loaded from the string at its
     * position.
     */
    public class SamplePagerAdapter extends PagerAdapter {
        private ArrayList<String> arraylist = new ArrayList<>();
        private Context context;

        public SamplePagerAdapter(Context context, ArrayList<String> arraylist) {
            this.context = context;
            this.arraylist = arraylist;
        }

        @Override
        public int getCount() {
            return arraylist.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // A new PhotoView is built for each page; a null URL leaves that page blank instead of
            // loading.
            PhotoView photoView = new PhotoView(container.getContext());
            if (arraylist.get(position) != null) {
                GlideUtils.loadImage(context, arraylist.get(position), photoView);
            }
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the page view that instantiateItem added, since that view is also the key
            // object the pager passes back here.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Identity check works because instantiateItem returns the page view itself as its
            // key.
            return view == object;
        }

    }

    /**
     * Pager adapter for mode 1; it reads the activity's naturalPhotosBeans directly, so the page
     * count always follows that list.
     */
    private class NaturalPagerAdapter extends PagerAdapter {
        private Context context;

        public NaturalPagerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return naturalPhotosBeans.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // FIT_XY stretches each photo to fill the page, ignoring its aspect ratio.
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            // A null bean leaves that page blank; otherwise its url field is loaded.
            if (naturalPhotosBeans.get(position) != null) {
                GlideUtils.loadImage(context, naturalPhotosBeans.get(position).url, photoView);
            }
            // Now just add PhotoView to ViewPager and return it
            container.addView(photoView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    /**
     * 更新选择
     */
    private void updataSelect() {
        // Redraws the overlay from the bean at selectpos, so the list must be non-empty and
        // selectpos within its range before calling.
        picdialog_content.setText(naturalPhotosBeans.get(selectpos).name);
        picdialog_heartcount.setText("" + naturalPhotosBeans.get(selectpos).count);
        // The red heart marks a photo already collected; the plain heart marks one that can still
        // be tapped.
        if (naturalPhotosBeans.get(selectpos).collected) {
            picdialog_heart.setBackgroundResource(R.mipmap.icon_redheart);
        } else {
            picdialog_heart.setBackgroundResource(R.mipmap.icon_heart1);
        }
    }


    @Override
    protected int setLayoutResourceID() {
        // Layout that holds the pager, back button, title and the heart overlay bound in
        // setUpView.
        return R.layout.activity_picdialog;
    }
}
