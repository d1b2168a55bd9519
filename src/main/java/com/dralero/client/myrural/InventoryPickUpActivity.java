/*
 * Shows the stock record passed in the intent and collects the pickup choices: a delivery method
 * from a two-item dialog and an address returned by AddressActivity. The submit button goes on
 * only once a method has been picked, handing the record and chosen index to
 * InventoryPickUpOrderActivity. submitData posts the entered count and optional address to the
 * stock's pick_up endpoint and closes the screen once the success alert is dismissed.
 */
package com.dralero.client.myrural;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.bean.InventoryBean;
import com.dralero.client.setting.AddressActivity;
import com.dralero.client.setting.bean.AddressesBean;
import com.dralero.client.view.LessFareRuleDialog;
import com.dralero.client.view.SelectDialog;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 提货页面
 */

public class InventoryPickUpActivity extends BaseActivity {
    public static String INTENT_DATA = "intentData";

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("申请提货");

        pickup_addressName = (TextView) findViewById(R.id.pickup_addressName);
        pickup_address = (TextView) findViewById(R.id.pickup_address);
        pickup_phone = (TextView) findViewById(R.id.pickup_phone);

        pickup_selflayoutName = (TextView) findViewById(R.id.pickup_selflayoutName);

        findViewById(R.id.pickup_selflayoutTips).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a dialog with the local pickup instructions string under a fixed title.
                LessFareRuleDialog.newLocalInstance("提货说明",getResources().getString(R.string.string_pickup_tips)).show(getSupportFragmentManager(), "LessFareRuleDialog");
            }
        });

        findViewById(R.id.pickup_selflayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ArrayList<String> list = new ArrayList<String>();
                list.add("快递");
                list.add("自提");

                final SelectDialog selectDialog = SelectDialog.newInstance(list);
                selectDialog.setSelectListener(new SelectDialog.SelectDataListener() {
                    @Override
                    public void success(int pos) {
                        // The index follows the list order, so 0 is express delivery and 1 is self
                        // pickup.
                        selectIndex = pos;
                        pickup_selflayoutName.setText(list.get(pos));
                        selectDialog.dismiss();
                    }
                });
                selectDialog.show(getSupportFragmentManager(), "SelectDialog");
            }
        });

        pickup_name = (TextView) findViewById(R.id.pickup_name);
        pickup_time = (TextView) findViewById(R.id.pickup_time);
        pickup_countunit = (TextView) findViewById(R.id.pickup_countunit);

        pickup_farmname = (TextView) findViewById(R.id.pickup_farmname);

        pickup_count = (EditText) findViewById(R.id.pickup_count);
        pickup_maxCount = (TextView) findViewById(R.id.pickup_maxCount);

        findViewById(R.id.pickup_subBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // selectIndex stays -1 until the dialog reports a choice, and it is the only check
                // made before moving on.
                if (selectIndex == -1) {
                    showAlertView("提示", "请选择提货方式");
                }else{
                    InventoryPickUpOrderActivity.openActivity(InventoryPickUpActivity.this,inventoryBean,selectIndex);
                }
            }
        });

        findViewById(R.id.pickup_addresslayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InventoryPickUpActivity.this,AddressActivity.class);
                // intentType 1 is passed to AddressActivity, and request code 111 lets
                // onActivityResult tell this reply apart.
                intent.putExtra("intentType", 1);
                startActivityForResult(intent, 111);
            }
        });
    }

    @Override
    protected void setUpData() {
        // Reads the record sent by the inventory list; this needs the views found in setUpView to
        // be assigned already, and with no extra the labels are left as they are.
        inventoryBean = (InventoryBean) getIntent().getSerializableExtra(INTENT_DATA);

        if (inventoryBean != null) {
            pickup_countunit.setText(inventoryBean.getUnit());

            pickup_name.setText(inventoryBean.name);
            pickup_time.setText(inventoryBean.receipt_date);

            pickup_farmname.setText(inventoryBean.farm_name);

            // Count and unit are joined with no separator, as in the list rows.
            pickup_maxCount.setText(inventoryBean.getCount() + inventoryBean.getUnit());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Leaving AddressActivity without setting a result gives null data, and this return stops
        // the extra read below from failing.
        if(data == null){return;}
        
        // Only result code 500 from request 111 carries an AddressesBean under "intentData".
        if (requestCode == 111 && resultCode == 500) {
            addressesBean = (AddressesBean) data.getSerializableExtra("intentData");

            pickup_addressName.setText(addressesBean.name);
            pickup_address.setText(addressesBean.getAddressDetails());
            pickup_phone.setText(addressesBean.phone);
        }
    }

    /**
     * Sends the typed count and, only if an address was chosen, its id as a JSON body to the
     * record's pick_up path.
     */
    private void submitData() {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("count", getValue(pickup_count));

        if (addressesBean != null) {
            map.put("address_id", addressesBean.id);
        }

        // The request is tagged with this activity, so it can be looked up or cancelled through
        // OkGo by that tag.
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/stocks/" + inventoryBean.id + "/pick_up"))
                .upJson(new Gson().toJson(map))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // The screen closes only after the user dismisses the success alert.
                        showAlertView("提示","申请成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_pickup;
    }

    /**
     * Index of the chosen delivery method, or -1 before one is picked.
     */
    private int selectIndex = -1;

    private InventoryBean inventoryBean;

    private TextView pickup_addressName;
    private TextView pickup_address;
    private TextView pickup_phone;

    private TextView pickup_selflayoutName;

    private TextView pickup_name;
    private TextView pickup_time;
    private TextView pickup_countunit;

    private TextView pickup_farmname;

    private EditText pickup_count;
    private TextView pickup_maxCount;

    /**
     * Stays null until an address comes back from AddressActivity.
     */
    private AddressesBean addressesBean;

    private int page = 1;
}
