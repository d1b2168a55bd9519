/*
 * Shows the user's products that are for sale or being bought, picked by the type argument, in a
 * striped list. onCreateView wires the list and its refresh/load-more listener, then reads the
 * isScroll and type arguments. Each time the fragment is resumed while visible, scroll mode starts
 * a pull-to-refresh, and the other mode turns the gestures off and fetches once. Both fetch
 * methods share the page counter: success replaces or appends the adapter's rows, and finishing
 * closes the refresh indicator. Tapping a row opens the product detail screen for that item.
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
import com.dralero.client.farms.bean.ProductBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.sharedmarket.ProductDetailActivity;
import com.dralero.client.utils.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

//我的页面 出售中   购买中
public class MyProductFragment extends Fragment{

	private View view;
	private RecyclerView farmproduct_recyclerview;
	private SmartRefreshLayout farmproduct_smartrefresh;
	private MyAdapter myAdapter;
	
	/**
	 * Values for the type argument; the listener, onResume and the click handler compare type
	 * against these two.
	 */
	public static int TYPE_SELL=1; //出售中
	public static int TYPE_BUY=2;  //购买中
	/**
	 * Holds -1 until onCreateView reads the arguments; a value matching neither constant makes
	 * every fetch branch do nothing.
	 */
	private int type=-1;
	
	public static String INTENT_TYPE="intentType";
	public static String INTENT_IS_SCROLL="isScroll";
	/**
	 * True gives paged lists with refresh and load-more; false loads one page with both gestures
	 * disabled.
	 */
	private boolean isScroll=false;
	
	/**
	 * One-based page number, moved only in scroll mode and shared by the sell and buy requests.
	 */
	private int page=1;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_myproduct, null);
		
		farmproduct_recyclerview=(RecyclerView)view.findViewById(R.id.farmproduct_recyclerview);
		farmproduct_smartrefresh=(SmartRefreshLayout)view.findViewById(R.id.farmproduct_smartrefresh);
		farmproduct_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
		myAdapter = new MyAdapter(getContext());
		farmproduct_recyclerview.setAdapter(myAdapter);
		
		// Load-more passes true so the next page is appended; refresh passes false so paging
		// restarts at page 1 and the list is replaced.
		farmproduct_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
			@Override
			public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
				if (type==TYPE_SELL){
					getFarmProductSell(true);
				}else if(type==TYPE_BUY){
					getFarmProductBuy(true);
				}
			}
			
			@Override
			public void onRefresh(@NonNull RefreshLayout refreshlayout) {
				if (type==TYPE_SELL){
					getFarmProductSell(false);
				}else if(type==TYPE_BUY){
					getFarmProductBuy(false);
				}
			}
		});
		
		// Requires an arguments bundle; missing keys read as false and 0, and a type of 0 matches
		// neither constant, so nothing loads.
		isScroll=getArguments().getBoolean(INTENT_IS_SCROLL);
		type=getArguments().getInt(INTENT_TYPE);
		
		return view;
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
		// Only the visible fragment loads, so hidden pages make no requests.
		if (getUserVisibleHint()){
			if (isScroll){
				// autoRefresh makes the layout call onRefresh, which fetches with isLoad false.
				farmproduct_smartrefresh.autoRefresh();
			}else{
				farmproduct_smartrefresh.setEnableRefresh(false);
				farmproduct_smartrefresh.setEnableLoadMore(false);
				if (type==TYPE_SELL){
					getFarmProductSell(false);
				}else if(type==TYPE_BUY){
					getFarmProductBuy(false);
				}
			}
		}
	}
	
	//获取出售的商品
	public void getFarmProductSell(final boolean isLoad) {
		// In scroll mode load-more advances the page and refresh resets it; two load-mores after a
		// refresh request page 3.
		if (isScroll){
			if (isLoad){
				page++;
			}else{
				page=1;
			}
		}
		
		// Requests 20 items per page.
		OkGo.<BaseResponse<ProductBean>>get(HttpConstant.getUrl(HttpConstant.getUserSell(page,20)))
			.execute(new NoDialogJsonCallBack<BaseResponse<ProductBean>>(getActivity()) {
				@Override
				public void onFinish() {
					super.onFinish();
					// Without scroll mode the gestures are off, so there is no indicator to close.
					if (isScroll){
						if (isLoad){
							farmproduct_smartrefresh.finishLoadMore();
						}else{
							farmproduct_smartrefresh.finishRefresh();
						}
					}
				}

				@Override
				public void onError(Response<BaseResponse<ProductBean>> response) {
					super.onError(response);
					// A failed load-more steps the page back so the next one retries it; page 3
					// fails and returns to 2.
					if (isScroll && isLoad){
						page--;
					}
				}

				@Override
				public void onSuccess(Response<BaseResponse<ProductBean>> response) {
					// Only a scroll-mode load-more appends; every other success replaces the whole
					// list.
					if (isScroll){
						if (isLoad) {
							myAdapter.addMoreData(response.body().items);
						}else{
							myAdapter.setData(response.body().items);
						}
					}else{
						myAdapter.setData(response.body().items);
					}
				}
			});
	}
	
	//获取购买的商品
	public void getFarmProductBuy(final boolean isLoad) {
		// Same paging rules as the sell request, against the buying endpoint.
		if (isScroll){
			if (isLoad){
				page++;
			}else{
				page=1;
			}
		}
		
		OkGo.<BaseResponse<ProductBean>>get(HttpConstant.getUrl(HttpConstant.getUserBuying(page,20)))
			.execute(new NoDialogJsonCallBack<BaseResponse<ProductBean>>(getActivity()) {
			@Override
			public void onFinish() {
				super.onFinish();
				if (isScroll){
					if (isLoad){
						farmproduct_smartrefresh.finishLoadMore();
					}else{
						farmproduct_smartrefresh.finishRefresh();
					}
				}
			}

			@Override
			public void onError(Response<BaseResponse<ProductBean>> response) {
				super.onError(response);
				if (isScroll && isLoad){
					page--;
				}
			}

			@Override
			public void onSuccess(Response<BaseResponse<ProductBean>> response) {
				if (isScroll){
					if (isLoad) {
						myAdapter.addMoreData(response.body().items);
					}else{
						myAdapter.setData(response.body().items);
					}
				}else{
					myAdapter.setData(response.body().items);
				}
			}
		});
	}
	
	/**
	 * Binds each product to a row and opens its detail screen on tap.
	 */
	class MyAdapter extends BaseRecyclerViewAdapter<ProductBean> {
		private Context context;
		public MyAdapter(Context context) {
			super(context);
			this.context=context;
		}

		@Override
		protected void bindData(BaseViewHolder holder, int position, ProductBean item) {
			holder.setText(R.id.productsell_text01, item.name);
			holder.setText(R.id.productsell_text02, item.getUnivalent());
			// Count and unit are joined with no separator.
			holder.setText(R.id.productsell_text03, item.count+item.getUnit());
			holder.setText(R.id.productsell_text04,StringUtil.getShellProductStatus(item.status));
			// Odd positions get gray and even ones white, so position 0 is white and 1 is gray.
			if (position % 2 != 0) {
				holder.itemView.setBackgroundColor(ContextCompat.getColor(MyProductFragment.this.getContext(), R.color.listviewItembg_gray));
			} else {
				holder.itemView.setBackgroundColor(ContextCompat.getColor(MyProductFragment.this.getContext(), R.color.white));
			}
		}

		@Override
		protected int inflaterItemLayout(int itemType) {
			return R.layout.adapter_productsell_item;
		}

		@Override
		protected void onItemClickListener(View itemView, int position, ProductBean item) {
			// Passes the item id plus mode 5 for sold or 6 for bought items; no mode is added when
			// type matches neither.
			Intent intent=new Intent(context, ProductDetailActivity.class);
			intent.putExtra(ProductDetailActivity.INTENT_DATA,item.id);
			if (type==TYPE_SELL){
				intent.putExtra(ProductDetailActivity.INTENT_TYPE,5);
			}else if(type==TYPE_BUY){
				intent.putExtra(ProductDetailActivity.INTENT_TYPE,6);
			}
			startActivity(intent);
		}
	}
	

}
