/*
 * Shows a paged list of friends under three summary figures, and opens a friend's detail screen
 * when a row is tapped. setUpView finds the views and wires pull-to-refresh to getNetData(false)
 * and load-more to getNetData(true); setUpData starts the first fetch. getNetData keeps the
 * current page in the page field and asks for 10 rows per page. A first-page response stores the
 * summary strings, repaints them through initData and replaces the list, while later pages are
 * appended. The inner Adapter fills each row and alternates row backgrounds.
 */
package com.dralero.client.integral;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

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
 * 我的好友
 */

public class MyIntegralFriendActivity extends BaseActivity {

    private TextView integral_myfriend_integralValue;
    private TextView integral_myfriend_count;
    private TextView integral_myfriend_totalAmount;
    private RecyclerView integral_myfriend_listview;
    private SmartRefreshLayout integral_myfriend_refreshLayout;
    private Adapter friendAdapter;

    /**
     * These summary values are kept as strings and start at "0", so initData has something to show
     * before any response arrives. Only a first-page (non-load) response overwrites them.
     */
    private String friends_count = "0";
    private String total_amount = "0";
    private String total_integration = "0";
    /**
     * This is the 1-based number of the last requested page. getNetData resets it to 1 on refresh,
     * raises it before a load-more request and lowers it again if that request fails.
     */
    private int page = 1;

    /**
     * No extras are needed, because the friend list request takes only a page and a page size.
     */
    public static void openActivity(Activity activity)
    {
        activity.startActivity(new Intent(activity,MyIntegralFriendActivity.class));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_integral_myfriend;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("我的好友");
        integral_myfriend_integralValue = (TextView) findViewById(R.id.integral_myfriend_integralValue);
        integral_myfriend_count = (TextView) findViewById(R.id.integral_myfriend_count);
        integral_myfriend_totalAmount = (TextView) findViewById(R.id.integral_myfriend_totalAmount);
        integral_myfriend_listview = (RecyclerView) findViewById(R.id.integral_myfriend_listview);
        integral_myfriend_refreshLayout = (SmartRefreshLayout) findViewById(R.id.integral_myfriend_refreshLayout);

        // Both gestures share one fetch method. The flag decides whether the page resets and
        // whether the results replace the list or extend it.
        integral_myfriend_refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getNetData(false);
            }
        });
        integral_myfriend_listview.setLayoutManager(new LinearLayoutManager(this));
        friendAdapter = new Adapter(this);
        integral_myfriend_listview.setAdapter(friendAdapter);
    }

    @Override
    protected void setUpData() {
        // The request is asynchronous, so initData right after it shows the "0" defaults until
        // onSuccess fills the header with the fetched totals.
        getNetData(false);
        initData();
    }

    private void initData()
    {
        integral_myfriend_integralValue.setText(total_integration);
        integral_myfriend_count.setText(friends_count);
        integral_myfriend_totalAmount.setText(total_amount);
    }

    /**
     * isLoad true means append the next page, and false means reload from page 1. Example: after
     * two load-mores page is 3; a refresh sets it back to 1, and a load-more from 3 would ask for
     * page 4.
     */
    private void getNetData(final boolean isLoad)
    {
        if(isLoad){
            page ++;
        }else {
            page = 1;
        }
        // The page size is fixed at 10. The URL is built from page when this line runs, so the
        // page adjustment above has to come first.
        OkGo.<BaseResponse<IntegralFriendsBean>>get(HttpConstant.getUrl(HttpConstant.getFriends(page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<IntegralFriendsBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<IntegralFriendsBean>> response) {
                        if(isLoad)
                        {
                            //追加数据，停止动画
                            friendAdapter.addMoreData(response.body().items);
                            integral_myfriend_refreshLayout.finishLoadMore();
                        }
                        else
                        {
                            // In this method the header totals are read only from a first-page
                            // response. They are copied into the fields and shown through
                            // initData.
                            friends_count = response.body().friends_count;
                            total_amount = response.body().getTotal_amount();
                            total_integration = response.body().total_integration;
                            initData();
                            // An empty first page only stops the refresh animation and leaves the
                            // adapter's current rows as they are.
                            if(response.body().items.size()<=0)
                            {
                                integral_myfriend_refreshLayout.finishRefresh();
                            }else
                            {
                                friendAdapter.setData(response.body().items);
                                integral_myfriend_refreshLayout.finishRefresh();
                            }
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<IntegralFriendsBean>> response) {
                        super.onError(response);
                        // A failed load-more rolls page back, so the next attempt asks for the
                        // same page. Example: the request for page 4 fails, page goes back to 3,
                        // and the next load-more asks for 4 again.
                        if(isLoad)
                        {
                            page --;
                            integral_myfriend_refreshLayout.finishLoadMore();
                        }
                    }
                });
    }


    /**
     * This is the row adapter for friend summaries. setData, addMoreData and the click hook come
     * from BaseRecyclerViewAdapter; this class picks the row layout, fills three text views and
     * handles taps.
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
            return R.layout.adapter_integral_myfriend_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int positon, IntegralFriendsBean dataBean) {
            holder.setText(R.id.adapter_integral_text01,dataBean.name);
            holder.setText(R.id.adapter_integral_text02,dataBean.getTotal_amount());
            holder.setText(R.id.adapter_integral_text03,dataBean.getTotal_integration());
            // Rows are striped by adapter position: positions 0, 2 and 4 are white, and 1, 3 and 5
            // are gray.
            if(positon%2 != 0)
            {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.listviewItembg_gray));
            }else
            {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            }
        }

        @Override
        protected void onItemClickListener(View view, int position, IntegralFriendsBean dataBean) {
            // The friend's name becomes the detail screen's title, and the id scopes its record
            // query.
            MyIntegralFriendDetailActivity.openActivity(MyIntegralFriendActivity.this,dataBean.name,dataBean.id);
        }
    }
}
