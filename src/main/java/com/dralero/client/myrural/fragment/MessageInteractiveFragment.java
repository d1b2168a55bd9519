/*
 * Shows one category of messages as a paged pull-to-refresh list and opens the related order when
 * a row is tapped. Pull gestures, upData, and onResume (reached directly or through
 * setUserVisibleHint) all funnel into setData. setData fetches a page with OkGo and then either
 * replaces the adapter rows or appends to them. The page counter is shared by the refresh and
 * load-more paths, so each request builds on the last one.
 */
package com.dralero.client.myrural.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.MessageBean;
import com.dralero.client.utils.Constant;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class MessageInteractiveFragment extends Fragment {


    /**
     * Last page requested. A refresh resets it to 1 and each load-more adds one, so two pull-ups
     * after a refresh ask for pages 2 and then 3.
     */
    private int page = 1;

    private SmartRefreshLayout message_refreshLayout;
    private RecyclerView message_recyclerview;
    private MyAdapter myAdapter;
    private LinearLayout message_nullLayout;
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_message, null);
        message_recyclerview = view.findViewById(R.id.message_recyclerview);
        message_nullLayout = view.findViewById(R.id.message_nullLayout);
        message_refreshLayout = view.findViewById(R.id.message_refreshLayout);
        message_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter = new MyAdapter(getContext());
        message_recyclerview.setAdapter(myAdapter);

        // Pull-down calls setData(false) and pull-up calls setData(true). autoRefresh elsewhere in
        // this class also ends up in onRefresh.
        message_refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                setData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                setData(false);
            }
        });

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {
            message_refreshLayout.autoRefresh();
        }
    }

    public void upData() {
        message_refreshLayout.autoRefresh();
    }

    private void setData(final boolean isLoad) {
        if (isLoad)
            page += 1;
        else
            page = 1;

        // The request differs from its sibling fragments only in its first argument, which is 3
        // here and 2 and 1 there.
        OkGo.<BaseResponse<MessageBean>>get(HttpConstant.getUrl(HttpConstant.getMessages(3, page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<MessageBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        // onFinish follows both success and error, so the header or footer
                        // animation stops on either outcome.
                        super.onFinish();
                        if (isLoad)
                            message_refreshLayout.finishLoadMore();
                        else
                            message_refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Response<BaseResponse<MessageBean>> response) {
                        super.onError(response);
                        // Undoes the increment after a failed load-more. If a request for page 4
                        // fails, page drops back to 3 and the next pull-up asks for 4 again. A
                        // failed refresh leaves page at 1.
                        if (isLoad)
                            page -= 1;
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<MessageBean>> response) {
                        if (isLoad) {
                            // Appended pages never change the empty-state view, which is decided
                            // only on refresh.
                            myAdapter.addMoreData(response.body().items);
                        } else {
                            if (response.body().items.size() <= 0)
                                message_nullLayout.setVisibility(View.VISIBLE);
                            else
                                message_nullLayout.setVisibility(View.GONE);
                            myAdapter.setData(response.body().items);
                        }
                    }
                });
    }

    /**
     * Binds each MessageBean into the interactive row layout. Its tap handler reaches myAdapter on
     * the enclosing fragment, which is this same instance.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<MessageBean> {

        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_messagelist_interactive_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, MessageBean messageBean) {
            holder.setText(R.id.messagelisthudong_text01, messageBean.content.message);
            holder.setText(R.id.messagelisthudong_title, messageBean.content.title);
            holder.setText(R.id.messagelisthudong_time, messageBean.created_at);
            // The prompt depends on order_type. AskOrder and BuyingProductOrder share one wording,
            // GuideOrder and StockOrder share another, and any other type gets a generic one.
            // order_type must be non-null for these equals calls.
            if (messageBean.order_type.equals("AskOrder")){
                holder.setText(R.id.messagelisthudong_text02, "请立即前往确认>>");
            }else if (messageBean.order_type.equals("BuyingProductOrder")){
                holder.setText(R.id.messagelisthudong_text02, "请立即前往确认>>");
            }else if (messageBean.order_type.equals("GuideOrder")){
                holder.setText(R.id.messagelisthudong_text02, "请立即前往付款>>");
            }else if (messageBean.order_type.equals("StockOrder")){
                holder.setText(R.id.messagelisthudong_text02, "请立即前往付款>>");
            }else {
                holder.setText(R.id.messagelisthudong_text02, "请立即前往>>");
            }

            // Rows are recycled, so both branches set the unread dot's visibility explicitly.
            if (messageBean.readed) {
                holder.findViewById(R.id.messagelisthudong_isread).setVisibility(View.GONE);
            } else {
                holder.findViewById(R.id.messagelisthudong_isread).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onItemClickListener(View parent, final int position, final MessageBean messageBean) {
            // The read mark is posted without waiting for the reply. The row is marked read,
            // redrawn, and the order screen opened straight away.
            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/messages/" + messageBean.id + "/readed"))
                    .execute(new NoDialogJsonCallBack<BaseResponse>(getActivity()) {
                        @Override
                        public void onSuccess(Response<BaseResponse> response) {

                        }
                    });
            messageBean.readed = true;
            myAdapter.notifyItemChanged(position);
            Constant.ToOrderActivity(context, messageBean.order_id, messageBean.order_type, 1);
        }
    }
}
