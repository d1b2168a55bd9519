/*
 * Shows a paged list of customer reviews for the farm whose ID comes in the launching Intent. Each
 * review row has an avatar, name, quantity, star score, time, text and a three-column photo grid.
 * The pull-to-refresh layout drives loading: its refresh and load-more callbacks both call
 * getEvaulateData, which keeps the page number in a field and fills EvaluateAdapter. onResume
 * starts a refresh, so page one is fetched again each time the screen comes back to the front.
 * Tapping a photo opens PicDialogActivity with all photos of that review.
 */
package com.dralero.client.sharedmarket;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.dralero.client.BaseActivity;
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
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.PicDialogActivity;
import com.dralero.client.view.StarBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.io.Serializable;
import java.util.List;

/**
 * 来自用户的定制评价
 */
public class CustomizedEvaulateListActivity extends BaseActivity {
    public static String INTENT_DATA = "intentData";
    private SmartRefreshLayout customizedevaulate_smartrefresh;
    private RecyclerView customizedevaulate_recyclerview;
    /**
     * Last page requested. It is 0 until the first refresh sets it to 1, and only a load-more
     * raises it.
     */
    private int page;
    private EvaluateAdapter evaulateAdapter;
    private String farmID;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_customizedevaulate;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("全部口碑");
        customizedevaulate_smartrefresh = (SmartRefreshLayout) findViewById(R.id.customizedevaulate_smartrefresh);
        customizedevaulate_recyclerview = (RecyclerView) findViewById(R.id.customizedevaulate_recyclerview);
        customizedevaulate_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getEvaulateData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getEvaulateData(false);
            }
        });
    }

    @Override
    protected void setUpData() {
        // setUpData uses the RecyclerView looked up in setUpView, so setUpView must have run
        // before it.
        farmID = getIntent().getStringExtra(INTENT_DATA);
        evaulateAdapter = new EvaluateAdapter(this);
        customizedevaulate_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        customizedevaulate_recyclerview.setAdapter(evaulateAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starting the refresh runs the onRefresh callback, so every resume reloads page one and
        // replaces whatever the list showed, including pages added by scrolling.
        customizedevaulate_smartrefresh.autoRefresh();
    }


    /**
     * Fetches one page of 10 reviews. When isLoad is true it asks for the next page and appends
     * it; when false it resets to page 1 and replaces the list. The counter changes before the
     * request is sent, so onError below must undo it on failure.
     */
    private void getEvaulateData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }

        OkGo.<BaseResponse<EvaulateBean>>get(HttpConstant.getUrl(HttpConstant.customComments(farmID, page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<EvaulateBean>>(CustomizedEvaulateListActivity.this) {
                    @Override
                    public void onError(Response<BaseResponse<EvaulateBean>> response) {
                        super.onError(response);
                        // A failed load-more steps the counter back so the next pull asks for the
                        // same page again. For example, after page 2 a load-more sets 3, an error
                        // returns it to 2, and the retry requests 3 once more. A failed refresh
                        // leaves page at 1.
                        if (isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // This runs after either success or error and stops the spinner that this
                        // call started; without it the header or footer would keep spinning.
                        super.onFinish();
                        if (isLoad) {
                            customizedevaulate_smartrefresh.finishLoadMore();
                        } else {
                            customizedevaulate_smartrefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<EvaulateBean>> response) {
                        // Appending keeps the earlier pages on screen, while a refresh drops them
                        // for the new first page.
                        if (isLoad) {
                            evaulateAdapter.addMoreData(response.body().items);
                        } else {
                            evaulateAdapter.setData(response.body().items);
                        }
                    }
                });
    }

    /**
     * Binds one review per row. Clicking a whole review does nothing.
     */
    class EvaluateAdapter extends BaseRecyclerViewAdapter<EvaulateBean> {
        private Context context;

        public EvaluateAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_evaluate_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, EvaulateBean item) {

            ImageView evaulate_image = (ImageView) holder.findViewById(R.id.evaluate_image);
            GlideUtils.loadImage(context, item.user_avatar, evaulate_image);
            NoScrollListView evaluate_photo = (NoScrollListView) holder.findViewById(R.id.evaluate_photo);

            // Each bind creates a new PhotoAdapter holding this review's own list, which the photo
            // click later passes on.
            PhotoAdapter photoAdapter = new PhotoAdapter(context, item.documents);

            // Rows are recycled, so the same photo grid is bound many times. Adding the divider
            // only when none exists keeps a single 5dp white gap; without the check another
            // divider would stack up on each rebind.
            if (evaluate_photo.getItemDecorationCount() == 0) {
                evaluate_photo.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(context, 5), ContextCompat.getColor(context, R.color.white)));
            }

            // Shows three photos per row.
            evaluate_photo.setLayoutManager(new GridLayoutManager(context, 3));
            evaluate_photo.setAdapter(photoAdapter);
            photoAdapter.setData(item.documents);
            holder.setText(R.id.evaluate_name, item.user_name);
            holder.setText(R.id.evaluate_count, "数量：" + item.count + "斤");
            StarBar evaluate_starbar = (StarBar) holder.findViewById(R.id.evaluate_starbar);
            // The stars only display the score: whole-number marks, with touch turned off.
            evaluate_starbar.setStarMark(item.score);
            evaluate_starbar.setIntegerMark(true);
            evaluate_starbar.setStarTouchEvent(false);
            holder.setText(R.id.evaluate_time, item.created_at);
            holder.setText(R.id.evaluate_content, item.content);
        }

        @Override
        protected void onItemClickListener(View v, int position, EvaulateBean item) {

        }
    }

    /**
     * Shows the photos of one review; each string is passed to GlideUtils.loadImage.
     */
    private class PhotoAdapter extends BaseRecyclerViewAdapter<String> {

        /**
         * Kept so a click can pass the whole list, not just the tapped item.
         */
        private List<String> mList;
        private Context context;

        public PhotoAdapter(Context context, List<String> paramList) {
            super(context);
            this.context = context;
            this.mList = paramList;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_publishevaulate_photo;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, String item) {
            ImageView photo = (ImageView) holder.findViewById(R.id.publishEvaulate_photo);
            GlideUtils.loadImage(context, item, photo);
        }

        @Override
        protected void onItemClickListener(View v, int position, String item) {
            // The viewer gets every photo of the review plus the tapped index, so it can open on
            // that photo; tapping the second photo sends position 1.
            Intent intent = new Intent(context, PicDialogActivity.class);
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_URLLIST, (Serializable) mList);
            intent.putExtra(PicDialogActivity.INTENT_IMAGE_POSITION, position);
            startActivity(intent);
        }
    }
}
