/*
 * Hosts the user's product listings in a ViewPager tied to a PagerSlidingTabStrip, with buttons
 * that open the publish-sell and publish-buy screens. MyAdapter creates MyProductFragment
 * instances on demand, tags each with a sell or buy type and a scroll flag, and keeps them in the
 * activity's fields. onPageSelected then uses those fields to reload the selected list.
 */
package com.dralero.client.myrural;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.myrural.fragment.MyProductFragment;
import com.dralero.client.view.PagerSlidingTabStrip;

public class TransactionManageActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private PagerSlidingTabStrip transmanage_tabstrip;
    private ViewPager transmanage_viewPager;

    private MyProductFragment myProFragment1;
    private MyProductFragment myProFragment2;
    /**
     * The adapter's page count and titles follow this array, so with one entry only the sell page
     * at position 0 is built.
     */
    private String[] tabTitle = {"出售"};
    private int mPosition = 0;

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("交易管理");
        transmanage_tabstrip = (PagerSlidingTabStrip) findViewById(R.id.transmanage_tabstrip);
        transmanage_viewPager = (ViewPager) findViewById(R.id.transmanage_viewPager);

        transmanage_viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The activity itself listens for page changes, so a page selection triggers a reload of
        // that page's list.
        transmanage_viewPager.addOnPageChangeListener(this);
        transmanage_tabstrip.setViewPager(transmanage_viewPager);

        // Each button starts its publish screen without extras and without asking for a result.
        findViewById(R.id.transaction_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionManageActivity.this, PublishSellProductActivity.class);
                startActivity(intent);
            }
        });
        findViewById(R.id.transaction_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TransactionManageActivity.this, PublishBuyProductActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void setUpData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Reloads the newly selected page through the fragment field set in getItem, passing
        // false. Position 0 is the sell list and any other position is the buy list.
        if (position == 0) {
            myProFragment1.getFarmProductSell(false);
        } else {
            myProFragment2.getFarmProductBuy(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_transactionmanage;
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

        @Override
        public Fragment getItem(int position) {
            // A fragment is created only once per position, but a fresh arguments Bundle is built
            // and set on every call. Position 0 gets TYPE_SELL and position 1 gets TYPE_BUY, both
            // with INTENT_IS_SCROLL true.
            switch (position) {
                case 0:
                    if (myProFragment1 == null) {
                        myProFragment1 = new MyProductFragment();
                    }
                    Bundle b1 = new Bundle();
                    b1.putInt(MyProductFragment.INTENT_TYPE, MyProductFragment.TYPE_SELL);
                    b1.putBoolean(MyProductFragment.INTENT_IS_SCROLL,true);
                    myProFragment1.setArguments(b1);
                    return myProFragment1;

                case 1:
                    if (myProFragment2 == null) {
                        myProFragment2 = new MyProductFragment();
                    }
                    Bundle b2 = new Bundle();
                    b2.putInt(MyProductFragment.INTENT_TYPE, MyProductFragment.TYPE_BUY);
                    b2.putBoolean(MyProductFragment.INTENT_IS_SCROLL,true);
                    myProFragment2.setArguments(b2);
                    return myProFragment2;
            }
            return null;
        }
    }
}
