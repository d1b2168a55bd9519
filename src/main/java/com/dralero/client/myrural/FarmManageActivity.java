/*
 * Shows the user's farms as three tabbed pages. A PagerSlidingTabStrip is bound to a ViewPager
 * whose adapter supplies a HostingFarmFragment, a SelfFarmFragment and a CustomFarmFragment in
 * that order, titled from tabTitle.
 */
package com.dralero.client.myrural;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.myrural.fragment.CustomFarmFragment;
import com.dralero.client.myrural.fragment.HostingFarmFragment;
import com.dralero.client.myrural.fragment.SelfFarmFragment;
import com.dralero.client.view.PagerSlidingTabStrip;

/*
 *我的农场
 */
public class FarmManageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * The length, 3, sets the page count and matches the three cases in getItem.
     */
    private String[] tabTitle = {"共享农场", "共享民宿", "订制种养"};

    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    private ViewPager mViewPager;
    private HostingFarmFragment hostingFarmFragment;
    private SelfFarmFragment selfFarmFragment;
    private CustomFarmFragment customFarmFragment;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmmanage;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("我的农场");
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.farmmanage_tabstrip);
        mViewPager = (ViewPager) findViewById(R.id.farmanage_viewPager);
        // The adapter is set before the strip is bound, so the pager already has its pages and
        // titles when the strip receives it.
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The activity registers itself as the page listener, but all three of its callbacks are
        // empty.
        mViewPager.addOnPageChangeListener(this);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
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
            return tabTitle.length;
        }

        /**
         * Each fragment is created once and cached in its field, so later calls for the same
         * position return the same instance. Any position outside 0 to 2 yields null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    if(hostingFarmFragment == null){
                        hostingFarmFragment = new HostingFarmFragment();
                    }
                    return hostingFarmFragment;
                case 1:
                    if(selfFarmFragment == null){
                        selfFarmFragment = new SelfFarmFragment();
                    }
                    return selfFarmFragment;
                case 2:
                    if(customFarmFragment == null){
                        customFarmFragment = new CustomFarmFragment();
                    }
                    return customFarmFragment;
                default:
                    break;
                    }
            return null;
        }
    }
}
