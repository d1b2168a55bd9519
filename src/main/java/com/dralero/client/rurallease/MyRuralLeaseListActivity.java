/*
 * Shows the signed-in user's own rural rent and sale listings as a paged list with pull-to-refresh
 * and load-more. Each gesture calls getData, which moves the shared page counter, requests 10
 * items for that page and either replaces or appends the rows in MyAdapter. The adapter labels
 * each row as a rental or a sale, and tapping a row opens the detail screen. getData depends on
 * the adapter and refresh layout created in setUpView, so the views must be set up before the
 * first load.
 */
package com.dralero.client.rurallease;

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
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 我的田园租赁
 */
public class MyRuralLeaseListActivity extends BaseActivity {


    /**
     * Static launcher that puts no extras on the Intent, because the screen loads its data from
     * the server itself.
     */
    public static void openActivity(Context context) {
        context.startActivity(new Intent(context, MyRuralLeaseListActivity.class));
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_rurallease_mylist;
    }

    private RecyclerView ruralleaselist_recyclerview;
    private SmartRefreshLayout ruralleaselist_refreshlayout;

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("田园租售");
        ruralleaselist_recyclerview = findViewById(R.id.ruralleaselist_recyclerview);
        ruralleaselist_refreshlayout = findViewById(R.id.ruralleaselist_refreshlayout);
        // Load-more passes true so getData advances the page and appends; refresh passes false so
        // it restarts at page 1 and replaces the rows.
        ruralleaselist_refreshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(false);
            }

        });
        ruralleaselist_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Kept in a field because the network callbacks in getData write their results into this
        // adapter.
        myAdapter = new MyAdapter(this);
        ruralleaselist_recyclerview.setAdapter(myAdapter);
    }

    @Override
    protected void setUpData() {
        // The first load counts as a refresh, so it requests page 1 and replaces whatever the
        // adapter holds.
        getData(false);
    }

    /**
     * The page last requested. It starts at 1 and is changed only by getData.
     */
    private int page = 1;
    private MyAdapter myAdapter;


    /**
     * The page moves before the request is sent. A load-more from page 1 asks for page 2, and if
     * that fails onError puts it back to 1, so the next load-more asks for page 2 again.
     */
    public void getData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        // The page size is fixed at 10, and the page number comes from the counter just updated.
        OkGo.<BaseResponse<RuralLeaseBean>>get(HttpConstant.getUrl(HttpConstant.getMyRuralleaseLise(page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<RuralLeaseBean>>(this) {

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // The refresh layout runs the two indicators separately, so the one
                        // matching this request is stopped, whether it succeeded or failed.
                        if (isLoad) {
                            ruralleaselist_refreshlayout.finishLoadMore();
                        } else {
                            ruralleaselist_refreshlayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<RuralLeaseBean>> response) {
                        super.onError(response);
                        // Only load-more undoes its step, because a refresh has already set the
                        // page to 1 and has nothing to undo.
                        if (isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<RuralLeaseBean>> response) {
                        // Appending keeps rows from earlier pages, while a refresh replaces the
                        // list with page 1.
                        if (isLoad) {
                            myAdapter.addMoreData(response.body().items);
                        } else {
                            myAdapter.setData(response.body().items);
                        }
                    }
                });
    }

     class MyAdapter extends BaseRecyclerViewAdapter<RuralLeaseBean> {

        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_rurallease_mylist_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, RuralLeaseBean bean) {
            ImageView ruralleasemylist_image = (ImageView) holder.findViewById(R.id.ruralleasemylist_image);
            GlideUtils.loadImage(context, bean.cover, ruralleasemylist_image);
            holder.setText(R.id.ruralleasemylist_text01, bean.desc);
            // The type comes from the nested extra_info, not the top-level bean. getSort_type
            // returns "sell" when the value is null, so a row with no type is shown as a sale.
            if (bean.extra_info.getSort_type().equals("rent")) {
                // When either contract date is missing, getContractYearCount returns an empty
                // string, and the text shows only the area, the separator and 年.
                holder.setText(R.id.ruralleasemylist_text02, bean.getArea() + " | " + bean.getContractYearCount() + "年");
                holder.setText(R.id.ruralleasemylist_text03, "¥ " + StringUtil.formatToWanAndYuan(bean.getAmount()));
            } else {
                //出售
                holder.setText(R.id.ruralleasemylist_text02, bean.getArea());
                // A sale shows the undivided total_amount rather than the rent amount, formatted
                // by formatToWanAndYuan.
                holder.setText(R.id.ruralleasemylist_text03, "¥ " + StringUtil.formatToWanAndYuan(bean.getTotalAmountOld()));
            }
        }

        @Override
        protected void onItemClickListener(View rootView, int position, RuralLeaseBean bean) {
            // The detail screen gets 1 for rent and 2 for every other value, including the "sell"
            // default.
            MyRuralLeaseDetailActivity.startActivity(context, bean.id, bean.extra_info.getSort_type().equals("rent") ? 1 : 2);
        }

    }

}
