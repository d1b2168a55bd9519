/*
 * Shows a ranked list of evaluations fetched page by page from one of two endpoints, chosen by an
 * int read from the fragment arguments. onCreateView wires the RecyclerView to an adapter and a
 * SmartRefreshLayout. In scroll mode it then starts an automatic refresh; otherwise it turns off
 * the pull gestures and fetches once. Both fetch methods share the page counter and the adapter: a
 * refresh resets the counter to 1 and replaces the rows, a load more advances it and appends rows,
 * and onFinish stops the matching animation. The arguments must be set before the view is created.
 */
package com.dralero.client.sharedmarket.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.sharedmarket.bean.EvaulateBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class FarmEvaluateFragment extends Fragment {
    private RecyclerView farmevaluate_recyclerview;

    /**
     * These values are compared against the int read from INTENT_TYPE. Any other value, including
     * the 0 that getInt returns when the key is missing, makes every fetch path do nothing.
     */
    public static int TYPE_HOSTING = 1;//托管型
    public static int TYPE_CUSTOM = 2;//定制型
    public static String INTENT_TYPE = "intentType";
    /**
     * Stays -1 until onCreateView reads the arguments, so no branch matches before then.
     */
    private int type = -1;

    /**
     * Argument key for the scroll-mode boolean; getBoolean yields false when it is absent.
     */
    public static String INTENT_IS_SCROLL = "isScroll";
    private boolean isScroll = false;//是否能刷新加载，True：能刷新加载，False：不能刷新加载
    private SmartRefreshLayout farmevaluate_smartrefresh;

    private MyAdapter myAdapter;
    private View view;
    //当前的页码
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_farmevaluate, null);
        farmevaluate_recyclerview = (RecyclerView) view.findViewById(R.id.farmevaluate_recyclerview);
        farmevaluate_smartrefresh = (SmartRefreshLayout) view.findViewById(R.id.farmevaluate_smartrefresh);
        farmevaluate_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter = new MyAdapter(getContext());
        farmevaluate_recyclerview.setAdapter(myAdapter);
        // Both gestures route by type to the same fetch method, passing true for load more and
        // false for refresh.
        farmevaluate_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (type == TYPE_HOSTING) {//托管型
                    getHostEvaluate(true);
                } else if (type == TYPE_CUSTOM) {//定制型
                    getCusEvaluate(true);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (type == TYPE_HOSTING) {//托管型
                    getHostEvaluate(false);
                } else if (type == TYPE_CUSTOM) {//定制型
                    getCusEvaluate(false);
                }
            }
        });

        // getArguments() must be non-null here, so the fragment has to be created with a Bundle
        // carrying both keys; otherwise this line throws a NullPointerException.
        isScroll = getArguments().getBoolean(INTENT_IS_SCROLL);
        type = getArguments().getInt(INTENT_TYPE);

        // In scroll mode autoRefresh fires onRefresh, which calls a fetch with isLoad false, so
        // page becomes 1. Otherwise both gestures are disabled and a single fetch runs with page
        // still at its initial 1.
        if (isScroll)
            farmevaluate_smartrefresh.autoRefresh();
        else {
            farmevaluate_smartrefresh.setEnableRefresh(false);
            farmevaluate_smartrefresh.setEnableLoadMore(false);
            if (type == TYPE_HOSTING) {//托管型
                getHostEvaluate(false);
            } else if (type == TYPE_CUSTOM) {//定制型
                getCusEvaluate(false);
            }
        }

        return view;
    }

    //托管型排行榜
    public void getHostEvaluate(final boolean isLoad) {
        // The counter moves only in scroll mode. For example, after pages 1 and 2 are shown, a
        // load more requests page 3 and a refresh goes back to 1. Without scroll mode every call
        // requests page 1.
        if (isScroll) {
            if (isLoad) {
                page++;
            } else {
                page = 1;
            }
        }
        // The request is asynchronous and page is read now, when the request is built, so a later
        // change to the counter does not affect this call.
        OkGo.<BaseResponse<EvaulateBean>>get(HttpConstant.getUrl("/api/v1/comments/hosting"))
                .params("page", page)
                .execute(new NoDialogJsonCallBack<BaseResponse<EvaulateBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<EvaulateBean>> response) {
                        // A load more appends the body's items after the current rows; a refresh
                        // or a non-scroll fetch replaces them.
                        if (isScroll) {
                            if (isLoad) {
                                myAdapter.addMoreData(response.body().items);
                            } else {
                                myAdapter.setData(response.body().items);
                            }
                        } else {
                            myAdapter.setData(response.body().items);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Animations only run in scroll mode, so only then is the one matching
                        // this call (load more or refresh) stopped.
                        if (isScroll) {
                            if (isLoad) {
                                farmevaluate_smartrefresh.finishLoadMore();
                            } else {
                                farmevaluate_smartrefresh.finishRefresh();
                            }
                        }
                    }
                });

    }

    //定制型排行榜
    public void getCusEvaluate(final boolean isLoad) {
        // Same page handling as getHostEvaluate, using the same counter. onCreateView and the
        // listener call this method only when type is TYPE_CUSTOM.
        if (isScroll) {
            if (isLoad) {
                page++;
            } else {
                page = 1;
            }
        }
        // Same request shape as the hosting list, but against the planting comments path, with
        // page as a query parameter.
        OkGo.<BaseResponse<EvaulateBean>>get(HttpConstant.getUrl("/api/v1/comments/planting/"))
                .params("page", page)
                .execute(new NoDialogJsonCallBack<BaseResponse<EvaulateBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<EvaulateBean>> response) {
                        if (isScroll) {
                            if (isLoad) {
                                myAdapter.addMoreData(response.body().items);
                            } else {
                                myAdapter.setData(response.body().items);
                            }
                        } else {
                            myAdapter.setData(response.body().items);
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (isScroll) {
                            if (isLoad) {
                                farmevaluate_smartrefresh.finishLoadMore();
                            } else {
                                farmevaluate_smartrefresh.finishRefresh();
                            }
                        }
                    }
                });

    }

    /**
     * Binds EvaulateBean rows into adapter_farmevaluate_item. The fetch callbacks fill it through
     * setData and addMoreData.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<EvaulateBean> {
        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_farmevaluate_item;
        }

        @Override
        protected void onItemClickListener(View v, int position, EvaulateBean model) {

        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, EvaulateBean model) {
            // The rank shown is the adapter position plus one, so the first row reads "1" and the
            // tenth "10". It follows list order, not any field of the bean.
            holder.setText(R.id.farmevaluate_text01, (position + 1) + "");
            holder.setText(R.id.farmevaluate_text02, model.name);
            holder.setText(R.id.farmevaluate_text03, model.count);
            // Rows alternate colours: positions 1, 3 and 5 (the 2nd, 4th and 6th rows) are gray,
            // and 0, 2 and 4 are white. Both branches set a colour, so a recycled view never keeps
            // the other one.
            if (position % 2 != 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(FarmEvaluateFragment.this.getContext(), R.color.listviewItembg_gray));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(FarmEvaluateFragment.this.getContext(), R.color.white));
            }
        }
    }
}
