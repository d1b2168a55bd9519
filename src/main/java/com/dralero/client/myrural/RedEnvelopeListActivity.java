/*
 * Shows two pages of red envelope lists in a ViewPager, driven by two tab layouts, and keeps a
 * pending count fresh from the server. MyAdapter supplies one RedEnvelopeFragment per title and
 * records the live instances in the activity's fields. The page listener uses those fields to
 * reload whichever list the pager has settled on and to check the matching radio button. Tab
 * clicks move the pager and recolor the tab titles, while onResume requests the unclaimed count
 * and writes it into the second tab's counter text.
 */
package com.dralero.client.myrural;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.RedEnvelopeBean;
import com.dralero.client.myrural.fragment.RedEnvelopeFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class RedEnvelopeListActivity extends BaseActivity implements View.OnClickListener {


    /**
     * Kept in fields so the page listener can reload the visible list. MyAdapter.instantiateItem
     * fills them.
     */
    private RedEnvelopeFragment redEnvelopeFragment1;
    private RedEnvelopeFragment redEnvelopeFragment2;
    private ViewPager redenvelopelist_viewPager;
    /**
     * The array length sets the adapter's page count (two), and each entry is the page title for
     * its index.
     */
    private String[] title = {"红包列表", "待领取（0）"};
    private RadioButton tab_radio01;
    private RadioButton tab_radio02;
    /**
     * tab_text02 receives the unclaimed count from getCount; the three layout titles are recolored
     * on tab clicks.
     */
    private TextView tab_text02,layouttext01_title,layouttext02_title,layouttext02_title1;


    @Override
    protected void setUpView() {
        tab_radio01=(RadioButton)findViewById(R.id.tab_radio01);
        tab_radio02=(RadioButton)findViewById(R.id.tab_radio02);
        tab_text02=(TextView)findViewById(R.id.tab_text02);
        layouttext01_title=(TextView)findViewById(R.id.layouttext01_title);
        layouttext02_title=(TextView)findViewById(R.id.layouttext02_title);
        layouttext02_title1=(TextView)findViewById(R.id.layouttext02_title1);
        findViewById(R.id.tab_layout01).setOnClickListener(this);
        findViewById(R.id.tab_layout02).setOnClickListener(this);
        redenvelopelist_viewPager = (ViewPager) findViewById(R.id.redenvelopelist_viewPager);
        baseToobarTitle.setText("红包列表");
        redenvelopelist_viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The listener reads the fragment fields, which instantiateItem fills as the pages are
        // created.
        redenvelopelist_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // An offset of 0 means the pager rests exactly on position. For example, a swipe
                // from page 0 that ends on page 1 gives position 1, so the second list is reloaded
                // with false and the second radio is checked.
                if(positionOffset==0){
                    if(position==0){
                        redEnvelopeFragment1.getRedEnvelopeAllTask(false);
                        tab_radio01.setChecked(true);

                    }else{
                        redEnvelopeFragment2.getRedEnvelopeTask(false);
                        tab_radio02.setChecked(true);
                    }
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {


            }
        });
    }

    @Override
    protected void setUpData() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, so the counter is fetched again each time the
        // activity resumes.
        getCount();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_redenvelope;
    }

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

        /**
         * FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
         * the position. A fragment restored by the manager comes back through here instead, so
         * capturing it keeps the fields pointing at the fragments actually shown.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                redEnvelopeFragment1 = (RedEnvelopeFragment) fragment;
            } else {
                redEnvelopeFragment2 = (RedEnvelopeFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Positions other than 0 and 1 return null; the pager only asks for positions below
            // the two-entry title count.
            switch (position) {
                case 0:
                    if (redEnvelopeFragment1 == null) {
                        redEnvelopeFragment1 = new RedEnvelopeFragment();
                    }
                    return redEnvelopeFragment1;
                case 1:
                    if (redEnvelopeFragment2 == null) {
                        redEnvelopeFragment2 = new RedEnvelopeFragment();
                    }
                    return redEnvelopeFragment2;
            }
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tab_layout01:
                // Moving the pager also reaches onPageScrolled, which reloads the target list and
                // checks its radio. Here only the title colors are set: the chosen tab's titles
                // textBlack and the other tab's text555.
                redenvelopelist_viewPager.setCurrentItem(0);
                layouttext01_title.setTextColor(ContextCompat.getColor(this,R.color.textBlack));
                layouttext02_title.setTextColor(ContextCompat.getColor(this,R.color.text555));
                layouttext02_title1.setTextColor(ContextCompat.getColor(this,R.color.text555));
                break;
            case R.id.tab_layout02:
                redenvelopelist_viewPager.setCurrentItem(1);
                layouttext01_title.setTextColor(ContextCompat.getColor(this,R.color.text555));
                layouttext02_title.setTextColor(ContextCompat.getColor(this,R.color.textBlack));
                layouttext02_title1.setTextColor(ContextCompat.getColor(this,R.color.textBlack));
                break;
        }

    }

    public void getCount(){
        // No progress dialog is shown; on success the body's item.count is written into
        // tab_text02.
        OkGo.get(HttpConstant.getUrl("/api/v1/incomes/unaccalimed_num"))
                .execute(new NoDialogJsonCallBack<BaseResponse<RedEnvelopeBean>>(RedEnvelopeListActivity.this) {
                    @Override
                    public void onSuccess( Response<BaseResponse<RedEnvelopeBean>> response) {
                        tab_text02.setText(response.body().item.count);
                    }
                });
    }
}
