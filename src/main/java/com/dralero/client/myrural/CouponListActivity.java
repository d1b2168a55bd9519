/*
 * Shows a user's coupons in three swipeable pages, each backed by a CouponFragment, with a
 * clickable tab row above the pager and a share link. Clicking a tab moves the pager and recolors
 * the tab titles. Swiping checks the matching radio button once a page settles, and passes that
 * page's index to its fragment through setType. The adapter keeps the three fragments in activity
 * fields, and both paths read those fields. Each onResume asks the enable_count endpoint for a
 * count and shows it in the first tab's text. Tapping the share link fetches an encoded user id
 * before it opens the share dialog.
 */
package com.dralero.client.myrural;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.CouponBean;
import com.dralero.client.myrural.bean.EncodeIDBean;
import com.dralero.client.myrural.fragment.CouponFragment;
import com.dralero.client.view.ShareCouponDialog;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class CouponListActivity extends BaseActivity implements View.OnClickListener {
    private RadioButton tab_radio01, tab_radio02, tab_radio03;
    private TextView tab_text01, layouttext01_title, layouttext01_title1, layouttext02_title, layouttext03_title,dialogCoupon_share;
    private ViewPager couponlist_viewPager;
    /**
     * Set by the adapter's instantiateItem, so each field refers to the fragment the pager
     * actually shows, including one the FragmentManager restored. A field stays null until the
     * pager first builds that page.
     */
    private CouponFragment couponFragment1, couponFragment2, couponFragment3;

    /**
     * Page titles. The array length, 3, fixes the page count, and every branch that picks a page
     * by index 0 to 2 relies on it.
     */
    private String[] title = {"未使用（0）", "使用记录", "已过期"};
    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void setUpView() {
        // The shared toolbar's extra button is hidden on this screen.
        baseToobar_more.setVisibility(View.GONE);
        tab_radio01 = (RadioButton) findViewById(R.id.tab_radio01);
        tab_radio02 = (RadioButton) findViewById(R.id.tab_radio02);
        tab_radio03 = (RadioButton) findViewById(R.id.tab_radio03);
        tab_text01 = (TextView) findViewById(R.id.tab_text01);
        layouttext01_title = (TextView) findViewById(R.id.layouttext01_title);
        layouttext01_title1 = (TextView) findViewById(R.id.layouttext01_title1);
        layouttext02_title = (TextView) findViewById(R.id.layouttext02_title);
        layouttext03_title = (TextView) findViewById(R.id.layouttext03_title);
        dialogCoupon_share = (TextView) findViewById(R.id.couponlist_share);
        // The share label comes from a string resource that holds HTML markup. It is rendered as
        // styled text instead of being shown literally.
        String input = getResources().getString(R.string.string_sharecoupons);
        Spanned result = Html.fromHtml(input);
        dialogCoupon_share.setText(result);
        findViewById(R.id.tab_layout01).setOnClickListener(this);
        findViewById(R.id.tab_layout02).setOnClickListener(this);
        findViewById(R.id.tab_layout03).setOnClickListener(this);

        couponlist_viewPager = (ViewPager) findViewById(R.id.couponlist_viewPager);
        baseToobarTitle.setText("优惠券");
        couponlist_viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        couponlist_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager rests exactly on position, so the update runs
                // when a drag or animation settles, not on intermediate frames. The fragment
                // fields are already set by then, because instantiateItem ran when the page was
                // built.
                if (positionOffset == 0) {
                    if (position == 0) {
                        couponFragment1.setType(0);
                        tab_radio01.setChecked(true);
                    } else if (position == 1) {
                        couponFragment2.setType(1);
                        tab_radio02.setChecked(true);
                    } else {
                        couponFragment3.setType(2);
                        tab_radio03.setChecked(true);
                    }
                }
            }

            // Selection and scroll-state changes are ignored; all syncing happens in
            // onPageScrolled.
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        dialogCoupon_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fetches the encoded user id through a callback that shows a dialog. The share
                // dialog opens only after the response arrives.
                OkGo.<BaseResponse<EncodeIDBean>>get(HttpConstant.getUrl("/api/v1/users/encode_id"))
                        .execute(new DialogJsonCallBack<BaseResponse<EncodeIDBean>>(CouponListActivity.this) {
                            @Override
                            public void onFinish() {
                                super.onFinish();
                            }

                            @Override
                            public void onSuccess(Response<BaseResponse<EncodeIDBean>> response) {
                                EncodeIDBean item = response.body().item;
                                // A null item means no id came back, so the user sees a message
                                // instead of a share dialog.
                                if(item!=null){
                                    ShareCouponDialog shareCouponDialog = new ShareCouponDialog();
                                    shareCouponDialog.encodeid = item.encode_id;
                                    shareCouponDialog.show(getSupportFragmentManager(),"ShareCouponDialog");
                                }else {
                                    AppMsgUtils appMsgUtils = new AppMsgUtils(CouponListActivity.this);
                                    appMsgUtils.show("获取分享id失败");
                                }
                            }
                        });
            }
        });

    }

    /**
     * Empty. The count is loaded in onResume instead, so it refreshes each time the screen returns
     * to the foreground.
     */
    @Override
    protected void setUpData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        getCount();
    }

    /**
     * Handles the three tab layouts. Each one moves the pager to its page, paints its own title
     * views textBlack and paints the others text555. The first tab has two title views, and they
     * are always colored together. Only clicks reach this method, so swiping changes the radio
     * buttons but leaves these colors as they were.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_layout01:
                couponlist_viewPager.setCurrentItem(0);
                layouttext01_title.setTextColor(ContextCompat.getColor(CouponListActivity.this, R.color.textBlack));
                layouttext01_title1.setTextColor(ContextCompat.getColor(CouponListActivity.this, R.color.textBlack));
                layouttext02_title.setTextColor(ContextCompat.getColor(CouponListActivity.this, R.color.text555));
                layouttext03_title.setTextColor(ContextCompat.getColor(CouponListActivity.this, R.color.text555));
                break;
            case R.id.tab_layout02:
                couponlist_viewPager.setCurrentItem(1);
                layouttext01_title.setTextColor(ContextCompat.getColor(CouponListActivity.this, R.color.text555));
                layouttext01_title1.setTextColor(ContextCompat.getColor(CouponListActivity.this, R.color.text555));
                layouttext02_title.setTextColor(ContextCompat.getColor(CouponListActivity.this, R.color.textBlack));
                layouttext03_title.setTextColor(ContextCompat.getColor(CouponListActivity.this, R.color.text555));
                break;
            case R.id.tab_layout03:
                couponlist_viewPager.setCurrentItem(2);
                layouttext01_title.setTextColor(ContextCompat.getColor(CouponListActivity.this, R.color.text555));
                layouttext01_title1.setTextColor(ContextCompat.getColor(CouponListActivity.this, R.color.text555));
                layouttext02_title.setTextColor(ContextCompat.getColor(CouponListActivity.this, R.color.text555));
                layouttext03_title.setTextColor(ContextCompat.getColor(CouponListActivity.this, R.color.textBlack));
                break;
            default:
                break;
        }
    }

    /**
     * Separate from MyAdapter.getCount, which returns the page count. This one requests the number
     * of usable coupons without a progress dialog and writes the returned item's count into
     * tab_text01.
     */
    public void getCount() {
        OkGo.<BaseResponse<CouponBean>>get(HttpConstant.getUrl("/api/v1/tickets/enable_count"))
                .execute(new NoDialogJsonCallBack<BaseResponse<CouponBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<CouponBean>> response) {
                        tab_text01.setText(response.body().item.count);
                    }
                });
    }

    /**
     * Serves the three coupon pages and their titles from the title array. getItem creates a
     * fragment only while its field is still null, and instantiateItem records whichever fragment
     * the base class hands back.
     */
    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return title[position];
        }

        @Override
        public int getCount() {
            return title.length;
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class reuses a fragment the FragmentManager already holds for this position
            // and calls getItem only otherwise. Storing the result keeps the fields pointing at
            // the live instances after a restore.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                couponFragment1 = (CouponFragment) fragment;
            } else if (position == 1) {
                couponFragment2 = (CouponFragment) fragment;
            } else if (position == 2) {
                couponFragment3 = (CouponFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions beyond 2 return null; getCount keeps the pager within 0 to 2.
            switch (position){
                case 0:
                    if (null == couponFragment1) {
                        couponFragment1 = new CouponFragment();
                    }
                    return couponFragment1;
                case 1:
                    if (null == couponFragment2) {
                        couponFragment2 = new CouponFragment();
                    }
                    return couponFragment2;
                case 2:
                    if (null == couponFragment3) {
                        couponFragment3 = new CouponFragment();
                    }
                    return couponFragment3;
                default:
                    break;
            }
            return null;
        }
    }
}
