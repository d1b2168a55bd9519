/*
 * Evaluation center that shows three tabs in a ViewPager, in the order of tabTitle: awaiting
 * evaluation, all evaluations and evaluations with images. MyAdapter supplies one fragment per
 * tab, reuses the instance held in a field and sets a type argument on it each time. Clicks on the
 * tab headers move the pager, and a page listener shows the radio indicator under the selected
 * tab. Each onResume fetches the comment counts and writes them into the three tab labels. The
 * avatar URL arrives as the "avatarUrl" extra that openActivity puts in the intent.
 */
package com.dralero.client.myrural;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.LoginJsonCallBack;
import com.dralero.client.myrural.fragment.ImageEvaluationFragment;
import com.dralero.client.myrural.fragment.MyOrdersEvaluationFragment;
import com.dralero.client.utils.GlideUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.List;

public class MyEvaluationActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
    private ViewPager mViewPager;
    private RelativeLayout tab_layout01, tab_layout02, tab_layout03;
    private TextView tab_text01, tab_text02, tab_text03;
    private MyOrdersEvaluationFragment myOrderAwaitCommentsFragment;
    private ImageEvaluationFragment allEvaluationFragment, imageEvaluationFragment;
    private RadioButton tab_radio01, tab_radio02, tab_radio03;
    private ImageView evaluation_avatar;
    private String avatarUrl;


    /**
     * The order of this array fixes each tab's pager position, and its length (3) is the page
     * count.
     */
    private String[] tabTitle = new String[]{"待评价", "全部评价", "有图评价"};


    /**
     * Starts this screen with the avatar URL stored under the "avatarUrl" extra that setUpData
     * reads.
     */
    public static void openActivity(Context context, String avatarUrl) {
        Intent intent = new Intent(context, MyEvaluationActivity.class);
        intent.putExtra("avatarUrl", avatarUrl);
        context.startActivity(intent);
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
         * Each tab's fragment is created once and kept in a field, so later calls hand back the
         * same instance with a freshly built argument bundle.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle;
            switch (position) {
                case 0:
                    if (myOrderAwaitCommentsFragment == null) {
                        myOrderAwaitCommentsFragment = new MyOrdersEvaluationFragment();
                    }
                    bundle = new Bundle();
                    // The awaiting tab passes type 5 to the order fragment.
                    bundle.putInt(MyOrdersEvaluationFragment.INTENT_TYPE, 5);
                    myOrderAwaitCommentsFragment.setArguments(bundle);
                    fragment = myOrderAwaitCommentsFragment;
                    break;
                case 1:
                    if (allEvaluationFragment == null) {
                        allEvaluationFragment = new ImageEvaluationFragment();
                    }
                    bundle = new Bundle();
                    // The "all" and "with images" tabs share one fragment class and differ only in
                    // this type: 0 here, 1 for the image tab.
                    bundle.putInt(ImageEvaluationFragment.INTENT_TYPE, 0);
                    allEvaluationFragment.setArguments(bundle);
                    fragment = allEvaluationFragment;
                    break;
                case 2:
                    if (imageEvaluationFragment == null) {
                        imageEvaluationFragment = new ImageEvaluationFragment();
                    }
                    bundle = new Bundle();
                    bundle.putInt(ImageEvaluationFragment.INTENT_TYPE, 1);
                    imageEvaluationFragment.setArguments(bundle);
                    fragment = imageEvaluationFragment;
                    break;
            }
            // Positions outside 0 to 2 would give null, but getCount limits the pager to 3 pages.
            return fragment;
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_evaluation;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("评价中心");
        mViewPager = (ViewPager) findViewById(R.id.evaluation_viewPager);
        tab_text01 = (TextView) findViewById(R.id.tab_text01);
        tab_text02 = (TextView) findViewById(R.id.tab_text02);
        tab_text03 = (TextView) findViewById(R.id.tab_text03);
        mViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // The activity's own listener methods are empty; the indicator logic lives in the listener
        // added further down.
        mViewPager.addOnPageChangeListener(this);
        // The indicator listener is registered after this call, so the starting radio visibility
        // comes from the layout.
        mViewPager.setCurrentItem(0);

        evaluation_avatar = (ImageView) findViewById(R.id.evaluation_avatar);
        tab_radio01 = (RadioButton) findViewById(R.id.tab_radio01);
        tab_radio02 = (RadioButton) findViewById(R.id.tab_radio02);
        tab_radio03 = (RadioButton) findViewById(R.id.tab_radio03);
        findViewById(R.id.tab_layout01).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
            }
        });
        findViewById(R.id.tab_layout02).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
            }
        });
        findViewById(R.id.tab_layout03).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(2);
            }
        });

        // Shows only the radio under the selected tab; any position other than 0 or 1 is treated
        // as the third tab.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tab_radio01.setVisibility(View.VISIBLE);
                    tab_radio02.setVisibility(View.GONE);
                    tab_radio03.setVisibility(View.GONE);
                } else if (position == 1) {
                    tab_radio01.setVisibility(View.GONE);
                    tab_radio02.setVisibility(View.VISIBLE);
                    tab_radio03.setVisibility(View.GONE);
                } else {
                    tab_radio01.setVisibility(View.GONE);
                    tab_radio02.setVisibility(View.GONE);
                    tab_radio03.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts are fetched on every resume, so they update after returning from another screen.
        getCommCount();
    }

    @Override
    protected void setUpData() {
        // A missing extra gives a null URL, which is passed to GlideUtils as is.
        avatarUrl = getIntent().getStringExtra("avatarUrl");
        GlideUtils.loadImage(MyEvaluationActivity.this, avatarUrl, evaluation_avatar);
    }

    /**
     * Fills the tab labels from /api/v1/comments/count, whose items list is read in reverse order
     * of the tabs.
     */
    public void getCommCount() {
        OkGo.<BaseResponse<String>>get(HttpConstant.getUrl("/api/v1/comments/count")).execute(new LoginJsonCallBack<BaseResponse<String>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<String>> response) {
                List<String> textList = response.body().items;
                if (textList != null && textList.size() > 0) {
                    // Mapping: index 0 goes to the image tab, 1 to the all tab and 2 to the
                    // awaiting tab. For example, items ["2","10","3"] show 2 with images, 10 in
                    // all and 3 awaiting.
                    tab_text03.setText(textList.get(0));
                    tab_text02.setText(textList.get(1));
                    tab_text01.setText(textList.get(2));
                }
            }
        });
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
}
