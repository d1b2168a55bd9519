/*
 * Lists try-food products five per page in a RecyclerView with pull-to-refresh and load-more. A
 * refresh resets to page 1 and replaces the adapter's data. Load-more advances the page and
 * appends, stepping back on error so the next attempt asks for the same page. Tapping an item
 * opens TryFoodDetailActivity with its pid and status.
 */
package com.dralero.client.index;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.index.bean.TyrFoodBean;
import com.dralero.client.utils.GlideUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class TryFoodListActivity extends BaseActivity {
    private SmartRefreshLayout tryfood_smartrefresh;
    private RecyclerView tryfood_listview;
    private Adapter adapter;
    /**
     * The last requested page, counted from 1; getNetData changes it before each request.
     */
    private int page = 1;

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("试吃福利");
        tryfood_smartrefresh = (SmartRefreshLayout) findViewById(R.id.tryfood_smartrefresh);
        tryfood_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more appends the next page, while refresh restarts from the first.
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getNetData(false);
            }
        });
        tryfood_listview = (RecyclerView) findViewById(R.id.tryfood_listview);
        tryfood_listview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new Adapter(this);
        tryfood_listview.setAdapter(adapter);
    }

    @Override
    protected void setUpData() {
        // The first load is handled as a refresh: page 1, replacing any data.
        getNetData(false);
    }

    private void getNetData(final boolean isLoad) {
        if (isLoad) {
            // For example, after page 2 has loaded, load-more asks for page 3; a refresh from any
            // page goes back to 1.
            page++;
        } else {
            page = 1;
        }

        // The page size is fixed at 5 items per request.
        OkGo.<BaseResponse<TyrFoodBean>>get(HttpConstant.getUrl(HttpConstant.getTryFoodsList(page, 5))).execute(new NoDialogJsonCallBack<BaseResponse<TyrFoodBean>>(this) {
            @Override
            public void onSuccess(Response<BaseResponse<TyrFoodBean>> response) {
                // isLoad is captured from the call, so each response is applied the same way its
                // request was started, either appended or replacing the list.
                if (isLoad) {
                    adapter.addMoreData(response.body().items);
                    tryfood_smartrefresh.finishLoadMore();
                } else {
                    adapter.setData(response.body().items);
                    tryfood_smartrefresh.finishRefresh();
                }
            }

            @Override
            public void onError(Response<BaseResponse<TyrFoodBean>> response) {
                super.onError(response);
                // A failed load-more steps the page back so the same page is requested again.
                if (isLoad) {
                    page--;
                    tryfood_smartrefresh.finishLoadMore();
                } else {
                    // A failed refresh keeps the current list on screen and only stops the refresh
                    // indicator.
                    tryfood_smartrefresh.finishRefresh();
                }
            }
        });
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_tryfoodlist;
    }

    class Adapter extends BaseRecyclerViewAdapter<TyrFoodBean> {
        private Context context;

        public Adapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_index_tryfooslist_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, TyrFoodBean item) {
            ImageView index_tryfood_image = (ImageView) holder.findViewById(R.id.index_tryfood_image);
            // Loads the cover image with rounded corners of radius 10.
            GlideUtils.loadRoundCircleImage(context, item.cover, index_tryfood_image, 10);
            // The marker is shown or hidden on every bind, because recycled holders keep the
            // visibility set for an earlier item; only status 2 shows it.
            if (item.status == 2) {
                holder.findViewById(R.id.index_tryfood_isEnd).setVisibility(View.VISIBLE);
            } else {
                holder.findViewById(R.id.index_tryfood_isEnd).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClickListener(View itemView, int position, TyrFoodBean item) {
            Intent intent = new Intent(TryFoodListActivity.this, TryFoodDetailActivity.class);
            intent.putExtra(TryFoodDetailActivity.INTENT_ID, item.pid);
            // The status is forwarded so the detail screen can decide whether to enable buying,
            // which it does only for status 1.
            intent.putExtra(TryFoodDetailActivity.INTENT_STATUS, item.status);
            startActivity(intent);
        }
    }
}
