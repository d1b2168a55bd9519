/*
 * Creates or edits a delivery address and saves it to the server. setUpData reads the mode from
 * the Intent: mode 1 loads the existing address by id with a GET, and any other mode starts from
 * an empty AddressesBean. The region dialog fills province, city and county ids and names. The
 * detail picker screen sends back the detailed address, distance and position over EventBus. The
 * save button validates and then PUTs or POSTs the fields as JSON. All these paths write into the
 * single addressesBean field, so it has to exist before the pickers act.
 */
package com.dralero.client.setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.setting.bean.AddressesBean;
import com.dralero.client.setting.dialog.AddressSelectDialog;
import com.dralero.client.view.timeselect.TextUtil;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddressManageActivity extends BaseActivity {
    /**
     * Intent extra keys. INTENT_TYPE carries the mode (0 new, 1 edit), and INTENT_DATA carries the
     * address id, which is read only for edit mode.
     */
    public static final String INTENT_TYPE = "intentType";
    public static final String INTENT_DATA = "intentData";


    private int intentType;//进入类型  0新建   1编辑
    /**
     * Id of the address being edited. It goes into both the GET that loads the address and the PUT
     * that saves it.
     */
    private String addressID;
    //控件
    private TextView address_addressdetail, address_textAddress;
    private CheckBox address_defult;
    private EditText address_name;
    private EditText address_phone;


    /**
     * Working copy of the address. In edit mode it stays null until the GET answers, which is why
     * the click handlers return early while it is missing.
     */
    private AddressesBean addressesBean;

    /**
     * Receives the bean posted by AddressDetailSelectActivity on the main thread. Only detail,
     * distance and position are copied, so the region and contact data already on addressesBean
     * stay as they were.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AddressesBean selectaddressesBean) {
        address_addressdetail.setText(selectaddressesBean.detail);
        addressesBean.detail = selectaddressesBean.detail;
        addressesBean.distance = selectaddressesBean.distance;
        addressesBean.setPosition(selectaddressesBean.getPosition().lng, selectaddressesBean.getPosition().lat);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in setUpView, so no further events reach this screen after
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void setUpView() {
        // Registering before any picker can be opened ensures the detail-selection event has a
        // receiver when it is posted.
        EventBus.getDefault().register(this);

        baseToobarTitle.setText("新建收货地址");
        address_textAddress = (TextView) findViewById(R.id.address_textAddress);
        address_defult = (CheckBox) findViewById(R.id.address_defult);
        address_name = (EditText) findViewById(R.id.address_name);
        address_phone = (EditText) findViewById(R.id.address_phone);
        address_addressdetail = (TextView) findViewById(R.id.address_addressdetail);
        findViewById(R.id.address_textAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Does nothing until addressesBean exists, that is, while an edit-mode load is
                // still pending.
                if (addressesBean == null) {
                    return;
                }
                AddressSelectDialog addressSelectDialog = new AddressSelectDialog();
                Bundle bundle = new Bundle();
                bundle.putSerializable("addressbean", addressesBean);
                addressSelectDialog.setArguments(bundle);
                addressSelectDialog.show(getSupportFragmentManager(), "AddressSelectDialog");
                // The callback copies only the six region fields (id and name for province, city
                // and country) into this screen's bean, then redraws the region label. Detail and
                // contact data are left alone.
                addressSelectDialog.setOrderCancelSelectListener(new AddressSelectDialog.AddressDetailSelectListener() {
                    @Override
                    public void address(AddressesBean addressesBean) {
                        // The callback parameter shadows the field, so the field is reached
                        // through AddressManageActivity.this.
                        AddressManageActivity.this.addressesBean.province_id = addressesBean.province_id;
                        AddressManageActivity.this.addressesBean.province = addressesBean.province;
                        AddressManageActivity.this.addressesBean.city_id = addressesBean.city_id;
                        AddressManageActivity.this.addressesBean.city = addressesBean.city;
                        AddressManageActivity.this.addressesBean.country_id = addressesBean.country_id;
                        AddressManageActivity.this.addressesBean.country = addressesBean.country;
                        address_textAddress.setText(AddressManageActivity.this.addressesBean.getAddressRegion());
                    }
                });
            }
        });
        findViewById(R.id.address_addressdetail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addressesBean != null) {
                    // The detail search is scoped to a city, so all three region ids must be set
                    // first. Otherwise the user is asked to choose the region.
                    if (TextUtil.isEmpty(addressesBean.province_id) || TextUtil.isEmpty(addressesBean.city_id) || TextUtil.isEmpty(addressesBean.country_id)) {
                        showAlertView("提示", "请先选择地区");
                        return;
                    }
                } else {
                    return;
                }

                // Only the city name is passed on. The picker limits its suggestions to that city
                // and answers through onEventMainThread.
                AddressDetailSelectActivity.openActivity(AddressManageActivity.this, addressesBean.city);
            }
        });
        findViewById(R.id.address_saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkElement()) {
                    submitData();
                }
            }
        });
    }

    @Override
    protected void setUpData() {

        // A missing extra defaults to 0, so the screen opens in new-address mode.
        intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        addressID = getIntent().getStringExtra(INTENT_DATA);
        if (intentType == 1) {
            ((TextView) findViewById(R.id.toobar_title)).setText("编辑收货地址");
            // The form is filled asynchronously once the GET succeeds.
            getDetailData(addressID);
        } else {
            addressesBean = new AddressesBean();
        }

    }

    /**
     * Checks the phone, then the region ids, then the detail, stopping at the first gap with its
     * own alert. The name is not required. Returns true only when all three checks pass.
     */
    private boolean checkElement() {
        if (TextUtils.isEmpty(getValue(address_phone))) {
            showAlertView("提示", "请输入手机号");
            return false;
        } else if (addressesBean == null || TextUtil.isEmpty(addressesBean.province_id) || TextUtil.isEmpty(addressesBean.city_id) || TextUtil.isEmpty(addressesBean.country_id)) {
            showAlertView("提示", "请选择地区");
            return false;
        } else if (TextUtils.isEmpty(addressesBean.detail)) {
            showAlertView("提示", "请输选择细地址");
            return false;
        } else {
            return true;
        }
    }

    private void submitData() {
        // These keys form the JSON body. defaults is the checkbox state, and position is whatever
        // coordinates the bean currently holds.
        Map<String, Object> map = new HashMap<>();
        map.put("name", getValue(address_name));
        map.put("phone", getValue(address_phone));
        map.put("province_id", addressesBean.province_id);
        map.put("city_id", addressesBean.city_id);
        map.put("country_id", addressesBean.country_id);
        map.put("detail", addressesBean.detail);
        map.put("defaults", address_defult.isChecked());
        map.put("distance", addressesBean.distance);
        map.put("position", addressesBean.getPosition());

        String baseJson = new Gson().toJson(map);
        // Edit mode updates the existing record with a PUT on its id, while new mode creates one
        // with a POST. In both cases the screen closes only in onSuccess, so a failed save leaves
        // the form open.
        if (intentType == 1) {
            PutRequest request = OkGo.put(HttpConstant.getUrl("/api/v1/addresses/" + addressID))
                    .upJson(baseJson);
            request.tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {
                @Override
                public void onSuccess(Response<BaseResponse> response) {
                    finish();
                }
            });
        } else {
            PostRequest request = OkGo.post(HttpConstant.getUrl("/api/v1/addresses"))
                    .upJson(baseJson);
            request.tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {
                @Override
                public void onSuccess(Response<BaseResponse> response) {
                    finish();
                }
            });
        }
    }

    private void getDetailData(String addresesID) {
        GetRequest request = OkGo.get(HttpConstant.getUrl("/api/v1/addresses/" + addresesID));
        request.tag(this).execute(new DialogJsonCallBack<BaseResponse<AddressesBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<AddressesBean>> response) {
                // Replaces the working bean with the server's copy and fills each view from it.
                // Later picker edits and the PUT therefore start from the stored values.
                addressesBean = response.body().item;
                address_name.setText(addressesBean.name);
                address_phone.setText(addressesBean.phone);
                address_addressdetail.setText(addressesBean.detail);
                address_textAddress.setText(addressesBean.getAddressRegion());
                address_defult.setChecked(addressesBean.defaults);
            }
        });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_addressmanage;
    }
}
