/*
 * Shows the user's customized-planting orders as a paged list with pull-to-refresh and load-more.
 * Creating the view wires both SmartRefreshLayout gestures to getNetData and then triggers a
 * refresh, so the first page is fetched as soon as the view exists. getNetData moves the shared
 * page counter, requests ten rows per page through OkGo, and either replaces or appends the
 * adapter's data; a failed load-more rolls the counter back. Tapping a row opens
 * MyFarmTransferDetailActivity for that order.
 */
package com.dralero.client.myrural.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.customized.bean.CustomizedBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.MyFarmTransferDetailActivity;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class CustomFarmFragment extends Fragment {


    private View view;
    private SmartRefreshLayout refreshLayout;
    private CustomMyAdapter myAdapter;
    private RecyclerView recyclerview;
    /**
     * Last page requested, counted from 1; it starts at 0, but the refresh started in initView
     * goes through onRefresh, which sets it to 1 before the first request.
     */
    private int page;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initView has to run after inflation because it looks up its child views on this view.
        view = inflater.inflate(R.layout.fragment_customfarm, null);
        initView();
        return view;
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        // Both gestures share one loader; the flag tells it whether to append the next page or
        // reload from page 1.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getNetData(false);
            }
        });
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        myAdapter = new CustomMyAdapter(getActivity());
        recyclerview.setAdapter(myAdapter);
        // Plays the refresh animation and fires onRefresh, which loads page 1; the adapter is
        // attached just before so the result has a list to fill.
        refreshLayout.autoRefresh();
    }

    /**
     * 网络请求,获取我的定制
     *
     * @param isLoad 是否是加载更多
     */
    private void getNetData(final boolean isLoad) {
        // The counter moves before the request so the URL carries the new page: after page 2 a
        // load-more asks for page 3, while a refresh always asks for page 1, ten rows each time.
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }

        OkGo.<BaseResponse<CustomizedBean>>get(HttpConstant.getUrl(HttpConstant.getMyFarmCustom(page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<CustomizedBean>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResponse<CustomizedBean>> response) {
                        super.onError(response);
                        // Rolls back a failed load-more so the next attempt asks for the same
                        // page: page 3 failing sets the counter back to 2, and the next load-more
                        // requests 3 again. A failed refresh leaves page at 1.
                        if (isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Closes whichever indicator started this request; it runs once the
                        // request ends, after success and after error, so the indicator is closed
                        // in both cases.
                        if (isLoad) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<CustomizedBean>> response) {
                        // A refresh replaces all rows with the first page, a load-more adds the
                        // new rows at the end.
                        if (isLoad) {
                            myAdapter.addMoreData(response.body().items);
                        } else {
                            myAdapter.setData(response.body().items);
                        }

                    }
                });
    }


    /**
     * Binds each customized order into adapter_customfarm_item and handles taps; the base adapter
     * holds the data list and creates the view holders.
     */
    class CustomMyAdapter extends BaseRecyclerViewAdapter<CustomizedBean> {


        private Context context;

        public CustomMyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int p, final CustomizedBean bean) {
            ImageView view = (ImageView) holder.findViewById(R.id.selffarm_image);
            GlideUtils.loadImage(context, bean.pic, view);
            holder.setText(R.id.selffarm_text01, bean.product_name);
            holder.setText(R.id.selffarm_text02, bean.name);

            // An empty unit drops the slash: a price of 12 with unit "" shows "¥ 12", with unit
            // "kg" it shows "¥ 12/kg". The remaining count below gets the unit appended directly,
            // giving "5kg" or just "5".
            if (bean.getUnit().equals("")) {
                holder.setText(R.id.selffarm_text03, "单价：¥ " + bean.getUnivalent());
            } else {
                holder.setText(R.id.selffarm_text03, "单价：¥ " + bean.getUnivalent() + "/" + bean.getUnit());
            }
            holder.setText(R.id.selffarm_text04, "剩余数量：" + bean.getRemain_count() + bean.getUnit());

        }

        @Override
        protected int inflaterItemLayout(int p) {
            return R.layout.adapter_customfarm_item;
        }

        @Override
        protected void onItemClickListener(View v, int position, CustomizedBean items) {
            // Passes the customized-planting type constant and the order id, so the detail screen
            // receives both the kind of record and which record it is.
            Intent intent = new Intent(getContext(), MyFarmTransferDetailActivity.class);
            intent.putExtra(MyFarmTransferDetailActivity.INTENT_TYPE, Constant.CUSTOMIZED_PLANTING);
            intent.putExtra(MyFarmTransferDetailActivity.INTENT_DATA, items.id);
            startActivity(intent);
        }

    }
}
