/*
 * Shows the user's hosted farm orders as a paged list with pull-to-refresh and load-more. Creating
 * the view wires both gestures to getNetData and triggers a refresh, so page 1 loads right away;
 * load-more fetches the next page of ten and appends it. The page counter is shared between the
 * gesture handlers and the request callbacks, which roll it back when a load-more fails. Rows
 * reuse the customized-order item layout with their own field mapping, and a tap opens
 * FarmDetailActivity for that item.
 */
package com.dralero.client.myrural.fragment;

import android.content.Context;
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
import com.dralero.client.farms.FarmDetailActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.bean.MyFarmBean;
import com.dralero.client.utils.GlideUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class HostingFarmFragment extends Fragment {

    private View view;
    private SmartRefreshLayout refreshLayout;
    private HostingMyAdapter myAdapter;
    private RecyclerView recyclerview;
    /**
     * Last page requested; the refresh started in initView resets it to 1, so this initial value
     * only holds until then.
     */
    private int page = 1;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_hostingfarm, null);
        initView();
        return view;
    }

    private void initView() {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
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
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter = new HostingMyAdapter(getActivity());
        recyclerview.setAdapter(myAdapter);
        // Fires onRefresh once the adapter is attached, loading the first page right after the
        // view is created.
        refreshLayout.autoRefresh();
    }

    @Override
    public void onResume() {
        // No reload happens here; the list is loaded when the view is created and afterwards only
        // through the refresh and load-more gestures.
        super.onResume();
    }

    /**
     * 网络请求,获取我的寄养
     *
     * @param isLoad 是否是加载更多
     */
    private void getNetData(final boolean isLoad) {
        // The page changes before the request so the URL carries it: after page 2 a load-more asks
        // for page 3 with ten rows, and a refresh always asks for page 1.
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }

        OkGo.<BaseResponse<MyFarmBean>>get(HttpConstant.getUrl(HttpConstant.getMyFarmHosting(page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<MyFarmBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs when the request ends, after success or error, and closes the
                        // indicator that matches the gesture that started it.
                        if (isLoad) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<MyFarmBean>> response) {
                        super.onError(response);
                        // A failed load-more puts the counter back, so page 3 failing returns it
                        // to 2 and the next load-more asks for page 3 again.
                        if (isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<MyFarmBean>> response) {
                        // A refresh replaces all rows, a load-more adds the new ones at the end.
                        if (isLoad) {
                            myAdapter.addMoreData(response.body().items);
                        } else {
                            myAdapter.setData(response.body().items);
                        }
                    }
                });
    }


    class HostingMyAdapter extends BaseRecyclerViewAdapter<MyFarmBean> {


        private Context context;

        public HostingMyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, final int p, final MyFarmBean bean) {
            ImageView view = (ImageView) holder.findViewById(R.id.selffarm_image);
            GlideUtils.loadImage(context, bean.pic, view);
            holder.setText(R.id.selffarm_text01, bean.name);
            // An empty unit drops the slash: a price of 8 shows "¥ 8" with unit "" and "¥ 8/kg"
            // with unit "kg"; the count line appends the unit directly, as "20kg" or "20".
            if (bean.getUnit().equals("")) {
                holder.setText(R.id.selffarm_text02, "单价：¥ " + bean.getUnivalent());
            } else {
                holder.setText(R.id.selffarm_text02, "单价：¥ " + bean.getUnivalent() + "/" + bean.getUnit());
            }
            holder.setText(R.id.selffarm_text03, "数量：" + bean.getCount() + bean.getUnit());
            // receipt_date is placed as text between the harvest-date label and the month suffix.
            holder.setText(R.id.selffarm_text04, "收获日期" + bean.receipt_date + "月");
            // The first row hides its separator line; all other rows set it visible again
            // explicitly, because recycled holders would otherwise keep the GONE state left over
            // from position 0.
            if (p == 0) {
                holder.findViewById(R.id.selffarm_line).setVisibility(View.GONE);
            } else {
                holder.findViewById(R.id.selffarm_line).setVisibility(View.VISIBLE);
            }

        }

        @Override
        protected int inflaterItemLayout(int p) {
            return R.layout.adapter_customfarm_item;
        }

        @Override
        protected void onItemClickListener(View v, int position, MyFarmBean items) {
            // Opens the detail screen with the item's pid, the literal 2 and the whole bean.
            FarmDetailActivity.openActivity(getContext(), items.pid, 2, items);
        }

    }
}
