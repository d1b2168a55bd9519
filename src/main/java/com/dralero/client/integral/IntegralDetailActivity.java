/*
 * Shows a paged list of points records, filtered by a record kind and a time period that the user
 * picks from two SelectTypeListDialog pop-ups. Pull-to-refresh, the first setUpData call and each
 * filter pick all go through getNetData. That method keeps the page counter, requests ten items
 * per page with the current allType and monthType, and either replaces or appends the adapter's
 * data. The inner Adapter turns each IntegralFriendsBean into a row whose sign, color and label
 * depend on its type_id.
 */
package com.dralero.client.integral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.integral.bean.IntegralFriendsBean;
import com.dralero.client.view.SelectTypeListDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分明细
 */
public class IntegralDetailActivity extends BaseActivity {

	/**
	 * Filter codes as reported by the selection dialog. Both are 0 until the user picks, and both
	 * are sent unchanged to HttpConstant.getIntegrations.
	 */
	private int allType = 0;
	private int monthType = 0;
	/**
	 * Current 1-based page. A refresh resets it to 1, and a load-more raises it before the request
	 * goes out.
	 */
	private int page = 1;
	private TextView integral_detail_allrecordingLayoutValue;
	private TextView integral_detail_monthLayoutValue;
	private LinearLayout integral_detail_monthLayout;
	private LinearLayout integral_detail_allrecordingLayout;
	private RecyclerView integral_detail_list;
	private Adapter adapter;
	private SmartRefreshLayout integral_detail_refreshLayout;
	/**
	 * Option labels handed to the dialogs. They are created as ArrayList, so the casts in the
	 * click handlers succeed.
	 */
	private List<String> allTitles = new ArrayList<>();
	private List<String> mothTitles = new ArrayList<>();

	public static void openActivity(Activity activity){
		Intent intent = new Intent(activity,IntegralDetailActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.activity_inventory_detail;
	}

	@Override
	protected void setUpView() {
		baseToobarTitle.setText("积分明细");
		integral_detail_allrecordingLayoutValue = (TextView) findViewById(R.id.integral_detail_allrecordingLayoutValue);
		integral_detail_monthLayoutValue = (TextView) findViewById(R.id.integral_detail_monthLayoutValue);
		integral_detail_list = (RecyclerView) findViewById(R.id.integral_detail_list);
		adapter = new Adapter(IntegralDetailActivity.this);
		integral_detail_list.setLayoutManager(new LinearLayoutManager(this));
		integral_detail_list.setAdapter(adapter);
		integral_detail_refreshLayout = (SmartRefreshLayout) findViewById(R.id.integral_detail_refreshLayout);
		// Pull-down reloads from page 1, and pull-up appends the next page.
		integral_detail_refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				getNetData(false);
			}

			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				getNetData(true);
			}
		});

		// These entries and their order are what the dialogs offer. The type each dialog reports
		// is stored and sent as the filter code.
		allTitles.add("所有记录");
		allTitles.add("获取记录");
		allTitles.add("使用记录");

		mothTitles.add("本月");
		mothTitles.add("近3个月");
		mothTitles.add("近1年");

		findViewById(R.id.integral_detail_monthLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectTypeListDialog selectTypeListDialog = new SelectTypeListDialog();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("selectTypeData", (ArrayList<String>) mothTitles);
				selectTypeListDialog.setArguments(bundle);
				selectTypeListDialog.show(getSupportFragmentManager(),"SelectTypeListDialog");
				selectTypeListDialog.setCouponSelectListener(new SelectTypeListDialog.SelectTypeSelectListener() {
					@Override
					public void success(String value, int type) {
						// A period pick updates the label, stores the code and restarts from page
						// 1, so records from different filters are not mixed.
						integral_detail_monthLayoutValue.setText(value);
						monthType = type;
						getNetData(false);
					}
				});
			}
		});

		findViewById(R.id.integral_detail_allrecordingLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectTypeListDialog selectTypeListDialog = new SelectTypeListDialog();
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("selectTypeData", (ArrayList<String>) allTitles);
				selectTypeListDialog.setArguments(bundle);
				selectTypeListDialog.show(getSupportFragmentManager(),"SelectTypeListDialog");
				selectTypeListDialog.setCouponSelectListener(new SelectTypeListDialog.SelectTypeSelectListener() {
					@Override
					public void success(String value, int type) {
						integral_detail_allrecordingLayoutValue.setText(value);
						allType = type;
						getNetData(false);
					}
				});
			}
		});
	}

	@Override
	protected void setUpData() {
		// The first load uses page 1 with both filters at 0. It needs the adapter and refresh
		// layout that setUpView creates.
		getNetData(false);
	}

	/**
	 * Moves the page counter, then fetches one page of ten records. On success, a load-more
	 * appends the items and a refresh replaces them. A failed load-more steps page back, so the
	 * next pull retries the same page; for example, at page 2 a load-more asks for page 3, and if
	 * it fails page returns to 2.
	 */
	private void getNetData(final boolean isLoad){
		if (isLoad){
			page++;
		}else {
			page = 1;
		}
		OkGo.<BaseResponse<IntegralFriendsBean>>get(HttpConstant.getUrl(HttpConstant.getIntegrations(page,10,allType,monthType)))
				.execute(new NoDialogJsonCallBack<BaseResponse<IntegralFriendsBean>>(IntegralDetailActivity.this) {
					@Override
					public void onSuccess(Response<BaseResponse<IntegralFriendsBean>> response) {
						if (isLoad){
							adapter.addMoreData(response.body().items);
							integral_detail_refreshLayout.finishLoadMore();
						}else {
							if (response.body().items.size()<=0){
								adapter.setData(response.body().items);
								integral_detail_refreshLayout.finishRefresh();
							}else {
								adapter.setData(response.body().items);
								integral_detail_refreshLayout.finishRefresh();
							}
						}
					}

					@Override
					public void onError(Response<BaseResponse<IntegralFriendsBean>> response) {
						// The shared callback's error handling runs first. Only a load-more has
						// its page and animation undone here.
						super.onError(response);
						if (isLoad){
							page--;
							integral_detail_refreshLayout.finishLoadMore();
						}
					}
				});
	}



	/**
	 * Row binder for points records; item clicks do nothing.
	 */
	class Adapter extends BaseRecyclerViewAdapter<IntegralFriendsBean>{

		private Context context;

		public Adapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected int inflaterItemLayout(int type) {
			return R.layout.adapter_integral_detail_item;
		}

		@Override
		protected void onItemClickListener(View view, int position, IntegralFriendsBean integralBean) {

		}

		@Override
		protected void bindData(BaseViewHolder holder, int position, IntegralFriendsBean bean) {
			holder.setText(R.id.adapter_integral_detail_time,bean.created_at);
			TextView amount = (TextView) holder.findViewById(R.id.adapter_integral_detail_amount);
			// type_id 1 is a credit: it is shown green with a plus sign, and its label names the
			// order number when is_self is set or the friend's name otherwise. type_id 2 is a
			// debit shown red with a minus sign against the order number. Any other value shows
			// the amount in black with an empty label. For example, type_id 2 with integration 30
			// shows -30.
			if (bean.type_id == 1){
				amount.setTextColor(ContextCompat.getColor(context,R.color.btnGreen));
				amount.setText("+"+bean.integration);
				if (bean.is_self){
					holder.setText(R.id.adapter_integral_detail_name,"购物送积分 ( 订单号 " +bean.nid+")");
				}else {
					holder.setText(R.id.adapter_integral_detail_name,"好友 " +bean.name+ " 购物返积分");
				}
			}else if (bean.type_id == 2){
				amount.setTextColor(ContextCompat.getColor(context,R.color.textRed));
				amount.setText("-"+bean.integration);
				holder.setText(R.id.adapter_integral_detail_name,"订单 " +bean.nid+ " 使用积分");
			}else {
				amount.setTextColor(ContextCompat.getColor(context,R.color.textBlack));
				amount.setText(bean.integration);
				holder.setText(R.id.adapter_integral_detail_name,"");
			}
		}
	}

}
