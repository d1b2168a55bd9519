/*
 * Shows a paged, pull-to-refresh list of the user's self-managed farms loaded from the server, 10
 * per page. initView wires the refresh layout to getNetData and starts an automatic refresh, so
 * the first page loads as soon as the view is built. The inner adapter binds each farm's image,
 * price, area and dates, and opens the detail screen when an item is tapped.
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
import android.widget.ImageView;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.MyFarmTransferDetailActivity;
import com.dralero.client.myrural.bean.MyFarmBean;
import com.dralero.client.utils.GlideUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class SelfFarmFragment extends Fragment {

    private View view;
    private SelfMyAdapter myAdapter;
    private RecyclerView recyclerview;
    private SmartRefreshLayout refreshLayout;
    /**
     * Current 1-based page; a refresh resets it to 1, a load-more increments it before the
     * request, and a failed load-more undoes that step.
     */
    private int page = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_selffarm, null);
        initView();

        return view;
    }



    private void initView() {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getNetData(false);
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getNetData(true);
            }
        });
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        myAdapter = new SelfMyAdapter(getActivity());
        recyclerview.setAdapter(myAdapter);
        // Fires onRefresh once the adapter is attached, which loads page 1.
        refreshLayout.autoRefresh();
    }

    /**
     * isLoad true fetches page+1 and appends its items; false fetches page 1 and replaces the
     * list. For example, after two load-mores page is 3, and a refresh sets it back to 1.
     */
    private void getNetData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        OkGo.<BaseResponse<MyFarmBean>>get(HttpConstant.getUrl(HttpConstant.getMyFarmSelf(page, 10))).execute(new NoDialogJsonCallBack<BaseResponse<MyFarmBean>>(getActivity()) {



            @Override
            public void onError(Response<BaseResponse<MyFarmBean>> response) {
                super.onError(response);
                // Stepping back keeps the next load-more on the page that failed instead of
                // skipping it.
                if (isLoad) {
                    page--;
                }
            }

            @Override
            public void onFinish() {
                // onFinish follows both outcomes, so the matching indicator stops even on error.
                super.onFinish();
                if (isLoad) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishRefresh();
                }

            }

            @Override
            public void onSuccess(Response<BaseResponse<MyFarmBean>> response) {
                if (isLoad) {
                    myAdapter.addMoreData(response.body().items);
                } else {
                    myAdapter.setData(response.body().items);
                }

            }
        });
    }



    class SelfMyAdapter extends BaseRecyclerViewAdapter<MyFarmBean>{
        private Context context;

        public SelfMyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int i) {
            return R.layout.adapter_customfarm_item;
        }


        @Override
        protected void bindData(BaseViewHolder holder, int i, MyFarmBean myFarmBean) {
            ImageView imageView = (ImageView) holder.findViewById(R.id.selffarm_image);
            GlideUtils.loadImage(context,myFarmBean.pic,imageView);
            holder.setText(R.id.selffarm_text01,myFarmBean.name);
            // An empty unit drops the "/unit" suffix from the price; the area line appends the
            // unit either way, which adds nothing when it is empty.
            if (myFarmBean.getUnit().equals("")){
                holder.setText(R.id.selffarm_text02,"单价：¥ "+myFarmBean.getUnivalent());
            }else{
                holder.setText(R.id.selffarm_text02,"单价：¥ "+myFarmBean.getUnivalent()+"/"+myFarmBean.getUnit());
            }

            holder.setText(R.id.selffarm_text03,"面积："+myFarmBean.getCount()+myFarmBean.getUnit());
            holder.setText(R.id.selffarm_text04,myFarmBean.start_date+"至"+myFarmBean.end_date);
        }

        @Override
        protected void onItemClickListener(View view, int pos, MyFarmBean myFarmBean) {
            // Opens the shared detail screen in self-management mode and passes only the farm id.
            Intent intent = new Intent(getContext(), MyFarmTransferDetailActivity.class);
            intent.putExtra(MyFarmTransferDetailActivity.INTENT_TYPE,"self_management");
            intent.putExtra(MyFarmTransferDetailActivity.INTENT_DATA,myFarmBean.id);
            startActivity(intent);
        }

    }


}
