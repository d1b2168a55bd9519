/*
 * Lists farm products in either sell or buy mode, chosen by an int argument, and opens a detail
 * screen when a row is tapped. onCreateView binds the RecyclerView, adapter and
 * SmartRefreshLayout. It then either auto-refreshes (scroll mode) or disables the gestures and
 * fetches one page. The two fetch methods share the page counter and the adapter: a refresh resets
 * to page 1 and replaces the rows, a load more advances the counter and appends, a failed load
 * more rolls the counter back, and onFinish closes the matching animation. The arguments must be
 * set before the view is created.
 */
package com.dralero.client.sharedmarket.fragment;

import android.content.Context;
import android.content.Intent;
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
import com.dralero.client.farms.bean.ProductBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.sharedmarket.ProductDetailActivity;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class FarmProductFragment extends Fragment {
    /**
     * These values are compared against the INTENT_TYPE argument, and that same type is forwarded
     * to ProductDetailActivity on tap. A missing key gives 0, which matches neither value and
     * loads nothing.
     */
    public static int TYPE_SHELL = 1;//销售型
    public static int TYPE_BUY = 2;//购买型
    public static String INTENT_TYPE = "intentType";
    private int type = -1;

    /**
     * Argument key for scroll mode. When it is absent the value is false, so the list loads once
     * with the gestures off.
     */
    public static String INTENT_IS_SCROLL = "isScroll";
    private boolean isScroll = false;//是否能刷新加载，True：能刷新加载，False：不能刷新加载
    private SmartRefreshLayout farmproduct_smartrefresh;
    private RecyclerView farmproduct_recyclerview;
    private MyAdapter myAdapter;
    private View view;

    //当前的页码
    private int page = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_farmproduct, null);
        farmproduct_recyclerview = (RecyclerView) view.findViewById(R.id.farmproduct_recyclerview);
        farmproduct_smartrefresh = (SmartRefreshLayout) view.findViewById(R.id.farmproduct_smartrefresh);
        farmproduct_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter = new MyAdapter(getContext());
        farmproduct_recyclerview.setAdapter(myAdapter);
        // Each gesture picks the sell or buy fetch by type; load more passes true and refresh
        // passes false.
        farmproduct_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (type == TYPE_SHELL) {//销售型
                    getFarmProductSell(true);
                } else if (type == TYPE_BUY) {//购买型
                    getFarmProductBuy(true);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (type == TYPE_SHELL) {//销售型
                    getFarmProductSell(false);
                } else if (type == TYPE_BUY) {//购买型
                    getFarmProductBuy(false);
                }
            }
        });


        // Needs a non-null arguments Bundle; without one this line throws. The type read here is
        // also the value the adapter sends on tap.
        isScroll = getArguments().getBoolean(INTENT_IS_SCROLL);
        type = getArguments().getInt(INTENT_TYPE);

        // autoRefresh leads to onRefresh and hence to a fetch with page reset to 1. In the other
        // branch page keeps its initial 1, and nothing else changes it.
        if (isScroll)
            farmproduct_smartrefresh.autoRefresh();
        else {
            farmproduct_smartrefresh.setEnableRefresh(false);
            farmproduct_smartrefresh.setEnableLoadMore(false);
            if (type == TYPE_SHELL) {//销售型
                getFarmProductSell(false);
            } else if (type == TYPE_BUY) {//购买型
                getFarmProductBuy(false);
            }
        }

        return view;
    }

    //销售订单
    public void getFarmProductSell(final boolean isLoad) {
        // Only scroll mode moves the counter. For example, after page 2 a load more asks for page
        // 3, and a refresh asks for page 1.
        if (isScroll) {
            if (isLoad) {
                page++;
            } else {
                page = 1;
            }
        }
        // The page and the constant 20 go into the path built by HttpConstant. The same 20 is used
        // for every page and in the buy request.
        OkGo.<BaseResponse<ProductBean>>get(HttpConstant.getUrl(HttpConstant.getProductSellIndex(page, 20)))
                .execute(new NoDialogJsonCallBack<BaseResponse<ProductBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ProductBean>> response) {
                        // A load more appends the new items; a refresh or a non-scroll fetch
                        // replaces the whole list.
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
                    public void onError(Response<BaseResponse<ProductBean>> response) {
                        super.onError(response);
                        // A failed load more leaves the counter on the last loaded page.
                        if (isScroll && isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Only scroll mode shows animations, so only then is the one belonging to
                        // this call (load more or refresh) finished.
                        if (isScroll) {
                            if (isLoad) {
                                farmproduct_smartrefresh.finishLoadMore();
                            } else {
                                farmproduct_smartrefresh.finishRefresh();
                            }
                        }
                    }
                });
    }

    //购买订单
    public void getFarmProductBuy(final boolean isLoad) {
        // Buy counterpart of getFarmProductSell, with the same counter rules and the same page
        // field.
        if (isScroll) {
            if (isLoad) {
                page++;
            } else {
                page = 1;
            }
        }
        // Builds the path through getProductsBuyIndex with the same page and 20 arguments.
        OkGo.<BaseResponse<ProductBean>>get(HttpConstant.getUrl(HttpConstant.getProductsBuyIndex(page, 20)))
                .execute(new NoDialogJsonCallBack<BaseResponse<ProductBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<ProductBean>> response) {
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
                    public void onError(Response<BaseResponse<ProductBean>> response) {
                        super.onError(response);
                        // A failed load more leaves the counter on the last loaded page.
                        if (isScroll && isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (isScroll) {
                            if (isLoad) {
                                farmproduct_smartrefresh.finishLoadMore();
                            } else {
                                farmproduct_smartrefresh.finishRefresh();
                            }
                        }
                    }
                });
    }

    /**
     * Renders ProductBean rows into adapter_market_productsell_item and turns a tap into a
     * detail-screen launch.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<ProductBean> {
        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_market_productsell_item;
        }

        @Override
        protected void onItemClickListener(View v, int position, ProductBean model) {
            // The detail screen receives the product id and the fragment's type value under its
            // own extra keys.
            Intent intent = new Intent(context, ProductDetailActivity.class);
            intent.putExtra(ProductDetailActivity.INTENT_DATA, model.id);
            intent.putExtra(ProductDetailActivity.INTENT_TYPE, type);
            FarmProductFragment.this.startActivity(intent);
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, ProductBean model) {
            holder.setText(R.id.productsell_text01, model.name);
            holder.setText(R.id.productsell_text02, model.origin_place);
            holder.setText(R.id.productsell_text03, model.getUnivalent());
            // The count and the unit text are joined with no separator between them.
            holder.setText(R.id.productsell_text04, model.count + model.getUnit());
            // Text fields 05 and 06 of the item layout are hidden on every bind, so only the first
            // four text fields show in this list.
            holder.findViewById(R.id.productsell_text05).setVisibility(View.GONE);
            holder.findViewById(R.id.productsell_text06).setVisibility(View.GONE);
            // Odd positions get the gray background and even ones white; for example, rows 0 and 2
            // are white and row 1 is gray. Setting both cases keeps a recycled view from carrying
            // over a colour.
            if (position % 2 != 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(FarmProductFragment.this.getContext(), R.color.listviewItembg_gray));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(FarmProductFragment.this.getContext(), R.color.white));
            }
        }
    }

}
