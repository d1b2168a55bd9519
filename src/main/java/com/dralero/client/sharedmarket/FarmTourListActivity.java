/*
 * Shows a toolbar titled for farm tours above a tab strip bound to a ViewPager whose pages are
 * FarmTourFragment instances. The pager's adapter takes its page count and titles from tabTitle.
 * It builds each page's fragment on request and passes it a type constant and a scroll flag in its
 * arguments.
 */
package com.dralero.client.sharedmarket;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.sharedmarket.fragment.FarmTourFragment;
import com.dralero.client.view.PagerSlidingTabStrip;

/**
 * 共享市场--类型农场观光 --列表
 */
public class FarmTourListActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private PagerSlidingTabStrip farmtour_tabstrip;
    private ViewPager farmtour_viewPager;

    /**
     * One cached fragment per pager position, created the first time getItem asks for that
     * position and returned again on later calls.
     */
    private FarmTourFragment farmTourFragment1, farmTourFragment2, farmTourFragment3;

    private String[] tabTitle;

    {
        // Set in an instance initializer, so the titles exist before any lifecycle method reads
        // them; the number of entries here is the number of pages the pager shows.
        tabTitle = new String[]{"共享农场"};
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmtourlist;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("农场观光");
        farmtour_tabstrip = findViewById(R.id.farmtour_tabstrip);
        farmtour_viewPager = findViewById(R.id.farmtour_viewPager);

        // MyAdapter is an inner class, so it reads tabTitle and the cached fragment fields of this
        // activity directly.
        farmtour_viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        farmtour_viewPager.addOnPageChangeListener(this);

        farmtour_tabstrip.setViewPager(farmtour_viewPager);
    }

    @Override
    protected void setUpData() {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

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
            return tabTitle[position];
        }

        @Override
        public int getCount() {
            // With the single title above, the pager only asks for position 0; positions 1 and 2
            // become reachable only when tabTitle gains more entries.
            return tabTitle.length;
        }

        @Override
        public Fragment getItem(int position) {
            // A fresh Bundle is built on every call and replaces the fragment's arguments, so a
            // reused cached fragment receives the same type and scroll flag again.
            Bundle bundle = new Bundle();
            switch (position) {
                case 0:
                    if (farmTourFragment1 == null) {
                        farmTourFragment1 = new FarmTourFragment();
                    }
                    bundle.putInt(FarmTourFragment.INTENT_TYPE, FarmTourFragment.TYPE_HOSTING);
                    bundle.putBoolean(FarmTourFragment.INTENT_IS_SCROLL, true);
                    farmTourFragment1.setArguments(bundle);
                    return farmTourFragment1;
                case 1:
                    if (farmTourFragment2 == null) {
                        farmTourFragment2 = new FarmTourFragment();
                    }
                    bundle.putInt(FarmTourFragment.INTENT_TYPE, FarmTourFragment.TYPE_ALL);
                    bundle.putBoolean(FarmTourFragment.INTENT_IS_SCROLL, true);
                    farmTourFragment2.setArguments(bundle);
                    return farmTourFragment2;
                case 2:
                    if (farmTourFragment3 == null) {
                        farmTourFragment3 = new FarmTourFragment();
                    }
                    bundle.putInt(FarmTourFragment.INTENT_TYPE, FarmTourFragment.TYPE_SELF);
                    bundle.putBoolean(FarmTourFragment.INTENT_IS_SCROLL, true);
                    farmTourFragment3.setArguments(bundle);
                    return farmTourFragment3;

            }

            // Reached for any position outside 0 to 2.
            return null;
        }
    }
}
