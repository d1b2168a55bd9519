/*
 * Collects a buying request from a form and posts it as a JSON body to the create_buying endpoint.
 * The request holds a product name, an organic choice, an origin, a unit price, a quantity and a
 * delivery date. setUpView wires the widgets and listeners, and setUpData sets the title and
 * defaults the delivery date to today. The radio group keeps organicType in step with the checked
 * button, so submitData reads that field instead of querying the group. On success an alert is
 * shown, and the activity finishes only once that alert is dismissed.
 */
package com.dralero.client.myrural;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.utils.TimeUtils;
import com.dralero.client.view.timeselect.TimeSelector;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class PublishBuyProductActivity extends BaseActivity {
    private EditText publishbuyproduct_name;
    private EditText publishbuyproduct_unit;
    private EditText publishbuyproduct_count;
    private TextView publishbuyproduct_time;
    private EditText publishbuyproduct_orgin;
    //是否有机！
    private RadioGroup publishbuyproduct_RadioGroup;
    /**
     * Code sent as the "organic" field. It starts at 0, so an untouched group submits 0, the same
     * as picking the first button.
     */
    private int organicType=0;

    @Override
    protected void setUpView() {
        publishbuyproduct_name = (EditText) findViewById(R.id.publishbuyproduct_name);
        publishbuyproduct_unit = (EditText) findViewById(R.id.publishbuyproduct_unit);
        publishbuyproduct_count = (EditText) findViewById(R.id.publishbuyproduct_count);
        publishbuyproduct_time = (TextView) findViewById(R.id.publishbuyproduct_time);
        publishbuyproduct_RadioGroup = (RadioGroup) findViewById(R.id.publishbuyproduct_RadioGroup);
        publishbuyproduct_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Maps the checked button id to 0, 1 or 2. An id outside these three cases leaves
                // the previous value unchanged.
                switch (i){
                    case R.id.publishbuyproduct_ra1:
                        organicType=0;
                        break;
                    case R.id.publishbuyproduct_ra2:
                        organicType=1;
                        break;
                    case R.id.publishbuyproduct_ra3:
                        organicType=2;
                        break;
                }
            }
        });
        publishbuyproduct_orgin = (EditText) findViewById(R.id.publishbuyproduct_orgin);
        findViewById(R.id.publishbuyproduct_subBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is built only when every required field is filled; otherwise
                // checkElement has already shown its alert.
                if (checkElement()) {
                    submitData();
                }
            }
        });
        findViewById(R.id.publishbuyproduct_layout06).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selector's range runs from the current minute to a fixed far-future bound,
                // so past dates can't be chosen.
                String publishTime = TimeUtils.DateToString(new Date(), TimeUtils.DATEFORMATE_YYYYMMDDHHMM);
                final String endTime = "2100-12-31 00:00";
                TimeSelector timeSelector = new TimeSelector(PublishBuyProductActivity.this, null, publishTime, endTime);
                // Day-only mode, matching the day-only format of the default that setUpData writes
                // into the same TextView.
                timeSelector.setMode(TimeSelector.MODE.YMD);
                timeSelector.show(publishbuyproduct_time);
            }
        });
    }

    @Override
    protected void setUpData() {
        baseToobarTitle.setText("发布求购产品");
        Calendar now = Calendar.getInstance();
        // Fills the date with today so it is never empty; checkElement does not check it, and
        // submitData sends it as delivery_date.
        publishbuyproduct_time.setText(TimeUtils.DateToString(now.getTime(), TimeUtils.DATEFORMATE_YYYYMMDD));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_publishbuyproduct;
    }


    /**
     * Fields are checked in the order name, origin, unit price, count. The first empty one shows
     * its own alert and returns false, so the user sees one message at a time. The organic choice
     * and the date are not checked.
     */
    private boolean checkElement() {
        //必填项检测
        if (getValue(publishbuyproduct_name).equals("")){
            showAlertView("提示","请输入产品名称");
            return false;
        }
        if (getValue(publishbuyproduct_orgin).equals("")){
            showAlertView("提示","请输入原产地");
            return false;
        }
        if (getValue(publishbuyproduct_unit).equals("")){
            showAlertView("提示","请输入产品单价");
            return false;
        }
        if (getValue(publishbuyproduct_count).equals("")){
            showAlertView("提示","请输入产品数量");
            return false;
        }
        return true;
    }

    private void submitData() {
        // Every value goes in as a string; organicType is turned into text by concatenation, so a
        // choice of 2 is sent as "2".
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("name", getValue(publishbuyproduct_name));
        paramsMap.put("organic", ""+organicType);
        paramsMap.put("origin_place", getValue(publishbuyproduct_orgin));
        paramsMap.put("univalent", getValue(publishbuyproduct_unit));
        paramsMap.put("count", getValue(publishbuyproduct_count));
        paramsMap.put("delivery_date", getValue(publishbuyproduct_time));

        Gson param = new Gson();
        String paramString = param.toJson(paramsMap);
        // The map is sent as a JSON body through upJson rather than as form parameters. The tag
        // ties the request to this activity.
        PostRequest<BaseResponse> postRequest = OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/products/create_buying")).upJson(paramString);
        postRequest.tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // finish is deferred to the alert's dismiss callback, so the confirmation stays on
                // screen until the user closes it.
                showAlertView("提示", "发布成功", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object object) {
                        finish();
                    }
                });
            }
        });
    }
}
