/*
 * Lists the user's own reviews for one category, given by the sort argument, with pull-to-refresh,
 * load-more and an empty-state layout. sort is read from the fragment arguments in onCreateView,
 * and each onResume starts a refresh, so the list reloads every time the fragment comes back to
 * the foreground and no request is sent before sort is set. getData fetches five reviews per page
 * and either swaps or appends the rows of SelfMyAdapter. Each review row holds its own
 * three-column RecyclerView driven by ImageListAdapter, whose taps open PicDialogActivity with the
 * review's image list and the tapped position.
 */
package com.dralero.client.myrural.fragment;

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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.sharedmarket.bean.EvaulateBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.UIutils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.PicDialogActivity;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.ArrayList;

public class ImageEvaluationFragment extends Fragment {

    private View view;
    private SmartRefreshLayout refreshLayout;
    private SelfMyAdapter myAdapter;
    private RecyclerView recyclerview;
    /**
     * Last page requested; the refresh in onResume sets it to 1 before any load-more can run.
     */
    private int page;
    /**
     * Argument key under which the creator of this fragment supplies the review category; it is
     * read with getInt, so a missing key gives 0.
     */
    public static String INTENT_TYPE = "intentType";
    /**
     * Category sent as the first parameter of getMyComments.
     */
    private int sort;
    private EvaulateBean evaulateBean;
    /**
     * Empty-state view; only a refresh result changes its visibility, a load-more never touches
     * it.
     */
    private LinearLayout data_nullLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_evaluation, null);
        initView();
        // Read after initView, which is enough because no request starts before onResume.
        sort = getArguments().getInt(INTENT_TYPE);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, not only the first, so returning to this screen reloads page
        // 1 and drops pages loaded earlier.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        data_nullLayout = (LinearLayout) view.findViewById(R.id.data_nullLayout);
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.evaluation_refreshLayout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getData(false);
            }
        });
        recyclerview = (RecyclerView) view.findViewById(R.id.evaluation_recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        myAdapter = new SelfMyAdapter(getActivity());
        recyclerview.setAdapter(myAdapter);

    }

    /**
     * isLoad true fetches page + 1 and appends it; false fetches page 1 and replaces the list,
     * five reviews per page.
     */
    public void getData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }

        // Arguments go in the order category, page, page size; a refresh for category 2 asks for
        // (2, 1, 5).
        OkGo.<BaseResponse<EvaulateBean>>get(HttpConstant.getUrl(HttpConstant.getMyComments(sort, page, 5)))
                .execute(new NoDialogJsonCallBack<BaseResponse<EvaulateBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // Runs when the request ends, after success or error, and closes the
                        // indicator of the gesture that started it.
                        if (isLoad) {
                            refreshLayout.finishLoadMore();
                        } else {
                            refreshLayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<EvaulateBean>> response) {
                        super.onError(response);
                        // A failed load-more puts the counter back: page 3 failing returns it to
                        // 2, so the next load-more asks for 3 again.
                        if (isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<EvaulateBean>> response) {
                        if (isLoad) {
                            // Appended pages get no empty check, so an empty load-more result
                            // leaves both the rows and the empty-state view as they were.
                            myAdapter.addMoreData(response.body().items);
                        } else {
                            // If the first page is null or empty, the empty layout is shown and
                            // the adapter is cleared.
                            if (response.body().items != null && response.body().items.size() > 0) {
                                data_nullLayout.setVisibility(View.GONE);
                                myAdapter.setData(response.body().items);
                            } else {
                                data_nullLayout.setVisibility(View.VISIBLE);
                                myAdapter.setData(new ArrayList<EvaulateBean>());
                            }
                        }
                    }
                });
    }

    /**
     * 带图片评论
     */
    class SelfMyAdapter extends BaseRecyclerViewAdapter<EvaulateBean> {

        /**
         * Used for image loading, the dp-to-px conversion and the divider color while binding.
         */
        private Context context;

        public SelfMyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int p, EvaulateBean bean) {
            ImageView view = (ImageView) holder.findViewById(R.id.evaluate_avatar);
            GlideUtils.loadImage(context, bean.user_avatar, view);

            RecyclerView view1 = (RecyclerView) holder.findViewById(R.id.evaluate_imageRecyclerView);
            // Holders are recycled and item decorations add up on a RecyclerView, so the 5 dp
            // white grid divider is added only the first time this inner list is bound.
            if (view1.getItemDecorationCount() == 0) {
                view1.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(context, 5), ContextCompat.getColor(context, R.color.white)));
            }
            // With no images the grid is hidden; otherwise each bind creates a fresh three-column
            // layout manager and adapter, so a recycled row shows only this review's pictures.
            if (bean.documents.size() <= 0) {
                view1.setVisibility(View.GONE);
            } else {
                view1.setVisibility(View.VISIBLE);
                view1.setLayoutManager(new GridLayoutManager(context, 3));
                ImageListAdapter adapter = new ImageListAdapter(context);
                view1.setAdapter(adapter);
                adapter.setData(bean.documents);
            }

            holder.setText(R.id.evaluate_name, bean.user_name);
            holder.setText(R.id.evaluate_time, bean.created_at);
            holder.setText(R.id.evaluate_content, bean.content);

            // A non-null customized_planting_attributes marks a customized-planting review; only
            // then are the product image, names, price, rating label and count filled in.
            if (bean.customized_planting_attributes != null) {//定制
                ImageView view2 = (ImageView) holder.findViewById(R.id.evaluate_image);
                GlideUtils.loadImage(context, bean.customized_planting_attributes.cover, view2);
                holder.setText(R.id.evaluate_text01, bean.customized_planting_attributes.product_name);
                holder.setText(R.id.evaluate_text02, bean.customized_planting_attributes.name);

                SBSTextView univalentText = (SBSTextView) holder.findViewById(R.id.evaluate_text03);
                // The unit price goes to the custom SBSTextView through setTextUnit instead of
                // setText.
                univalentText.setTextUnit(bean.customized_planting_attributes.univalent);

                // The score picks the label: 5 gives the good-rating text, 1 or lower the
                // bad-rating text, and anything else, such as 3, the middle-rating text.
                if (bean.score == 5) {
                    holder.setText(R.id.evaluate_text04, "已好评");
                } else if (bean.score <= 1) {
                    holder.setText(R.id.evaluate_text04, "差评");
                } else {
                    holder.setText(R.id.evaluate_text04, "中评");
                }
                // The count is shown followed by a weight-unit suffix, e.g. 10 becomes "10斤".
                holder.setText(R.id.evaluate_text05,bean.customized_planting_attributes.count + "斤");
            } else {//寄养种植
                EvaulateBean.FarmAttributes farm_attributes = bean.farm_attributes;
            }
        }

        @Override
        protected int inflaterItemLayout(int p) {
            return R.layout.adapter_myimageevaluate_item;
        }

        @Override
        protected void onItemClickListener(View v, int position, EvaulateBean items) {

        }
    }


    //图片网格
    class ImageListAdapter extends BaseRecyclerViewAdapter<String> {

        private Context context;

        /**
         * Adapter for one review's image grid; each row of SelfMyAdapter creates its own instance.
         */
        public ImageListAdapter(Context context) {
            super(context);
            this.context = context;
        }


        @Override
        protected void bindData(BaseViewHolder holder, int p, String url) {
            ImageView view = (ImageView) holder.findViewById(R.id.publishEvaulate_photo);
            GlideUtils.loadImage(context, url, view);
        }


        @Override
        protected int inflaterItemLayout(int p) {
            return R.layout.adapter_publishevaulate_photo;
        }

        @Override
        protected void onItemClickListener(View v, int position, String items) {
            Intent intent = new Intent(context, PicDialogActivity.class);
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) getRealDatas());
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
            startActivity(intent);
        }
    }
}
