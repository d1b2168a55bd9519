/*
 * Lets the user enter an appeal reason for a task and posts it. setUpData builds the target URL
 * TASKS/<taskId>/appeal from the INTENT_DATA extra. The submit button sends the text field as the
 * "remark" parameter, and dismissing the success alert closes the screen.
 */
package com.dralero.client.mission;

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

public class PublishAppealActivity extends BaseActivity {
	
	public static String INTENT_DATA = "intentData";
	private String taskId;
	private EditText publushappeal_content;
	public static String INTENT_URL = "intentUrl";
	private String url;

	@Override
	protected void setUpView() {
		baseToobarTitle.setText("申诉");
		publushappeal_content = (EditText) findViewById(R.id.publushappeal_content);
		findViewById(R.id.publishappeal_subBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				subData();
			}
		});
	}

	@Override
	protected void setUpData() {
		taskId = getIntent().getStringExtra(INTENT_DATA);
		// The URL is built once at setup, so it stays fixed for this screen's lifetime.
		url = HttpConstant.getUrl(HttpConstant.TASKS+"/"+taskId+"/appeal");
	}
	
	private void subData(){
		OkGo.<BaseResponse>post(url)
		.params("remark",getValue(publushappeal_content))
		.tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {

			@Override
			public void onSuccess(Response<BaseResponse> response) {
				showAlertView("提示", "申诉成功", new OnDismissListener() {
					
					@Override
					public void onDismiss(Object o) {
						// Closing returns to the caller. MissionDetailActivity reloads its task in
						// onResume.
						finish();
					}
				});
				
			}
		});
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.activity_publishappeal;
	}
}
