/*
 * Lists notification-type messages with the same paged refresh and load-more flow as the other
 * message fragments. Unlike the interactive list, it has no onResume or visibility hook, so it
 * reloads only from a pull gesture or a call to upData. Tapping a row marks it read and opens
 * MessageDetailActivity with the whole bean.
 */
package com.dralero.client.myrural.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.dralero.client.myrural.MessageDetailActivity;
import com.dralero.client.myrural.bean.MessageBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class MessageNotifyFragment extends Fragment {

    /**
     * Page cursor for setData: reset to 1 on refresh and advanced on load-more.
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
        message_nullLayout = view.findViewById(R.id.message_nullLayout);
        message_recyclerview = view.findViewById(R.id.message_recyclerview);
        message_refreshLayout = view.findViewById(R.id.message_refreshLayout);
        message_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter = new MyAdapter(getContext());
        message_recyclerview.setAdapter(myAdapter);

        // Routes pull-down to a fresh first page and pull-up to the next page.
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

    /**
     * The only reload path besides the pull gesture. autoRefresh plays the header animation and
     * then calls onRefresh.
     */
    public void upData() {
        message_refreshLayout.autoRefresh();
    }

    private void setData(final boolean isLoad) {
        if (isLoad)
            page += 1;
        else
            page = 1;

        // The first argument is 2 here, the same type value this class later hands to
        // MessageDetailActivity.
        OkGo.<BaseResponse<MessageBean>>get(HttpConstant.getUrl(HttpConstant.getMessages(2, page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<MessageBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        // Whichever gesture started the request, its indicator is closed here
                        // after success or error.
                        super.onFinish();
                        if (isLoad)
                            message_refreshLayout.finishLoadMore();
                        else
                            message_refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Response<BaseResponse<MessageBean>> response) {
                        super.onError(response);
                        // Keeps page pointing at the last page actually loaded. From page 2, a
                        // failed request for page 3 restores 2.
                        if (isLoad)
                            page -= 1;
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<MessageBean>> response) {
                        if (isLoad) {
                            myAdapter.addMoreData(response.body().items);
                        } else {
                            // The placeholder is shown only when the first page comes back empty.
                            // Load-more results leave it as it is.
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
     * Adapter for notification rows. It keeps its own Context for building the detail Intent.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<MessageBean> {

        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_messagelist_notify_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, MessageBean messageBean) {
            // This row shows desc as its body text, where the interactive row uses
            // content.message.
            holder.setText(R.id.messagelistnotify_text01, messageBean.desc);
            holder.setText(R.id.messagelistnotify_title, messageBean.content.title);
            holder.setText(R.id.messagelistnotify_time, messageBean.created_at);

            // Sets the dot in both states because a recycled holder may still carry the previous
            // row's visibility.
            if (messageBean.readed) {
                holder.findViewById(R.id.messagelistnotify_isread).setVisibility(View.GONE);
            } else {
                holder.findViewById(R.id.messagelistnotify_isread).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onItemClickListener(View parent, final int position, final MessageBean messageBean) {
            // Fire-and-forget read request. The local flag and redraw below run at once, before
            // any reply.
            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/messages/" + messageBean.id + "/readed"))
                    .execute(new NoDialogJsonCallBack<BaseResponse>(getActivity()) {
                        @Override
                        public void onSuccess(Response<BaseResponse> response) {

                        }
                    });
            messageBean.readed = true;
            myAdapter.notifyItemChanged(position);
            // Passing the bean as an Intent extra requires MessageBean to be Serializable or
            // Parcelable. The type value 2 goes with it.
            Intent intent = new Intent(context, MessageDetailActivity.class);
            intent.putExtra(MessageDetailActivity.INTENT_DATA, messageBean);
            intent.putExtra(MessageDetailActivity.INTENT_TYPE, 2);
            startActivity(intent);
        }
    }
}
