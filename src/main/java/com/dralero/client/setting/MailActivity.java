package com.dralero.client.setting;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;

public class MailActivity extends BaseActivity {

    private EditText mail_mail ;
    private EditText mail_mailCode ;

    @Override
    protected void setUpView() {
        mail_mail = findViewById(R.id.mail_mail);
        mail_mailCode = findViewById(R.id.mail_mailCode);

        baseToobarTitle.setText("绑定邮箱");
        findViewById(R.id.mail_sendMailCode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        findViewById(R.id.mail_submitBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkElement()){
                    submit();
                }
            }
        });

    }

    @Override
    protected void setUpData() {

    }

    /**
     * Both fields must be non-empty. No alert is shown here, so a blocked submit gives the user no
     * message.
     */
    private boolean checkElement(){
        if(TextUtils.isEmpty(getValue(mail_mail))){
            return false ;
        }

        if(TextUtils.isEmpty(getValue(mail_mailCode))){
            return false ;
        }

        return true ;
    }

    private void submit(){

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_mail;
    }
}
