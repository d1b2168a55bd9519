/*
 * Shows farm sightseeing entries in a two-column grid and loads them only while the page is
 * visible to the user. onCreateView builds the grid, divider, adapter and refresh listener and
 * reads the arguments, but fetches nothing. onResume, reached directly or through
 * setUserVisibleHint, starts the load when the user-visible hint is set. The single fetch method
 * sends type and page to the server, then appends or replaces rows. It rolls the counter back
 * after a failed load more and closes the refresh animation. A tap opens one of two detail screens
 * depending on the entry's sort.
 */
package com.dralero.client.sharedmarket.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.CustomizedFarmDetailActivity;
import com.dralero.client.farms.FarmDetailActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.sharedmarket.FarmTourDetailActivity;
import com.dralero.client.sharedmarket.bean.FarmTourBean;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.UIutils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class FarmTourFragment extends Fragment {
    /**
     * Argument key for scroll mode; a missing key means false.
     */
    public static String INTENT_IS_SCROLL = "isScroll";
    private boolean isScroll = false;//是否能刷新加载，True：能刷新加载，False：不能刷新加载
    private SmartRefreshLayout farmtour_refreshlayout;
    private RecyclerView farmtour_recyclerview;

    public static String INTENT_TYPE = "intentType";
    /**
     * These values are not compared in this class. The type is only forwarded into the sightseeing
     * request path builder.
     */
    public static int TYPE_ALL = 1;//全部
    public static int TYPE_HOSTING = 2;//托管型
    public static int TYPE_SELF = 3;//自产型
    private int type = -1;

    private MyAdapter myAdapter;
    private View view;
    //当前的页码
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_farmtour, null);

        farmtour_recyclerview = (RecyclerView) view.findViewById(R.id.farmtour_recyclerview);
        farmtour_refreshlayout = (SmartRefreshLayout) view.findViewById(R.id.farmtour_refreshlayout);
        // Two columns, with a 10dp white gap converted to pixels for the divider.
        farmtour_recyclerview.setLayoutManager(new GridLayoutManager(getContext(), 2));
        farmtour_recyclerview.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(getContext(), 10.0F), ContextCompat.getColor(getContext(), R.color.white)));
        myAdapter = new MyAdapter(getContext());
        farmtour_recyclerview.setAdapter(myAdapter);
        // Both gestures use the one fetch method. No branching on type is needed because type
        // travels with the request.
        farmtour_refreshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getFarmProductSell(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getFarmProductSell(false);
            }
        });

        // The arguments are stored here but no request starts; loading waits for onResume with the
        // hint set. A null arguments Bundle makes this line throw.
        isScroll = getArguments().getBoolean(INTENT_IS_SCROLL);
        type = getArguments().getInt(INTENT_TYPE);

        return view;
    }

    /**
     * When the hint turns true after the fragment is already resumed, onResume runs again so the
     * load starts at that point. Before resume, including before onCreateView when the views are
     * still null, nothing runs, and the normal onResume picks the load up later.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isResumed()) {
                onResume();
            }
        }
    }

    // 仅在对用户可见时加载数据
    @Override
    public void onResume() {
        super.onResume();
        // Each time the page is both visible and resumed, the data reloads. In scroll mode the
        // auto refresh resets page to 1; otherwise the gestures are turned off and page 1 is
        // fetched again.
        if (getUserVisibleHint()) {
            if (isScroll) {
                farmtour_refreshlayout.autoRefresh();
            } else {
                farmtour_refreshlayout.setEnableRefresh(false);
                farmtour_refreshlayout.setEnableLoadMore(false);
                getFarmProductSell(false);
            }
        }
    }

    //农场观光
    public void getFarmProductSell(final boolean isLoad) {
        // The counter moves only in scroll mode. For example, after page 2 a load more requests 3,
        // and a refresh goes back to 1.
        if (isScroll) {
            if (isLoad) {
                page++;
            } else {
                page = 1;
            }
        }
        // The type, the page and a fixed 10 go into the path builder; the 10 is the same for every
        // request.
        OkGo.<BaseResponse<FarmTourBean>>get(HttpConstant.getUrl(HttpConstant.getFarmSightseeing(type, page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmTourBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<FarmTourBean>> response) {
                        // A load more appends; a refresh or a non-scroll load replaces all rows.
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
                    public void onError(Response<BaseResponse<FarmTourBean>> response) {
                        super.onError(response);
                        // A failed load more keeps the page it had, so the next try asks for it again.
                        if (isScroll && isLoad) {
                            // For example, with page 2 loaded, a load more sets page to 3; a
                            // failure here sets it back to 2.
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Only scroll mode starts animations, so only then is the matching one
                        // stopped.
                        if (isScroll) {
                            if (isLoad) {
                                farmtour_refreshlayout.finishLoadMore();
                            } else {
                                farmtour_refreshlayout.finishRefresh();
                            }
                        }
                    }
                });
    }

    class MyAdapter extends BaseRecyclerViewAdapter<FarmTourBean> {
        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_farmtour_item;
        }

        @Override
        protected void onItemClickListener(View v, int position, FarmTourBean model) {
            // sort must be non-null, since equals is called on it. Entries equal to
            // Constant.CUSTOMIZED_PLANTING open CustomizedFarmDetailActivity with the id and 1
            // under FarmTourDetailActivity's extra keys. Every other sort goes through
            // FarmDetailActivity.openActivity with the id and 1.
            if (model.sort.equals(Constant.CUSTOMIZED_PLANTING)) {//定制型
                Intent intent = new Intent(context, CustomizedFarmDetailActivity.class);
                intent.putExtra(FarmTourDetailActivity.INTENT_DATA, model.id);
                intent.putExtra(FarmTourDetailActivity.INTENT_TYPE, 1);
                FarmTourFragment.this.startActivity(intent);
            } else {
                FarmDetailActivity.openActivity(context, model.id, 1);
            }
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FarmTourBean model) {
            ImageView farmtour_pic = (ImageView) holder.findViewById(R.id.farmtour_pic);
            // The image loads through GlideUtils with the adapter's context and the entry's
            // cover_url.
            GlideUtils.loadImage(context, model.cover_url, farmtour_pic);
            holder.setText(R.id.farmtour_name, model.name);
            holder.setText(R.id.farmtour_product, model.breed);

            // Each of the three badges is shown or hidden from its own flag. Both branches run on
            // every bind, so a recycled cell never keeps a badge from an earlier entry.
            if (model.red_envelope_status)
                holder.findViewById(R.id.farmtour_image3).setVisibility(View.VISIBLE);
            else
                holder.findViewById(R.id.farmtour_image3).setVisibility(View.GONE);

            if (model.give_a_hand_status)
                holder.findViewById(R.id.farmtour_image1).setVisibility(View.VISIBLE);
            else
                holder.findViewById(R.id.farmtour_image1).setVisibility(View.GONE);

            if (model.task_status)
                holder.findViewById(R.id.farmtour_image2).setVisibility(View.VISIBLE);
            else
                holder.findViewById(R.id.farmtour_image2).setVisibility(View.GONE);
        }
    }
}
