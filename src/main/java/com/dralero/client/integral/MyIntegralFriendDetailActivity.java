/*
 * Lists one friend's consumption records, each showing an order number, a time, an amount and the
 * integration returned, in a paged list inside a SmartRefreshLayout. openActivity puts the
 * friend's id and name into the intent. setUpData reads them back, titles the screen with the name
 * and calls autoRefresh, which fires onRefresh and so getNetData(false). getNetData fetches 10
 * records per page for the id held in fid; it replaces the list on refresh, appends on load-more,
 * and ends the matching animation on both success and error. Tapping a row does nothing.
 */
package com.dralero.client.integral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.integral.bean.IntegralFriendsBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 我的好友消费记录
 */

public class MyIntegralFriendDetailActivity extends BaseActivity {

    private RecyclerView integral_myfriend_detail_listview;
    private SmartRefreshLayout integral_myfriend_detail_refreshLayout;
    private Adapter friendAdapter;
    /**
     * This is the friend id from the intent's "id" extra. It must be set before any fetch, because
     * every request URL is built with it.
     */
    private String fid;
    /**
     * The current page is reset to 1 on refresh, raised for a load-more and lowered again when
     * that load fails.
     */
    private int page = 1;

    /**
     * The "id" and "name" keys must match the keys read in setUpData.
     */
    public static void openActivity(Activity activity,String name, String id)
    {
        Intent intent = new Intent(activity,MyIntegralFriendDetailActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("name",name);
        activity.startActivity(intent);
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_integral_myfriend_detail;
    }

    @Override
    protected void setUpView() {
        integral_myfriend_detail_listview = (RecyclerView) findViewById(R.id.integral_myfriend_detail_listview);
        integral_myfriend_detail_refreshLayout = (SmartRefreshLayout) findViewById(R.id.integral_myfriend_detail_refreshLayout);
        integral_myfriend_detail_refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getNetData(false);
            }
        });
        integral_myfriend_detail_listview.setLayoutManager(new LinearLayoutManager(this));
        friendAdapter = new Adapter(this);
        integral_myfriend_detail_listview.setAdapter(friendAdapter);
    }

    @Override
    protected void setUpData() {
        // fid is read before autoRefresh, so the request started by the refresh already has the
        // id. If the extra is missing, getStringExtra returns null.
        fid = getIntent().getStringExtra("id");
        String name = getIntent().getStringExtra("name");
        baseToobarTitle.setText("来自好友："+name);
        // This shows the refresh header and calls the listener's onRefresh, which loads page 1.
        integral_myfriend_detail_refreshLayout.autoRefresh();
        initData();
    }

    /**
     * This adapter reuses IntegralFriendsBean but reads its order fields (nid, created_at, amount
     * and integration) instead of the friend summary fields.
     */
    class Adapter extends BaseRecyclerViewAdapter<IntegralFriendsBean>
    {
        private Context context;

        public Adapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_integral_myfriend_detail_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int positon, IntegralFriendsBean dataBean) {
            holder.setText(R.id.adapter_integral_myfriend_detail_orderNO,"订单号："+dataBean.nid);
            holder.setText(R.id.adapter_integral_myfriend_detail_time,dataBean.created_at);
            // The amount is formatted by getAmount through StringUtil, while integration is shown
            // exactly as received.
            holder.setText(R.id.adapter_integral_myfriend_detail_amount,"消费金额："+dataBean.getAmount()+" 元");
            holder.setText(R.id.adapter_integral_myfriend_detail_integral,"返积分："+dataBean.integration);
        }

        /**
         * Left empty, so tapping a record has no effect.
         */
        @Override
        protected void onItemClickListener(View view, int position, IntegralFriendsBean dataBean) {

        }
    }

    private void initData() {
    }

    private void getNetData(final boolean isLoad)
    {
        if(isLoad){
            page ++;
        }else {
            page = 1;
        }
        // Paging works as in the friend list: 10 rows per page, with the URL built after page is
        // adjusted, but here it is limited to the friend in fid.
        OkGo.<BaseResponse<IntegralFriendsBean>>get(HttpConstant.getUrl(HttpConstant.getFromFriends(fid, page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<IntegralFriendsBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<IntegralFriendsBean>> response) {
                        if(isLoad)
                        {
                            //追加数据，停止动画
                            friendAdapter.addMoreData(response.body().items);
                            integral_myfriend_detail_refreshLayout.finishLoadMore();
                        }
                        else
                        {
                            // An empty refresh only ends the animation, and the rows already shown
                            // stay.
                            if(response.body().items.size()<=0)
                            {
                                integral_myfriend_detail_refreshLayout.finishRefresh();
                            }else
                            {
                                friendAdapter.setData(response.body().items);
                                integral_myfriend_detail_refreshLayout.finishRefresh();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<IntegralFriendsBean>> response) {
                        super.onError(response);
                        if(isLoad)
                        {
                            //回退页码，停止动画
                            page --;
                            integral_myfriend_detail_refreshLayout.finishLoadMore();
                        }
                        else
                        {
                            // A failed refresh also ends its animation so the header does not stay
                            // visible. No rollback is needed, because page is already 1.
                            integral_myfriend_detail_refreshLayout.finishRefresh();
                        }
                    }
                });
    }
}
