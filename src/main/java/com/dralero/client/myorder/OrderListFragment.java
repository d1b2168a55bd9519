/*
 * Shows a paged list of the user's orders of one kind, picked by an integer type, and lets the
 * user act on each order from its row. A caller sets type and pageType through setType, which
 * starts a pull-to-refresh. The refresh and load-more callbacks call getData, which builds a URL
 * from type, fetches ten orders a page, and either replaces or appends rows in the inner adapter.
 * The adapter reads the same type field to decide what each row shows and which buttons it offers.
 * Those buttons post an action or open another screen, and closing the success alert reloads from
 * page 1.
 */
package com.dralero.client.myorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.bigkoo.alertview.AlertView;
import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myorder.bean.OrderBean;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.sharedmarket.PhotoEvaulateActivity;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.SBSTextView;
import com.dralero.client.view.pay.OnlyPayPassDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

/**
 * The fields type, page and pageType are state shared by the refresh callbacks, getData and the
 * adapter. The view fields are assigned only in onCreateView, so setType and any refresh need the
 * view to exist first.
 */
public class OrderListFragment extends Fragment {

    /**
     * Named labels for type values 1 to 3. The switches below compare type against integer
     * literals up to 11, and most of those values have no named constant.
     */
    public static int
            TYPE_PARTICIPATE = 1,//参加的订单
            TYPE_PROMOTION = 2,//发起的订单
            TYPE_TECHNIQUE = 3;//求购的订单

    /**
     * type stays -1 until setType runs, and onResume skips loading while it is -1. page is the
     * 1-based page number sent with each request: a refresh resets it to 1 and each load-more
     * raises it by one.
     */
    private int
            type = -1,//指定数据类型
            page = 1;//获取到的数据页

    /**
     * Stores the order type and the pageType that goes into every list URL, then calls
     * autoRefresh. On the refresh layout that fires onRefresh and so getData(false), replacing
     * whatever rows were shown. The refresh layout is assigned in onCreateView, so this must be
     * called only after the view has been created.
     */
    public void setType(int type, int pageType) {
        this.type = type;
        this.pageType = pageType;
        fragmentorderlist_smartrefresh.autoRefresh();
    }

    /**
     * Both views come from R.layout.fragment_orderlist. The refresh layout is also used by
     * getData's callbacks to stop its indicators, and by every row action's dismiss listener to
     * reload the list.
     */
    private RecyclerView fragmentorderlist_recyclerview;
    private SmartRefreshLayout fragmentorderlist_smartrefresh;

    private View view;
    /**
     * Created once per view in onCreateView. getData feeds it rows, and it reads the fragment's
     * current type when it binds or handles clicks.
     */
    private MyAdapter myAdapter;
    /**
     * Kept as a field between calls. getData overwrites it only for the types its switch lists.
     */
    private String url;
    /**
     * Passed unchanged as the second argument to every HttpConstant list builder in getData. It is
     * -1 until setType sets it.
     */
    private int pageType = -1;

    /**
     * Inflates the layout and gives the list a vertical LinearLayoutManager and the adapter. It
     * then ties pull-to-refresh to getData(false) and load-more to getData(true). No request is
     * made here: loading begins with setType or onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_orderlist, null);
        fragmentorderlist_recyclerview = (RecyclerView) view.findViewById(R.id.fragmentorderlist_recyclerview);
        fragmentorderlist_smartrefresh = (SmartRefreshLayout) view.findViewById(R.id.fragmentorderlist_smartrefresh);

        //配置recyclerView
        fragmentorderlist_recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter keeps this context to load images and to open order detail screens.
        myAdapter = new MyAdapter(getContext());
        fragmentorderlist_recyclerview.setAdapter(myAdapter);

        //配置刷新组件
        fragmentorderlist_smartrefresh.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            // Load-more moves to the next page and appends the results, while refresh (below) goes
            // back to page 1 and replaces the list.
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getData(false);
            }
        });

        return view;

    }

    /**
     * When the visible hint turns true while the fragment is already resumed, the lifecycle will
     * not call onResume again. The call below lets onResume's own checks decide whether to
     * refresh.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Both conditions are needed: a fragment that is not yet resumed will get onResume from
        // the lifecycle anyway, and a hint change to false must not trigger a load.
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    /**
     * Refreshes the list on every resume, but only when the fragment is marked visible and a type
     * has been chosen. This keeps hidden fragments, and fragments not yet given a type, from
     * sending requests.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!getUserVisibleHint()) {
            return;
        }

        // Without this guard getData would run with type -1, match no URL case and reuse the url
        // field as it stands.
        if (type == -1)
            return;

        // autoRefresh leads to onRefresh and getData(false), so resuming always shows page 1
        // again.
        fragmentorderlist_smartrefresh.autoRefresh();
    }

    /**
     * Builds the list URL for the current type, page and pageType with a page size of 10, then
     * fetches it without a progress dialog. With isLoad true the page goes up first, for example
     * from 3 to 4, and page 4 is requested. With isLoad false the page becomes 1. The same isLoad
     * value later decides how results are merged and which indicator is stopped.
     */
    public void getData(final boolean isLoad) {
        if (isLoad)
            page++;
        else
            page = 1;
        // Each case picks an HttpConstant builder and, where needed, a string argument. Types 2
        // and 7 share sellProductOrders with "buy" and "sell", and types 3 and 8 share
        // buyingProductOrders with "provide" and "buying". Types 5, 10 and 11 share getOrder with
        // a resource name. A type not listed, such as 6, leaves url unchanged.
        switch (type) {
            case 1:
                url = HttpConstant.getUrl(HttpConstant.guideOrders(pageType, page, 10));
                break;
            case 2:
                url = HttpConstant.getUrl(HttpConstant.sellProductOrders("buy", pageType, page, 10));
                break;
            case 3:
                url = HttpConstant.getUrl(HttpConstant.buyingProductOrders("provide", pageType, page, 10));
                break;

            case 4:
                url = HttpConstant.getUrl(HttpConstant.askOreders(pageType, page, 10));
                break;

            case 5:
                url = HttpConstant.getUrl(HttpConstant.getOrder("agricultural_shops", pageType, page, 10));
                break;

            case 11:
                url = HttpConstant.getUrl(HttpConstant.getOrder("try_food_products", pageType, page, 10));
                break;
            case 10:
                url = HttpConstant.getUrl(HttpConstant.getOrder("general_agriculturals", pageType, page, 10));
                break;

            case 7:
                //卖出的商品订单
                url = HttpConstant.getUrl(HttpConstant.sellProductOrders("sell", pageType, page, 10));
                break;
            case 8:
                //别人主动购买订单
                url = HttpConstant.getUrl(HttpConstant.buyingProductOrders("buying", pageType, page, 10));
                break;
            case 9:
                //入库订单
                url = HttpConstant.getUrl(HttpConstant.stockOrders(pageType, page, 10));
                break;
        }
        // The response is parsed into a BaseResponse whose items field holds this page's OrderBean
        // rows. The activity is passed to the callback's constructor.
        OkGo.get(url).execute(new NoDialogJsonCallBack<BaseResponse<OrderBean>>(getActivity()) {
            @Override
            public void onSuccess(Response<BaseResponse<OrderBean>> response) {
                // Load-more appends the new page after the rows already shown. A refresh replaces
                // the whole list, so rows from later pages are dropped.
                if (isLoad) {
                    myAdapter.addMoreData(response.body().items);
                } else {
                    myAdapter.setData(response.body().items);
                }
            }

            @Override
            public void onError(Response<BaseResponse<OrderBean>> response) {
                // The base callback handles the failure first. After a failed refresh, page stays
                // at 1.
                super.onError(response);
                // A failed load-more steps the page back so the same page is asked for again.
                if (isLoad)
                    page--;
            }

            // onFinish follows either onSuccess or onError, so the indicator that started this
            // request is stopped after a success or a failure alike. Stopping the wrong one would
            // leave the other spinner running.
            @Override
            public void onFinish() {
                super.onFinish();
                if (isLoad) {
                    fragmentorderlist_smartrefresh.finishLoadMore();
                } else {
                    fragmentorderlist_smartrefresh.finishRefresh();
                }
            }
        });
    }

    /**
     * Row adapter for OrderBean items. As an inner class it reads the fragment's type on each
     * call, so after setType changes it, rows bound from then on get the new layout, content and
     * click targets.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<OrderBean> {

        /**
         * Used to load row images through GlideUtils and to open detail screens on item click.
         */
        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        /**
         * viewType is ignored. Every type from 1 to 11 gets the same shared row layout, and any
         * other type, including -1, gets 0.
         */
        @Override
        protected int inflaterItemLayout(int viewType) {
            switch (type) {
                default:
                    return 0;
                case 1:
                    return R.layout.adapter_orderlist_farm_item;
                case 2:
                    return R.layout.adapter_orderlist_farm_item;
                case 3:
                    return R.layout.adapter_orderlist_farm_item;
                case 4:
                    return R.layout.adapter_orderlist_farm_item;
                case 5:
                    return R.layout.adapter_orderlist_farm_item;
                case 6:
                    return R.layout.adapter_orderlist_farm_item;
                case 10:
                    return R.layout.adapter_orderlist_farm_item;
                case 7:
                    return R.layout.adapter_orderlist_farm_item;
                case 8:
                    return R.layout.adapter_orderlist_farm_item;
                case 9:
                    return R.layout.adapter_orderlist_farm_item;
                case 11:
                    return R.layout.adapter_orderlist_farm_item;
            }
        }

        /**
         * Fills one recycled row for orderBean according to type. It first hides the four optional
         * sections so a row reused from another order does not keep one visible. Each case then
         * shows the sections it needs, sets the status text through a StringUtil mapper for that
         * type, and sets button01 and button02 by orderBean.status.
         */
        @Override
        protected void bindData(BaseViewHolder holder, int position, final OrderBean orderBean) {
            //隐藏各个布局
            holder.findViewById(R.id.adapterOrderlistitem_layout01).setVisibility(View.GONE);
            holder.findViewById(R.id.adapterOrderlistitem_layout02).setVisibility(View.GONE);
            holder.findViewById(R.id.adapterOrderlistitem_layout03).setVisibility(View.GONE);
            holder.findViewById(R.id.adapterOrderlistitem_layout04).setVisibility(View.GONE);

            // unitView shows a price together with its unit. The two buttons are fetched once here
            // and reconfigured by each case that offers actions.
            final SBSTextView unitView = ((SBSTextView) holder.findViewById(R.id.adapterOrderlistitem_textUnit));
            final Button button01 = (Button) holder.findViewById(R.id.adapterOrderlistitem_button01);
            final Button button02 = (Button) holder.findViewById(R.id.adapterOrderlistitem_button02);

            // The order number shown is nid, while endpoints and detail screens use id.
            holder.setText(R.id.adapterOrderlistitem_No, "订单编号：" + orderBean.nid);
            switch (type) {
                //参加订单
                case 1:
                    // Type 1 shows a place name and the creation date instead of a price line.
                    holder.setText(R.id.adapterOrderlistitem_status, StringUtil.getGuideStatus(orderBean.status));
                    holder.setText(R.id.adapterOrderlistitem_title, "景点名称：" + orderBean.name);
                    holder.setText(R.id.adapterOrderlistitem_detail, "订单日期：" + orderBean.created_at);

                    // The price total section is shown only for status 0 and shows amount alone,
                    // without fare. For any other status it stays hidden as reset above.
                    if (orderBean.status != 0) {
                        holder.findViewById(R.id.adapterOrderlistitem_layout01).setVisibility(View.GONE);
                    } else {
                        holder.findViewById(R.id.adapterOrderlistitem_layout01).setVisibility(View.VISIBLE);
                        holder.setText(R.id.adapterOrderlistitem_layout01Title, "价格合计：");
                        ((SBSTextView) holder.findViewById(R.id.adapterOrderlistitem_layout01Value)).setTextUnit(orderBean.getAmount());
                    }
                    // Status 1 offers paying or rejecting, status 3 offers a review, and any other
                    // status hides both buttons.
                    if (orderBean.status == 1) {
                        button01.setText("同意并付款");
                        button01.setEnabled(true);
                        button01.setVisibility(View.VISIBLE);
                        button01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Opens checkout with the total built from amount and fare by
                                // DecimalUtil.add. The order is identified by nid, not id.
                                CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()), orderBean.nid);
                            }
                        });
                        button02.setText("拒绝");
                        button02.setEnabled(true);
                        button02.setVisibility(View.VISIBLE);
                        button02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rejection posts to this guide order's reject endpoint by id.
                                // Here this refers to the anonymous click listener, so that
                                // listener becomes the request tag.
                                PostRequest<BaseResponse> postRequest = OkGo.post(HttpConstant.getUrl("/api/v1/guide_orders/" + orderBean.id + "/reject"));
                                postRequest.tag(this);
                                postRequest.execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        // The list reloads only after the user dismisses the
                                        // alert, so the rejected order's new status appears once
                                        // the dialog closes. Every action below follows this same
                                        // pattern.
                                        showAlertView("提示", "订单已拒绝", new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                fragmentorderlist_smartrefresh.autoRefresh();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } else {
                        if (orderBean.status == 3) {
                            // A review needs a single action, so button02 is hidden here.
                            button02.setVisibility(View.GONE);
                            button01.setText("评价景点");
                            button01.setEnabled(true);
                            button01.setVisibility(View.VISIBLE);
                            button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The review screen gets the full comment URL for this order's
                                    // id through INTENT_URL.
                                    Intent intent = new Intent(getActivity(), PhotoEvaulateActivity.class);
                                    intent.putExtra(PhotoEvaulateActivity.INTENT_URL, HttpConstant.getUrl("/api/v1/guide_orders/" + orderBean.id + "/comment"));
                                    startActivity(intent);
                                }
                            });
                        } else {
                            button02.setVisibility(View.GONE);
                            button01.setVisibility(View.GONE);
                        }
                    }
                    break;

                //发起订单
                case 2:
                    // Type 2 shows source, unit price, quantity and the totals section, with the
                    // status text from getOrdersStatus_goumai.
                    holder.setText(R.id.adapterOrderlistitem_status, StringUtil.getOrdersStatus_goumai(orderBean.status));

                    holder.setText(R.id.adapterOrderlistitem_title, orderBean.name);
                    holder.setText(R.id.adapterOrderlistitem_detail, "商品来源：" + orderBean.source);
                    //价格
                    unitView.setText("¥ " + orderBean.getUnivalent(), orderBean.getUnit().equals("") ? "斤" : orderBean.getUnit());
                    // An empty unit falls back to 斤 in both the price and the quantity text. For
                    // example, count 3 with unit "箱" gives "数量：3箱", and count 3 with unit "" gives
                    // "数量：3斤".
                    holder.setText(R.id.adapterOrderlistitem_count, "数量：" + orderBean.getCount() + (orderBean.getUnit().equals("") ? "斤" : orderBean.getUnit()));

                    //显示中间栏
                    holder.findViewById(R.id.adapterOrderlistitem_layout02).setVisibility(View.VISIBLE);
                    // The middle section reads "共 <count><unit> 合计：<total>" followed by the fare
                    // in brackets. The total passed to setTextUnit is built from both amount and
                    // fare, which matches the 含运费 label.
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV1, "共 ");
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV2, orderBean.getCount() + (orderBean.getUnit().equals("") ? "斤" : orderBean.getUnit()));
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV3, " 合计：");
                    ((SBSTextView) holder.findViewById(R.id.adapterOrderlistitem_layout02_unit)).setTextUnit(DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()));
                    holder.setText(R.id.adapterOrderlistitem_layout02_fare, "(含运费 ¥ " + orderBean.getFare() + ")");
                    break;

                //求购的订单
                case 3:
                    //条目状态
                    holder.setText(R.id.adapterOrderlistitem_status, StringUtil.getProvideStatus(orderBean.status));

                    //标题
                    holder.setText(R.id.adapterOrderlistitem_title, orderBean.name);
                    //价格
                    unitView.setText("¥ " + orderBean.getUnivalent(), orderBean.getUnit().equals("") ? "斤" : orderBean.getUnit());
                    // Type 3 uses the same 斤 fallback as type 2 but no source line.
                    holder.setText(R.id.adapterOrderlistitem_count, "数量：" + orderBean.getCount() + (orderBean.getUnit().equals("") ? "斤" : orderBean.getUnit()));

                    //第一栏
                    holder.findViewById(R.id.adapterOrderlistitem_layout01).setVisibility(View.VISIBLE);
                    // Shows the buying total from amount alone, with no fare added, in the first
                    // section instead of the middle one.
                    holder.setText(R.id.adapterOrderlistitem_layout01Title, "求购价格合计：");
                    ((SBSTextView) holder.findViewById(R.id.adapterOrderlistitem_layout01Value)).setTextUnit(orderBean.getAmount());
                    break;

                //对于农家的订单
                case 4:
                    //条目状态
                    holder.setText(R.id.adapterOrderlistitem_status, StringUtil.getAskOrdersStatus(orderBean.status));

                    // Type 4 takes its source from original rather than source, and uses the unit
                    // as returned, without the 斤 fallback.
                    holder.setText(R.id.adapterOrderlistitem_title, orderBean.name);
                    holder.setText(R.id.adapterOrderlistitem_detail, "商品来源：" + orderBean.original);
                    unitView.setText("¥ " + orderBean.getUnivalent(), orderBean.getUnit());
                    holder.setText(R.id.adapterOrderlistitem_count, "数量：" + orderBean.getCount() + orderBean.getUnit());

                    //显示中间栏
                    holder.findViewById(R.id.adapterOrderlistitem_layout02).setVisibility(View.VISIBLE);
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV1, "共 ");
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV2, orderBean.getCount() + orderBean.getUnit());
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV3, " 合计：");
                    ((SBSTextView) holder.findViewById(R.id.adapterOrderlistitem_layout02_unit)).setTextUnit(DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()));
                    holder.setText(R.id.adapterOrderlistitem_layout02_fare, "(含运费 ¥ " + orderBean.getFare() + ")");

                    // Status 2 offers confirming receipt. Any other status hides only button01.
                    if (orderBean.status == 2) {
                        button01.setText("确认收货");
                        button01.setEnabled(true);
                        button01.setVisibility(View.VISIBLE);
                        button01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Confirming receipt first asks for the payment password in
                                // OnlyPayPassDialog. The receipt request is posted only when the
                                // dialog's listener hands the password back.
                                OnlyPayPassDialog dialog = new OnlyPayPassDialog();
                                dialog.show(getActivity().getSupportFragmentManager(), "farmPayDailog");
                                dialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                    @Override
                                    public void paySuccess(String payPass) {
                                        // Posts to this ask order's receipt endpoint by id,
                                        // sending the password as paypass.
                                        PostRequest<BaseResponse> postRequest = OkGo.post(HttpConstant.getUrl("/api/v1/ask_orders/" + orderBean.id + "/receipt"));
                                        postRequest.params("paypass", payPass);
                                        postRequest.tag(this);
                                        postRequest.execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                            @Override
                                            public void onSuccess(Response<BaseResponse> response) {
                                                showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                    @Override
                                                    public void onDismiss(Object o) {
                                                        fragmentorderlist_smartrefresh.autoRefresh();
                                                    }
                                                });
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } else {
                        button01.setVisibility(View.GONE);
                    }
                    break;

                case 5:
                    //显示图片
                    ImageView imageView = (ImageView) holder.findViewById(R.id.adapterOrderlistitem_image);
                    imageView.setVisibility(View.VISIBLE);
                    // Types 5, 10 and 11 show the product picture, loaded from pic with the
                    // adapter's context. These three types also share getnongziShopOrderStatus for
                    // the status text.
                    GlideUtils.loadImage(context, orderBean.pic, imageView);

                    //条目状态
                    holder.setText(R.id.adapterOrderlistitem_status, StringUtil.getnongziShopOrderStatus(orderBean.status));

                    holder.setText(R.id.adapterOrderlistitem_title, orderBean.name);
                    // As in type 4, the unit is shown as returned, with no 斤 fallback.
                    unitView.setText("¥ " + orderBean.getUnivalent(), orderBean.getUnit());
                    holder.setText(R.id.adapterOrderlistitem_count, "数量：" + orderBean.getCount() + orderBean.getUnit());

                    //显示中间栏
                    holder.findViewById(R.id.adapterOrderlistitem_layout02).setVisibility(View.VISIBLE);
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV1, "共 ");
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV2, orderBean.getCount() + orderBean.getUnit());
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV3, " 合计：");
                    ((SBSTextView) holder.findViewById(R.id.adapterOrderlistitem_layout02_unit)).setTextUnit(DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()));
                    holder.setText(R.id.adapterOrderlistitem_layout02_fare, "(含运费 ¥ " + orderBean.getFare() + ")");

                    // Status -1 offers paying now or cancelling, and status 2 offers confirming
                    // receipt with the payment password. Any other status hides both buttons.
                    if (orderBean.status == -1) {
                        button01.setText("立即支付");
                        button01.setVisibility(View.VISIBLE);
                        button01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same checkout entry as the type 1 payment: the amount plus fare
                                // total, keyed by nid.
                                CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()), orderBean.nid);
                            }
                        });
                        button02.setText("取消订单");
                        button02.setVisibility(View.VISIBLE);
                        button02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The cancel path is HttpConstant.AGRICULTURAL_SHOP_ORDERS
                                // followed by the id and /cancel, while types 10 and 11 write out
                                // their paths in full.
                                PostRequest<BaseResponse> postRequest = OkGo.post(HttpConstant.getUrl(HttpConstant.AGRICULTURAL_SHOP_ORDERS + orderBean.id + "/cancel"));
                                postRequest.tag(this);
                                postRequest.execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        showAlertView("提示", "订单已取消", new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                fragmentorderlist_smartrefresh.autoRefresh();
                                            }
                                        });
                                    }
                                });


                            }
                        });
                    } else {
                        //待收货
                        if (orderBean.status == 2) {
                            button01.setText("确认收货");
                            button01.setVisibility(View.VISIBLE);
                            button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OnlyPayPassDialog dialog = new OnlyPayPassDialog();
                                    dialog.show(getActivity().getSupportFragmentManager(), "farmPayDailog");
                                    dialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String payPass) {
                                            // Receipt for this type goes to receipt_confirm under
                                            // the same prefix, with the password as paypass.
                                            PostRequest<BaseResponse> postRequest = OkGo.post(HttpConstant.getUrl(HttpConstant.AGRICULTURAL_SHOP_ORDERS + orderBean.id + "/receipt_confirm"));
                                            postRequest.params("paypass", payPass);
                                            postRequest.tag(this);
                                            postRequest.execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                                @Override
                                                public void onSuccess(Response<BaseResponse> response) {
                                                    showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(Object o) {
                                                            fragmentorderlist_smartrefresh.autoRefresh();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        } else {
                            button01.setVisibility(View.GONE);
                            button02.setVisibility(View.GONE);
                        }
                    }
                    break;

                case 7:
                    // Type 7 binds exactly like type 2, including the 斤 fallback, the source line
                    // and the totals section.
                    holder.setText(R.id.adapterOrderlistitem_status, StringUtil.getOrdersStatus_goumai(orderBean.status));

                    holder.setText(R.id.adapterOrderlistitem_title, orderBean.name);
                    holder.setText(R.id.adapterOrderlistitem_detail, "商品来源：" + orderBean.source);
                    //价格
                    unitView.setText("¥ " + orderBean.getUnivalent(), orderBean.getUnit().equals("") ? "斤" : orderBean.getUnit());
                    holder.setText(R.id.adapterOrderlistitem_count, "数量：" + orderBean.getCount() + (orderBean.getUnit().equals("") ? "斤" : orderBean.getUnit()));

                    //显示中间栏
                    holder.findViewById(R.id.adapterOrderlistitem_layout02).setVisibility(View.VISIBLE);
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV1, "共 ");
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV2, orderBean.getCount() + (orderBean.getUnit().equals("") ? "斤" : orderBean.getUnit()));
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV3, " 合计：");
                    ((SBSTextView) holder.findViewById(R.id.adapterOrderlistitem_layout02_unit)).setTextUnit(DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()));
                    holder.setText(R.id.adapterOrderlistitem_layout02_fare, "(含运费 ¥ " + orderBean.getFare() + ")");
                    break;

                //求购的订单
                case 8:
                    //条目状态
                    holder.setText(R.id.adapterOrderlistitem_status, StringUtil.getProvideStatus(orderBean.status));

                    //标题
                    holder.setText(R.id.adapterOrderlistitem_title, orderBean.name);
                    //价格
                    unitView.setText("¥ " + orderBean.getUnivalent(), orderBean.getUnit().equals("") ? "斤" : orderBean.getUnit());
                    holder.setText(R.id.adapterOrderlistitem_count, "数量：" + orderBean.getCount() + (orderBean.getUnit().equals("") ? "斤" : orderBean.getUnit()));

                    //第一栏
                    holder.findViewById(R.id.adapterOrderlistitem_layout01).setVisibility(View.VISIBLE);
                    holder.setText(R.id.adapterOrderlistitem_layout01Title, "求购价格合计：");
                    ((SBSTextView) holder.findViewById(R.id.adapterOrderlistitem_layout01Value)).setTextUnit(orderBean.getAmount());

                    // Type 8 offers its pay-or-reject pair at status 0, while types 1 and 9 offer
                    // the same pair at status 1.
                    if (orderBean.status == 0) {
                        button01.setText("同意并付款");
                        button01.setVisibility(View.VISIBLE);
                        button01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()), orderBean.nid);
                            }
                        });
                        button02.setText("拒绝");
                        button02.setVisibility(View.VISIBLE);
                        button02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rejection posts to this buying product order's reject endpoint
                                // by id, then reloads the list once the alert is dismissed.
                                PostRequest<BaseResponse> postRequest = OkGo.post(HttpConstant.getUrl("/api/v1/buying_product_orders/" + orderBean.id + "/reject"));
                                postRequest.tag(this);
                                postRequest.execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        showAlertView("提示", "已拒绝", new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                fragmentorderlist_smartrefresh.autoRefresh();
                                            }
                                        });
                                    }
                                });

                            }
                        });
                    } else {
                        button02.setVisibility(View.GONE);
                        button01.setVisibility(View.GONE);
                    }
                    break;

                case 9:
                    // Type 9's status text depends on both status and self_pick_up_status. No
                    // price line is set, only the quantity and the totals section.
                    holder.setText(R.id.adapterOrderlistitem_status, StringUtil.getOrdersStatus_stocks(orderBean.status, orderBean.self_pick_up_status));

                    holder.setText(R.id.adapterOrderlistitem_title, orderBean.name);
                    holder.setText(R.id.adapterOrderlistitem_detail, "商品来源：" + orderBean.source);
                    //数量
                    holder.setText(R.id.adapterOrderlistitem_count, "数量：" + orderBean.getCount() + (orderBean.getUnit().equals("") ? "斤" : orderBean.getUnit()));

                    //显示中间栏
                    holder.findViewById(R.id.adapterOrderlistitem_layout02).setVisibility(View.VISIBLE);
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV1, "共 ");
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV2, orderBean.getCount() + (orderBean.getUnit().equals("") ? "斤" : orderBean.getUnit()));
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV3, " 合计：");
                    ((SBSTextView) holder.findViewById(R.id.adapterOrderlistitem_layout02_unit)).setTextUnit(DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()));
                    holder.setText(R.id.adapterOrderlistitem_layout02_fare, "(含运费 ¥ " + orderBean.getFare() + ")");

                    if (orderBean.status == 1) {
                        button01.setText("同意并付款");
                        button01.setVisibility(View.VISIBLE);
                        button01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()), orderBean.nid);
                            }
                        });
                        button02.setText("拒绝");
                        button02.setVisibility(View.VISIBLE);
                        button02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Rejects through this stock order's endpoint by id.
                                PostRequest<BaseResponse> postRequest = OkGo.post(HttpConstant.getUrl("/api/v1/stock_orders/" + orderBean.id + "/reject"));
                                postRequest.tag(this);
                                postRequest.execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        showAlertView("提示", "已拒绝", new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                fragmentorderlist_smartrefresh.autoRefresh();
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    } else {
                        button02.setVisibility(View.GONE);
                        button01.setVisibility(View.GONE);
                    }
                    break;

                case 10:
                    //显示图片
                    ImageView img = (ImageView) holder.findViewById(R.id.adapterOrderlistitem_image);
                    img.setVisibility(View.VISIBLE);
                    // Type 10 repeats type 5's layout and status rules, using
                    // general_agricultural_orders paths for cancel and receipt_confirm.
                    GlideUtils.loadImage(context, orderBean.pic, img);

                    //条目状态
                    holder.setText(R.id.adapterOrderlistitem_status, StringUtil.getnongziShopOrderStatus(orderBean.status));

                    holder.setText(R.id.adapterOrderlistitem_title, orderBean.name);
                    unitView.setText("¥ " + orderBean.getUnivalent(), orderBean.getUnit());
                    holder.setText(R.id.adapterOrderlistitem_count, "数量：" + orderBean.getCount() + orderBean.getUnit());

                    //显示中间栏
                    holder.findViewById(R.id.adapterOrderlistitem_layout02).setVisibility(View.VISIBLE);
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV1, "共 ");
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV2, orderBean.getCount() + orderBean.getUnit());
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV3, " 合计：");
                    ((SBSTextView) holder.findViewById(R.id.adapterOrderlistitem_layout02_unit)).setTextUnit(DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()));
                    holder.setText(R.id.adapterOrderlistitem_layout02_fare, "(含运费 ¥ " + orderBean.getFare() + ")");

                    if (orderBean.status == -1) {
                        button01.setText("立即支付");
                        button01.setVisibility(View.VISIBLE);
                        button01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()), orderBean.nid);
                            }
                        });

                        button02.setText("取消订单");
                        button02.setVisibility(View.VISIBLE);
                        button02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PostRequest<BaseResponse> postRequest = OkGo.post(HttpConstant.getUrl("/api/v1/general_agricultural_orders/" + orderBean.id + "/cancel"));
                                postRequest.tag(this);
                                postRequest.execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        showAlertView("提示", "订单已取消", new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                fragmentorderlist_smartrefresh.autoRefresh();
                                            }
                                        });
                                    }
                                });

                            }
                        });
                    } else {
                        //待收货
                        if (orderBean.status == 2) {
                            button01.setText("确认收货");
                            button01.setVisibility(View.VISIBLE);
                            button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OnlyPayPassDialog dialog = new OnlyPayPassDialog();
                                    dialog.show(getActivity().getSupportFragmentManager(), "farmPayDailog");
                                    dialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String payPass) {
                                            // The password reaches the server only as the paypass
                                            // parameter of this post.
                                            PostRequest<BaseResponse> postRequest = OkGo.post(HttpConstant.getUrl("/api/v1/general_agricultural_orders/" + orderBean.id + "/receipt_confirm"));
                                            postRequest.params("paypass", payPass);
                                            postRequest.tag(this);
                                            postRequest.execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                                @Override
                                                public void onSuccess(Response<BaseResponse> response) {
                                                    showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(Object o) {
                                                            fragmentorderlist_smartrefresh.autoRefresh();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        } else {
                            button01.setVisibility(View.GONE);
                            button02.setVisibility(View.GONE);
                        }
                    }

                    break;


                case 11:
                    //显示图片
                    ImageView imageView1 = (ImageView) holder.findViewById(R.id.adapterOrderlistitem_image);
                    imageView1.setVisibility(View.VISIBLE);
                    // Type 11 repeats the same layout and status rules, using
                    // try_food_product_orders paths for cancel and receipt_confirm.
                    GlideUtils.loadImage(context, orderBean.pic, imageView1);

                    //条目状态
                    holder.setText(R.id.adapterOrderlistitem_status, StringUtil.getnongziShopOrderStatus(orderBean.status));

                    holder.setText(R.id.adapterOrderlistitem_title, orderBean.name);
                    unitView.setText("¥ " + orderBean.getUnivalent(), orderBean.getUnit());
                    holder.setText(R.id.adapterOrderlistitem_count, "数量：" + orderBean.getCount() + orderBean.getUnit());

                    //显示中间栏
                    holder.findViewById(R.id.adapterOrderlistitem_layout02).setVisibility(View.VISIBLE);
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV1, "共 ");
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV2, orderBean.getCount() + orderBean.getUnit());
                    holder.setText(R.id.adapterOrderlistitem_layout02_TV3, " 合计：");
                    ((SBSTextView) holder.findViewById(R.id.adapterOrderlistitem_layout02_unit)).setTextUnit(DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()));
                    holder.setText(R.id.adapterOrderlistitem_layout02_fare, "(含运费 ¥ " + orderBean.getFare() + ")");

                    if (orderBean.status == -1) {
                        button01.setText("立即支付");
                        button01.setVisibility(View.VISIBLE);
                        button01.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                CheckstandActivity.startMyActivity(getActivity(), DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()), orderBean.nid);
                            }
                        });

                        button02.setText("取消订单");
                        button02.setVisibility(View.VISIBLE);
                        button02.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                PostRequest<BaseResponse> postRequest = OkGo.post(HttpConstant.getUrl("/api/v1/try_food_product_orders/" + orderBean.id + "/cancel"));
                                postRequest.tag(this);
                                postRequest.execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                    @Override
                                    public void onSuccess(Response<BaseResponse> response) {
                                        showAlertView("提示", "订单已取消", new OnDismissListener() {
                                            @Override
                                            public void onDismiss(Object o) {
                                                fragmentorderlist_smartrefresh.autoRefresh();
                                            }
                                        });
                                    }
                                });

                            }
                        });
                    } else {
                        //待收货
                        if (orderBean.status == 2) {
                            button01.setText("确认收货");
                            button01.setVisibility(View.VISIBLE);
                            button01.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    OnlyPayPassDialog dialog = new OnlyPayPassDialog();
                                    dialog.show(getActivity().getSupportFragmentManager(), "farmPayDailog");
                                    dialog.setPaySuccessListener(new OnlyPayPassDialog.PaySuccessListener() {
                                        @Override
                                        public void paySuccess(String payPass) {
                                            PostRequest<BaseResponse> postRequest = OkGo.post(HttpConstant.getUrl("/api/v1/try_food_product_orders/" + orderBean.id + "/receipt_confirm"));
                                            postRequest.params("paypass", payPass);
                                            postRequest.tag(this);
                                            postRequest.execute(new DialogJsonCallBack<BaseResponse>(getActivity()) {
                                                @Override
                                                public void onSuccess(Response<BaseResponse> response) {
                                                    showAlertView("提示", "确认收货成功", new OnDismissListener() {
                                                        @Override
                                                        public void onDismiss(Object o) {
                                                            fragmentorderlist_smartrefresh.autoRefresh();
                                                        }
                                                    });
                                                }
                                            });
                                        }
                                    });
                                }
                            });
                        } else {
                            button01.setVisibility(View.GONE);
                            button02.setVisibility(View.GONE);
                        }
                    }

                    break;
            }
        }

        /**
         * Opens the order detail screen through Constant.ToOrderActivity with the order id, a kind
         * name chosen by type, and an extra int that is -1 for every kind except
         * BuyingProductOrder. Types 3 and 8 both open BuyingProductOrder and differ only in that
         * int: 0 for type 3, 1 for type 8. Types 2, 6 and 7 all open SellProductOrder. A type
         * outside 1 to 11 does nothing.
         */
        @Override
        protected void onItemClickListener(View v, int position, OrderBean orderBean) {
            switch (type) {
                case 1:
                    Constant.ToOrderActivity(context, orderBean.id, "GuideOrder", -1);
                    break;
                case 2:
                    Constant.ToOrderActivity(context, orderBean.id, "SellProductOrder", -1);
                    break;
                //别人向我求购的订单，0
                case 3:
                    Constant.ToOrderActivity(context, orderBean.id, "BuyingProductOrder", 0);
                    break;
                //我向着别人求购的订单
                case 4:
                    Constant.ToOrderActivity(context, orderBean.id, "AskOrder", -1);
                    break;

                case 5:
                    Constant.ToOrderActivity(context, orderBean.id, "AgriculturalShopOrder", -1);
                    break;

                case 7:
                case 6:
                    Constant.ToOrderActivity(context, orderBean.id, "SellProductOrder", -1);
                    break;

                //别人主动购买，1
                case 8:
                    Constant.ToOrderActivity(context, orderBean.id, "BuyingProductOrder", 1);
                    break;

                //入库
                case 9:
                    Constant.ToOrderActivity(context, orderBean.id, "StockOrder", -1);
                    break;

                case 10:
                    Constant.ToOrderActivity(context, orderBean.id, "GeneralAgriculturalOrder", -1);
                    break;
                case 11:
                    Constant.ToOrderActivity(context, orderBean.id, "TryFoodProductOrder", -1);
                    break;
            }
        }
    }

    /**
     * Shows a modal alert with a single 确定 button and no cancel or destructive button. The dismiss
     * listener is attached before show, so the caller's reload runs once the user closes the
     * alert.
     */
    public void showAlertView(String title, String msg, OnDismissListener onDismissListener) {
        AlertView alertView = new AlertView(title, msg, null, new String[]{"确定"}, null, getActivity(), AlertView.Style.Alert, null);
        alertView.setOnDismissListener(onDismissListener);
        alertView.show();
    }

}
