/*
 * Shows a farm's share records as a paged list with pull-to-refresh and load-more. Every resume
 * triggers an automatic refresh, and refresh and load-more both go through getFarmRecordData with
 * a flag. That method moves the shared page counter, fetches 10 records per page for the farm id
 * from the Intent, and then either replaces or appends the adapter data. Each call ends the
 * refresh or load-more indicator that matches its flag. The inner adapter renders each record as
 * avatar and styled text with alternating row backgrounds.
 */
package com.dralero.client.farms;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.bean.FarmRecordBean;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.utils.GlideUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

//共享记录列表
public class FarmRecordListActivity extends BaseActivity {
    /**
     * Since this key is private, other classes open the screen through openActivity.
     */
    private static String INTENT_DATA = "intentData";
    private SmartRefreshLayout farmrecordlist_smartrefresh;
    private RecyclerView farmrecordlist_recyclerview;
    /**
     * Starts at 0; a refresh resets it to 1 and each load-more adds one, so it holds the last page
     * requested.
     */
    private int page;
    private String farmID;
    private RecordAdapter recordAdapter;


    /**
     * Starts the list for the given farm id, which setUpData reads back from the same extra.
     */
    public static void openActivity(Context context, String id) {
        Intent intent = new Intent(context, FarmRecordListActivity.class);
        intent.putExtra(INTENT_DATA, id);
        context.startActivity(intent);
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("共享记录");
        farmrecordlist_smartrefresh = (SmartRefreshLayout) findViewById(R.id.farmrecordlist_smartrefresh);
        farmrecordlist_recyclerview = (RecyclerView) findViewById(R.id.farmrecordlist_recyclerview);

        // Load-more appends the next page, while refresh reloads from page 1.
        farmrecordlist_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getFarmRecordData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getFarmRecordData(false);
            }
        });


    }

    @Override
    protected void setUpData() {
        farmID = getIntent().getStringExtra(INTENT_DATA);
        recordAdapter = new RecordAdapter(this);
        farmrecordlist_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        farmrecordlist_recyclerview.setAdapter(recordAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshing on every resume reloads page 1, so records added elsewhere show up when the
        // user returns.
        farmrecordlist_smartrefresh.autoRefresh();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmrecord;
    }

    /**
     * isLoad picks both the page step and, in the callbacks, whether to append or replace the data
     * and which indicator to finish.
     */
    private void getFarmRecordData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        // Requests the farm's records for the current page with a page size of 10.
        OkGo.<BaseResponse<FarmRecordBean>>get(HttpConstant.getUrl(HttpConstant.getFarmRecord(farmID, page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmRecordBean>>(this) {
                    @Override
                    public void onSuccess(Response<BaseResponse<FarmRecordBean>> response) {
                        // Load-more appends the page, while refresh replaces the list with page 1.
                        if (isLoad) {
                            recordAdapter.addMoreData(response.body().items);
                        } else {
                            recordAdapter.setData(response.body().items);
                        }
                    }

                    // A failed load-more steps the page counter back so the same page is requested again.
                    @Override
                    public void onError(Response<BaseResponse<FarmRecordBean>> response) {
                        super.onError(response);
                        if (isLoad) {
                            page--;
                        }
                    }

                    // onFinish runs after success or error, so the spinner always stops.
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        if (isLoad) {
                            farmrecordlist_smartrefresh.finishLoadMore();
                        } else {
                            farmrecordlist_smartrefresh.finishRefresh();
                        }
                    }
                });
    }

    /**
     * Inner class so it can use the activity's context for image loading and colors; item clicks
     * do nothing.
     */
    class RecordAdapter extends BaseRecyclerViewAdapter<FarmRecordBean> {
        private Context context;

        public RecordAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.farmdetail_record_list_item;
        }

        @Override
        protected void onItemClickListener(View view, int pos, FarmRecordBean farmRecordBean) {

        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FarmRecordBean data) {
            GlideUtils.loadCircleImage(context, data.avatar, (ImageView) holder.findViewById(R.id.farmdetailRecordItem_image));
            // 用户名转义后再拼入 HTML
            String name = data.name == null ? null : TextUtils.htmlEncode(data.name);
            ((TextView)holder.findViewById(R.id.farmdetailRecordItem_text)).setText(Html.fromHtml(name+" 于 "+data.created_at+
                    "，共享 <font color=\"#ff5000\">"+data.getAcreage()+"</font>平米"));
            // Both colors are set explicitly because recycled holders keep their old background.
            // Odd positions get gray and even ones white, so position 3 is gray and position 4 is
            // white.
            if(position%2!=0){
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.listviewItembg_gray));
            }else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context,R.color.white));
            }
        }
    }
}
