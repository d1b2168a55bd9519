// Replacement for com.youth.banner (Banner 1.x API): a FrameLayout holding a ViewPager with one view per
// image (made and filled by the app's ImageLoader), auto-play, an optional "n/total" indicator, and a click
// callback with the tapped position. Only the members the app calls.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a list of image items and shows one ViewPager page per item, each made and filled by the
 * ImageLoader; start() turns on auto-play, which moves one page every delayTime ms, wraps after
 * the last page, pauses while a finger is down and stops while detached, and update() rebuilds
 * every page and returns to the first.
 */
public class Banner extends FrameLayout {

    private final List<Object> imageUrls = new ArrayList<>();
    private final ViewPager viewPager;
    private final TextView numIndicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoaderInterface imageLoader;
    private OnBannerListener listener;
    private int bannerStyle = BannerConfig.NOT_INDICATOR;
    private int delayTime = BannerConfig.TIME;
    private boolean started;

    /** 自动轮播：翻到下一页，最后一页之后回到第一页 */
    private final Runnable autoTask = new Runnable() {
        @Override
        public void run() {
            int count = imageUrls.size();
            if (count > 1) {
                // From the last page this animates back across every page to the first, where
                // Banner loops on to the first page without that backward scroll.
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, delayTime);
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        viewPager.setAdapter(new BannerPagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        numIndicator = new TextView(context);
        numIndicator.setTextColor(Color.WHITE);
        numIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        numIndicator.setBackgroundColor(0x66000000);
        int pad = dp(6);
        numIndicator.setPadding(pad, pad / 3, pad, pad / 3);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        lp.setMargins(0, 0, dp(10), dp(10));
        addView(numIndicator, lp);
        updateIndicator();
    }

    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        updateIndicator();
        return this;
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** 开始显示并自动轮播 */
    public Banner start() {
        started = true;
        refresh();
        return this;
    }

    /** 换一组图片(String 地址或 app 自己的对象，交给 ImageLoader 解释) */
    public void update(List<?> imageUrls) {
        this.imageUrls.clear();
        if (imageUrls != null) {
            this.imageUrls.addAll(imageUrls);
        }
        refresh();
    }

    private void refresh() {
        viewPager.getAdapter().notifyDataSetChanged();
        viewPager.setCurrentItem(0, false);
        updateIndicator();
        handler.removeCallbacks(autoTask);
        if (started && isAttachedToWindow()) {
            handler.postDelayed(autoTask, delayTime);
        }
    }

    private void updateIndicator() {
        int count = imageUrls.size();
        // Any style but NUM_INDICATOR shows no indicator in this stub, while Banner draws circle
        // indicators for its circle styles.
        boolean show = bannerStyle == BannerConfig.NUM_INDICATOR && count > 0;
        numIndicator.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            numIndicator.setText((viewPager.getCurrentItem() + 1) + "/" + count);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(autoTask);
        if (started) {
            handler.postDelayed(autoTask, delayTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoTask);
        super.onDetachedFromWindow();
    }

    /** 手指按住时暂停轮播，松开后继续 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            handler.removeCallbacks(autoTask);
        } else if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && started) {
            handler.removeCallbacks(autoTask);
            handler.postDelayed(autoTask, delayTime);
        }
        return super.dispatchTouchEvent(ev);
    }

    private int dp(float value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return imageUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // update 之后全部重建
            return POSITION_NONE;
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            View view;
            if (imageLoader != null) {
                view = imageLoader.createImageView(getContext());
                imageLoader.displayImage(getContext(), imageUrls.get(position), view);
            } else {
                view = new View(getContext());
            }
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                }
            });
            container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
