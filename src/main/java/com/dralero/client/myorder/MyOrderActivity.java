/*
 * Menu of eleven order entries; tapping entry n opens OrderListActivity with INTENT_TYPE set to n,
 * from 1 to 11.
 */
package com.dralero.client.myorder;

import android.content.Intent;
import android.view.View;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;

/**
 * The screen needs no data, so setUpData is empty; all work happens in the click handler.
 */
@Deprecated
public class MyOrderActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_myorder;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("我的订单");
        // The activity itself is the one listener for all eleven entries; onClick tells them apart
        // by view id.
        findViewById(R.id.myOrder_layout01).setOnClickListener(this);
        findViewById(R.id.myOrder_layout02).setOnClickListener(this);
        findViewById(R.id.myOrder_layout03).setOnClickListener(this);
        findViewById(R.id.myOrder_layout04).setOnClickListener(this);
        findViewById(R.id.myOrder_layout05).setOnClickListener(this);
        findViewById(R.id.myOrder_layout06).setOnClickListener(this);
        findViewById(R.id.myOrder_layout07).setOnClickListener(this);
        findViewById(R.id.myOrder_layout08).setOnClickListener(this);
        findViewById(R.id.myOrder_layout09).setOnClickListener(this);
        findViewById(R.id.myOrder_layout10).setOnClickListener(this);
        findViewById(R.id.myOrder_layout11).setOnClickListener(this);
    }

    @Override
    protected void setUpData() {

    }

    /**
     * The view id selects the list type. For example, myOrder_layout07 puts 7 into INTENT_TYPE.
     * Only the eleven registered ids reach here, so each launch carries a type.
     */
    @Override
    public void onClick(View v) {
        // One intent is built up front and shared by every case, then started after the switch.
        Intent intent = new Intent(this, OrderListActivity.class);
        switch (v.getId()) {
            case R.id.myOrder_layout01:
                intent.putExtra(OrderListActivity.INTENT_TYPE, 1);
                break;
            case R.id.myOrder_layout02:
                intent.putExtra(OrderListActivity.INTENT_TYPE, 2);
                break;
            case R.id.myOrder_layout03:
                intent.putExtra(OrderListActivity.INTENT_TYPE, 3);
                break;
            case R.id.myOrder_layout04:
                intent.putExtra(OrderListActivity.INTENT_TYPE, 4);
                break;
            case R.id.myOrder_layout05:
                intent.putExtra(OrderListActivity.INTENT_TYPE, 5);
                break;
            case R.id.myOrder_layout06:
                intent.putExtra(OrderListActivity.INTENT_TYPE, 6);
                break;
            case R.id.myOrder_layout07:
                intent.putExtra(OrderListActivity.INTENT_TYPE, 7);
                break;
            case R.id.myOrder_layout08:
                intent.putExtra(OrderListActivity.INTENT_TYPE, 8);
                break;
            case R.id.myOrder_layout09:
                intent.putExtra(OrderListActivity.INTENT_TYPE, 9);
                break;
            case R.id.myOrder_layout10:
                intent.putExtra(OrderListActivity.INTENT_TYPE, 10);
                break;
            case R.id.myOrder_layout11:
                intent.putExtra(OrderListActivity.INTENT_TYPE, 11);
                break;
        }
        startActivity(intent);
    }
}
