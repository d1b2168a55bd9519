/*
 * Lists the user's tasks, either ones the user published or ones the user received, in a paged
 * list with pull-to-refresh and load-more. Each time the fragment is resumed while visible it
 * triggers a refresh, and the listener sends the request to the fetch method that pageType
 * selects. Each fetch method updates the page counter, records pageType and requests ten tasks.
 * Its callbacks replace or append adapter rows and close the matching indicator, and tapping a row
 * opens the task detail screen.
 */
package com.dralero.client.myrural.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.mission.MissionDetailActivity;
import com.dralero.client.mission.bean.MissionBean;
import com.dralero.client.utils.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class MyTaskFragment extends Fragment {

	private View view;
	
	private RecyclerView mytask_recyclerview;
	private SmartRefreshLayout mytask_smartrefresh;
	private TaskAdapter taskAdapter;

	/**
	 * Starts at 0 and is set to 1 or 2 only by the fetch methods; the listener and click handler
	 * test only for 1, so received tasks load until getPublishTask runs.
	 */
	private int pageType;
	public static String PAGE_TYPE="page_Type";
	/**
	 * Starts at 0, but every fetch sets it before the request, so a first refresh asks for page 1.
	 */
	private int page;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mytask,null);
		initView();
		return view;
	}
	
	/**
	 * The adapter is built with the host activity as its context.
	 */
	private void initView() {
		
		mytask_smartrefresh=(SmartRefreshLayout)view.findViewById(R.id.mytask_smartrefresh);
		taskAdapter=new TaskAdapter(getActivity());
		mytask_recyclerview=(RecyclerView)view.findViewById(R.id.mytask_recyclerview);
		mytask_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
		mytask_recyclerview.setAdapter(taskAdapter);
		
		// Load-more passes true to append the next page; refresh passes false to restart at page
		// 1.
		mytask_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				if (pageType==1){
					getPublishTask(true);
				}else{
					getRecieveTask(true);
				}
			}

			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				if (pageType==1){
					getPublishTask(false);
				}else{
					getRecieveTask(false);
				}
			}
		});
		
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && isResumed()){
			onResume();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if (getUserVisibleHint()){
			// autoRefresh makes the layout call onRefresh, so each showing reloads from page 1.
			mytask_smartrefresh.autoRefresh();
		}
	}
	
	//获取用户发布的任务
	public void getPublishTask(final boolean isLoad) {
		// A refresh sets page 1, and two load-mores after it request page 3.
		if (isLoad){
			page++;
		}else{
			page=1;
		}
		// Set before the request so later gestures and row taps follow the list last requested.
		pageType=1;
		// Requests 10 tasks per page.
		OkGo.<BaseResponse<MissionBean>>get(HttpConstant.getUrl(HttpConstant.getPublishedTask(page,10)))
			.execute(new NoDialogJsonCallBack<BaseResponse<MissionBean>>(getActivity()) {
			@Override
			public void onError(Response<BaseResponse<MissionBean>> response) {
				super.onError(response);
				// A failed load-more steps the page back so the next load-more retries the same
				// page.
				if (isLoad){
					page--;
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if (isLoad){
					mytask_smartrefresh.finishLoadMore();
				}else{
					mytask_smartrefresh.finishRefresh();
				}
			}

			@Override
			public void onSuccess(Response<BaseResponse<MissionBean>> response) {
				// Load-more appends to the rows shown, and a refresh replaces them.
				if (isLoad) {
					taskAdapter.addMoreData(response.body().items);
				}else{
					taskAdapter.setData(response.body().items);
				}
			}
		});
	}
	
	//获取用户的任务列表
	public void getRecieveTask(final boolean isLoad) {
		// Same paging rules as published tasks, against the received-task endpoint.
		if (isLoad){
			page++;
		}else{
			page=1;
		}
		// Any later load-more now stays on the received list.
		pageType=2;
		OkGo.<BaseResponse<MissionBean>>get(HttpConstant.getUrl(HttpConstant.getRecievedTask(page,10)))
			.execute(new NoDialogJsonCallBack<BaseResponse<MissionBean>>(getActivity()) {
			@Override
			public void onError(Response<BaseResponse<MissionBean>> response) {
				super.onError(response);
				if (isLoad){
					page--;
				}
			}
			@Override
			public void onFinish() {
				super.onFinish();
				if (isLoad){
					mytask_smartrefresh.finishLoadMore();
				}else{
					mytask_smartrefresh.finishRefresh();
				}
			}

			@Override
			public void onSuccess(Response<BaseResponse<MissionBean>> response) {
				if (isLoad) {
					taskAdapter.addMoreData(response.body().items);
				}else{
					taskAdapter.setData(response.body().items);
				}
			}
		});
	}
	
	/**
	 * Binds each task to a numbered, striped row and opens its detail screen on tap.
	 */
	class TaskAdapter extends BaseRecyclerViewAdapter<MissionBean> {
		private Context context;
		public TaskAdapter(Context context) {
			super(context);
			this.context=context;
		}

		@Override
		protected void bindData(BaseViewHolder holder, int position, MissionBean item) {
			// Shows a one-based row number: position 0 displays "1".
			holder.setText(R.id.mytasklist_text01,position+1+"");
			holder.setText(R.id.mytasklist_text02,item.name);
			holder.setText(R.id.mytasklist_text03,item.getAmount());
			holder.setText(R.id.mytasklist_text04,StringUtil.getTaskStatus(item.status));
			// Odd positions are gray and even ones white, giving alternating stripes.
			if (position%2!=0){
				holder.itemView.setBackgroundColor(ContextCompat.getColor(MyTaskFragment.this.getContext(),R.color.listviewItembg_gray));
			}else{
				holder.itemView.setBackgroundColor(ContextCompat.getColor(MyTaskFragment.this.getContext(),R.color.white));
			}
		}

		@Override
		protected int inflaterItemLayout(int itemType) {
			return R.layout.adapter_mytasklist_item;
		}

		@Override
		protected void onItemClickListener(View itemView, int position, MissionBean item) {
			// Passes the task id and mode 0 for published tasks, or 1 for any other pageType.
			Intent intent=new Intent(context, MissionDetailActivity.class);
			intent.putExtra(MissionDetailActivity.INTENT_DATA,item.id);
			if (pageType==1){
				intent.putExtra(MissionDetailActivity.INTENT_TYPE,0);
			}else{
				intent.putExtra(MissionDetailActivity.INTENT_TYPE,1);
			}
			startActivity(intent);
		}
	}
	
}
