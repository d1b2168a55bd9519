/*
 * Static screen that sets its layout and toolbar title and loads no data. openActivity starts it
 * from a calling Activity with a plain Intent.
 */
package com.dralero.client.integral;

import android.app.Activity;
import android.content.Intent;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;

/**
 * 积分规则
 */
public class IntegralRuleActivity extends BaseActivity {

	public static void openActivity(Activity activity){
		Intent intent = new Intent(activity,IntegralRuleActivity.class);
		activity.startActivity(intent);
	}


	@Override
	protected int setLayoutResourceID() {
		return R.layout.activity_integral_rule;
	}

	@Override
	protected void setUpView() {
		baseToobarTitle.setText("积分规则");
	}

	@Override
	protected void setUpData() {

	}
}
