/*
 * Shows a fixed screen for a product taken off sale, opened through a static helper; it overrides
 * base-activity hooks to choose the layout and set up the toolbar.
 */
package com.dralero.client.shoppingcart;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;

public class ShopSoldOutActivity extends BaseActivity {

	public static void openActivity(Context context) {
		Intent intent = new Intent(context, ShopSoldOutActivity.class);
		context.startActivity(intent);
	}
	@Override
	protected int setLayoutResourceID() {
		return R.layout.activity_shop_soldout;
	}

	@Override
	protected void setUpView() {
		// Sets the title to "product removed from sale" and hides the toolbar's extra button.
		baseToobarTitle.setText("商品已下架");
		baseToobar_more.setVisibility(View.GONE);
	}

	/**
	 * Left empty because the screen shows only fixed layout content.
	 */
	@Override
	protected void setUpData() {

	}

}
