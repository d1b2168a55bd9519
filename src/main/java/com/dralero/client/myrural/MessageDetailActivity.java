/*
 * Shows one message passed through the intent and lets the user accept or reject it. The intent
 * type decides whether the two buttons show: type 1 hides them only when the message is locked,
 * type 2 always hides them, and any other value leaves them visible. Accept and reject each post
 * to a path taken from the message's operate fields. On success, each shows an alert whose
 * dismissal closes the screen.
 */
package com.dralero.client.myrural;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.MessageBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

public class MessageDetailActivity extends BaseActivity {
    public static String INTENT_DATA = "intentData";
    public static String INTENT_TYPE = "intentType";
    /**
     * Overwritten in setUpData, where a missing extra yields 0 rather than this -1.
     */
    private int intentType = -1;
    private TextView messagedetail_content;
    private Button messagedetail_button01, messagedetail_button02;
    private MessageBean messageBean;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_messagedetail;
    }

    @Override
    protected void setUpView() {
        baseToobar_more.setVisibility(View.GONE);
        messagedetail_content = (TextView) findViewById(R.id.messagedetail_content);
        messagedetail_button01 = (Button) findViewById(R.id.messagedetail_button01);
        messagedetail_button01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        messagedetail_button02 = (Button) findViewById(R.id.messagedetail_button02);
        messagedetail_button02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reject();
            }
        });
    }

    @Override
    protected void setUpData() {
        // When no type is passed, the value is 0, which matches neither branch below, so both
        // buttons stay visible.
        intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        messageBean = (MessageBean) getIntent().getSerializableExtra(INTENT_DATA);
        if (intentType == 1) {
            if (messageBean.locked) {
                messagedetail_button01.setVisibility(View.GONE);
                messagedetail_button02.setVisibility(View.GONE);
            }
        } else if (intentType == 2) {
            messagedetail_button01.setVisibility(View.GONE);
            messagedetail_button02.setVisibility(View.GONE);
        }
        // The title is concatenated with an empty string, so a null title shows as the text "null"
        // instead of failing.
        if (messageBean != null) {
            messagedetail_content.setText(messageBean.content.message);
            baseToobarTitle.setText(messageBean.content.title + "");
        }
    }

    private void submit() {
        // The URL is the domain, then "/api/v1/", then the confirm path carried inside the message
        // itself, and the request is tagged with this activity.
        PostRequest<BaseResponse> postRequest = OkGo.<BaseResponse>post(HttpConstant.getDomain() + "/api/v1/" + messageBean.content.operate.confirm).tag(this);
        postRequest.execute(new DialogJsonCallBack<BaseResponse>(this) {

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                // The screen closes only after the user dismisses the confirmation alert.
                showAlertView("提示", "已同意", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        finish();
                    }
                });
            }
        });
    }

    private void reject() {
        // Same flow as submit, but it posts to the message's reject path.
        PostRequest<BaseResponse> postRequest = OkGo.<BaseResponse>post(HttpConstant.getDomain() + "/api/v1/" + messageBean.content.operate.reject).tag(this);
        postRequest.execute(new DialogJsonCallBack<BaseResponse>(this) {

            @Override
            public void onSuccess(Response<BaseResponse> response) {
                showAlertView("提示", "已拒绝", new OnDismissListener() {
                    @Override
                    public void onDismiss(Object o) {
                        finish();
                    }
                });
            }
        });
    }

    private void readedMessage() {
        // Posts to /api/v1/messages/{id}/readed to mark the message read; the response body is
        // ignored.
        OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/messages/" + messageBean.id + "/readed")).execute(new NoDialogJsonCallBack<BaseResponse>(this) {
            @Override
            public void onSuccess(Response<BaseResponse> response) {

            }
        });
    }
}
