/*
 * Lets the user submit a phone number to request a guide for one place record. setUpData reads the
 * record's name and id from the launching intent; the name is shown and the id is kept for the
 * request. The submit button runs submitData, which stops with an alert when the phone field is
 * empty. Otherwise it posts the phone to the record's guide_orders endpoint and closes the screen
 * once the success alert is dismissed.
 */
package com.dralero.client.natural;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class GuideActivity extends BaseActivity {

    private TextView guide_naturalname;
    private EditText guide_phone;
    /**
     * Record id taken from the INTENT_ID extra; it becomes part of the request path, so a missing
     * extra puts the text "null" into the URL.
     */
    private String id;

    /**
     * Intent extra keys; NaturalDetailActivity fills both when it opens this screen.
     */
    public static String INTENT_ID="intentID";
    public static String INTENT_NAME="intentName";
    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("雇佣摄影师");

        guide_naturalname=(TextView)findViewById(R.id.guide_naturalname);
        guide_phone=(EditText)findViewById(R.id.guide_phone);

        findViewById(R.id.guide_submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitData();
            }
        });
    }

    @Override
    protected void setUpData() {
        guide_naturalname.setText(getIntent().getStringExtra(INTENT_NAME));
        id=getIntent().getStringExtra(INTENT_ID);
    }


    private void submitData(){
        // Only an exactly empty value is rejected; the number is not otherwise validated before it
        // is sent.
        if(getValue(guide_phone).equals("")){
            showAlertView("提示","请输入手机号");
            return;
        }

        // The path is NATURALS + id + "/guide_orders". Tagging the request with this activity lets
        // OkGo cancel it by that tag.
        OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.NATURALS+id+"/guide_orders"))
                .params("phone",getValue(guide_phone))
                .tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // finish runs only when the alert is dismissed, so the user sees the confirmation
                // before the screen closes.
                showAlertView("提示", "发布成功", new OnDismissListener() {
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
        return R.layout.activity_guide;
    }
}
