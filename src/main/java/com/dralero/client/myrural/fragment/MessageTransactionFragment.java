/*
 * Lists transaction-type messages with the same paged refresh and load-more flow as the other
 * message fragments. It refreshes on every onResume without checking the user-visible hint, so
 * returning to the screen always reloads page 1. Tapping a row only posts a read mark. After the
 * server confirms, the row is redrawn as read and the hosting MessageActivity's getCount is
 * called. Rows show an image loaded through GlideUtils plus fields from content.extra.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.MessageActivity;
import com.dralero.client.myrural.bean.MessageBean;
import com.dralero.client.utils.GlideUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class MessageTransactionFragment extends Fragment {

    /**
     * Page counter shared by refresh and load-more. It is 1 after any refresh and one higher per
     * successful pull-up.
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

        // Connects the layout's two gestures to setData: false to reload, true to append.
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
    public void onResume() {
        // Reloads on each resume, whether or not this fragment is the visible tab.
        super.onResume();
        upData();
    }

    public void upData() {
        message_refreshLayout.autoRefresh();
    }

    private void setData(final boolean isLoad) {
        if (isLoad)
            page += 1;
        else
            page = 1;

        // The first argument here is 1. The sibling fragments pass 2 and 3 in this spot, and the
        // other values are the same.
        OkGo.<BaseResponse<MessageBean>>get(HttpConstant.getUrl(HttpConstant.getMessages(1, page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<MessageBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        // Ends the footer animation for a load-more or the header animation for a
                        // refresh, on either outcome.
                        super.onFinish();
                        if (isLoad)
                            message_refreshLayout.finishLoadMore();
                        else
                            message_refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Response<BaseResponse<MessageBean>> response) {
                        super.onError(response);
                        // Rolls back the increment so a failed load-more can be retried for the
                        // same page. A refresh failure needs no rollback because page is already
                        // 1.
                        if (isLoad)
                            page -= 1;
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<MessageBean>> response) {
                        if (isLoad) {
                            myAdapter.addMoreData(response.body().items);
                        } else {
                            // An empty refresh result shows message_nullLayout, and any rows hide
                            // it. The adapter is replaced either way.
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
     * Adapter for transaction rows. Unlike the sibling adapters, its tap handler does not navigate
     * anywhere.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<MessageBean> {

        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_messagelist_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, MessageBean messageBean) {
            // The image and text fields come from content.extra, so content and extra must be
            // non-null for every bound message.
            ImageView messagelist_image = (ImageView) holder.findViewById(R.id.messagelist_image);
            GlideUtils.loadImage(context,messageBean.content.extra.pic,messagelist_image);
            holder.setText(R.id.messagelist_text01, messageBean.content.extra.status);
            holder.setText(R.id.messagelist_text02, messageBean.created_at);
            holder.setText(R.id.messagelist_text03, messageBean.content.extra.name);
            // The delivery time is shown after a fixed label.
            holder.setText(R.id.messagelist_text04, "发货时间：" + messageBean.delivery_time);

            // Both states are set so a recycled row does not keep a stale unread dot.
            if (messageBean.readed) {
                holder.findViewById(R.id.messagelist_isread).setVisibility(View.GONE);
            } else {
                holder.findViewById(R.id.messagelist_isread).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onItemClickListener(View parent, final int position, final MessageBean messageBean) {
            // Here the read flag changes only after the server replies with success. A failed
            // request leaves the row unread and the dot visible.
            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/messages/" + messageBean.id + "/readed"))
                    .execute(new NoDialogJsonCallBack<BaseResponse>(getActivity()) {
                        @Override
                        public void onSuccess(Response<BaseResponse> response) {
                            messageBean.readed = true;
                            myAdapter.notifyItemChanged(position);
                            // The fragment may already be detached when the reply arrives, so
                            // getActivity is checked before it is cast to MessageActivity.
                            if (getActivity() != null)
                                ((MessageActivity) getActivity()).getCount();
                        }
                    });
        }
    }
}
