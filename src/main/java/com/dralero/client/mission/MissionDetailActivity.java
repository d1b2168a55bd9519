/*
 * Shows one task's details and offers actions that depend on a caller-supplied type and the task's
 * status. setUpData resolves the task id and type from the launching intent. Each onResume calls
 * getData, which fetches the task, fills the text views and rebuilds both buttons. Each action
 * method posts to a sub-path of the same task URL and closes the screen when its success alert is
 * dismissed. The toolbar share button and the appeal button both read missionBean, which stays
 * null until the first load succeeds.
 */
package com.dralero.client.mission;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseApplication;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.mission.bean.MissionBean;
import com.dralero.client.utils.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class MissionDetailActivity extends BaseActivity {
	
	/**
	 * Extra key for the task id, read only when the launching intent carries no data URI.
	 */
	public static String INTENT_DATA = "intentData";
	private String id ;
	
	/**
	 * Extra key for the viewing mode. getData handles 0, 1 and 2; any other value only hides the
	 * second button and clears the first button's click handler.
	 */
	public static String INTENT_TYPE = "intentType";
	private int type = 0;
	
	private TextView missiondetail_text01;
	private TextView missiondetail_text02;
	private TextView missiondetail_text03;
	private TextView missiondetail_text04;
	private TextView missiondetail_text05;
	private TextView missiondetail_text06;
	private Button missiondetail_button01;
	private Button missiondetail_button02;
	private TextView missiondetail_appeal;
	private TextView missiondetail_appealTitle;
	
	/**
	 * Last task loaded. It is null until getData succeeds and is replaced on every resume.
	 */
	private MissionBean missionBean;

	@Override
	protected void setUpView() {
		baseToobarTitle.setText("任务详情");
		baseToobar_more.setVisibility(View.GONE);
		
		baseToobar_share_image.setVisibility(View.VISIBLE);
		baseToobar_share_image.setImageResource(R.mipmap.icon_share);
		baseToobar_share_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// nothing to share until the task details have loaded
				if (missionBean == null) {
					return;
				}
				// The concatenation always passes a String, so a null name is sent as the text
				// "null".
				BaseApplication.getContextObject().weChatShare(""+missionBean.name,HttpConstant.LOGO,"cfmission",missionBean.id);
			}
		});
	
		// getData's success callback writes to these fields, so they must be bound before any load
		// completes.
		missiondetail_button01 = (Button) findViewById(R.id.missiondetail_button01);
		missiondetail_text01 = (TextView) findViewById(R.id.missiondetail_text01);
		missiondetail_text02 = (TextView) findViewById(R.id.missiondetail_text02);
		missiondetail_text03 = (TextView) findViewById(R.id.missiondetail_text03);
		missiondetail_text04 = (TextView) findViewById(R.id.missiondetail_text04);
		missiondetail_text05 = (TextView) findViewById(R.id.missiondetail_text05);
		missiondetail_text06 = (TextView) findViewById(R.id.missiondetail_text06);
		missiondetail_button02 = (Button) findViewById(R.id.missiondetail_button02);
		missiondetail_appeal = (TextView) findViewById(R.id.missiondetail_appeal);
		missiondetail_appealTitle = (TextView) findViewById(R.id.missiondetail_appealTitle);
	}

	@Override
	protected void setUpData() {
		// A data URI takes precedence: a link carrying ?id=42 yields id "42" even if the
		// INTENT_DATA extra is also set.
		Uri uri = this.getIntent().getData();
		if (uri != null) {
			id = uri.getQueryParameter("id");
		}else {
			id = getIntent().getStringExtra(INTENT_DATA);
		}
		// The type is read whatever the id source, so a link launch without this extra gets type
		// 0.
		type = getIntent().getIntExtra(INTENT_TYPE,0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Refetching on every resume means that returning from PublishAppealActivity shows the
		// task's updated status.
		getData();
	}
	
	private void getData(){
		// Fetches a single task from TASKS + "/" + id. Tagging with this activity ties the request
		// to this screen.
		OkGo.<BaseResponse<MissionBean>>get(HttpConstant.getUrl(HttpConstant.TASKS+"/"+id))
		.tag(this).execute(new DialogJsonCallBack<BaseResponse<MissionBean>>(this) {

			@Override
			public void onSuccess(Response<BaseResponse<MissionBean>> response) {
				// Kept so the share button and the appeal click handler can read the loaded task.
				missionBean = response.body().item;
				missiondetail_text01.setText(missionBean.name);
				missiondetail_text02.setText(missionBean.pname);
				missiondetail_text03.setText(missionBean.expired);
				// The amount is shown with the yuan unit appended, e.g. "12.5 元".
				missiondetail_text04.setText(missionBean.getAmount()+" 元");
				missiondetail_text05.setText(missionBean.standard);
				missiondetail_text06.setText(missionBean.desc);
				// The second button is hidden and the first button's click handler cleared before
				// this block runs, so actions from an earlier load do not survive a reload. Other
				// view state set by an earlier load stays in place. Only the first status branch differs
				// by type: type 0 with status 3 offers appeal and confirm, type 1 with status 2
				// offers finish and give up, type 2 with status 1 offers accept. Statuses 5, 7, 8,
				// 9 and the fallback behave the same for every type.
				missiondetail_button02.setVisibility(View.GONE);
				missiondetail_button01.setOnClickListener(null);
				if (type == 0) {
					
					// Status 3 is the only case that sets the orange background on the first
					// button. Its click opens the appeal screen with missionBean.id, and the
					// second button calls confirm().
					if (missionBean.status == 3) {
						missiondetail_button01.setEnabled(true);
						missiondetail_button01.setText("申诉");
						missiondetail_button01.setBackgroundResource(R.drawable.button_fillet_oragin_bg);
						missiondetail_button01.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(MissionDetailActivity.this, PublishAppealActivity.class);
								intent.putExtra(PublishAppealActivity.INTENT_DATA, missionBean.id);
								startActivity(intent);
							}
						});
						missiondetail_button02.setVisibility(View.VISIBLE);
						missiondetail_button02.setText("确认完成");
						missiondetail_button02.setEnabled(true);
						missiondetail_button02.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								confirm();
							}
						});
					}
					else if (missionBean.status == 5) {
						// Only status 5 relabels the appeal section title. For statuses 7 to 9 the
						// title keeps whatever the layout or an earlier load set.
						findViewById(R.id.missiondetail_appealLayout).setVisibility(View.VISIBLE);
						missiondetail_appealTitle.setText("未完成原因");
						missiondetail_appeal.setText(missionBean.remark);
						missiondetail_button01.setText(StringUtil.getTaskStatus(missionBean.status));
					}
					else if (missionBean.status == 7 || missionBean.status == 8
							||missionBean.status == 9	) {
						findViewById(R.id.missiondetail_appealLayout).setVisibility(View.VISIBLE);
						missiondetail_appeal.setText(missionBean.remark);
						// Statuses 7 and 8 leave the button enabled, but it has no click handler,
						// because the handler was cleared above.
						if (missionBean.status == 9) {
							missiondetail_button01.setEnabled(false);
						}
						else{
							missiondetail_button01.setEnabled(true);
						}
						missiondetail_button01.setText(StringUtil.getTaskStatus(missionBean.status));
					}
					else{
						// Status 3 never reaches this branch, so only statuses 1 and 2 enable the
						// button. The label comes from StringUtil.getTaskStatus, and no click
						// handler is attached.
						if (missionBean.status == 1 || missionBean.status == 2) {
							missiondetail_button01.setEnabled(true);
						}
						else{
							missiondetail_button01.setEnabled(false);
						}
						missiondetail_button01.setText(StringUtil.getTaskStatus(missionBean.status));
					}
				}
				else if (type == 1) {
					
					// Status 2 makes the first button call carryout() and shows a gray second
					// button that calls giveup().
					if (missionBean.status == 2) {
						missiondetail_button01.setEnabled(true);
						missiondetail_button01.setText("完成");
						missiondetail_button01.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								carryout();
							}
						});
						missiondetail_button02.setVisibility(View.VISIBLE);
						missiondetail_button02.setText("放弃");
						missiondetail_button02.setEnabled(true);
						missiondetail_button02.setBackgroundResource(R.drawable.button_fillet_gray_bg);
						missiondetail_button02.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								giveup();
							}
						});
					}
					else if (missionBean.status == 5) {
						findViewById(R.id.missiondetail_appealLayout).setVisibility(View.VISIBLE);
						missiondetail_appealTitle.setText("未完成原因");
						missiondetail_appeal.setText(missionBean.remark);
						missiondetail_button01.setText(StringUtil.getTaskStatus(missionBean.status));
					}
					else if (missionBean.status == 7 || missionBean.status == 8
							||missionBean.status == 9	) {
						findViewById(R.id.missiondetail_appealLayout).setVisibility(View.VISIBLE);
						missiondetail_appeal.setText(missionBean.remark);
						if (missionBean.status == 9) {
							missiondetail_button01.setEnabled(false);
						}
						else{
							missiondetail_button01.setEnabled(true);
						}
						missiondetail_button01.setText(StringUtil.getTaskStatus(missionBean.status));
					}
					else{
						// Status 2 is handled above, so here only status 1 enables the button.
						if (missionBean.status == 1 || missionBean.status == 2) {
							missiondetail_button01.setEnabled(true);
						}
						else{
							missiondetail_button01.setEnabled(false);
						}
						missiondetail_button01.setText(StringUtil.getTaskStatus(missionBean.status));
					}
				}
				else if (type == 2) {
					// Status 1 offers only the accept action, which calls recieve(); the second
					// button stays hidden.
					if (missionBean.status == 1) {
						missiondetail_button01.setEnabled(true);
						missiondetail_button01.setText("接受任务");
						missiondetail_button01.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								recieve();
							}
						});
						
					}
					else if (missionBean.status == 5) {
						findViewById(R.id.missiondetail_appealLayout).setVisibility(View.VISIBLE);
						missiondetail_appealTitle.setText("未完成原因");
						missiondetail_button01.setText(StringUtil.getTaskStatus(missionBean.status));
						missiondetail_appeal.setText(missionBean.remark);
					}
					else if (missionBean.status == 7 || missionBean.status == 8
							||missionBean.status == 9	) {
						findViewById(R.id.missiondetail_appealLayout).setVisibility(View.VISIBLE);
						missiondetail_appeal.setText(missionBean.remark);
						if (missionBean.status == 9) {
							missiondetail_button01.setEnabled(false);
						}
						else{
							missiondetail_button01.setEnabled(true);
						}
						missiondetail_button01.setText(StringUtil.getTaskStatus(missionBean.status));
					}
					else{
						// Status 1 is handled above, so here only status 2 enables the button.
						if (missionBean.status == 1 || missionBean.status == 2) {
							missiondetail_button01.setEnabled(true);
						}
						else{
							missiondetail_button01.setEnabled(false);
						}
						missiondetail_button01.setText(StringUtil.getTaskStatus(missionBean.status));
					}
					
				}
				
			}
		});
	}
	
	
	/**
	 * Posts to TASKS/<id>/finish_confirm using the id from the intent, not missionBean.id. Success
	 * shows an alert and closes the screen on dismiss, with no reload.
	 */
	private void confirm(){
		OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.TASKS+"/"+id+"/finish_confirm"))
		.tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {

			@Override
			public void onSuccess(Response<BaseResponse> response) {
				showAlertView("提示", "确认完成成功", new OnDismissListener() {
					
					@Override
					public void onDismiss(Object o) {
						finish();
					}
				});
				
			}
		});
	}
	
	/**
	 * Posts to TASKS/<id>/finish, then closes the screen once the success alert is dismissed.
	 */
	private void carryout(){
		OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.TASKS+"/"+id+"/finish"))
		.tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {

			@Override
			public void onSuccess(Response<BaseResponse> response) {
				showAlertView("提示", "已完成任务", new OnDismissListener() {
					
					@Override
					public void onDismiss(Object o) {
						finish();
					}
				});
				
			}
		});
	}
	
	/**
	 * Posts to TASKS/<id>/give_up, then closes the screen once the success alert is dismissed.
	 */
	private void giveup(){
		OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.TASKS+"/"+id+"/give_up"))
		.tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {

			@Override
			public void onSuccess(Response<BaseResponse> response) {
				showAlertView("提示", "已放弃任务", new OnDismissListener() {
					
					@Override
					public void onDismiss(Object o) {
						finish();
					}
				});
				
			}
		});
	}
	
	/**
	 * Posts to TASKS/<id>/invest to accept the task, then closes the screen once the success alert
	 * is dismissed.
	 */
	private void recieve(){
		OkGo.<BaseResponse>post(HttpConstant.getUrl(HttpConstant.TASKS+"/"+id+"/invest"))
		.tag(this).execute(new DialogJsonCallBack<BaseResponse>(this) {

			@Override
			public void onSuccess(Response<BaseResponse> response) {
				showAlertView("提示", "领取成功", new OnDismissListener() {
					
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
		return R.layout.activity_missiondetail;
	}
}
