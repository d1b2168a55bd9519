/*
 * Shows the user's own comments in a pull-to-refresh list fetched ten per page. onCreateView
 * inflates the layout, and initView wires the refresh layout and adapter. onResume triggers
 * autoRefresh, whose refresh callback calls getData(false) to reload page 1, while load-more calls
 * getData(true) to fetch the next page. page is the only paging state, shared by both paths and
 * rolled back when a load-more fails. SelfMyAdapter binds each EvaulateBean to an avatar, first
 * image, name, time and text.
 */
package com.dralero.client.myrural.fragment;

import android.content.Context;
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
import com.dralero.client.sharedmarket.bean.EvaulateBean;
import com.dralero.client.utils.GlideUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class AllEvaluationFragment extends Fragment {

    private View view;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerview;

    private SelfMyAdapter myAdapter;

    /**
     * Last page number requested; it starts at 0 and every refresh sets it to 1.
     */
    private int page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params from the container are not applied to the
        // root view.
        view = inflater.inflate(R.layout.fragment_selffarm, null);
        initView();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every return to the foreground reloads from page 1, so the list is rebuilt rather than
        // extended.
        refreshLayout.autoRefresh();
    }

    private void initView() {
        refreshLayout = view.findViewById(R.id.refreshLayout);

        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                getData(false);
            }
        });

        recyclerview = view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        myAdapter = new SelfMyAdapter(getActivity());
        recyclerview.setAdapter(myAdapter);
    }

    public void getData(final boolean isLoad) {

        // Example: after a refresh, page is 1; two load-mores ask for pages 2 and 3; a new refresh
        // resets it to 1.
        if (isLoad)
            page++;
        else
            page = 1;

        // getMyComments(0, page, 10) builds the path for this page with a page size of ten; the
        // first argument stays 0 here.
        OkGo.<BaseResponse<EvaulateBean>>get(HttpConstant.getUrl(HttpConstant.getMyComments(0, page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<EvaulateBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        // onFinish runs after success or error and stops whichever spinner this
                        // request started, so the layout never stays in its loading state.
                        super.onFinish();
                        if (isLoad)
                            refreshLayout.finishLoadMore();
                        else
                            refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onError(Response<BaseResponse<EvaulateBean>> response) {
                        super.onError(response);
                        // A failed load-more gives its page back so the next load-more asks for it again.
                        if (isLoad)
                            page--;
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<EvaulateBean>> response) {
                        // A load-more passes the new items to addMoreData to extend the list,
                        // while a refresh passes them to setData in place of the earlier pages.
                        if (isLoad)
                            myAdapter.addMoreData(response.body().items);
                        else
                            myAdapter.setData(response.body().items);
                    }
                });
    }


    class SelfMyAdapter extends BaseRecyclerViewAdapter<EvaulateBean> {

        private Context context;

        public SelfMyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int layoutType) {
            return R.layout.adapter_myallevaluate_item;
        }

        @Override
        protected void onItemClickListener(View view, int position, EvaulateBean data) {

        }

        @Override
        protected void bindData(BaseViewHolder viewHolder, int position, EvaulateBean data) {

            ImageView imageView = viewHolder.findViewById(R.id.evaluate_avatar);
            ImageView imageView2 = viewHolder.findViewById(R.id.evaluate_image);

            GlideUtils.loadImage(context, data.user_avatar, imageView);
            // Only the first document image is shown; a null or empty list passes null to
            // GlideUtils.loadImage instead of indexing into it.
            GlideUtils.loadImage(context, data.documents == null || data.documents.isEmpty() ? null : data.documents.get(0), imageView2);
            viewHolder.setText(R.id.evaluate_name, data.user_name);
            viewHolder.setText(R.id.evaluate_time, data.created_at);
            viewHolder.setText(R.id.evaluate_content, data.content);
        }

    }
}
