/*
 * Shows income and expense records grouped by month, filtered by type, with pull-to-refresh and
 * paged loading. Refresh and load-more both go through getNetData, which sets page and requests
 * the log for that page and the current type. Each response is one AccountLogBean group: a refresh
 * replaces accountLogBeanList with it, and a load-more appends it. The drop-down filter changes
 * type and triggers a refresh. MyAdapter draws each group with a nested MyChildAdapter list of
 * entries, and tapping an entry opens its detail screen.
 */
package com.dralero.client.setting;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.setting.bean.AccountLogBean;
import com.dralero.client.setting.bean.BalanceBean;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.dropdown.DropBean;
import com.dralero.client.view.dropdown.DropDownButton;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 账目
 */
public class BalanceListActivity extends BaseActivity {


    private DropDownButton balancelist_type;
    private List<DropBean> balanceTypes;
    private SmartRefreshLayout balancelist_refreshLayout;
    private RecyclerView balancelist_recyclerview;

    private MyAdapter myAdapter;
    private List<AccountLogBean> accountLogBeanList;
    /**
     * Page of the last request. A refresh resets it to 1, a load-more advances it by one, and a
     * failed load-more undoes that advance.
     */
    private int page;
    /**
     * Type code sent with every request. The drop-down writes the chosen DropBean type into it: 0
     * all, 1 income, 2 expense.
     */
    private String type = "0";//0全部，1收入 2支出

    @Override
    protected void setUpView() {
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        baseToobarTitle.setText("明细");
        balancelist_type = (DropDownButton) findViewById(R.id.balancelist_type);
        balancelist_refreshLayout = (SmartRefreshLayout) findViewById(R.id.balancelist_refreshLayout);
        // Pull-down reloads from page 1 and pull-up asks for the next page. Each one stops its own
        // indicator in onFinish.
        balancelist_refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getNetData(false);
            }
        });
        balancelist_recyclerview = (RecyclerView) findViewById(R.id.balancelist_recyclerview);
        balancelist_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        myAdapter = new MyAdapter(this);
        balancelist_recyclerview.setAdapter(myAdapter);

        //类型筛选
        balanceTypes = new ArrayList<>();
        DropBean d0 = new DropBean();
        d0.setName("全部");
        d0.setType("0");
        DropBean d1 = new DropBean();
        d1.setName("收入");
        d1.setType("1");
        DropBean d2 = new DropBean();
        d2.setName("支出");
        d2.setType("2");
        balanceTypes.add(d0);
        balanceTypes.add(d1);
        balanceTypes.add(d2);
        // Starts on index 0 ("全部", all), which matches the initial type "0".
        balancelist_type.setData(balanceTypes, 0);
        balancelist_type.setOnDropItemSelectListener(new DropDownButton.OnDropItemSelectListener() {
            @Override
            public void onDropItemSelect(int position) {
                // For example, choosing the third item sets type to "2", and autoRefresh then runs
                // onRefresh, which reloads page 1 with expense records only.
                type = balanceTypes.get(position).getType();
                balancelist_refreshLayout.autoRefresh();
            }
        });
    }

    @Override
    protected void setUpData() {
        // The list must exist before autoRefresh, because the refresh response clears it and
        // refills it.
        accountLogBeanList = new ArrayList<>();
        balancelist_refreshLayout.autoRefresh();
    }

    private void getNetData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        OkGo.get(HttpConstant.getUrl(HttpConstant.getAccountLogs(page, type)))
                .execute(new NoDialogJsonCallBack<BaseResponse<AccountLogBean>>(BalanceListActivity.this) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Stops whichever indicator started this request: load-more or refresh.
                        if (isLoad) {
                            balancelist_refreshLayout.finishLoadMore();
                        } else {
                            balancelist_refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<AccountLogBean>> response) {
                        super.onError(response);
                        // A failed load-more rolls page back, so the next pull asks for the same
                        // page again. A refresh needs no undo because it always sets page to 1.
                        if (isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<AccountLogBean>> response) {
                        if (isLoad) {
                            // An empty group means there are no more pages, so load-more is
                            // switched off and the empty group is not added.
                            if (response.body().item.items.size() != 0) {
                                accountLogBeanList.add(response.body().item);
                            } else {
                                balancelist_refreshLayout.setEnableLoadMore(false);
                            }
                        } else {
                            // Refresh keeps only the first page and switches load-more back on,
                            // since an earlier end of data or a different filter may have turned
                            // it off.
                            accountLogBeanList.clear();
                            accountLogBeanList.add(response.body().item);
                            balancelist_refreshLayout.setEnableLoadMore(true);
                        }
                        // The whole accumulated list is handed to the adapter each time, not just
                        // the new group.
                        myAdapter.setData(accountLogBeanList);
                    }
                });

    }


    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_balancelist;
    }

    /**
     * Binds one month group per row: the month, a totals line, and a nested list of that month's
     * entries.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<AccountLogBean> {

        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, AccountLogBean item) {
            holder.setText(R.id.balancedetail_group_year, item.month);
            holder.setText(R.id.balancedetail_group_detail, "支出" + item.getExpenditure() + " 元，收入" + item.getIncome() + " 元");

            // A fresh layout manager and child adapter are created on every bind, so a recycled
            // row always shows the entries of the group now bound to it.
            RecyclerView recyclerView = (RecyclerView) holder.findViewById(R.id.balancedetail_group_child);
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            MyChildAdapter myChildAdapter = new MyChildAdapter(context);
            recyclerView.setAdapter(myChildAdapter);
            myChildAdapter.setData(item.items);
        }

        @Override
        protected void onItemClickListener(View view, int position, AccountLogBean item) {

        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_balancedetail_group;
        }
    }

    /**
     * Binds the single entries inside a month group and opens the detail screen for the tapped
     * entry.
     */
    class MyChildAdapter extends BaseRecyclerViewAdapter<BalanceBean> {

        private Context context;

        public MyChildAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, BalanceBean item) {
            //icon、数量、名称、 日期
            ImageView imageView = (ImageView) holder.findViewById(R.id.balancedetail_image);
            // StringUtil chooses the entry's icon from its type_id.
            StringUtil.getBalanceIcon(item.type_id, imageView);

            TextView textView = (TextView) holder.findViewById(R.id.balancedetail_amount);
            holder.setText(R.id.balancedetail_amount, item.getAmount());
            holder.setText(R.id.balancedetail_title, item.remark);
            holder.setText(R.id.balancedetail_time, item.created_at + "");
        }

        @Override
        protected void onItemClickListener(View view, int position, BalanceBean item) {
            Intent intent = new Intent(context, BalanceListDetailActivity.class);
            // The entry id travels under BalanceListDetailActivity.INTENT_DATA so the detail
            // screen knows which record to show.
            intent.putExtra(BalanceListDetailActivity.INTENT_DATA, item.id);
            startActivity(intent);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_balancedetail;
        }
    }
}
