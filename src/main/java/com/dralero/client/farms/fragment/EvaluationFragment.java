/*
 * Shows the comments for one customized item in a vertical list. Creating the view builds the
 * RecyclerView and its adapter; the host then calls setData with the item id, which stores it and
 * issues a GET request built from it through OkGo. On success, the response's items go to the
 * adapter, which binds each entry's avatar, name, star score, time and text into a row. setData
 * uses the adapter created in onCreateView, so it has to be called after the view is created.
 */
package com.dralero.client.farms.fragment;

import android.content.Context;
import android.os.Bundle;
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
import com.dralero.client.view.StarBar;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

/**
 * 定制详情 -> 评论
 */
public class EvaluationFragment extends Fragment {

    private View view;
    private RecyclerView custonizeddetail_evaluate_content;
    private EvaluateAdapter evaluateAdapter;
    /**
     * Item id stored by setData and read when building the comment request URL.
     */
    private String id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_customized_evaluation, null);
        initView();
        return view;
    }

    //设置数据
    public void setData(String id) {
        this.id = id;
        getEvaluate();
    }

    //初始化view
    private void initView() {
        custonizeddetail_evaluate_content = (RecyclerView) view.findViewById(R.id.custonizeddetail_evaluate_content);
        custonizeddetail_evaluate_content.setLayoutManager(new LinearLayoutManager(getActivity()));
        evaluateAdapter = new EvaluateAdapter(getActivity());
        custonizeddetail_evaluate_content.setAdapter(evaluateAdapter);
    }

    //获取评论数据
    private void getEvaluate() {
        // The id and the fixed arguments 1 and 2 go to customComments, whose result getUrl turns
        // into the full address; the callback variant used shows no progress dialog.
        OkGo.<BaseResponse<EvaulateBean>>get(HttpConstant.getUrl(HttpConstant.customComments(id, 1, 2)))
                .execute(new NoDialogJsonCallBack<BaseResponse<EvaulateBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<EvaulateBean>> response) {
                        // Only the success path is handled here, and it replaces the adapter's
                        // rows with the items array of the response body.
                        evaluateAdapter.setData(response.body().items);
                    }
                });
    }

    class EvaluateAdapter extends BaseRecyclerViewAdapter<EvaulateBean> {

        private Context context;

        public EvaluateAdapter(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * Taps on comment rows do nothing.
         */
        @Override
        protected void onItemClickListener(View itemView, int position, EvaulateBean data) {

        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_evaluate_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, EvaulateBean data) {
            ImageView evaluateImage = (ImageView) holder.findViewById(R.id.evaluate_image);
            // The avatar URL from the entry is loaded into the row's image view through the
            // project's Glide helper.
            GlideUtils.loadImage(context, data.user_avatar, evaluateImage);

            holder.setText(R.id.evaluate_name, data.user_name);

            StarBar evaluateStarbar = (StarBar) holder.findViewById(R.id.evaluate_starbar);
            evaluateStarbar.setStarMark(data.score);
            // The bar is set to integer marks and touch is turned off, so the user cannot change
            // the shown score.
            evaluateStarbar.setIntegerMark(true);
            evaluateStarbar.setStarTouchEvent(false);

            holder.setText(R.id.evaluate_time, data.created_at);
            holder.setText(R.id.evaluate_content, data.content);
        }
    }
}
