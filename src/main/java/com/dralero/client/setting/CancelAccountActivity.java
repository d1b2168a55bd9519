/*
 * Shows the four conditions for closing an account in a list and keeps the submit button disabled
 * until the user taps the agreement row. Each tap flips isSelectStatus, which drives both the
 * checkbox and the button. Submit only shows a confirmation alert and closes the screen when it is
 * dismissed; no request is sent here.
 */
package com.dralero.client.setting;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;

import java.util.ArrayList;
import java.util.List;

public class CancelAccountActivity extends BaseActivity implements View.OnClickListener {

    private CheckBox cancelaccount_checkbox;
    private RecyclerView cancelaccountRV;
    private Adapter mAdapter;

    /**
     * The single source for the agreement state. The checkbox and the submit button are set from
     * it, and are not read back from.
     */
    private boolean isSelectStatus = false;
    private List<String> tips = new ArrayList<>();

    /**
     * Static entry point so callers need not build the Intent themselves.
     */
    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, CancelAccountActivity.class));
    }

    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("账号注销");

        cancelaccount_checkbox = (CheckBox) findViewById(R.id.cancelaccount_checkbox);
        cancelaccountRV = (RecyclerView) findViewById(R.id.cancelaccountRV);
        findViewById(R.id.cancelaccount_p).setOnClickListener(this);
        findViewById(R.id.cancelaccount_subBtn).setOnClickListener(this);
        // Disabled at start, so submit needs at least one tap on the agreement row.
        findViewById(R.id.cancelaccount_subBtn).setEnabled(false);
        mAdapter = new Adapter(this);
        cancelaccountRV.setLayoutManager(new LinearLayoutManager(this));
        cancelaccountRV.setAdapter(mAdapter);
    }

    @Override
    protected void setUpData() {
        tips.add("1.账号当前为有效状态");
        tips.add("2.账号内无未完成订单状态");
        tips.add("3.账号无任何纠纷");
        tips.add("4.已完成所有物流服务注销或关闭");
        // The tips are hard-coded and added here once, when setUpData runs.
        mAdapter.setData(tips);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancelaccount_p:
                // Toggling means a second tap unchecks the box and disables submit again.
                isSelectStatus = !isSelectStatus;
                cancelaccount_checkbox.setChecked(isSelectStatus);
                findViewById(R.id.cancelaccount_subBtn).setEnabled(isSelectStatus);
                break;
            case R.id.cancelaccount_subBtn:
                showAlertView("提示", "提交成功，7个工作日内完成注销工作", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_cancelaccount;
    }

    /**
     * Binds each tip string to the item's text view; tapping an item does nothing.
     */
    class Adapter extends BaseRecyclerViewAdapter<String> {
        private Context context;

        public Adapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String itemData) {
            holder.setText(R.id.adapter_cancelaccount_value, itemData);
        }



        @Override
        protected void onItemClickListener(View view, int position, String itemData) {

        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_cancelaccount_item;
        }


    }
}
