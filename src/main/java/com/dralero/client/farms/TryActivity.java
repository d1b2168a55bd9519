/*
 * Lets the user request a trial: pick one of three categories from a drop-down, write some text
 * and submit it, or call customer service. setUpView wires the submit and call buttons, and
 * setUpData fills the drop-down. submitData then posts the chosen category's type code with the
 * text and closes the screen once the success alert is dismissed.
 */
package com.dralero.client.farms;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.view.dropdown.DropBean;
import com.dralero.client.view.dropdown.DropDownButton;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.util.ArrayList;
import java.util.List;

public class TryActivity extends BaseActivity {

    private EditText try_content;
    private DropDownButton try_farmType;
    private TextView try_title;

    /**
     * Holds three categories, added in setUpData with type codes "0", "1" and "2"; the code, not
     * the display name, is what gets sent.
     */
    private List<DropBean> list = new ArrayList<>();

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_try;
    }

    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        baseToobarTitle.setText("我要试用");
        try_content = (EditText) findViewById(R.id.try_content);
        try_farmType = (DropDownButton) findViewById(R.id.try_farmType);
        try_title = (TextView) findViewById(R.id.try_title);

        findViewById(R.id.try_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submission stops at an alert when the content field is empty, so no request is
                // made.
                if (getValue(try_content).equals("")) {
                    showAlertView("提示", "请填写文字内容");
                    return;
                }
                submitData();
            }
        });

        findViewById(R.id.try_customer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseApplication.getContextObject().callPhone();
            }
        });
    }

    @Override
    protected void setUpData() {
        try_title.setText("文字介绍内容区域");

        DropBean bean = new DropBean();
        bean.setName("共享民宿");
        bean.setType("0");

        DropBean bean1 = new DropBean();
        bean1.setName("共享农场");
        bean1.setType("1");

        DropBean bean2 = new DropBean();
        bean2.setName("订制种养");
        bean2.setType("2");

        list.add(bean);
        list.add(bean1);
        list.add(bean2);
        // Given together with 0; submitData later reads the current choice back through
        // getSelectData.
        try_farmType.setData(list, 0);
    }

    private void submitData() {
        // Sends the selected type code as sort and the typed text as content; the request carries
        // this activity as its OkGo tag.
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/try_out_logs"))
                .params("sort", try_farmType.getSelectData().getType())
                .params("content", getValue(try_content))
                .tag(this)
                .execute(new DialogJsonCallBack<BaseResponse>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse> response) {
                        // The activity finishes only when the user dismisses the success alert,
                        // not when the response arrives.
                        showAlertView("提示", "提交成功", new OnDismissListener() {
                            @Override
                            public void onDismiss(Object o) {
                                finish();
                            }
                        });
                    }
                });
    }
}
