/*
 * Shows the user's order lists and chooses the screen from an integer passed in the launching
 * intent. For types 1–5 and 7–11 it fills a ViewPager with OrderListFragment pages titled from
 * tabTitle and keeps each page's fragment in a field. When scrolling settles on a page, it tells
 * that fragment its category and tab index. Type 6 uses a pull-to-refresh RecyclerView instead,
 * fed by a paged farm-order request: refresh loads page 1 and load-more appends the next page.
 * Rows offer pay, cancel and review actions depending on order status, and tapping a row opens its
 * detail screen.
 */
package com.dralero.client.myorder;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.OnDismissListener;
import com.dralero.client.BaseActivity;
import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.DialogJsonCallBack;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.myorder.bean.OrderBean;
import com.dralero.client.myrural.CheckstandActivity;
import com.dralero.client.sharedmarket.PublishEvaulateActivity;
import com.dralero.client.utils.DecimalUtil;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.CustomViewPager;
import com.dralero.client.view.PagerSlidingTabStrip;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

public class OrderListActivity extends BaseActivity {

    /**
     * Intent extra key read in setUpData. Its int value picks the order category.
     */
    public static String INTENT_TYPE = "intentType";
    private PagerSlidingTabStrip orderlist_tabstrip;
    private CustomViewPager orderlist_viewPager;
    private RecyclerView orderlist_recyclerview;
    private SmartRefreshLayout orderlist_refreshlayout;
    /**
     * Pager tab titles. Its length sets the page count, so it must be assigned before a pager
     * adapter is attached. It stays null for type 6.
     */
    private String[] tabTitle;
    /**
     * Fragment for pager position 0, set either by getItem or by instantiateItem when the pager
     * reuses an existing fragment. The next three fields do the same for positions 1 to 3.
     */
    private OrderListFragment orderListFragment1;
    private OrderListFragment orderListFragment2;
    private OrderListFragment orderListFragment3;
    private OrderListFragment orderListFragment4;
    /**
     * Order category from the intent. It is read by setUpData, getItem, onResume and the
     * page-change calls to setType.
     */
    private int intentType;
    private FarmOrderAdapter farmOrderAdapter;
    /**
     * Current page number of the farm-order list. A refresh sets it to 1, each load-more raises
     * it, and a failed load-more lowers it again.
     */
    private int page;

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_orderlist;
    }

    /**
     * Only binds views and wires listeners. Whether the pager or the refresh list is shown is
     * decided later in setUpData, once intentType is known.
     */
    @Override
    protected void setUpView() {
        orderlist_tabstrip = findViewById(R.id.orderlist_tabstrip);
        orderlist_viewPager = findViewById(R.id.orderlist_viewPager);
        orderlist_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // positionOffset is 0 only when the pager rests exactly on a page, so the fragment
                // there is told its category and tab index once scrolling settles. For example,
                // landing on position 2 calls setType(intentType, 2) on the third fragment. This
                // depends on instantiateItem having already stored that fragment in its field.
                if (positionOffset == 0) {
                    switch (position) {
                        case 0:
                            orderListFragment1.setType(intentType, 0);
                            break;
                        case 1:
                            orderListFragment2.setType(intentType, 1);
                            break;
                        case 2:
                            orderListFragment3.setType(intentType, 2);
                            break;
                        case 3:
                            orderListFragment4.setType(intentType, 3);
                            break;
                    }
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The farm-order list gets a vertical linear layout and a single adapter that lasts as
        // long as the activity. getFarmOrder only swaps or appends that adapter's data.
        orderlist_recyclerview = findViewById(R.id.orderlist_recyclerview);
        farmOrderAdapter = new FarmOrderAdapter(this);
        orderlist_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        orderlist_recyclerview.setAdapter(farmOrderAdapter);
        orderlist_refreshlayout = findViewById(R.id.orderlist_refreshlayout);
        // Pull-down reloads from page 1 and replaces the rows. Pull-up asks for the next page and
        // appends it.
        orderlist_refreshlayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
                getFarmOrder(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                getFarmOrder(false);
            }
        });
    }

    /**
     * Runs after setUpView because it uses the views found there. Each pager branch sets the
     * toolbar title and tab titles, then a fresh adapter, before calling setViewPager so the strip
     * can read the titles and count.
     */
    @Override
    protected void setUpData() {
        // A missing extra gives 0, which matches no branch here, so neither the pager nor the
        // refresh list is set up by this method.
        intentType = getIntent().getIntExtra(INTENT_TYPE, 0);
        if (intentType == 1) {
            baseToobarTitle.setText("向导订单");
            orderlist_tabstrip.setVisibility(View.VISIBLE);
            orderlist_viewPager.setVisibility(View.VISIBLE);
            tabTitle = new String[]{"全部", "待付款", "已完成"};
            orderlist_viewPager.setAdapter(new ComViewPagerAdapter(getSupportFragmentManager()));
            orderlist_tabstrip.setViewPager(orderlist_viewPager);
        } else if (intentType == 2) {
            //购买产品订单
            baseToobarTitle.setText("购买产品订单");
            orderlist_tabstrip.setVisibility(View.VISIBLE);
            orderlist_viewPager.setVisibility(View.VISIBLE);
            tabTitle = new String[]{"全部", "待发货", "已发货"};
            orderlist_viewPager.setAdapter(new ComViewPagerAdapter(getSupportFragmentManager()));
            orderlist_tabstrip.setViewPager(orderlist_viewPager);
            // The strip is shown and bound first, then hidden. This category therefore pages
            // through its lists with no visible tabs while the pager itself stays visible.
            orderlist_tabstrip.setVisibility(View.GONE);
        } else if (intentType == 3) {
            //提供产品订单
            baseToobarTitle.setText("提供产品订单");
            orderlist_tabstrip.setVisibility(View.VISIBLE);
            orderlist_viewPager.setVisibility(View.VISIBLE);
            tabTitle = new String[]{"全部", "待应答"};
            orderlist_viewPager.setAdapter(new ComViewPagerAdapter(getSupportFragmentManager()));
            orderlist_tabstrip.setViewPager(orderlist_viewPager);
        } else if (intentType == 4) {
            //索要订单
            baseToobarTitle.setText("索要订单");
            orderlist_tabstrip.setVisibility(View.VISIBLE);
            orderlist_viewPager.setVisibility(View.VISIBLE);
            tabTitle = new String[]{"全部", "待应答", "待发货", "待收货"};
            orderlist_viewPager.setAdapter(new ComViewPagerAdapter(getSupportFragmentManager()));
            orderlist_tabstrip.setViewPager(orderlist_viewPager);
        } else if (intentType == 5) {
            //农资商店
            baseToobarTitle.setText("农资商店订单");
            orderlist_tabstrip.setVisibility(View.VISIBLE);
            orderlist_viewPager.setVisibility(View.VISIBLE);
            tabTitle = new String[]{"全部", "待发货", "待收货"};
            orderlist_viewPager.setAdapter(new ComViewPagerAdapter(getSupportFragmentManager()));
            orderlist_tabstrip.setViewPager(orderlist_viewPager);
        } else if (intentType == 6) {
            //农场订单
            baseToobarTitle.setText("农场订单");
            // Farm orders use the refreshable list alone. No pager adapter or tab titles are set,
            // so tabTitle stays null. Loading starts from onResume.
            orderlist_tabstrip.setVisibility(View.GONE);
            orderlist_refreshlayout.setVisibility(View.VISIBLE);
        } else if (intentType == 7) {
            //出售订单
            baseToobarTitle.setText("出售订单");
            orderlist_tabstrip.setVisibility(View.VISIBLE);
            orderlist_viewPager.setVisibility(View.VISIBLE);
            tabTitle = new String[]{"全部", "待发货", "待收货"};
            orderlist_viewPager.setAdapter(new ComViewPagerAdapter(getSupportFragmentManager()));
            orderlist_tabstrip.setViewPager(orderlist_viewPager);
            // As with type 2, the strip is bound and then hidden, leaving only the pager visible.
            orderlist_tabstrip.setVisibility(View.GONE);
        } else if (intentType == 8) {
            //求购订单
            baseToobarTitle.setText("求购订单");
            orderlist_tabstrip.setVisibility(View.VISIBLE);
            orderlist_viewPager.setVisibility(View.VISIBLE);
            tabTitle = new String[]{"全部", "待确认"};
            orderlist_viewPager.setAdapter(new ComViewPagerAdapter(getSupportFragmentManager()));
            orderlist_tabstrip.setViewPager(orderlist_viewPager);
        } else if (intentType == 9) {
            //提货订单
            baseToobarTitle.setText("提货订单");
            orderlist_tabstrip.setVisibility(View.VISIBLE);
            orderlist_viewPager.setVisibility(View.VISIBLE);
            tabTitle = new String[]{"全部", "待付款", "待收货"};
            orderlist_viewPager.setAdapter(new ComViewPagerAdapter(getSupportFragmentManager()));
            orderlist_tabstrip.setViewPager(orderlist_viewPager);
        } else if (intentType == 10) {
            //云耕超市订单
            baseToobarTitle.setText("云耕超市订单");
            orderlist_tabstrip.setVisibility(View.VISIBLE);
            orderlist_viewPager.setVisibility(View.VISIBLE);
            tabTitle = new String[]{"全部", "待发货", "待收货"};
            orderlist_viewPager.setAdapter(new ComViewPagerAdapter(getSupportFragmentManager()));
            orderlist_tabstrip.setViewPager(orderlist_viewPager);
        } else if (intentType == 11) {
            //试吃福利
            baseToobarTitle.setText("试吃福利订单");
            orderlist_tabstrip.setVisibility(View.VISIBLE);
            orderlist_viewPager.setVisibility(View.VISIBLE);
            tabTitle = new String[]{"全部", "待发货", "待收货"};
            orderlist_viewPager.setAdapter(new ComViewPagerAdapter(getSupportFragmentManager()));
            orderlist_tabstrip.setViewPager(orderlist_viewPager);
        }
    }

    /**
     * Supplies one OrderListFragment per tab title and mirrors the fragments the pager actually
     * uses into the activity's fields.
     */
    public class ComViewPagerAdapter extends FragmentPagerAdapter {
        public ComViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position indexes tabTitle directly. This holds because getCount returns the same
            // array's length, so positions never pass its end.
            return tabTitle[position];
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter may hand back a fragment the FragmentManager already holds, for
            // instance after the activity is recreated, without calling getItem. Storing the
            // returned item keeps the fields pointing at the fragments on screen, which
            // onPageScrolled relies on.
            Object item = super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    orderListFragment1 = (OrderListFragment) item;
                    break;
                case 1:
                    orderListFragment2 = (OrderListFragment) item;
                    break;
                case 2:
                    orderListFragment3 = (OrderListFragment) item;
                    break;
                case 3:
                    orderListFragment4 = (OrderListFragment) item;
                    break;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // The first group of categories is served for positions 0–2, and the second group for
            // positions 0–3. Any other position or category falls through to return null. A
            // fragment is created only while its field is still empty, so one already stored by
            // instantiateItem is returned again.
            if (intentType == 1 || intentType == 2 || intentType == 5 || intentType == 7
                    || intentType == 9 || intentType == 10 || intentType == 11) {
                switch (position) {
                    case 0:
                        if (orderListFragment1 == null) {
                            orderListFragment1 = new OrderListFragment();
                        }
                        return orderListFragment1;
                    case 1:
                        if (orderListFragment2 == null) {
                            orderListFragment2 = new OrderListFragment();
                        }
                        return orderListFragment2;
                    case 2:
                        if (orderListFragment3 == null) {
                            orderListFragment3 = new OrderListFragment();
                        }
                        return orderListFragment3;
                }
            } else if (intentType == 3 || intentType == 4 || intentType == 8) {
                switch (position) {
                    case 0:
                        if (orderListFragment1 == null) {
                            orderListFragment1 = new OrderListFragment();
                        }
                        return orderListFragment1;
                    case 1:
                        if (orderListFragment2 == null) {
                            orderListFragment2 = new OrderListFragment();
                        }
                        return orderListFragment2;
                    case 2:
                        if (orderListFragment3 == null) {
                            orderListFragment3 = new OrderListFragment();
                        }
                        return orderListFragment3;
                    case 3:
                        if (orderListFragment4 == null) {
                            orderListFragment4 = new OrderListFragment();
                        }
                        return orderListFragment4;
                }
            }
            return null;
        }

    }

    /**
     * For farm orders, every resume reloads page 1. Changes made on the payment, detail or review
     * screens then show up when the user returns. autoRefresh fires onRefresh, which calls
     * getFarmOrder(false).
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (intentType == 6) {
            orderlist_refreshlayout.autoRefresh();
        }
    }

    //请求农场订单
    private void getFarmOrder(final boolean isLoad) {
        // Load-more advances the page before requesting it, and refresh resets it to 1. For
        // example, after a refresh the page is 1, so the next load-more requests page 2.
        if (isLoad) page++;
        else page = 1;
        // Requests the farms category with 0 as the second argument, the chosen page, and a page
        // size of 10.
        OkGo.<BaseResponse<OrderBean>>get(HttpConstant.getUrl(HttpConstant.getOrder("farms", 0, page, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<OrderBean>>(this) {
                    @Override
                    public void onError(Response<BaseResponse<OrderBean>> response) {
                        super.onError(response);
                        // Undoes this call's increment. In the example, a failed request for page
                        // 2 sets the page back to 1, so the next load-more asks for page 2 again
                        // instead of skipping it.
                        if (isLoad) page--;
                    }

                    @Override
                    public void onFinish() {
                        // Ends whichever animation this call started, load-more or refresh. It
                        // runs after both success and error, so the layout never stays spinning.
                        super.onFinish();
                        if (isLoad)
                            orderlist_refreshlayout.finishLoadMore();
                        else orderlist_refreshlayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<OrderBean>> response) {
                        // Load-more appends the page's items to the rows already shown. A refresh
                        // replaces them all.
                        if (isLoad)
                            farmOrderAdapter.addMoreData(response.body().items);
                        else farmOrderAdapter.setData(response.body().items);
                    }
                });
    }

    /**
     * Row adapter for the type 6 list. It binds orders whose type is FarmOrder differently from
     * all others, with different image sizes, totals, status texts and cancel endpoints.
     */
    class FarmOrderAdapter extends BaseRecyclerViewAdapter<OrderBean> {
        private Context context;

        public FarmOrderAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_orderlist_farm_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, final OrderBean orderBean) {
            // Rows are recycled, so every optional section is hidden first. Each branch below then
            // turns on only what its order needs; otherwise a row could keep sections left over
            // from the item it showed before.
            holder.findViewById(R.id.adapterOrderlistitem_layout01).setVisibility(View.GONE);
            holder.findViewById(R.id.adapterOrderlistitem_layout02).setVisibility(View.GONE);
            holder.findViewById(R.id.adapterOrderlistitem_layout03).setVisibility(View.GONE);
            holder.findViewById(R.id.adapterOrderlistitem_layout04).setVisibility(View.GONE);
            final Button button = holder.findViewById(R.id.adapterOrderlistitem_button01);
            Button button1 = holder.findViewById(R.id.adapterOrderlistitem_button02);
            final ImageView imag = holder.findViewById(R.id.adapterOrderlistitem_image);
            imag.setVisibility(View.VISIBLE);
            // nid is the order number that is displayed and sent to the checkstand. id is used in
            // the cancel, review and detail calls.
            holder.setText(R.id.adapterOrderlistitem_No, "订单编号：" + orderBean.nid);
            SBSTextView sbsTextView = holder.findViewById(R.id.adapterOrderlistitem_textUnit);
            // Unit price and unit go to the SBSTextView as two separate arguments.
            sbsTextView.setText("¥ " + orderBean.getUnivalent(), orderBean.getUnit());
            // Farm orders show a wider 110 by 73 image, an empty detail line and no fare text.
            // Their shown total is the amount alone, although the pay button still sends amount
            // plus fare.
            if (orderBean.type.equals("FarmOrder")) {
                //农场订单
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_110),
                        getResources().getDimensionPixelSize(R.dimen.dp_73));
                params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
                imag.setLayoutParams(params);
                GlideUtils.loadImage(context, orderBean.pic, imag);
                holder.setText(R.id.adapterOrderlistitem_title, orderBean.name);
                holder.setText(R.id.adapterOrderlistitem_detail, "");
                button.setVisibility(View.GONE);
                holder.setText(R.id.adapterOrderlistitem_count, "数量：" + orderBean.getCount() + orderBean.getUnit());
                holder.findViewById(R.id.adapterOrderlistitem_layout02).setVisibility(View.VISIBLE);
                holder.setText(R.id.adapterOrderlistitem_layout02_TV1, "共 ");
                holder.setText(R.id.adapterOrderlistitem_layout02_TV2, orderBean.getCount() + orderBean.getUnit());
                holder.setText(R.id.adapterOrderlistitem_layout02_TV3, " 合计：");
                SBSTextView sbs = holder.findViewById(R.id.adapterOrderlistitem_layout02_unit);
                sbs.setTextUnit(orderBean.getAmount());
                holder.setText(R.id.adapterOrderlistitem_layout02_fare, "");
                holder.findViewById(R.id.adapterOrderlistitem_layout04).setVisibility(View.GONE);
                // Status -1 here offers pay and cancel. Pay opens the checkstand with amount plus
                // fare and the order number. Cancel posts to the farm-order cancel endpoint.
                // Listeners are set again on every bind because the buttons are recycled.
                if (orderBean.status == -1) {
                    button.setText("立即支付");
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckstandActivity.startMyActivity(OrderListActivity.this, DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()), orderBean.nid);
                        }
                    });
                    button1.setText("取消订单");
                    button1.setVisibility(View.VISIBLE);
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v2/farm_orders/" + orderBean.id + "/cancel")).tag(this).execute(new DialogJsonCallBack<BaseResponse>(OrderListActivity.this) {
                                @Override
                                public void onSuccess(Response<BaseResponse> response) {
                                    showAlertView("提示", "订单已取消", new OnDismissListener() {
                                        @Override
                                        public void onDismiss(Object o) {
                                            // Once the cancel has succeeded and the notice is
                                            // dismissed, the list reloads from page 1 so the row
                                            // shows its new status.
                                            orderlist_refreshlayout.autoRefresh();
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else {
                    button.setVisibility(View.GONE);
                    button1.setVisibility(View.GONE);
                }
                // For farm orders the status text depends on both status and farm_sort.
                holder.setText(R.id.adapterOrderlistitem_status, StringUtil.getOrderFarmStatus(orderBean.status, orderBean.farm_sort));
            } else {
                // Other orders use a square 73 by 73 image and show the product name, with the
                // order's name given as the source.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_73),
                        getResources().getDimensionPixelSize(R.dimen.dp_73));
                params.setMargins(getResources().getDimensionPixelSize(R.dimen.dp_10), 0, 0, 0);
                imag.setLayoutParams(params);
                GlideUtils.loadImage(context, orderBean.pic, imag);
                holder.setText(R.id.adapterOrderlistitem_title, orderBean.product_name);
                holder.setText(R.id.adapterOrderlistitem_count, "数量：" + orderBean.getCount() + orderBean.getUnit());
                holder.setText(R.id.adapterOrderlistitem_detail, "商品来源：" + orderBean.name);
                holder.findViewById(R.id.adapterOrderlistitem_layout02).setVisibility(View.VISIBLE);
                holder.setText(R.id.adapterOrderlistitem_layout02_TV1, "共 ");
                holder.setText(R.id.adapterOrderlistitem_layout02_TV2, orderBean.getCount() + orderBean.getUnit());
                holder.setText(R.id.adapterOrderlistitem_layout02_TV3, " 合计：");
                SBSTextView sbs = holder.findViewById(R.id.adapterOrderlistitem_layout02_unit);
                // The shown total passes amount and fare through DecimalUtil.add, the same value
                // the pay button sends to the checkstand, and the fare is repeated in brackets
                // after it.
                sbs.setTextUnit(DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()));
                holder.setText(R.id.adapterOrderlistitem_layout02_fare, "（含运费" + orderBean.getFare() + " 元）");
                holder.setText(R.id.adapterOrderlistitem_status, StringUtil.getOrderCustomStatus(orderBean.status));
                // Status -1 is awaiting payment. Here cancel goes to the planting-order endpoint
                // rather than the farm-order one.
                if (orderBean.status == -1) {
                    //待付款
                    button.setText("立即支付");
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CheckstandActivity.startMyActivity(OrderListActivity.this, DecimalUtil.add(orderBean.getAmount(), orderBean.getFare()), orderBean.nid);
                        }
                    });
                    button1.setText("取消订单");
                    button1.setVisibility(View.VISIBLE);
                    button1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //取消订单
                            OkGo.<BaseResponse>post(HttpConstant.getUrl("/api/v1/planting_orders/" + orderBean.id + "/cancel")).tag(this).execute(new DialogJsonCallBack<BaseResponse>(OrderListActivity.this) {
                                @Override
                                public void onSuccess(Response<BaseResponse> response) {
                                    showAlertView("提示", "订单已取消", new OnDismissListener() {
                                        @Override
                                        public void onDismiss(Object o) {
                                            orderlist_refreshlayout.autoRefresh();
                                        }
                                    });
                                }
                            });
                        }
                    });
                } else if (orderBean.status == 1) {
                    //待发货
                    holder.findViewById(R.id.adapterOrderlistitem_layout03).setVisibility(View.VISIBLE);
                    // Status 1 also shows how many units remain to be delivered. For example, a
                    // remain_count of 3 is shown as the status text followed by 剩余3, the unit and
                    // 等待配送.
                    holder.setText(R.id.adapterOrderlistitem_layout03Title, StringUtil.getOrderCustomStatus(orderBean.status) +
                            "（剩余" + orderBean.remain_count + orderBean.getUnit() + "等待配送）");
                    button.setVisibility(View.GONE);
                    button1.setVisibility(View.GONE);
                } else {
                    button.setVisibility(View.GONE);
                    button1.setVisibility(View.GONE);
                    holder.findViewById(R.id.adapterOrderlistitem_layout03).setVisibility(View.GONE);
                }
                //评论
                if (orderBean.status != -1 && orderBean.status != 7) {
                    if (orderBean.comment_show_status) {
                        button.setText("评价商品");
                        button.setEnabled(true);
                        button.setVisibility(View.VISIBLE);
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OrderListActivity.this, PublishEvaulateActivity.class);
                                // The review screen receives the full URL for this order's
                                // comments and the order's image.
                                intent.putExtra(PublishEvaulateActivity.INTENT_URL, HttpConstant.getUrl(HttpConstant.getPlantingOrdersComments(orderBean.id)));
                                intent.putExtra(PublishEvaulateActivity.INTENT_IMAGE, orderBean.pic);
                                startActivity(intent);
                            }
                        });
                    } else {
                        button.setVisibility(View.GONE);
                        button1.setVisibility(View.GONE);
                    }
                }
            }
        }

        /**
         * Opens the detail screen with the order id and the same type string that bindData
         * branches on.
         */
        @Override
        protected void onItemClickListener(View view, int position, OrderBean bean) {
            Intent intent = new Intent(context, FarmOrderDetailActivity.class);
            intent.putExtra(FarmOrderDetailActivity.INTENT_DATA, bean.id);
            intent.putExtra(FarmOrderDetailActivity.INTENT_TYPE, bean.type);
            OrderListActivity.this.startActivity(intent);
        }
    }
}
