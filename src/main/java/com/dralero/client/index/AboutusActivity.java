/*
 * About-us screen built on BaseActivity: setUpView hides the toolbar's more button and sets the
 * title, setLayoutResourceID supplies activity_aboutus, and setUpData loads nothing.
 */
package com.dralero.client.index;

import android.view.View;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;

public class AboutusActivity extends BaseActivity {
    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("关于我们");


    }

    @Override
    protected void setUpData() {

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_aboutus;
    }
}
