/*
 * Shows a paged list of comments on the farm whose ID comes in the launching Intent. Each row has
 * an avatar, name, read-only star score and text, on alternating backgrounds. Refresh and
 * load-more from the SmartRefreshLayout both go through getEvaulateData, which keeps the page
 * number in a field, requests 10 comments, and then replaces or appends the adapter's data.
 * onResume starts a refresh, so page one is reloaded each time the screen comes back to the front.
 */
package com.dralero.client.sharedmarket;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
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
import com.dralero.client.sharedmarket.bean.EvaulateBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.view.StarBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * 农场评论
 */
public class FarmEvaulateListActivity extends BaseActivity {
    public static String INTENT_DATA = "intentData";
    private SmartRefreshLayout farmevaulate_smartrefresh;
    private RecyclerView farmevaulate_recyclerview;
    /**
     * Page last requested. It is 0 until the first refresh sets it to 1.
     */
    private int page;
    private EvaulateAdapter evaulateAdapter;
    private String farmID;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmevaulate;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("农场评论");
        farmevaulate_smartrefresh = (SmartRefreshLayout) findViewById(R.id.farmevaulate_smartrefresh);
        farmevaulate_recyclerview = (RecyclerView) findViewById(R.id.farmevaulate_recyclerview);
        farmevaulate_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getEvaulateData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getEvaulateData(false);
            }
        });
    }

    @Override
    protected void setUpData() {
        // This uses the RecyclerView found in setUpView, so setUpView must run first.
        farmID = getIntent().getStringExtra(INTENT_DATA);

        evaulateAdapter = new EvaulateAdapter(this);
        farmevaulate_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        farmevaulate_recyclerview.setAdapter(evaulateAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the refresh runs the onRefresh callback, which reloads page one on every resume
        // and discards any pages loaded by scrolling.
        farmevaulate_smartrefresh.autoRefresh();
    }

    /**
     * When isLoad is true it requests page+1 and appends the result; when false it requests page 1
     * and replaces the list. The counter moves before the request, so a failed load-more is undone
     * in onError.
     */
    private void getEvaulateData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }

        OkGo.<BaseResponse<EvaulateBean>>get(HttpConstant.getUrl(HttpConstant.getFarCmomments(farmID, page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<EvaulateBean>>(FarmEvaulateListActivity.this) {
                    @Override
                    public void onError(Response<BaseResponse<EvaulateBean>> response) {
                        super.onError(response);
                        // Stepping back lets a retry ask again for the page that failed. For
                        // example, if page 3 fails the counter returns to 2, and the next pull
                        // requests 3.
                        if (isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This is called after success or error, so the spinner this call started
                        // is always stopped.
                        super.onFinish();
                        if (isLoad) {
                            farmevaulate_smartrefresh.finishLoadMore();
                        } else {
                            farmevaulate_smartrefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<EvaulateBean>> response) {
                        if (isLoad) {
                            // Load-more adds the new page under the rows already shown; refresh
                            // swaps the whole list.
                            evaulateAdapter.addMoreData(response.body().items);
                        } else {
                            evaulateAdapter.setData(response.body().items);
                        }
                    }
                });
    }

    class EvaulateAdapter extends BaseRecyclerViewAdapter<EvaulateBean> {

        private Context context;

        public EvaulateAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_evaluate_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, EvaulateBean item) {
            ImageView evaulate_image = (ImageView) holder.findViewById(R.id.evaluate_image);
            GlideUtils.loadImage(context, item.user_avatar, evaulate_image);
            StarBar evaluate_starbar = (StarBar) holder.findViewById(R.id.evaluate_starbar);
            // The stars use whole-number marks and ignore touches, so they only show the score.
            evaluate_starbar.setIntegerMark(true);
            evaluate_starbar.setStarTouchEvent(false);
            evaluate_starbar.setStarMark(item.score);
            holder.setText(R.id.evaluate_name, item.user_name);
            holder.setText(R.id.evaluate_content, item.content);

            // Stripes rows by adapter position: 0 is white, 1 gray, 2 white. Both branches set a
            // color because a recycled row keeps the one from its previous position.
            if (position % 2 != 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.listviewItembg_gray));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        /**
         * Rows have no click action.
         */
        @Override
        protected void onItemClickListener(View v, int position, EvaulateBean item) {

        }
    }
}
