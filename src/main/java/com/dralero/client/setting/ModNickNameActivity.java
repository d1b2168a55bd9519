/*
 * Changes the user's nickname. The field must be non-empty, then the value is sent as JSON with a
 * PUT, and a success alert closes the screen once dismissed. A delete control clears the field.
 * Unlike the family-info screen, this one does not update the stored user profile.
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
import com.dralero.client.view.appmsg.AppMsgUtils;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.HashMap;
import java.util.Map;

public class ModNickNameActivity extends BaseActivity {

    /**
     * Public intent key; this class never reads it.
     */
    public static final String INTENTE_DATA = "intentData";
    private EditText modnickName ;

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("昵称");
        modnickName = findViewById(R.id.modnickName);


        findViewById(R.id.modnickName_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(checkElement()){
                    submitData();
                }

            }
        });

        // Clearing only empties the field and sends nothing; a submit right after it is stopped by
        // checkElement.
        findViewById(R.id.modnickname_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            modnickName.setText("");

            }
        });
    }


    @Override
    protected void setUpData() {

    }

    /**
     * An empty nickname shows a prompt through AppMsgUtils and blocks submitData.
     */
    private boolean checkElement(){
        if(TextUtils.isEmpty(getValue(modnickName))){
            new AppMsgUtils(this).show("请输入昵称");
            return false ;
        }

        return true ;
    }

    private void submitData(){
        Map<String,Object> params = new HashMap<>();
        params.put("nickname",getValue(modnickName));
        // The body holds a single nickname key. The tag groups the request under this activity in
        // OkGo.
        OkGo.<BaseResponse>put(HttpConstant.getUrl("/api/v1/users/nickname")).tag(this)
                .upJson(new Gson().toJson(params)).execute(new DialogJsonCallBack<BaseResponse>(ModNickNameActivity.this){
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                showAlertView("提示", "修改成功", new OnDismissListener() {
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
        return R.layout.activity_modnickname;
    }
}
