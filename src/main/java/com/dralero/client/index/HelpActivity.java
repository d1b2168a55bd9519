/*
 * Shows the help questions as a paged list inside a pull-to-refresh layout, ten per page. A
 * refresh reloads page 1 and replaces the list; a load-more asks for the next page and appends it.
 * Tapping a question opens WebActivity with the question's id and title.
 */
package com.dralero.client.index;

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
import com.dralero.client.index.bean.HelpBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class HelpActivity extends BaseActivity {

    private SmartRefreshLayout help_refresh;
    private RecyclerView help_recyclerView;
    private HelpAdapter helpAdapter;
    /**
     * Page of the last request; it is changed before each request and stepped back when a
     * load-more fails.
     */
    int page = 1;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_help;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("帮助");
        baseToobar_more.setVisibility(View.GONE);
        help_refresh = (SmartRefreshLayout) findViewById(R.id.help_refresh);
        help_recyclerView = (RecyclerView) findViewById(R.id.help_recyclerView);

        help_refresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getNetData(false);
            }
        });
        helpAdapter = new HelpAdapter(this);
        help_recyclerView.setLayoutManager(new LinearLayoutManager(this));
        help_recyclerView.setAdapter(helpAdapter);
    }

    @Override
    protected void setUpData() {
        // Starting a refresh on open runs the same page-1 load as a pull-down.
        help_refresh.autoRefresh();
    }


    /**
     * For example, after pages 1 and 2 have loaded, page is 2; a load-more requests page 3, and if
     * it fails page returns to 2 so the next try asks for page 3 again.
     */
    private void getNetData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        OkGo.<BaseResponse<HelpBean>>get(HttpConstant.getUrl("/api/v1/question_lists/?page=" + page + "&per=10"))
                .execute(new NoDialogJsonCallBack<BaseResponse<HelpBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<HelpBean>> response) {
                        if (isLoad) {//加载更多
                            // An empty page ends paging: the layout stops firing load-more, so no
                            // requests for later pages follow.
                            if (response.body().items.size() <= 0) {
                                help_refresh.finishLoadMoreWithNoMoreData();//将不会再次触发加载更多事件
                            } else {
                                help_refresh.finishLoadMore();
                                helpAdapter.addMoreData(response.body().items);
                            }
                        } else {
                            help_refresh.finishRefresh();
                            // A refresh replaces the adapter data with page 1 instead of
                            // appending.
                            helpAdapter.setData(response.body().items);
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<HelpBean>> response) {
                        super.onError(response);
                        if (isLoad) {
                            // Stepping back keeps the page number in line with what is shown after
                            // a failed load-more.
                            page--;
                            help_refresh.finishLoadMore();
                        } else {
                            help_refresh.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Binds each question's title into a shared item layout with its image made visible.
     */
    class HelpAdapter extends BaseRecyclerViewAdapter<HelpBean> {
        private Context context;

        public HelpAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_selfmanagedetaiitem;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, HelpBean item) {
            holder.findViewById(R.id.selfmanagedetailitem_image).setVisibility(View.VISIBLE);
            holder.setText(R.id.selfmanagedetailitem_title, item.title);
        }

        @Override
        protected void onItemClickListener(View view, int position, HelpBean item) {
            // The WebActivity extras carry type 1, the question title and its id.
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra(WebActivity.INTENT_TYPE, 1);
            intent.putExtra(WebActivity.INTENT_TITLE, item.title);
            intent.putExtra(WebActivity.INTENT_DATA, item.id);
            startActivity(intent);
        }
    }

}
