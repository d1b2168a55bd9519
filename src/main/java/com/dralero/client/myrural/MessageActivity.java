package com.dralero.client.myrural;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import com.dralero.client.myrural.fragment.MessageInteractiveFragment;
import com.dralero.client.myrural.fragment.MessageNotifyFragment;
import com.dralero.client.myrural.fragment.MessageTransactionFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * Message center with three tabs: logistics, notices and interaction. Each tab is a fragment in a
 * pager with an unread count above it.
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
    private TextView tab_text01, tab_text02, tab_text03;
    private RadioButton tab_radio01, tab_radio02, tab_radio03;
    private ViewPager message_viewPager;
    private MessageTransactionFragment messageTransactionFragment;
    private MessageNotifyFragment messageNotifyFragment;
    private MessageInteractiveFragment messageInteractiveFragment;
    /**
     * This order must match tab_layout01..03, the radio buttons, the unread-count list and the
     * cases in getItem.
     */
    private String[] tabTitle = new String[]{"物流", "通知", "互动"};

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_message;
    }

    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("消息");
        baseToobar_more.setVisibility(View.GONE);
        tab_radio01 = (RadioButton) findViewById(R.id.tab_radio01);
        tab_radio02 = (RadioButton) findViewById(R.id.tab_radio02);
        tab_radio03 = (RadioButton) findViewById(R.id.tab_radio03);
        tab_text01 = (TextView) findViewById(R.id.tab_text01);
        tab_text02 = (TextView) findViewById(R.id.tab_text02);
        tab_text03 = (TextView) findViewById(R.id.tab_text03);
        findViewById(R.id.tab_layout01).setOnClickListener(this);
        findViewById(R.id.tab_layout02).setOnClickListener(this);
        findViewById(R.id.tab_layout03).setOnClickListener(this);
        message_viewPager = (ViewPager) findViewById(R.id.message_viewPager);
        message_viewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // Changing page, by swipe or by tab tap, reloads that page's fragment and checks its tab's
        // radio button.
        message_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Uses the fields that instantiateItem fills. Each field stays null until the pager
                // has created or restored that page.
                if (position == 0) {
                    messageTransactionFragment.upData();
                    tab_radio01.setChecked(true);
                } else if (position == 1) {
                    messageNotifyFragment.upData();
                    tab_radio02.setChecked(true);
                } else {
                    messageInteractiveFragment.upData();
                    tab_radio03.setChecked(true);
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
        // Unread counts reload every time the screen comes back to the front, so changes made
        // while away show on return.
        getCount();
    }

    @Override
    protected void setUpData() {
    }

    /**
     * Fetches unread counts; this is not the pager's getCount in MyAdapter. Items are read in tab
     * order: index 0 logistics, 1 notices, 2 interaction.
     */
    public void getCount() {
        OkGo.<BaseResponse<String>>get(HttpConstant.getUrl("/api/v1/messages/unread_num")).execute(new NoDialogJsonCallBack<BaseResponse<String>>(MessageActivity.this) {
            @Override
            public void onSuccess(Response<BaseResponse<String>> response) {
                tab_text01.setText(response.body().items.get(0));
                tab_text02.setText(response.body().items.get(1));
                tab_text03.setText(response.body().items.get(2));
            }
        });
    }

    /**
     * Keeps each fragment in an activity field, so instantiateItem stores the same instance that the
     * page listener later calls upData on, also when the pager restores it without getItem.
     */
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
        public Object instantiateItem(ViewGroup container, int position) {
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            if (position == 0) {
                messageTransactionFragment = (MessageTransactionFragment) fragment;
            } else if (position == 1) {
                messageNotifyFragment = (MessageNotifyFragment) fragment;
            } else {
                messageInteractiveFragment = (MessageInteractiveFragment) fragment;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    if (messageTransactionFragment == null) {
                        messageTransactionFragment = new MessageTransactionFragment();
                    }
                    fragment = messageTransactionFragment;
                    break;
                case 1:
                    if (messageNotifyFragment == null) {
                        messageNotifyFragment = new MessageNotifyFragment();
                    }
                    fragment = messageNotifyFragment;
                    break;
                case 2:
                    if (messageInteractiveFragment == null) {
                        messageInteractiveFragment = new MessageInteractiveFragment();
                    }
                    fragment = messageInteractiveFragment;
                    break;
            }
            return fragment;
        }
    }


    @Override
    public void onClick(View v) {
        // Tab taps only move the pager. The radio button is checked in onPageSelected.
        switch (v.getId()) {
            case R.id.tab_layout01:
                message_viewPager.setCurrentItem(0);
                break;
            case R.id.tab_layout02:
                message_viewPager.setCurrentItem(1);
                break;
            case R.id.tab_layout03:
                message_viewPager.setCurrentItem(2);
                break;
            default:
                break;
        }
    }

}
