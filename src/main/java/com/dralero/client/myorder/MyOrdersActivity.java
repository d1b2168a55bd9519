/*
 * Shows the user's orders as five swipeable tabs, each backed by its own MyOrderAllFragment
 * instance configured with an integer type argument. openActivity starts the screen with a tab
 * index in the intent. setUpView builds the toolbar, pager and tab strip, and setUpData then reads
 * that index and selects the matching page. MyAdapter creates each fragment lazily, caches it in
 * an activity field and attaches a Bundle whose type value the fragment receives. The tab title
 * array drives both the tab count and the labels.
 */
package com.dralero.client.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.myorder.fragment.MyOrderAllFragment;
import com.dralero.client.view.PagerSlidingTabStrip;

public class MyOrdersActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private PagerSlidingTabStrip mPagerSlidingTabStrip;

    private ViewPager mViewPager;
    /**
     * Order must match the cases in MyAdapter.getItem, since the array length sets the page count
     * (5) and position n gets title n.
     */
    private String tabTitle[] = {"全部", "待审核", "待付款", "待发货", "待收货"};

    private MyOrderAllFragment myOrderAllFragment;//全部订单
    private MyOrderAllFragment myOrderAwaitPaymentFragment;//待支付
    private MyOrderAllFragment myOrderAwaitReceiveFragment;//待收货
    private MyOrderAllFragment myOrderAwaitCommentsFragment;//待评价
    private MyOrderAllFragment myOrderAwaitAduitFragment;//待审核
    private MyOrderAllFragment myOrderAwaitShipmentsFragment;//待发货

    /**
     * Extra key shared by openActivity and setUpData to carry the initial tab index.
     */
    private static String INTENT_TYPE = "intentType";
    private int type = 0;

    /**
     * index is a pager position from 0 to 4, not the fragment type value; for example, index 2
     * opens the third tab, whose fragment receives type 1.
     */
    public static void openActivity(Context context, int index) {
        Intent intent = new Intent(context, MyOrdersActivity.class);
        intent.putExtra(INTENT_TYPE, index);
        context.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_myorders;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("我的订单");
        baseToobar_search_image.setVisibility(View.VISIBLE);
        baseToobar_search_image.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OrderSearchActivity.openActivity(MyOrdersActivity.this);
            }
        });
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.myorders_tabstrip);
        mViewPager = (ViewPager) findViewById(R.id.myorders_viewPager);

        // The adapter is set before the tab strip is bound, because setViewPager reads the pager's
        // adapter for its titles.
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The activity registers itself as page listener, but its three callbacks below take no
        // action.
        mViewPager.addOnPageChangeListener(this);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
    }

    @Override
    protected void setUpData() {
        // Defaults to 0, the first tab, when the extra is absent; relies on setUpView having
        // already assigned mViewPager and its adapter.
        type = getIntent().getIntExtra(INTENT_TYPE, 0);
        mViewPager.setCurrentItem(type);
    }


    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageSelected(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }


    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        //此方法用来显示tab上的名字
        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }

        /**
         * Position and type differ for the middle tabs: positions 0, 1, 2, 3 and 4 send types 0,
         * 2, 1, 3 and 4. A fresh Bundle is set on every call, even when the cached fragment is
         * reused, and positions outside 0 to 4 return null.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:

                    if (myOrderAllFragment == null) {
                        myOrderAllFragment = new MyOrderAllFragment();

                    }
                    // The fragment receives this type through its arguments.
                    Bundle bundle = new Bundle();
                    bundle.putInt(MyOrderAllFragment.INTENT_TYPE, 0);
                    myOrderAllFragment.setArguments(bundle);
                    fragment = myOrderAllFragment;
                    break;
                case 1:
                    if (myOrderAwaitAduitFragment == null) {
                        myOrderAwaitAduitFragment = new MyOrderAllFragment();
                    }
                    Bundle bundleAudit = new Bundle();
                    bundleAudit.putInt(MyOrderAllFragment.INTENT_TYPE, 2);
                    myOrderAwaitAduitFragment.setArguments(bundleAudit);
                    fragment = myOrderAwaitAduitFragment;
                    break;
                case 2:
                    if (myOrderAwaitPaymentFragment == null) {
                        myOrderAwaitPaymentFragment = new MyOrderAllFragment();
                    }
                    Bundle bundleAwat = new Bundle();
                    bundleAwat.putInt(MyOrderAllFragment.INTENT_TYPE, 1);
                    myOrderAwaitPaymentFragment.setArguments(bundleAwat);
                    fragment = myOrderAwaitPaymentFragment;
                    break;
                case 3:
                    if (myOrderAwaitShipmentsFragment == null) {
                        myOrderAwaitShipmentsFragment = new MyOrderAllFragment();
                    }
                    Bundle bundleAwatShip = new Bundle();
                    bundleAwatShip.putInt(MyOrderAllFragment.INTENT_TYPE, 3);
                    myOrderAwaitShipmentsFragment.setArguments(bundleAwatShip);
                    fragment = myOrderAwaitShipmentsFragment;
                    break;
                case 4:
                    if (myOrderAwaitReceiveFragment == null) {
                        myOrderAwaitReceiveFragment = new MyOrderAllFragment();
                    }
                    Bundle bundleAwatReceive = new Bundle();
                    bundleAwatReceive.putInt(MyOrderAllFragment.INTENT_TYPE, 4);
                    myOrderAwaitReceiveFragment.setArguments(bundleAwatReceive);
                    fragment = myOrderAwaitReceiveFragment;
                    break;

                default:
                    break;
            }
            return fragment;
        }

    }
}
