/*
 * Shows a paged list of points-shop redemptions that the user can filter by item kind and by
 * period through two SelectTypeListDialog pop-ups. Refresh, load-more, the first setUpData call
 * and each pick all go through getNetData. That method sends the page, a page size of 10, the date
 * range kept in mothValues and a type string derived from allType. A period pick first rebuilds
 * mothValues in upDataMonthValues, so the range reflects the moment of the pick. Tapping a row
 * opens IntegralShopOrderDetailActivity for that record.
 */
package com.dralero.client.integral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.integral.bean.IntegralBean;
import com.dralero.client.myorder.IntegralShopOrderDetailActivity;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.SelectTypeListDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 兑换记录
 */
public class IntegralRecordActivity extends BaseActivity {

	/**
	 * Kind filter from the dialog. getNetData sends no type for 0 and maps 1 and any other value
	 * to its two type strings.
	 */
	private int allType = 0;
	/**
	 * Current 1-based page. It is reset to 1 on refresh and raised before a load-more request.
	 */
	private int page = 1;
	private List<String> allTitles = new ArrayList<>();
	private List<String> mothTitles = new ArrayList<>();
	/**
	 * Start and end of the chosen period as formatted timestamps, in that order. The list is empty
	 * until a period is picked, and in that case getNetData passes null instead of the list.
	 */
	private List<String> mothValues = new ArrayList<>();
	private LinearLayout integralrecord_detail_monthLayout;
	private TextView integralrecord_detail_allrecordingLayoutValue;
	private TextView integralrecord_detail_monthLayoutValue;
	private RecyclerView integralrecord_detail_list;
	private Adapter adapter;
	private SmartRefreshLayout integralrecord_detail_refreshLayout;
	private LinearLayout integralrecord_detail_allrecordingLayout;

	public static void openActivity(Activity activity) {
		Intent intent = new Intent(activity, IntegralRecordActivity.class);
		activity.startActivity(intent);
	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.activity_inventory_record_detail;
	}

	@Override
	protected void setUpView() {
		baseToobarTitle.setText("兑换记录");
		integralrecord_detail_allrecordingLayoutValue = (TextView) findViewById(R.id.integralrecord_detail_allrecordingLayoutValue);
		integralrecord_detail_monthLayoutValue = (TextView) findViewById(R.id.integralrecord_detail_monthLayoutValue);
		integralrecord_detail_list = (RecyclerView) findViewById(R.id.integralrecord_detail_list);
		adapter = new Adapter(this);
		integralrecord_detail_list.setLayoutManager(new LinearLayoutManager(this));
		integralrecord_detail_list.setAdapter(adapter);
		integralrecord_detail_refreshLayout = (SmartRefreshLayout) findViewById(R.id.integralrecord_detail_refreshLayout);
		integralrecord_detail_refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
				getNetData(true);
			}

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshLayout) {
				getNetData(false);
			}
		});

		allTitles.add("所有类型");
		allTitles.add("积分商品");
		allTitles.add("优惠券");

		mothTitles.add("本月");
		mothTitles.add("近3个月");
		mothTitles.add("近1年");

		// A period pick refreshes the label, rebuilds mothValues from the picked code, then
		// reloads from page 1. The rebuild must come first because getNetData reads mothValues
		// when it builds the request.
		findViewById(R.id.integralrecord_detail_monthLayout).setOnClickListener(new View.OnClickListener() {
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
						integralrecord_detail_monthLayoutValue.setText(value);
						upDataMonthValues(type);
						getNetData(false);
					}
				});
			}
		});

		// A kind pick stores its code and reloads from page 1, leaving any period range in place.
		findViewById(R.id.integralrecord_detail_allrecordingLayout).setOnClickListener(new View.OnClickListener() {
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
						integralrecord_detail_allrecordingLayoutValue.setText(value);
						allType = type;
						getNetData(false);
					}
				});
			}
		});
	}

	@Override
	protected void setUpData() {
		// The first load runs with mothValues empty and allType at 0.
		getNetData(false);
	}

	/**
	 * Rebuilds the date range for the picked period: 0 is the current month, from day 1 at
	 * 00:00:00 to its last day; 1 is three months back to now; any other value is one year back to
	 * now. Apart from the month's start, only the date moves, so the ends keep the current time of
	 * day.
	 */
	private void upDataMonthValues(int type){
		// The list is cleared first, so each pick yields exactly two entries, start then end.
		mothValues.clear();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Calendar currentDate = Calendar.getInstance();
		if (type == 0){
			// The start pattern hard-codes 00:00:00, so the kept time of day shows only in the end
			// value.
			currentDate.set(Calendar.DAY_OF_MONTH, 1);
			mothValues.add(new SimpleDateFormat("yyyy-MM-dd 00:00:00").format(currentDate.getTime()));
			// getActualMaximum gives the month's real length. In a 30-day month the end lands on
			// the 30th, and in February on the 28th or 29th.
			currentDate.set(Calendar.DATE, currentDate.getActualMaximum(Calendar.DATE));
			mothValues.add(sdf.format(currentDate.getTime()));
		}else if (type == 1){
			// add rolls back across year boundaries. Because the calendar was moved, it is reset
			// to now for the end value.
			currentDate.add(Calendar.MONTH, -3);
			mothValues.add(sdf.format(currentDate.getTime()));
			currentDate.setTime(new Date());
			mothValues.add(sdf.format(currentDate.getTime()));
		}else {
			currentDate.add(Calendar.YEAR, -1);
			mothValues.add(sdf.format(currentDate.getTime()));
			currentDate.setTime(new Date());
			mothValues.add(sdf.format(currentDate.getTime()));
		}
	}

	/**
	 * Moves the page counter and requests ten records, adding the date range and type filters.
	 * allType 0 sends null for type, 1 sends IntegrationShopProduct and any other value sends
	 * IntegrationShopFareTicket. A successful load-more appends and a refresh replaces. A failed
	 * load-more undoes the page step so the next pull asks for the same page; for example, page 4
	 * failing returns to 3.
	 */
	private void getNetData(final boolean isLoad){
		if (isLoad){
			page++;
		}else {
			page = 1;
		}
		OkGo.<BaseResponse<IntegralBean>>get(HttpConstant.getUrl(HttpConstant.getIntegralRecords(page,10)))
				.addUrlParams("date[]",mothValues.size()==0?null:mothValues)
				.params("type",allType==0?null:allType==1? "IntegrationShopProduct":"IntegrationShopFareTicket")
				.execute(new NoDialogJsonCallBack<BaseResponse<IntegralBean>>(IntegralRecordActivity.this) {
					@Override
					public void onSuccess(Response<BaseResponse<IntegralBean>> response) {
						if (isLoad){
							adapter.addMoreData(response.body().items);
							integralrecord_detail_refreshLayout.finishLoadMore();
						}else {
							adapter.setData(response.body().items);
							integralrecord_detail_refreshLayout.finishRefresh();
						}
					}

					@Override
					public void onError(Response<BaseResponse<IntegralBean>> response) {
						// Base error handling runs first. Only the load-more branch rolls back
						// page and stops its animation.
						super.onError(response);
						if (isLoad){
							page--;
							integralrecord_detail_refreshLayout.finishLoadMore();
						}
					}
				});
	}

	/**
	 * Row binder for redemption records. A click opens the order detail screen with the record id
	 * and INTENT_TYPE 1.
	 */
	class Adapter extends BaseRecyclerViewAdapter<IntegralBean>{

		private Context context;
		public Adapter(Context context) {
			super(context);
			this.context = context;
		}

		@Override
		protected int inflaterItemLayout(int type) {
			return R.layout.adapter_integralrecord_detail_item;
		}

		@Override
		protected void onItemClickListener(View view, int position, IntegralBean integralBean) {
			Intent intent = new Intent(context,IntegralShopOrderDetailActivity.class);
			intent.putExtra(IntegralShopOrderDetailActivity.INTENT_DATA,integralBean.id);
			intent.putExtra(IntegralShopOrderDetailActivity.INTENT_TYPE,1);
			context.startActivity(intent);
		}

		@Override
		protected void bindData(BaseViewHolder holder, int position, IntegralBean bean) {
			ImageView image = (ImageView) holder.findViewById(R.id.adapter_integralrecord_detail_image);
			// Count and unit price come from the bean's getters. A record whose getCount() is "2"
			// shows "X2", and one whose getUnivalent() is "100" shows "100 积分".
			GlideUtils.loadImage(context,bean.cover,image);
			holder.setText(R.id.adapter_integralrecord_detail_name,bean.name);
			holder.setText(R.id.adapter_integralrecord_detail_status, StringUtil.getIntegralStatus(bean.status));
			holder.setText(R.id.adapter_integralrecord_detail_count,"X" +bean.getCount());
			holder.setText(R.id.adapter_integralrecord_detail_integral,bean.getUnivalent() + " 积分");
		}
	}


}
