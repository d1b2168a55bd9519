/*
 * Collects free-text feedback and posts it to the suggestions endpoint. The submit button first
 * checks that the field is not empty, and a successful response shows a confirmation alert whose
 * dismissal closes the screen.
 */
package com.dralero.client.setting;

import android.view.View;
import android.widget.EditText;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class FeedbackActivity extends BaseActivity {

	private EditText editText ;
	
	@Override
	protected void setUpView() {
		baseToobar_more.setVisibility(View.GONE);
		baseToobarTitle.setText("反馈");
		editText = findViewById(R.id.feedback_content);
	}

	@Override
	protected void setUpData() {
		findViewById(R.id.feedback_subBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty field blocks the request: the user gets a prompt instead of a call to
				// submitData.
				if(getValue(editText).equals("")){
					showAlertView("提示", "请填写反馈意见");
				}else{
					submitData();
				}
			}
		});
	}
	
	private void submitData(){
		 // Sends content as a form parameter rather than as a JSON body like the other settings
		 // screens. The tag groups the request under this activity in OkGo.
		 OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.SUGGESTIONS)).params("content", getValue(editText))
         .tag(this).execute(new DialogJsonCallBack<BaseResponse>(FeedbackActivity.this){
             @Override
             public void onSuccess(Response<BaseResponse> response) {
            	 // finish runs only after the user dismisses the alert, so the confirmation stays
            	 // on screen until then.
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
		return R.layout.activity_feedback;
	}

}
