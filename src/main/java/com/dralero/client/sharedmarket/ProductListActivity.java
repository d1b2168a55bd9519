/*
 * Hosts a paged list of farm products, with a tab strip bound to a ViewPager whose pages are
 * FarmProductFragment instances. The adapter creates each fragment once, stores it in a field and
 * gives it arguments that select the sell or buy list. When a page is selected, its fragment is
 * asked to reload its list.
 */
package com.dralero.client.sharedmarket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.sharedmarket.fragment.FarmProductFragment;
import com.dralero.client.view.PagerSlidingTabStrip;

public class ProductListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private PagerSlidingTabStrip productlist_tabstrip;
    private ViewPager productlist_viewPager;
    /**
     * Tab titles and page count both come from this array, since getPageTitle indexes it and
     * getCount returns its length.
     */
    private String[] proTabTitle = {"出售"};
    /**
     * Cached page fragments, created on demand in getItem and used again by onPageSelected to
     * trigger a reload.
     */
    private FarmProductFragment markProFragment1;//出售产品 列表
    private FarmProductFragment markProFragment2;//求购产品 列表

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_productlist;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("农产品交易");
        productlist_tabstrip = (PagerSlidingTabStrip) findViewById(R.id.productlist_tabstrip);
        productlist_viewPager = (ViewPager) findViewById(R.id.productlist_viewPager);
        // The adapter is attached before setViewPager, so the tab strip is linked to a pager that
        // already has its pages.
        productlist_viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        productlist_viewPager.addOnPageChangeListener(this);
        productlist_tabstrip.setViewPager(productlist_viewPager);
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Position 0 reloads the sell list and any other position reloads the buy list, each
        // through the cached fragment for that page.
        if (position == 0) {//出售
            markProFragment1.getFarmProductSell(false);
        } else {//求购
            markProFragment2.getFarmProductBuy(false);
        }

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return proTabTitle[position];
        }

        @Override
        public int getCount() {
            return proTabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Creates a page's fragment only if its field is still null, and sets fresh arguments
            // on each call: TYPE_SHELL for page 0 and TYPE_BUY for page 1, with INTENT_IS_SCROLL
            // true for both.
            Fragment f = null;
            Bundle bundle = null;
            switch (position) {
                case 0:
                    if (markProFragment1 == null) {
                        markProFragment1 = new FarmProductFragment();
                    }
                    bundle = new Bundle();
                    bundle.putInt(FarmProductFragment.INTENT_TYPE, FarmProductFragment.TYPE_SHELL);
                    bundle.putBoolean(FarmProductFragment.INTENT_IS_SCROLL, true);
                    markProFragment1.setArguments(bundle);
                    f = markProFragment1;
                    break;
                case 1:
                    if (markProFragment2 == null) {
                        markProFragment2 = new FarmProductFragment();
                    }
                    bundle = new Bundle();
                    bundle.putInt(FarmProductFragment.INTENT_TYPE, FarmProductFragment.TYPE_BUY);
                    bundle.putBoolean(FarmProductFragment.INTENT_IS_SCROLL, true);
                    markProFragment2.setArguments(bundle);
                    f = markProFragment2;
                    break;
            }
            return f;
        }
    }
}
