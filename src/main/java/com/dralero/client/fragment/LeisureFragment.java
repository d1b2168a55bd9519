/*
 * Shows a pull-to-refresh, load-more list of leisure merchants beneath a four-column grid of sort
 * chips that filter it. onCreateView wires both RecyclerViews, then requests the first merchant
 * page and the sort list. getNetData and the chip click handler share page, requestSeq and
 * selectLeisureSortsIDS: a chip tap rewrites the selected IDs and reloads page one, while refresh
 * clears the filter and reloads both lists. A request counter lets responses from overtaken
 * first-page loads be dropped, so older results never overwrite newer ones.
 */
package com.dralero.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.homestay.HomeStayDetailActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.leisure.LeisureDetailActivity;
import com.dralero.client.leisure.LeisureMerchantBean;
import com.dralero.client.leisure.LeisureMerchantDetailActivity;
import com.dralero.client.leisure.LeisureSortBean;
import com.dralero.client.leisure.RecordBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.UIutils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class LeisureFragment extends Fragment {

    private RecyclerView leisure_dataRV;
    private SmartRefreshLayout leisure_SRL;
    private View view;
    private MyAdapter myAdapter;
    /**
     * Replaced wholesale by each sort-list fetch and handed straight to the chip adapter.
     */
    private List<LeisureSortBean> leisureSorts;
    private RecyclerView leisure_tipsRV;
    private ChipRecyclerViewAdapter chipRecyclerViewAdapter;
    /**
     * Sent as leisure_sort_ids[]; the chip handler keeps at most one entry, and when it is empty
     * the parameter is passed as null so no filter applies.
     */
    private List<String> selectLeisureSortsIDS;
    /**
     * Position of the last tapped chip, -1 until the first tap; used to clear that chip's flag
     * when a different chip is chosen.
     */
    private int sortSelectIndex = -1;
    private int page = 1;
    /**
     * Bumped by every first-page request; a response whose captured value no longer matches was
     * overtaken by a later refresh or filter change.
     */
    private int requestSeq;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_leisure, container, false);

        leisure_SRL = view.findViewById(R.id.leisure_SRL);

        leisure_tipsRV = view.findViewById(R.id.leisure_tipsRV);
        //设置布局管理器
        leisure_tipsRV.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        // Adds 10dp dividers drawn in the background colour between chips.
        leisure_tipsRV.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(getActivity(), 10),
                ContextCompat.getColor(getActivity(), R.color.background_color)));
        chipRecyclerViewAdapter = new ChipRecyclerViewAdapter(getActivity());
        leisure_tipsRV.setAdapter(chipRecyclerViewAdapter);
        selectLeisureSortsIDS = new ArrayList<>();

        leisure_dataRV = view.findViewById(R.id.leisure_dataRV);
        //设置布局管理器
        leisure_dataRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        myAdapter = new MyAdapter(getActivity());
        leisure_dataRV.setAdapter(myAdapter);

        leisure_SRL.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Refresh drops the chosen filter first, so the reload below queries unfiltered.
                selectLeisureSortsIDS.clear();

                getNetData(false);
                // Runs alongside the merchant request; neither waits for the other.
                OkGo.<BaseResponse<LeisureSortBean>>get(HttpConstant.getUrl(HttpConstant.LEISURE_SORTS)).execute(new NoDialogJsonCallBack<BaseResponse<LeisureSortBean>>(getActivity()) {


                    @Override
                    public void onSuccess(Response<BaseResponse<LeisureSortBean>> response) {
                        // The new beans bring their own selection flags, so chip states follow the
                        // server list.
                        leisureSorts = response.body().items;
                            chipRecyclerViewAdapter.setData(leisureSorts);
                    }
                });

            }
        });

        // Initial load, the same pair of requests as refresh but keeping the (still empty) filter.
        getNetData(false);
        OkGo.<BaseResponse<LeisureSortBean>>get(HttpConstant.getUrl(HttpConstant.LEISURE_SORTS)).execute(new NoDialogJsonCallBack<BaseResponse<LeisureSortBean>>(getActivity()) {


            @Override
            public void onSuccess(Response<BaseResponse<LeisureSortBean>> response) {
                leisureSorts = response.body().items;
                chipRecyclerViewAdapter.setData(leisureSorts);
            }
        });

        return view;
    }

    /**
     * Loads one merchant page: isLoad true advances page and appends, false resets page to 1 and
     * replaces the list. Example: after pages 1 and 2, page is 2; a refresh sets it to 1.
     */
    private void getNetData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        // Load-more reuses the current number instead of bumping it, so it never invalidates a
        // pending refresh, yet a later refresh or chip tap invalidates it. Example: refresh
        // captures 4; a chip tap makes requestSeq 5, so the first response is ignored.
        final int seq = isLoad ? requestSeq : ++requestSeq;

        OkGo.<BaseResponse<LeisureMerchantBean>>get(HttpConstant.getUrl(HttpConstant.getLeisureMerchantList(page, 5, 1)))
                .addUrlParams("leisure_sort_ids[]", selectLeisureSortsIDS.size()==0?null:selectLeisureSortsIDS)
                .tag(0)
                .execute(new NoDialogJsonCallBack<BaseResponse<LeisureMerchantBean>>(getActivity()) {


                    @Override
                    public void onSuccess(Response<BaseResponse<LeisureMerchantBean>> response) {
                        // A stale response is discarded, but a load-more spinner is still closed
                        // here because it is waiting on this very request; a stale refresh leaves
                        // its spinner for the newer request.
                        if (seq != requestSeq) {
                            if (isLoad) {
                                leisure_SRL.finishLoadMore();
                            }
                            return;
                        }
                        if (isLoad) {
                            myAdapter.addMoreData(response.body().items);
                            leisure_SRL.finishLoadMore();
                        } else {
                            myAdapter.setData(response.body().items);
                            leisure_SRL.finishRefresh();
                        }

                    }

                    // On a current load-more failure page is rolled back so the next attempt asks
                    // for the same page again. Example: page goes 2 to 3, the call fails, page
                    // returns to 2 and the next load-more requests 3.
                    @Override
                    public void onError(Response<BaseResponse<LeisureMerchantBean>> response) {
                        super.onError(response);
                        if (isLoad) {
                            if (seq == requestSeq) {
                                // A stale load-more skips the rollback because a newer refresh has
                                // already reset page.
                                page--;
                            }
                            leisure_SRL.finishLoadMore();
                        } else if (seq == requestSeq) {
                            leisure_SRL.finishRefresh();
                        }
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Binds one merchant row: up to three banners, name, area with sort names, and a summary of
     * the first record.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<LeisureMerchantBean> {
        private Context context;

        /**
         * 构造器
         *
         * @param context 引用
         */
        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Item布局加载
         */
        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_market_main_grid_leisure;
        }

        @Override
        protected void bindData(BaseViewHolder holder, final int i, final LeisureMerchantBean data) {
            ImageView image1 = (ImageView) holder.findViewById(R.id.market_main_grid_image1);
            ImageView image2 = (ImageView) holder.findViewById(R.id.market_main_grid_image2);
            ImageView image3 = (ImageView) holder.findViewById(R.id.market_main_grid_image3);
            // Banners are taken by index, so a list shorter than three leaves the later slots
            // null.
            String banner3 = null;
            String banner2 = null;
            String banner1 = null;
            if (data.banners != null) {
                if (data.banners.size() > 2) {
                    banner3 = data.banners.get(2);
                }
                if (data.banners.size() > 1) {
                    banner2 = data.banners.get(1);
                }
                if (data.banners.size() > 0) {
                    banner1 = data.banners.get(0);
                }
            }
            if (banner1 != null) {
                GlideUtils.loadRoundCircleImage(context, banner1, image1, UIutils.dip2px(context, 3));
                image1.setVisibility(View.VISIBLE);
            } else {
                // Each branch sets visibility explicitly so a recycled holder never keeps a
                // previous row's image state; INVISIBLE keeps the slot's space.
                image1.setVisibility(View.INVISIBLE);
            }

            if (banner2 != null) {
                GlideUtils.loadRoundCircleImage(context, banner2, image2, UIutils.dip2px(context, 3));
                image2.setVisibility(View.VISIBLE);
            } else {
                image2.setVisibility(View.INVISIBLE);

            }

            if (banner3 != null) {
                GlideUtils.loadRoundCircleImage(context, banner3, image3, UIutils.dip2px(context, 3));
                image3.setVisibility(View.VISIBLE);
            } else {
                image3.setVisibility(View.INVISIBLE);
            }

            holder.setText(R.id.market_main_grid_text1_title, data.name);

            // Joins sort names with "、", for example [a, b, c] becomes "a、b、c"; a null list gives
            // an empty string.
            StringBuffer sortNames = new StringBuffer();
            if (data.sort != null) {
                for (int index = 0; index < data.sort.size(); index++) {
                    sortNames.append(data.sort.get(index));
                    if (index != data.sort.size() - 1) {
                        sortNames.append("、");
                    }
                }
            }

            // The area and sort names are separated by a bar padded with full-width spaces.
            holder.setText(R.id.market_main_grid_text1_detail, data.area + "　|　" + sortNames.toString());


            final RelativeLayout recordLayout = (RelativeLayout) holder.findViewById(R.id.market_main_grid_projectLayout);
            RelativeLayout recordCountLayout = (RelativeLayout) holder.findViewById(R.id.market_main_grid_projectCountLayout);
            // Only the first record is shown; the count layout appears only when there are more
            // records.
            if (data.records != null && data.records.size() > 0) {
                if (data.records.size() == 1) {
                    recordCountLayout.setVisibility(View.GONE);
                } else {
                    recordCountLayout.setVisibility(View.VISIBLE);
                }
                recordLayout.setVisibility(View.VISIBLE);
                final RecordBean recordBean = data.records.get(0);
                recordLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records whose class_name is "Homestay" open HomeStayDetailActivity with
                        // the id under "intentData"; any other value opens LeisureDetailActivity.
                        if (recordBean.getClass_name().equals("Homestay")) {
                            Intent intent = new Intent(context, HomeStayDetailActivity.class);
                            intent.putExtra("intentData", recordBean.id);
                            startActivity(intent);
                        } else {
                            LeisureDetailActivity.startActivity(context, recordBean.id);
                        }
                    }
                });

                // The count excludes the record already shown, for example 4 records give 3; with
                // one record the text is set but its layout is hidden.
                holder.setText(R.id.market_main_grid_text4_value, "查看其它 " + (data.records.size() - 1) + " 个优惠项目");
                holder.setText(R.id.market_main_grid_text3_value, data.records.get(0).name);

                SBSTextView recordAmount = (SBSTextView) holder.findViewById(R.id.market_main_grid_text2_value);

                // Shows the first record's amount with an empty unit string.
                recordAmount.setTextUnit(data.records.get(0).getAmount(), "");
            } else {
                recordLayout.setVisibility(View.GONE);
                recordCountLayout.setVisibility(View.GONE);
            }

        }

        @Override
        protected void onItemClickListener(View view, int position, LeisureMerchantBean data) {
            // A tap anywhere else on the row opens the merchant's detail screen with its id and
            // the argument 1.
            LeisureMerchantDetailActivity.startActivity(getActivity(), data.id, 1);
        }
    }


    /**
     * Single-select chip grid whose taps change the merchant filter.
     */
    class ChipRecyclerViewAdapter extends BaseRecyclerViewAdapter<LeisureSortBean> {

        private Context context;

        /**
         * 构造器
         *
         * @param context 引用
         */
        public ChipRecyclerViewAdapter(Context context) {
            super(context);
            this.context = context;
        }
        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.leisure_chip_adapter_item;
        }

        @Override
        protected void bindData(final BaseViewHolder holder, final int i, final LeisureSortBean data) {
            CheckBox titleCheck = (CheckBox)holder.findViewById(R.id.chipAdapter_title);
            titleCheck.setText(data.name);
            // The check state comes from the bean flag, so a recycled chip shows the model's
            // selection.
            titleCheck.setChecked(data.isSelect);
        }

        @Override
        protected void onItemClickListener(View view, int position, LeisureSortBean data) {

            // Rebuilds the filter from scratch; it never holds more than one ID. Same chip again:
            // an unselected chip gets its ID added, a selected one is deselected and the list
            // stays empty. A different chip: the previous chip's flag is cleared and the new ID
            // added. Example: tap chip 2 gives [id2]; tap 2 again gives []; tap 5 gives [id5].
            selectLeisureSortsIDS.clear();
            if (sortSelectIndex == position) {
                if (!data.isSelect) {
                    selectLeisureSortsIDS.add(data.id);
                }
            } else {
                if (sortSelectIndex != -1) {
                    // Depends on sortSelectIndex still pointing into the current chip list.
                    getRealDatas().get(sortSelectIndex).isSelect = false;
                }
                selectLeisureSortsIDS.add(data.id);
            }

            sortSelectIndex = position;
            // Flipped after the branch above, which reads the flag's old value.
            data.isSelect = !data.isSelect;
            // A full redraw refreshes both the old and the new chip.
            notifyDataSetChanged();
            // Reloads page one with the new filter; bumping requestSeq drops any earlier in-flight
            // result.
            getNetData(false);
        }
    }
}
