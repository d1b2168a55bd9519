/*
 * An activity whose setup hooks do nothing and whose layout resource id is 0.
 */
package com.dralero.client.setting;

import com.dralero.client.BaseActivity;

public class BindingBankAvtivity extends BaseActivity {

    @Override
    protected void setUpView() {

    }

    @Override
    protected void setUpData() {

    }

    @Override
    protected int setLayoutResourceID() {
        return 0;
    }
}
