/*
 * Shows a paged table of the tasks of the farm whose ID comes in the launching Intent, with row
 * number, name, amount and a status text on alternating backgrounds. Refresh and load-more from
 * the SmartRefreshLayout both call getFarmMissionData, which keeps the page number in a field,
 * requests 10 tasks, and replaces or appends the adapter's data. onResume starts a refresh, so
 * page one is fetched each time the screen comes back. Tapping a row opens MissionDetailActivity
 * for that task.
 */
package com.dralero.client.sharedmarket;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.mission.MissionDetailActivity;
import com.dralero.client.mission.bean.MissionBean;
import com.dralero.client.utils.StringUtil;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class FarmMissionListActivity extends BaseActivity {
    public static String INTENT_DATA = "intentData";
    private SmartRefreshLayout farmmissionlist_smartrefresh;
    private RecyclerView farmmissionlist_recyclerview;
    /**
     * Page last requested. It is 0 until the first refresh sets it to 1, and only a load-more
     * raises it.
     */
    private int page;
    private MissionAdapter missionAdapter;
    private String farmID;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_farmmission;
    }

    @Override
    protected void setUpView() {
        baseToobarTitle.setText("农场任务");
        farmmissionlist_smartrefresh = (SmartRefreshLayout) findViewById(R.id.farmmissionlist_smartrefresh);
        farmmissionlist_recyclerview = (RecyclerView) findViewById(R.id.farmmissionlist_recyclerview);

        farmmissionlist_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getFarmMissionData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getFarmMissionData(false);
            }
        });
    }

    @Override
    protected void setUpData() {
        // This uses the RecyclerView found in setUpView, so setUpView must have run before it.
        farmID = getIntent().getStringExtra(INTENT_DATA);

        missionAdapter = new MissionAdapter(this);
        farmmissionlist_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        farmmissionlist_recyclerview.setAdapter(missionAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs the onRefresh callback on every resume, so returning from a task's detail screen
        // reloads page one and drops pages loaded by scrolling.
        farmmissionlist_smartrefresh.autoRefresh();
    }

    /**
     * When isLoad is true it asks for page+1 and appends; when false it resets to page 1 and
     * replaces the list. The counter is moved before sending, so onError rolls it back for a
     * failed load-more.
     */
    private void getFarmMissionData(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }

        OkGo.<BaseResponse<MissionBean>>get(HttpConstant.getUrl(HttpConstant.getFarmTask(farmID, page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<MissionBean>>(FarmMissionListActivity.this) {
                    @Override
                    public void onFinish() {
                        // This runs after success or error and stops whichever spinner this call
                        // started.
                        super.onFinish();
                        if (isLoad) {
                            farmmissionlist_smartrefresh.finishLoadMore();
                        } else {
                            farmmissionlist_smartrefresh.finishRefresh();
                        }
                    }

                    @Override
                    public void onError(Response<BaseResponse<MissionBean>> response) {
                        super.onError(response);
                        // Undoing the increment makes a retry ask for the same page. For example,
                        // if page 2 fails, the counter goes back to 1 and the next pull requests 2
                        // again.
                        if (isLoad) {
                            page--;
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<MissionBean>> response) {
                        if (isLoad) {
                            // Appending keeps earlier pages visible, and the row numbers keep
                            // counting past 10.
                            missionAdapter.addMoreData(response.body().items);
                        } else {
                            missionAdapter.setData(response.body().items);
                        }
                    }
                });
    }

    class MissionAdapter extends BaseRecyclerViewAdapter<MissionBean> {
        private Context context;

        public MissionAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_missionlist_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, MissionBean item) {
            // Java evaluates this left to right: position + 1 is integer addition, then + "" turns
            // it into text, so position 0 shows "1", not "01". The number is the row's place in
            // the loaded list, not a value from the server.
            holder.setText(R.id.missionlist_text01, position + 1 + "");
            holder.setText(R.id.missionlist_text02, item.name);
            holder.setText(R.id.missionlist_text03, item.getAmount());
            // StringUtil.getTaskStatus turns the raw status into the text shown.
            holder.setText(R.id.missionlist_text04, StringUtil.getTaskStatus(item.status));

            // Odd positions are gray and even ones white. Both branches set a color because a
            // recycled row keeps its old background.
            if (position % 2 != 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.listviewItembg_gray));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            }
        }

        @Override
        protected void onItemClickListener(View v, int position, MissionBean item) {
            // Opens the detail screen for the tapped task by its id, with type 0.
            Intent intent = new Intent(context, MissionDetailActivity.class);
            intent.putExtra(MissionDetailActivity.INTENT_DATA, item.id);
            intent.putExtra(MissionDetailActivity.INTENT_TYPE, 0);
            FarmMissionListActivity.this.startActivity(intent);
        }
    }
}
