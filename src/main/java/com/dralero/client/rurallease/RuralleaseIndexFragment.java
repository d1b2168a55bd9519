/*
 * Hosts two tabbed pages in a pager whose tab titles and count come from tabTitle. The adapter
 * creates each child fragment on first request and keeps it in a field, and getNetData uses those
 * fields to switch tabs and pass a search name. An optional "isTagGone" argument controls whether
 * the tab strip is shown.
 */
package com.dralero.client.rurallease;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralero.client.R;
import com.dralero.client.view.CustomViewPager;
import com.dralero.client.view.PagerSlidingTabStrip;

/**
 * 乡居列表界面
 */

public class RuralleaseIndexFragment extends Fragment {

    private PagerSlidingTabStrip ruralleaseindex_tabstrip;
    private CustomViewPager ruralleaseindex_viewPager;
    private String[] tabTitle = {"出租", "出售"};
    private LeaseFragment leaseFragment;
    private LeaseShellFragment leaseShellFragment;
    /**
     * true shows the tab strip and false hides it; it stays true when the fragment has no
     * arguments.
     */
    private boolean istabGone= true;
    private View view;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When arguments exist but lack the "isTagGone" key, getBoolean yields false and the strip
        // is hidden.
        if(getArguments()!=null){
            istabGone = getArguments().getBoolean("isTagGone");
        }
        view = inflater.inflate(R.layout.fragment_ruralleaseindex, container, false);
        ruralleaseindex_tabstrip = (PagerSlidingTabStrip) view.findViewById(R.id.ruralleaseindex_tabstrip);
        ruralleaseindex_viewPager = (CustomViewPager) view.findViewById(R.id.ruralleaseindex_viewPager);
        ruralleaseindex_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }
        });
        // The child fragment manager ties the pages to this fragment, and the strip is bound after
        // the adapter is set so it can read its titles.
        ruralleaseindex_viewPager.setAdapter(new ComViewPagerAdapter(getChildFragmentManager()));
        ruralleaseindex_tabstrip.setViewPager(ruralleaseindex_viewPager);
        ruralleaseindex_tabstrip.setVisibility(istabGone? View.VISIBLE : View.GONE);

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public class ComViewPagerAdapter extends FragmentPagerAdapter {
        public ComViewPagerAdapter(FragmentManager fm) {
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
         * Returns the cached instance once created, so the pager and getNetData work on the same
         * fragment object; positions past 1 give null, which a count of 2 keeps out of range.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    if (leaseFragment == null) {
                        leaseFragment = new LeaseFragment();
                    }
                    return leaseFragment;
                case 1:
                    if (leaseShellFragment == null) {
                        leaseShellFragment = new LeaseShellFragment();
                    }
                    return leaseShellFragment;
                default:
                    return null;
            }
        }
    }

    /**
     * Selects page 0 for the first fragment and any other type for the second, then passes the
     * name to that page's search. The fragment fields are set only by getItem, so the target page
     * must already have been created by the pager before this is called.
     */
    public void getNetData(int type,String name){
        if(ruralleaseindex_viewPager!=null){
            ruralleaseindex_viewPager.setCurrentItem(type);
        }
        // For example, both "" and null reach the search as null.
        if (name == null || name.equals(""))name=null;
        if(type == 0){
            leaseFragment.setSearchNameValue(name);
        }else{
            leaseShellFragment.setSearchNameValue(name);
        }
    }

}
