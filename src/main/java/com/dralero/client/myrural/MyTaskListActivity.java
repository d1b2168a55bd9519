/*
 * Shows two tabs of tasks, published and received, in a ViewPager with a tab strip, plus a button
 * that opens the publish screen. The adapter keeps a reference to each page's MyTaskFragment. The
 * page listener uses those references to reload a tab's list whenever the pager comes to rest on
 * it.
 */
package com.dralero.client.myrural;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.myrural.fragment.MyTaskFragment;
import com.dralero.client.view.PagerSlidingTabStrip;

/**
 *任务管理
 */

public class MyTaskListActivity extends BaseActivity {


    private ViewPager mytasklist_viewPager;

    private PagerSlidingTabStrip mytasklist_tabstrip;



    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_mytasklist;
    }

    @Override
    protected void setUpView() {
        // The title is fixed here because setUpData does nothing for this screen.
        baseToobarTitle.setText("任务管理");
        mytasklist_tabstrip = (PagerSlidingTabStrip) findViewById(R.id.mytasklist_tabstrip);
        mytasklist_viewPager = (ViewPager) findViewById(R.id.mytasklist_viewPager);
        // The adapter must be set before the tab strip is linked, since setViewPager reads page
        // titles and the count from it.
        mytasklist_viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        mytasklist_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // An offset of 0 means the pager has settled on a page, including at first layout.
                // The list for that page reloads each time. This relies on instantiateItem having
                // already stored the fragment for that position.
                if (positionOffset == 0) {
                    if (position == 0) {
                        myTaskFragment1.getPublishTask(false);
                    } else {
                        myTaskFragment2.getRecieveTask(false);
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mytasklist_tabstrip.setViewPager(mytasklist_viewPager);
        findViewById(R.id.mytasklist_publishBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MyTaskListActivity.this, PublishTaskActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Gives both the tab labels and the page count: two pages, index 0 published and index 1
     * received.
     */
    private String title[] = {"发布的任务", "领取的任务"};

    @Override
    protected void setUpData() {
    }
    /**
     * Set by instantiateItem so that they point at the fragments the pager is really showing,
     * including ones the FragmentManager restored.
     */
    private MyTaskFragment myTaskFragment1;
    private MyTaskFragment myTaskFragment2;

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
            // FragmentPagerAdapter calls getItem only when no fragment is stored yet for this
            // position; otherwise it reattaches the existing one. Capturing the result here keeps
            // the fields right in both cases.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                myTaskFragment1 = (MyTaskFragment) fragment;
            } else {
                myTaskFragment2 = (MyTaskFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:

                    // The null check lets getItem reuse a fragment already held in the field
                    // instead of creating a second one.
                    if (myTaskFragment1 == null) {
                        myTaskFragment1 = new MyTaskFragment();
                    }
                    return myTaskFragment1;
                case 1:

                    if (myTaskFragment2 == null) {
                        myTaskFragment2 = new MyTaskFragment();
                    }
                    return myTaskFragment2;
            }
            // getCount returns 2, so the pager never asks for any other position.
            return null;
        }
    }
}
