/*
 * Shows a list of missions in a RecyclerView, fetching from one of three endpoints chosen by the
 * integer type in the fragment arguments. onCreateView reads the arguments; in scroll mode
 * autoRefresh fires the listener, which calls the matching fetch method with false, and pulling
 * for more calls it with true. In one-shot mode refresh and load-more are disabled and a single
 * fetch is made. All three fetch methods share the page counter and the adapter: a refresh resets
 * the page to 1 and replaces the rows, a load-more advances the page and appends, and an error
 * rolls the page back. Tapping a row opens MissionDetailActivity.
 */
package com.dralero.client.mission.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class ParticipateMissionFragment extends Fragment {
    /**
     * Argument keys; the fragment must be created with a Bundle, because onCreateView calls
     * getArguments() without a null check. A missing key reads as 0 or false.
     */
    public static String INTENT_TYPE = "intentType";
    public static String INTENT_IS_SCROLL = "isScroll";
    /**
     * Values for the INTENT_TYPE argument. Any other value, including the 0 read from a missing
     * key, matches no branch, so nothing is fetched and the list stays empty.
     */
    public static int TYPE_PARTICIPATE = 0x01;
    public static int TYPE_PROMOTION = 0x02;
    public static int TYPE_TECHNIQUE = 0x03;
    private SmartRefreshLayout missionlist_smartrefresh;
    private RecyclerView missionlist_recyclerview;
    /**
     * Stays -1 until onCreateView reads the argument, so the listener installed before that point
     * dispatches nothing if it fires early.
     */
    private int type = -1;
    private MyAdapter myAdapter;
    private View view;
    public ParticipateMissionFragment() {

    }
    /**
     * False means one-shot mode: one page-1 fetch, no pull gestures, and the page counter is never
     * touched.
     */
    private boolean isScroll=false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_missionlist, null);
        missionlist_recyclerview = (RecyclerView) view.findViewById(R.id.missionlist_recyclerview);
        missionlist_smartrefresh = (SmartRefreshLayout) view.findViewById(R.id.missionlist_smartrefresh);

        missionlist_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapter = new MyAdapter(getContext());
        missionlist_recyclerview.setAdapter(myAdapter);
        // Both callbacks dispatch on the same type. Load-more passes true so the fetch advances
        // the page and appends, and refresh passes false so it resets to page 1 and replaces the
        // rows.
        missionlist_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if (type == TYPE_PARTICIPATE) {
                    getParticipate(true);
                } else if (type == TYPE_PROMOTION) {
                    getPromotion(true);
                } else if (type == TYPE_TECHNIQUE) {
                    getTechnique(true);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                if (type == TYPE_PARTICIPATE) {
                    getParticipate(false);
                } else if (type == TYPE_PROMOTION) {
                    getPromotion(false);
                } else if (type == TYPE_TECHNIQUE) {
                    getTechnique(false);
                }
            }
        });
        // Both values must be read before any fetch, because the fetch methods branch on isScroll
        // and the type picks the endpoint.
        isScroll=getArguments().getBoolean(INTENT_IS_SCROLL);
        type = getArguments().getInt(INTENT_TYPE);
        if (isScroll) {
            // autoRefresh drives the header animation and calls onRefresh above, so the first page
            // arrives through the same path as a manual pull.
            missionlist_smartrefresh.autoRefresh();
        }else{
            // With the gestures off, onFinish never needs to stop a spinner. That is why the fetch
            // callbacks only call finishRefresh or finishLoadMore in scroll mode.
            missionlist_smartrefresh.setEnableRefresh(false);
            missionlist_smartrefresh.setEnableLoadMore(false);
            if (type == TYPE_PARTICIPATE) {
                getParticipate(false);
            } else if (type == TYPE_PROMOTION) {
                getPromotion(false);
            } else if (type == TYPE_TECHNIQUE) {
                getTechnique(false);
            }
        }





        return view;
    }

    /**
     * One counter shared by the three fetch methods; a fragment instance only ever uses one of
     * them, chosen by type. In one-shot mode it stays at 1, so the request is always page 1 with
     * 10 items.
     */
    private int page = 1;

    /**
     * Requests the participate list with a page size of 10. Example in scroll mode: after a
     * refresh and two load-mores, page is 3. A third load-more sets it to 4 before the request; if
     * that request fails, onError puts it back to 3, so the next pull asks for page 4 again
     * instead of skipping it.
     */
    public void getParticipate(final boolean isLoad) {
        if (isScroll) {
            if (isLoad) {
                page = page + 1;
            } else {
                page = 1;
            }
        }

        // The page is fixed into the URL when the request is built, so the changes made to page
        // inside the callbacks only affect later requests.
        OkGo.<BaseResponse<MissionBean>>get(HttpConstant.getUrl(HttpConstant.getParticipate(page, 10))).execute(new NoDialogJsonCallBack<BaseResponse<MissionBean>>(getActivity()) {
            @Override
            public void onError(Response<BaseResponse<MissionBean>> response) {
                super.onError(response);
                // Only a failed load-more is undone. A failed refresh leaves page at 1, which is
                // already correct for the next attempt.
                if (isScroll && isLoad) {
                    page = page - 1;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Stops whichever indicator started this request: the footer for a load-more, the
                // header for a refresh.
                if(isScroll) {
                    if (isLoad) {
                        missionlist_smartrefresh.finishLoadMore();
                    } else {
                        missionlist_smartrefresh.finishRefresh();
                    }
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<MissionBean>> response) {
                // A load-more appends the new items after the existing rows. A refresh, or any
                // one-shot fetch, replaces all rows with this page.
                if(isScroll) {
                    if (isLoad) {
                        myAdapter.addMoreData(response.body().items);
                    } else {
                        myAdapter.setData(response.body().items);
                    }
                }else{
                    myAdapter.setData(response.body().items);
                }
            }
        });
    }

    /**
     * Same page handling and callbacks as getParticipate, but against the promotion endpoint.
     */
    public void getPromotion(final boolean isLoad) {
        if (isScroll) {
            if (isLoad) {
                page = page + 1;
            } else {
                page = 1;
            }
        }
        OkGo.<BaseResponse<MissionBean>>get(HttpConstant.getUrl(HttpConstant.getPromotion(page, 10))).execute(new NoDialogJsonCallBack<BaseResponse<MissionBean>>(getActivity()) {
            @Override
            public void onError(Response<BaseResponse<MissionBean>> response) {
                super.onError(response);
                if (isScroll && isLoad) {
                    page = page - 1;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isScroll) {
                    if (isLoad) {
                        missionlist_smartrefresh.finishLoadMore();
                    } else {
                        missionlist_smartrefresh.finishRefresh();
                    }
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<MissionBean>> response) {
                if (isScroll) {
                    if (isLoad) {
                        myAdapter.addMoreData(response.body().items);
                    } else {
                        myAdapter.setData(response.body().items);
                    }
                }else{
                    myAdapter.setData(response.body().items);
                }

            }
        });
    }

    /**
     * Same page handling and callbacks as getParticipate, but against the technique endpoint.
     */
    public void getTechnique(final boolean isLoad) {
        if (isScroll) {
            if (isLoad) {
                page = page + 1;
            } else {
                page = 1;
            }
        }
        OkGo.<BaseResponse<MissionBean>>get(HttpConstant.getUrl(HttpConstant.getTechnique(page, 10))).execute(new NoDialogJsonCallBack<BaseResponse<MissionBean>>(getActivity()) {
            @Override
            public void onError(Response<BaseResponse<MissionBean>> response) {
                super.onError(response);
                if (isScroll && isLoad) {
                    page = page - 1;
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                if (isScroll) {
                    if (isLoad) {
                        missionlist_smartrefresh.finishLoadMore();
                    } else {
                        missionlist_smartrefresh.finishRefresh();
                    }
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<MissionBean>> response) {
                if (isScroll) {
                    if (isLoad) {
                        myAdapter.addMoreData(response.body().items);
                    } else {
                        myAdapter.setData(response.body().items);
                    }
                }else{
                    myAdapter.setData(response.body().items);
                }
            }
        });
    }

    public void refreshData() {

    }

    /**
     * Binds each MissionBean to a row of adapter_missionlist_item and opens the detail screen when
     * a row is tapped.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<MissionBean> {
        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, MissionBean bean) {
            // Shows a 1-based rank: position 0 is shown as "1", position 9 as "10".
            holder.setText(R.id.missionlist_text01, "" + (position + 1));
            holder.setText(R.id.missionlist_text02, bean.name);
            holder.setText(R.id.missionlist_text03, bean.getAmount());

            holder.setText(R.id.missionlist_text04, StringUtil.getTaskStatus(bean.status));
            // Striped rows: odd positions (the second, fourth and following rows) get the gray
            // background, even positions white.
            if (position % 2 != 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.listviewItembg_gray));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.white));
            }
            // Both branches set visibility because row views are recycled; a row that once showed
            // the top image must hide it again for a bean without top_status.
            if(bean.top_status){
                holder.findViewById(R.id.mission_topimage).setVisibility(View.VISIBLE);
            }else{
                holder.findViewById(R.id.mission_topimage).setVisibility(View.GONE);
            }

        }

        @Override
        protected void onItemClickListener(View itemView, int position, MissionBean missionBean) {
            // Passes only the mission id plus type 2; the detail screen works from the id rather
            // than this bean.
            Intent intent = new Intent(context, MissionDetailActivity.class);
            intent.putExtra(MissionDetailActivity.INTENT_DATA, missionBean.id);
            intent.putExtra(MissionDetailActivity.INTENT_TYPE, 2);
            startActivity(intent);
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_missionlist_item;
        }
    }
}
