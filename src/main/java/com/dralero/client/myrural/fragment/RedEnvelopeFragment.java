/*
 * Lists the user's red envelopes from the server in a paged, pull-to-refresh RecyclerView and lets
 * the user claim an unopened one through a dialog. A refresh or load-more gesture calls one of two
 * request methods, chosen by pageType, which the last request set. Both methods share the page
 * counter and feed the inner adapter through setData or addMoreData. Tapping a row that is not
 * claimed opens RedEnvelopeDialog, whose open callback posts the claim. Dismissing the dialog
 * reloads the list and asks the host activity to recount.
 */
package com.dralero.client.myrural.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.alertview.AlertView;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myrural.RedEnvelopeListActivity;
import com.dralero.client.myrural.bean.RedEnvelopeBean;
import com.dralero.client.view.RedEnvelopeDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class RedEnvelopeFragment extends Fragment {

    private View view;
    public static String PAGE_TYPE = "page_Type";
    private RedEnvelopeAdapter redEnvelopeAdapter;
    private RecyclerView redenvelope_recyclerview;
    private SmartRefreshLayout redenvelope_smartrefresh;

    /**
     * Holds the most recently created dialog; openRed writes its result into whichever dialog this
     * field holds when the response arrives.
     */
    private RedEnvelopeDialog redEnvelopeDialog;

    /**
     * 1-based page number shared by both list requests; a refresh resets it to 1 and a load-more
     * advances it before the request is sent.
     */
    private int page;
    /**
     * 1 selects the unclaimed list and 2 the full list; it starts at 0, so refreshes go to the
     * full list until getRedEnvelopeTask has run once.
     */
    private int pageType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_redenvelope, null);
        initView();

        return view;
    }


    private void initView() {
        redenvelope_smartrefresh = (SmartRefreshLayout) view.findViewById(R.id.redenvelope_smartrefresh);
        redEnvelopeAdapter = new RedEnvelopeAdapter(getActivity());
        redenvelope_recyclerview = (RecyclerView) view.findViewById(R.id.redenvelope_recyclerview);
        redenvelope_recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        redenvelope_recyclerview.setAdapter(redEnvelopeAdapter);

        redenvelope_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Any pageType other than 1, including the initial 0, routes to the full list.
                if(pageType == 1) {
                    getRedEnvelopeTask(false);
                }else {
                    getRedEnvelopeAllTask(false);
                }
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                if(pageType == 1) {
                    getRedEnvelopeTask(true);
                }else {
                    getRedEnvelopeAllTask(true);
                }
            }
        });
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When a pager makes this fragment visible while it is already resumed, onResume runs
        // again, so the list auto-refreshes on every tab switch and not only on the first resume.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Pages hidden in a pager are resumed too; the hint check keeps them from loading until
        // they are shown.
        if (getUserVisibleHint()) {
            redenvelope_smartrefresh.autoRefresh();
        }
    }

    /**
     * Requests one page of unclaimed envelopes, 10 per page, and sets pageType to 1 so later
     * gestures keep paging this list; isLoad true appends the next page, false replaces the list
     * with page 1.
     */
    public void getRedEnvelopeTask(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        pageType = 1;
        OkGo.<BaseResponse<RedEnvelopeBean>>get(HttpConstant.getUrl(HttpConstant.getIncomesUnaccalimed(page, 10))).execute(new NoDialogJsonCallBack<BaseResponse<RedEnvelopeBean>>(getActivity()) {

            // OkGo calls onFinish after both success and error, so the refresh or load-more
            // indicator stops either way.
            @Override
            public void onFinish() {
                super.onFinish();
                if (isLoad) {
                    redenvelope_smartrefresh.finishLoadMore();
                } else {
                    redenvelope_smartrefresh.finishRefresh();
                }
            }

            @Override
            public void onError(Response<BaseResponse<RedEnvelopeBean>> response) {
                super.onError(response);
                // A failed load-more steps page back so the next gesture asks for the same page:
                // if page 3 fails, page returns to 2 and the next load-more retries 3.
                if (isLoad) {
                    page--;
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<RedEnvelopeBean>> response) {
                if (isLoad) {
                    redEnvelopeAdapter.addMoreData(response.body().items);
                } else {
                    redEnvelopeAdapter.setData(response.body().items);
                }
            }

        });
    }

    /**
     * Same flow as getRedEnvelopeTask, but for the full income list, and it sets pageType to 2.
     */
    public void getRedEnvelopeAllTask(final boolean isLoad) {
        if (isLoad) {
            page++;
        } else {
            page = 1;
        }
        pageType = 2;
        OkGo.<BaseResponse<RedEnvelopeBean>>get(HttpConstant.getUrl(HttpConstant.getIncomes(page, 10))).execute(new NoDialogJsonCallBack<BaseResponse<RedEnvelopeBean>>(getActivity()) {

            @Override
            public void onFinish() {
                super.onFinish();
                if (isLoad) {
                    redenvelope_smartrefresh.finishLoadMore();
                } else {
                    redenvelope_smartrefresh.finishRefresh();
                }
            }

            @Override
            public void onError(Response<BaseResponse<RedEnvelopeBean>> response) {
                super.onError(response);
                if (isLoad) {
                    page--;
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<RedEnvelopeBean>> response) {
                if (isLoad) {
                    redEnvelopeAdapter.addMoreData(response.body().items);
                } else {
                    redEnvelopeAdapter.setData(response.body().items);
                }
            }

        });
    }

    /**
     * Posts the claim for one envelope id; on success it stops the dialog's animation and shows
     * the claimed amount as text.
     */
    private void openRed(String id) {
        OkGo.<BaseResponse<RedEnvelopeBean>>post(HttpConstant.getUrl(HttpConstant.getIncomesReceive(id))).execute(new NoDialogJsonCallBack<BaseResponse<RedEnvelopeBean>>(getActivity()) {
            @Override
            public void onSuccess(Response<BaseResponse<RedEnvelopeBean>> response) {
                redEnvelopeDialog.stopAnimation();
                redEnvelopeDialog.setContent("领取到"+ response.body().item.getAmount() + " 元");
            }
        });
    }


    class RedEnvelopeAdapter extends BaseRecyclerViewAdapter<RedEnvelopeBean> {

        private Context context;
        public RedEnvelopeAdapter(Context context) {
            super(context);
            this.context=context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int i, RedEnvelopeBean redEnvelopeBean) {
            ImageView imageView = (ImageView) holder.getView(R.id.redenvelope_image);
            TextView status = (TextView) holder.getView(R.id.redenvelope_status);
            // Status 0 draws a closed envelope with a smaller red label; any other status draws an
            // opened envelope showing the amount at the larger size.
            if (redEnvelopeBean.status == 0) {
                imageView.setBackgroundResource(R.mipmap.icon_hongbao_close);
                status.setText("待领取");
                // The dimension is read in pixels, so the unit passed must be COMPLEX_UNIT_PX to
                // keep it from being scaled a second time.
                status.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_15));
                status.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                imageView.setBackgroundResource(R.mipmap.icon_hongbao_open);
                status.setText(redEnvelopeBean.getAmount());
                status.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.sp_23));
                status.setTextColor(ContextCompat.getColor(context, R.color.textOrg));
            }
            holder.setText(R.id.redenvelope_name, redEnvelopeBean.remark);
            holder.setText(R.id.redenvelope_time, redEnvelopeBean.created_at);
        }



        @Override
        protected void onItemClickListener(View view, int pos, RedEnvelopeBean redEnvelopeBean) {
                // Only status 1 is refused with an alert; every other status opens the claim
                // dialog.
                if (redEnvelopeBean.status == 1) {
                    showAlertView("提示","这个红包已经领取过了，不能重复领取");
                } else {
                    String id = redEnvelopeBean.id;
                        redEnvelopeDialog = new RedEnvelopeDialog(getActivity());
                        // On dismiss the list reloads so the row shows its new state, and the host
                        // activity updates its count; the cast requires the fragment to be hosted
                        // by RedEnvelopeListActivity.
                        redEnvelopeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                redenvelope_smartrefresh.autoRefresh();
                                ((RedEnvelopeListActivity)getActivity()).getCount();
                            }
                        });
                    redEnvelopeDialog.setOpenRedEnvelopeListener(new RedEnvelopeDialog.OpenRedEnvelopeListener(){


                        @Override
                        public void open(ImageView img) {
                            // The id is captured per dialog, so the claim always targets the row
                            // that opened it.
                            openRed(id);
                        }
                    });
                    redEnvelopeDialog.show();
                    // The size is set after show() so it applies to the created window: on a
                    // 1080×1920 display the dialog becomes 864 px wide and 1152 px tall.
                    Display display  = getActivity().getWindowManager().getDefaultDisplay();
                    WindowManager.LayoutParams  p = redEnvelopeDialog.getWindow().getAttributes();  //获取对话框当前的参数值

                    p.width = (int)(display.getWidth()*0.8);    //宽度设置为屏幕的0.8
                    p.height = (int)(display.getHeight() * 0.6);
                    redEnvelopeDialog.getWindow().setAttributes(p);
                }

        }

        @Override
        protected int inflaterItemLayout(int i) {
            return R.layout.adapter_redenvelope_item;
        }


    }
    /**
     * Shows a single-button alert with the given title and message over the activity.
     */
    public void showAlertView(String title,String message){
        new AlertView(title, message, null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, null).show();
    }

}
