/*
 * Edits the stored user's family information: an address plus an emergency contact's name and
 * phone. setUpData fills the fields from the profile saved through SPManageUtil, checkElement
 * requires only the address, and submitData sends all three values with a PUT. On success the same
 * values are written back into the cached UserInfoBean and saved again, so the stored profile
 * matches what was sent. A confirmation alert then closes the screen once it is dismissed.
 */
package com.dralero.client.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.myrural.bean.UserInfoBean;
import com.dralero.client.utils.SPManageUtil;
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class ModHomeActivity extends BaseActivity {


    /**
     * Public intent key; this class never reads it.
     */
    public static final String INTENTE_DATA = "intentData";

    private EditText modhome_detail ;
    private EditText modhome_name ;
    private EditText modhome_phone ;

    /**
     * Kept as a field so the success callback can update and re-save the same profile object
     * loaded in setUpData. It stays null when no user is stored.
     */
    private UserInfoBean userInfoBean ;

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("家庭信息");

        modhome_detail = findViewById(R.id.modhome_detail);
        modhome_name = findViewById(R.id.modhome_name);
        modhome_phone = findViewById(R.id.modhome_phone);

        findViewById(R.id.modhome_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(checkElement()){
                    submitData();
                }

            }
        });
    }

    @Override
    protected void setUpData() {

        userInfoBean = SPManageUtil.getUser(this, SPManageUtil.SP_NAME_USERDATA, SPManageUtil.SP_KEY_USERBEAN);

        if(userInfoBean!=null){
            modhome_detail.setText(userInfoBean.address);
            modhome_name.setText(userInfoBean.emergency_contact_name);
            modhome_phone.setText(userInfoBean.emergency_contact_phone);
        }

    }

    /**
     * Only the address is mandatory, so an empty contact name or phone is sent as it is. The
     * prompt appears through AppMsgUtils rather than an alert.
     */
    private boolean checkElement(){
        if(TextUtils.isEmpty(getValue(modhome_detail))){
            new AppMsgUtils(this).show("请输入家庭住址");
            return false ;
        }

        return true ;
    }

    private void submitData(){

        Map<String,Object> params = new HashMap<>();
        params.put("address", getValue(modhome_detail));
        params.put("emergency_contact_name", getValue(modhome_name));
        params.put("emergency_contact_phone", getValue(modhome_phone));

        // Uses PUT rather than POST, with a JSON body built from the three fields.
        OkGo.<BaseResponse>put(HttpConstant.getUrl("/api/v1/users/family_info"))
                .tag(this).upJson(new Gson().toJson(params)).tag(this).execute(new DialogJsonCallBack<BaseResponse>(ModHomeActivity.this){
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // When no profile was loaded, the server is still updated but nothing is cached
                // locally.
                if(userInfoBean!=null){
                    // The values are read again from the views at callback time instead of being
                    // taken from params.
                    userInfoBean.address = getValue(modhome_detail);
                    userInfoBean.emergency_contact_name = getValue(modhome_name);
                    userInfoBean.emergency_contact_phone = getValue(modhome_phone);

                    // A save failure is only printed, so the success alert still shows and the
                    // screen still closes even if the cache was not updated.
                    try {
                        SPManageUtil.saveUser(ModHomeActivity.this, SPManageUtil.SP_NAME_USERDATA,
                                SPManageUtil.SP_KEY_USERBEAN, userInfoBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                showAlertView("提示", "提交成功", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object obj) {
                        finish();
                    }
                });
            }
        });

    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_modhome;
    }
}
