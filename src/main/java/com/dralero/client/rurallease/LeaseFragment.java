/*
 * Lists rural rental entries six per page, with pull-to-refresh, load-more and a filter menu of
 * sort order, area, lease length and category. Every filter change, refresh or search calls
 * getNetData, which reads the current selection of all four menu beans to build one request and
 * then replaces or extends the adapter data. Area is not picked in the menu: choosing it opens
 * AreaActivity, and the chosen AreaBean comes back through EventBus, where only events with sender
 * 1 are handled. Category options are fetched from the server by getRentTypes, and the fragment
 * stays registered with EventBus from onCreateView until onDestroy.
 */
package com.dralero.client.rurallease;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.dralero.client.leisure.LeisureSortBean;
import com.dralero.client.rurallease.pos.AreaActivity;
import com.dralero.client.rurallease.pos.AreaBean;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.LogUtil;
import com.dralero.client.view.SBSTextView;
import com.dralero.client.view.filtrate.FiltrateMenu;
import com.dralero.client.view.filtrate.FiltrateMenuBean;
import com.dralero.client.view.filtrate.FiltrateMenuContentBean;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 乡村出租
 */

public class LeaseFragment extends Fragment {

    /**
     * Category menu; getRentTypes replaces its options with the list returned by the server.
     */
    private FiltrateMenuBean fenlei = new FiltrateMenuBean(3, "分类");
    private SmartRefreshLayout ruralLease_SRL;
    private RecyclerView ruralLease_dataRV;
    private MyAdapter myAdapter;
    private View view;
    private FiltrateMenu ruralLease_menu;

    /**
     * Area menu of type 0; choosing it opens AreaActivity instead of reloading, and
     * onEventMainThread later replaces its options with the single chosen area.
     */
    FiltrateMenuBean quyu = new FiltrateMenuBean(0, "区域", 1);
    FiltrateMenuBean paixu = new FiltrateMenuBean(1, "排序");
    FiltrateMenuBean nianxian = new FiltrateMenuBean(2, "年限");
    private LinearLayout ruralLease_nullLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Guarded because onCreateView can run again for the same fragment while unregister only
        // happens in onDestroy, and EventBus refuses a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        view = inflater.inflate(R.layout.fragment_rural_lease, container, false);
        ruralLease_SRL = (SmartRefreshLayout) view.findViewById(R.id.ruralLease_SRL);
        ruralLease_menu = view.findViewById(R.id.ruralLease_menu);
        ruralLease_nullLayout = view.findViewById(R.id.ruralLease_nullLayout);


        List<FiltrateMenuBean> menuBeans = new ArrayList<>();

        //排序
        paixu.getContentBeans().clear();
        // The old options are cleared first so a recreated view does not duplicate them; the third
        // value is the sort value passed to the request, with both default and low-to-high sending
        // ASC.
        paixu.getContentBeans().add(new FiltrateMenuContentBean("1", "默认排序", "ASC"));
        paixu.getContentBeans().add(new FiltrateMenuContentBean("2", "租价(从低到高)", "ASC"));
        paixu.getContentBeans().add(new FiltrateMenuContentBean("3", "租价(从高到低)", "DESC"));

        //年限
        nianxian.getContentBeans().clear();
        // Each option carries the year range sent to the request; the last one uses 20 to 1000 as
        // an open-ended upper range.
        nianxian.getContentBeans().add(new FiltrateMenuContentBean("1", "5年以内").setYearMinAndMax(1, 5));
        nianxian.getContentBeans().add(new FiltrateMenuContentBean("2", "10年以内").setYearMinAndMax(1, 10));
        nianxian.getContentBeans().add(new FiltrateMenuContentBean("3", "15年以内").setYearMinAndMax(1, 15));
        nianxian.getContentBeans().add(new FiltrateMenuContentBean("4", "20年以内").setYearMinAndMax(1, 20));
        nianxian.getContentBeans().add(new FiltrateMenuContentBean("5", "20年以上").setYearMinAndMax(20, 1000));


        // The menu shows the beans in the order they are added here.
        menuBeans.add(paixu);
        menuBeans.add(quyu);
        menuBeans.add(nianxian);
        menuBeans.add(fenlei);

        ruralLease_menu.setMenuData(menuBeans);
        // Type 0 (area) opens AreaActivity with sender 1, and the chosen area arrives later in
        // onEventMainThread; any other choice reloads from page 1 with the new selection.
        ruralLease_menu.setFiltrateSelectDataListener(new FiltrateMenu.FiltrateSelectDataListener() {
            @Override
            public void select(FiltrateMenuBean bean) {
                if (bean.getType() == 0) {
                    AreaActivity.openActivity(LeaseFragment.this.getActivity(), 1);
                } else {
                    getNetData(false);
                }
            }
        });


        // Created before the refresh listener is set, because each refresh clears it.
        selectLeisureSortsIDS = new ArrayList<>();
        ruralLease_dataRV = (RecyclerView) view.findViewById(R.id.ruralLease_dataRV);
        ruralLease_dataRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        myAdapter = new MyAdapter(getActivity());
        ruralLease_dataRV.setAdapter(myAdapter);

        ruralLease_SRL.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getNetData(true);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                selectLeisureSortsIDS.clear();
                getNetData(false);
            }
        });


        // The first list request and the category request start together without waiting for each
        // other.
        getNetData(false);
        getRentTypes();
        return view;
    }


    /**
     * 界面可见且已恢复时调用 onResume
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onResume();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getUserVisibleHint()) {

        }
    }

    /**
     * Only events sent with 1, the value passed to AreaActivity here, are handled, so area choices
     * made for other screens leave this list alone. The area becomes the only, selected option of
     * the area menu, its name becomes the menu label, and the list reloads from page 1 with that
     * area's id.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AreaBean bean) {
        if (bean.sender==1){
            LogUtil.d("出租收到了广播");
            FiltrateMenuContentBean menuContentBean = new FiltrateMenuContentBean();
            menuContentBean.setAreaBean(bean);
            menuContentBean.setSelect(true);
            quyu.setNameValue(bean.name);
            ruralLease_menu.notifyMenuAdapter();
            quyu.getContentBeans().clear();
            quyu.getContentBeans().add(menuContentBean);
            getNetData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    private int sortSelectIndex = -1;
    /**
     * Page number of the last request; set back to 1 on each refresh.
     */
    private int page = 1;
    private List<LeisureSortBean> leisureSorts;
    private List<String> selectLeisureSortsIDS;
    private String searchNameValue=null;
    /**
     * A load asks for the next page and everything else starts again at page 1. Each request
     * carries page size 6, the selected category id, area id, year minimum and maximum, the fixed
     * kind "rent", the search text and the sort value, so the second load returns entries 7 to 12.
     */
    private void getNetData(boolean isload) {
        if (isload) {
            page++;
        } else {
            page = 1;
        }

        String str = HttpConstant.getUrl(HttpConstant.getRuralleaseList(page, 6, fenlei.getSelectBean().getId(), null, quyu.getSelectBean().getAreaBean().id,null,null,nianxian.getSelectBean().getMin(),nianxian.getSelectBean().getMax(),"rent",searchNameValue,paixu.getSelectBean().getValue(),null,null));

        OkGo.<BaseResponse<RuralLeaseBean>>get(str).execute(new NoDialogJsonCallBack<BaseResponse<RuralLeaseBean>>(getActivity()) {

            @Override
            public void onError(Response<BaseResponse<RuralLeaseBean>> response) {
                super.onError(response);
                // Undoes the increment so a retry asks for the same page; each branch stops its
                // own indicator because there is no shared finish callback here.
                if (isload) {
                    page--;
                    ruralLease_SRL.finishLoadMore();
                } else {
                    ruralLease_SRL.finishRefresh();
                }
            }

            @Override
            public void onSuccess(Response<BaseResponse<RuralLeaseBean>> response) {
                if (isload) {
                    myAdapter.addMoreData(response.body().items);
                    ruralLease_SRL.finishLoadMore();
                } else {
                    // The empty view is shown or hidden only after a refresh; loading more never
                    // changes it.
                    if (response.body().items.size()==0){
                        ruralLease_nullLayout.setVisibility(View.VISIBLE);
                    }else {
                        ruralLease_nullLayout.setVisibility(View.GONE);
                    }
                    myAdapter.setData(response.body().items);
                    ruralLease_SRL.finishRefresh();
                }
            }
        });


    }


    /**
     * Replaces the category options with the server's list; failures keep the default handling and
     * leave the options as they were.
     */
    private void getRentTypes() {
        OkGo.<BaseResponse<FiltrateMenuContentBean>>get(HttpConstant.getUrl(HttpConstant.RENT_TYPES_RENT)).execute(new NoDialogJsonCallBack<BaseResponse<FiltrateMenuContentBean>>(getActivity()) {

            @Override
            public void onError(Response<BaseResponse<FiltrateMenuContentBean>> response) {
                super.onError(response);
            }

            @Override
            public void onSuccess(Response<BaseResponse<FiltrateMenuContentBean>> response) {
                fenlei.setContentBeans(response.body().items);
            }
        });
    }

    /**
     * The search text is kept for every later refresh and load, and setting it reloads from page
     * 1.
     */
    public void setSearchNameValue(String searchNameValue) {
        this.searchNameValue = searchNameValue;
        getNetData(false);
    }


    class MyAdapter extends BaseRecyclerViewAdapter<RuralLeaseBean> {
        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, final int pos, RuralLeaseBean dataBean) {
            ImageView imageView = holder.findViewById(R.id.ruralleasehomelist_image);
            GlideUtils.loadImage(context, dataBean.cover, imageView);
            holder.setText(R.id.ruralleasehomelist_text01, dataBean.name);
            // Second line joins layout, area and decoration with " | ".
            holder.setText(R.id.ruralleasehomelist_text02, dataBean.getApartment() + " | " + dataBean.getArea() + " | " + dataBean.getDecoration());
            holder.setText(R.id.ruralleasehomelist_text03, " 元/年");

            SBSTextView textView04 = holder.findViewById(R.id.ruralleasehomelist_text04);
            textView04.setTextUnit(dataBean.getUnivalent());
            // Only the price part of the custom text view stays visible; the unit text is set
            // separately above as yuan per year.
            textView04.text1.setVisibility(View.GONE);

            // Status 3 shows the sold-out mark; the else branch is needed because recycled rows
            // keep the previous row's visibility.
            if (dataBean.status==3){
                holder.findViewById(R.id.ruralleasehomelist_imageSoldout).setVisibility(View.VISIBLE);
            }else {
                holder.findViewById(R.id.ruralleasehomelist_imageSoldout).setVisibility(View.GONE);
            }
        }

        @Override
        protected void onItemClickListener(View view, int pos, RuralLeaseBean dataBean) {
            // Opens the detail screen with the entry's id and the value 1.
            RuralLeaseDetailActivity.startActivity(getActivity(), dataBean.id, 1);
        }

        @Override
        protected int inflaterItemLayout(int i) {
            return R.layout.adapter_rurallease_homelist_item;
        }
    }
}
