/*
 * Shows a paged list of property listings requested with the fixed kind "sell", with a filter
 * menu, pull-to-refresh and load-more. onCreateView fills the menu options, routes refresh,
 * load-more and menu selections into getNetData, then starts the first list request and the
 * category-options request. Picking the type-0 menu opens AreaActivity; the chosen area returns as
 * an AreaBean event with sender 2, which becomes the area filter and triggers a reload. getNetData
 * shares the page counter with its callbacks: page 1 replaces the adapter data and toggles the
 * empty layout, and later pages append.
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
import com.dralero.client.utils.StringUtil;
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

public class LeaseShellFragment extends Fragment {


    private SmartRefreshLayout ruralLease_SRL;
    private FiltrateMenu ruralLease_menu;
    private LinearLayout ruralLease_nullLayout;
    private RecyclerView ruralLease_dataRV;
    private MyAdapter myAdapter;
    private List<LeisureSortBean> leisureSorts;
    private List<String> selectLeisureSortsIDS;
    private int sortSelectIndex = -1;


    private View view;
    private String searchNameValue=null;
    /**
     * Current page of the list: reset to 1 for a fresh query, raised by one on load-more, and
     * lowered again when that load-more fails.
     */
    private int page = 1;

    /**
     * Type 0 is the menu whose selection opens the area picker instead of querying; its content
     * bean is replaced by onEventMainThread.
     */
    private FiltrateMenuBean quyu = new FiltrateMenuBean(0, "区域", 2);
    private FiltrateMenuBean paixu = new FiltrateMenuBean(1, "排序");
    private FiltrateMenuBean fenlei = new FiltrateMenuBean(3, "分类");
    private FiltrateMenuBean qixian = new FiltrateMenuBean(4, "期/现");

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The guard matters because the view can be created again while the registration lasts
        // until onDestroy, and EventBus throws if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        view = inflater.inflate(R.layout.fragment_rural_lease, container, false);
        ruralLease_SRL = view.findViewById(R.id.ruralLease_SRL);
        ruralLease_menu = view.findViewById(R.id.ruralLease_menu);
        ruralLease_nullLayout = view.findViewById(R.id.ruralLease_nullLayout);



        // The menu beans are fields that outlive the view, so their options are cleared before
        // refilling to avoid duplicates when the view is recreated.
        paixu.getContentBeans().clear();
        paixu.getContentBeans().add(new FiltrateMenuContentBean("1", "默认排序", "ASC"));
        paixu.getContentBeans().add(new FiltrateMenuContentBean("2", "售价(从低到高)", "ASC"));
        paixu.getContentBeans().add(new FiltrateMenuContentBean("3", "售价(从高到低)", "DESC"));

        qixian.getContentBeans().clear();
        qixian.getContentBeans().add(new FiltrateMenuContentBean("0", "期房"));
        qixian.getContentBeans().add(new FiltrateMenuContentBean("1", "现房"));

        List<FiltrateMenuBean> filtrateMenuBeans = new ArrayList<>();
        filtrateMenuBeans.add(paixu);
        filtrateMenuBeans.add(quyu);
        filtrateMenuBeans.add(fenlei);
        filtrateMenuBeans.add(qixian);
        // The list order sets the order of the menus passed to the menu view, independent of each
        // bean's type number.
        ruralLease_menu.setMenuData(filtrateMenuBeans);
        ruralLease_menu.setFiltrateSelectDataListener(new FiltrateMenu.FiltrateSelectDataListener() {
            @Override
            public void select(FiltrateMenuBean bean) {
                // the area menu opens a picker; its result arrives via EventBus
                if (bean.getType() == 0) {
                    AreaActivity.openActivity(getActivity(), 2);
                } else {
                    // Any other menu selection re-runs the query from page 1 using the current
                    // selections.
                    getNetData(false);
                }
            }
        });

        selectLeisureSortsIDS = new ArrayList<>();

        ruralLease_dataRV = view.findViewById(R.id.ruralLease_dataRV);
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
        // Both requests run independently; the category options are filled in only when
        // getRentTypes gets its response.
        getNetData(false);
        getRentTypes();
        return view;

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AreaBean areaBean) {
        // Sender 2 matches the value passed to AreaActivity.openActivity above, so area results
        // meant for other screens are ignored.
        if (areaBean.sender == 2) {
            LogUtil.d("出售收到了广播");
            FiltrateMenuContentBean filtrateMenuContentBean = new FiltrateMenuContentBean();
            filtrateMenuContentBean.setAreaBean(areaBean);
            filtrateMenuContentBean.setSelect(true);

            quyu.setNameValue(areaBean.name);
            ruralLease_menu.notifyMenuAdapter();

            // The picked area replaces the earlier one as the single selected content bean. The
            // query then reads the area id through quyu.getSelectBean().
            quyu.getContentBeans().clear();
            quyu.getContentBeans().add(filtrateMenuContentBean);
            getNetData(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering in onDestroy pairs with registration in onCreateView guarded by
        // isRegistered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Fetches one page of six listings filtered by the selected bean of each menu plus
     * searchNameValue. The chained getSelectBean calls, and getAreaBean for the area menu, must
     * return non-null values or the request is never built.
     */
    private void getNetData(boolean isLoad) {
        if (isLoad) {
            // Example: after a load on page 1, load-more requests page 2; if that fails, onError
            // sets page back to 1 so the next load-more asks for page 2 again.
            page++;
        } else {
            page = 1;
        }
        OkGo.<BaseResponse<RuralLeaseBean>>get(HttpConstant.getUrl(
                HttpConstant.getRuralleaseList(page, 6
                , fenlei.getSelectBean().getId(), null,
                quyu.getSelectBean().getAreaBean().id, null, null, null, null, "sell", searchNameValue
                ,paixu.getSelectBean().getValue(),"apartment_type",qixian.getSelectBean().getId())))
                .execute(new NoDialogJsonCallBack<BaseResponse<RuralLeaseBean>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResponse<RuralLeaseBean>> response) {
                        super.onError(response);
                        if (isLoad) {
                            // Undo the increment so the failed page is not skipped.
                            page--;
                            ruralLease_SRL.finishLoadMore();
                        } else {
                            // A failed refresh keeps the old rows and empty-layout state; only the
                            // refresh spinner is stopped.
                            ruralLease_SRL.finishRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<RuralLeaseBean>> response) {
                        if (isLoad) {
                            // Appended rows never change the empty layout, which is decided only
                            // by the first page.
                            myAdapter.addMoreData(response.body().items);
                            ruralLease_SRL.finishLoadMore();
                        } else {
                            // An empty first page shows the empty layout while the adapter is
                            // still given the empty list, clearing older rows.
                            if (response.body().items.size() == 0) {
                                ruralLease_nullLayout.setVisibility(View.VISIBLE);
                            } else {
                                ruralLease_nullLayout.setVisibility(View.GONE);
                            }
                            myAdapter.setData(response.body().items);

                            ruralLease_SRL.finishRefresh();
                        }

                    }
                });
    }

    private void getRentTypes() {
        OkGo.<BaseResponse<FiltrateMenuContentBean>>get(HttpConstant.getUrl(HttpConstant.RENT_TYPES_SELL))
                .execute(new NoDialogJsonCallBack<BaseResponse<FiltrateMenuContentBean>>(getActivity()) {
                    @Override
                    public void onError(Response<BaseResponse<FiltrateMenuContentBean>> response) {
                        super.onError(response);
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FiltrateMenuContentBean>> response) {
                        // Replaces the category options wholesale with the server's list; until
                        // this response arrives the category menu keeps whatever options its bean
                        // started with.
                        fenlei.setContentBeans(response.body().items);
                    }
                });
    }

    /**
     * Entry point for the search field: stores the name filter and reloads from page 1.
     */
    public void setSearchNameValue(String searchNameValue) {
        this.searchNameValue = searchNameValue;
        getNetData(false);
    }


    /**
     * Binds each listing row and opens its detail screen on click.
     */
    class MyAdapter extends BaseRecyclerViewAdapter<RuralLeaseBean> {
        private Context context;

        public MyAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, RuralLeaseBean item) {
            ImageView homelistImage = (ImageView) holder.findViewById(R.id.ruralleasehomelist_image);
            GlideUtils.loadImage(context, item.cover, homelistImage);

            holder.setText(R.id.ruralleasehomelist_text01, item.name);

            // The second line joins apartment, area and decoration with " | " separators.
            holder.setText(R.id.ruralleasehomelist_text02, item.getApartment() + " | " + item.getArea() + " | " + item.getDecoration());

            SBSTextView sbsTextView0 =   (SBSTextView) holder.findViewById(R.id.ruralleasehomelist_text04);
            // The total amount goes into the custom view's second text, and its first text is
            // hidden.
            sbsTextView0.text2.setText(item.getTotalAmount());
            sbsTextView0.text1.setVisibility(View.GONE);
            // The unit price is formatted through StringUtil.formatToNum and shown with unit
            // labels in text03.
            holder.setText(R.id.ruralleasehomelist_text03,"万"+"   "+StringUtil.formatToNum(item.getUnivalent())+"元/平");
            // The else branch is needed because rows are recycled; without it a sold-out overlay
            // from status 3 would stay on a reused row.
            if(item.status==3){
                holder.findViewById(R.id.ruralleasehomelist_imageSoldout).setVisibility(View.VISIBLE);
            }else{
                holder.findViewById(R.id.ruralleasehomelist_imageSoldout).setVisibility(View.GONE);
            }

        }

        @Override
        protected void onItemClickListener(View view, int position, RuralLeaseBean item) {
            // Opens the detail screen with the listing id and the value 2, the same value this
            // fragment uses as its area-picker sender.
            RuralLeaseDetailActivity.startActivity(getActivity(), item.id, 2);

        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_rurallease_homelist_item;
        }
    }


}
