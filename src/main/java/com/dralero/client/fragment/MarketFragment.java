/*
 * Shows the market screen: a grid of farm transfers, a grid of farm tours, a tabbed pager of
 * product lists and a ranked list of planting evaluations. Each section has its own RecyclerView
 * or pager, built once in onCreateView, and an OkGo request that fills its adapter. A
 * pull-to-refresh listener starts all four loads, and onResume calls autoRefresh, so every resume
 * reloads the whole screen. The transfer and tour callbacks share the isDissmiss counter to close
 * the refresh indicator. The product section reaches its pages only through the markProFragment1
 * and markProFragment2 fields, which the pager adapter sets.
 */
package com.dralero.client.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralero.client.BaseRecyclerViewAdapter;
import com.dralero.client.BaseViewHolder;
import com.dralero.client.R;
import com.dralero.client.farms.CustomizedFarmDetailActivity;
import com.dralero.client.farms.FarmDetailActivity;
import com.dralero.client.http.BaseResponse;
import com.dralero.client.http.HttpConstant;
import com.dralero.client.http.NoDialogJsonCallBack;
import com.dralero.client.sharedmarket.FarmTourDetailActivity;
import com.dralero.client.sharedmarket.FarmTourListActivity;
import com.dralero.client.sharedmarket.FarmTransfersDetailHostingActivity;
import com.dralero.client.sharedmarket.FarmTransfersDetailSelfActivity;
import com.dralero.client.sharedmarket.FarmTransfersListActivity;
import com.dralero.client.sharedmarket.ProductListActivity;
import com.dralero.client.sharedmarket.bean.EvaulateBean;
import com.dralero.client.sharedmarket.bean.FarmTourBean;
import com.dralero.client.sharedmarket.bean.FarmTransferBean;
import com.dralero.client.sharedmarket.fragment.FarmProductFragment;
import com.dralero.client.utils.Constant;
import com.dralero.client.utils.GlideUtils;
import com.dralero.client.utils.UIutils;
import com.dralero.client.view.GridDividerItemDecoration;
import com.dralero.client.view.PagerSlidingTabStrip;
import com.dralero.client.view.SBSTextView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class MarketFragment extends Fragment implements View.OnClickListener{
    private  View view;
    private RecyclerView market_farmTransferListView;
    private FarmTransfersAdapter farmTrAdapter;
    private RecyclerView market_farmScanListView;
    private FarmScanAdapter farmScanAdapter;
    private PagerSlidingTabStrip market_proTabstrip;
    private ViewPager market_proViewPager;
    private FarmProductFragment markProFragment1;
    private  FarmProductFragment markProFragment2;
    /**
     * The length of this array is the pager's page count and each entry is a tab title. With one
     * entry only position 0 exists, so markProFragment2 and the buy branches are never reached.
     */
    private String[] proTabTitle ={"出售"};
    private EvaluateAdapter evaluateAdapter;
    private RecyclerView market_evaluateListView;
    /**
     * Counts finished transfer and tour requests across all refreshes. Nothing resets it, so from
     * the first finish on, the check in each callback passes and each finishing request calls
     * finishRefresh.
     */
    private int isDissmiss=0;
    private SmartRefreshLayout market_smartrefreshlayout;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the Fragment framework attaches the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_market,container,false);
        market_smartrefreshlayout = (SmartRefreshLayout) view.findViewById(R.id.market_smartrefreshlayout);
        // Each pull, and each autoRefresh from onResume, reloads all four sections at once; the
        // requests run in parallel and may finish in any order.
        market_smartrefreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // The evaluation request has no onFinish, so it never adds to isDissmiss.
                getFarmTransfers();
                getFarmBrowsing();
                getCusEvaluate();
                // markProFragment1 is assigned in ProViewPagerAdapter.instantiateItem, so this call
                // needs the pager to have built its first page before refresh fires.
                markProFragment1.getFarmProductSell(false);
            }
        });

        //转移列表
        market_farmTransferListView =  (RecyclerView)view.findViewById(R.id.market_farmTransferListView);
        farmTrAdapter = new FarmTransfersAdapter(getActivity());
        // Two columns, so a page of six transfers lays out as three rows.
        market_farmTransferListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        // Gaps of 10 dp, converted to pixels for the current screen density, drawn in white
        // between grid cells.
        market_farmTransferListView.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(getActivity(), 10), ContextCompat.getColor(getActivity(),R.color.white)));
        market_farmTransferListView.setAdapter(farmTrAdapter);
        //牧场浏览列表
        market_farmScanListView =  (RecyclerView)view.findViewById(R.id.market_farmScanListView);
        market_farmScanListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        market_farmScanListView.addItemDecoration(new GridDividerItemDecoration(UIutils.dip2px(getActivity(), 10), ContextCompat.getColor(getActivity(),R.color.white)));
        farmScanAdapter = new FarmScanAdapter(getActivity());
        market_farmScanListView.setAdapter(farmScanAdapter);
        //畜产品tablayout
        market_proTabstrip = (PagerSlidingTabStrip) view.findViewById(R.id.market_proTabstrip);
        market_proViewPager = (ViewPager) view.findViewById(R.id.market_proViewPager);
        // Selecting a tab makes that page's fragment reload its list from the server without
        // scrolling; position 0 is the sell list and any other position the buy list.
        market_proViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if(position==0){
                    markProFragment1.getFarmProductSell(false);
                }else {
                    markProFragment2.getFarmProductBuy(false);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The adapter must be set before setViewPager, because the tab strip reads its titles and
        // count from the pager's adapter.
        market_proViewPager.setAdapter(new ProViewPagerAdapter(getChildFragmentManager()));
        market_proTabstrip.setViewPager(market_proViewPager);
        //养殖评价
        market_evaluateListView = (RecyclerView)view.findViewById(R.id.market_comListView);
        market_evaluateListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        evaluateAdapter = new EvaluateAdapter(getActivity());
        market_evaluateListView.setAdapter(evaluateAdapter);
        // Runs after view is assigned, since initView looks up the "more" buttons inside it.
        initView();
        return  view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the refresh animation and fires onRefresh, so the data is reloaded each time the
        // fragment comes back to the foreground, not only on first creation.
        market_smartrefreshlayout.autoRefresh();//自动刷新
    }


    private void initView() {
        // All three "more" buttons share this fragment as listener; onClick tells them apart by
        // view id.
        view.findViewById(R.id.market_farmTransferMove).setOnClickListener(this);
        view.findViewById(R.id.market_farmScanMove).setOnClickListener(this);
        view.findViewById(R.id.market_farmProductMove).setOnClickListener(this);
    }


    private void getFarmTransfers() {
        // Loads the transfer list shown on the market page into the two-column grid; no loading
        // dialog is shown for this call.
        OkGo.<BaseResponse<FarmTransferBean>>get(HttpConstant.getUrl(HttpConstant.getFarm_Transfers(1,6)))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmTransferBean>>(getActivity()){
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        // onFinish runs after success and after failure, so even a failed request
                        // stops the refresh spinner.
                        isDissmiss++;
                        if(isDissmiss>=1){
                            market_smartrefreshlayout.finishRefresh();
                        }

                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmTransferBean>> response) {
                        // Replaces the adapter's whole list with the returned items rather than
                        // appending to it.
                        farmTrAdapter.setData(response.body().items);
                    }

                });
    }

    /**
     * Binds transfer records to grid cells and, on click, opens the detail screen that matches the
     * farm's management mode.
     */
    class FarmTransfersAdapter extends BaseRecyclerViewAdapter<FarmTransferBean> {

         private Context context;

        public FarmTransfersAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FarmTransferBean farmTransferBean) {
            ImageView farmimage=(ImageView) holder.findViewById(R.id.market_main_grid_image);
            // Image loading goes through GlideUtils with the adapter's stored context rather than
            // the fragment's.
            GlideUtils.loadImage(context,farmTransferBean.pic,farmimage);
            holder.setText(R.id.market_main_grid_text1_title,farmTransferBean.name);
            ((SBSTextView) holder.findViewById(R.id.market_main_grid_text2_value)).setTextUnit(farmTransferBean.getUnivalent(), farmTransferBean.getUnit());
            // Acreage and unit are joined by string concatenation with no separator, e.g. 20 and a
            // unit "mu" show as "20mu".
            holder.setText(R.id.market_main_grid_text3_value,farmTransferBean.getAcreage()+farmTransferBean.getUnit());
        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_market_main_grid;
        }

        @Override
        protected void onItemClickListener(View v, int position, FarmTransferBean farmTransferBean) {
            // sort is the receiver of equals, so a null sort throws NullPointerException; a sort
            // that matches neither HOSTING nor "self_management" does nothing on click.
            if(farmTransferBean.sort.equals(Constant.HOSTING)){
                Intent intent = new Intent(getActivity(), FarmTransfersDetailHostingActivity.class);
                // Both branches pass the same two extras, the farm id and the transfer record id,
                // and only the target activity differs.
                intent.putExtra("farmid", farmTransferBean.farm_id);
                intent.putExtra("transfersid", farmTransferBean.id);
                startActivity(intent);
            }else if(farmTransferBean.sort.equals("self_management")){

                Intent intent = new Intent(getActivity(), FarmTransfersDetailSelfActivity.class);
                intent.putExtra("farmid", farmTransferBean.farm_id);
                intent.putExtra("transfersid", farmTransferBean.id);
                startActivity(intent);
            }
        }
    }

    private void getFarmBrowsing(){
        // Loads farm tours for the browsing grid; like the transfer load, it has an onFinish that
        // shares the isDissmiss counter.
        OkGo.<BaseResponse<FarmTourBean>>get(HttpConstant.getUrl(HttpConstant.getFarmSightseeing(2,1,4)))
                .execute(new NoDialogJsonCallBack<BaseResponse<FarmTourBean>>(getActivity()){

                    @Override
                    public void onFinish() {
                        super.onFinish();
                        isDissmiss++;
                        if(isDissmiss>=1){
                            market_smartrefreshlayout.finishRefresh();
                        }
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<FarmTourBean>> response) {
                        farmScanAdapter.setData(response.body().items);
                    }

                });
    }

    class FarmScanAdapter extends BaseRecyclerViewAdapter<FarmTourBean> {
        private Context context;

        public FarmScanAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, FarmTourBean farmTourBean) {
            ImageView farmImage = (ImageView)holder.findViewById(R.id.farmtour_pic);
            GlideUtils.loadImage(context,farmTourBean.cover_url,farmImage);
            holder.setText(R.id.farmtour_name,farmTourBean.name);
            holder.setText(R.id.farmtour_product,"种养品种："+farmTourBean.breed);
            // Each status flag shows or hides its own badge in both directions, because recycled
            // view holders keep the visibility set for an earlier item.
            if(farmTourBean.red_envelope_status){//红包
                holder.findViewById(R.id.farmtour_image3).setVisibility(View.VISIBLE);
            }else {
                holder.findViewById(R.id.farmtour_image3).setVisibility(View.GONE);
            }
            if(farmTourBean.give_a_hand_status){//帮手
                holder.findViewById(R.id.farmtour_image1).setVisibility(View.VISIBLE);
            }else {
                holder.findViewById(R.id.farmtour_image1).setVisibility(View.GONE);
            }
            if(farmTourBean.task_status){//任务
                holder.findViewById(R.id.farmtour_image2).setVisibility(View.VISIBLE);
            }else {
                holder.findViewById(R.id.farmtour_image2).setVisibility(View.GONE);
            }

        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_farmtour_item;
        }

        @Override
        protected void onItemClickListener(View v, int position, FarmTourBean farmTourBean) {
            // Customized-planting farms open the customized detail screen with an explicit intent,
            // and every other sort goes through FarmDetailActivity.openActivity; both pass the
            // tour id and the value 1.
            if(farmTourBean.sort.equals(Constant.CUSTOMIZED_PLANTING)){
                Intent intent = new Intent(getActivity(), CustomizedFarmDetailActivity.class);
                intent.putExtra(FarmTourDetailActivity.INTENT_DATA, farmTourBean.id);
                intent.putExtra(FarmTourDetailActivity.INTENT_TYPE, 1);
                startActivity(intent);
            } else {
                FarmDetailActivity.openActivity(getActivity(), farmTourBean.id, 1);
            }
        }
    }

    //畜产品专区tablayout
    public class ProViewPagerAdapter extends FragmentPagerAdapter {
        public ProViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return proTabTitle[position];
        }

        @Override
        public int getCount() {
            return proTabTitle.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns the fragment the manager already has for this
            // position, including one restored after recreation, and calls getItem only when none
            // exists. Capturing the result here keeps markProFragment1 and markProFragment2
            // pointing at the fragments that are actually shown.
            Object item = super.instantiateItem(container, position);
            if (position == 0) {
                markProFragment1 = (FarmProductFragment) item;
            } else if (position == 1) {
                markProFragment2 = (FarmProductFragment) item;
            }
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position){
                case 0:
                    // If the field already holds a fragment, it is reused; otherwise a new one is
                    // made. Either way the arguments are set again below.
                    if(markProFragment1==null){
                        markProFragment1 = new FarmProductFragment();
                    }
                    Bundle argument1 = new Bundle();
                    // Page 0 is configured as the sell list and page 1 as the buy list;
                    // INTENT_IS_SCROLL false is passed to both.
                    argument1.putInt(FarmProductFragment.INTENT_TYPE, FarmProductFragment.TYPE_SHELL);
                    argument1.putBoolean(FarmProductFragment.INTENT_IS_SCROLL, false);
                    markProFragment1.setArguments(argument1);
                    return markProFragment1;
                case 1:
                    if(markProFragment2==null){
                        markProFragment2 = new FarmProductFragment();
                    }
                    Bundle argument2 = new Bundle();
                    argument2.putInt(FarmProductFragment.INTENT_TYPE, FarmProductFragment.TYPE_BUY);
                    argument2.putBoolean(FarmProductFragment.INTENT_IS_SCROLL, false);
                    markProFragment2.setArguments(argument2);
                    return markProFragment2;

            }
            // Positions outside 0 and 1 yield null; getCount keeps the pager within range, so this
            // is never asked for.
            return null;
        }
    }

    //养场评价
    public void getCusEvaluate(){
        // The evaluation list comes from one fixed path with no paging arguments; its callback
        // only handles success and leaves the refresh indicator to the other two requests.
        OkGo.<BaseResponse<EvaulateBean>>get(HttpConstant.getUrl("/api/v1/comments/planting/"))
                .execute(new NoDialogJsonCallBack<BaseResponse<EvaulateBean>>(getActivity()){

                    @Override
                    public void onSuccess(Response<BaseResponse<EvaulateBean>> response) {
                        // Replaces the whole evaluation list with the returned items.
                        evaluateAdapter.setData(response.body().items);
                    }

                });
    }

    class EvaluateAdapter extends BaseRecyclerViewAdapter<EvaulateBean>{

        private Context context;

        public EvaluateAdapter(Context context) {
            super(context);
            this.context=context;
        }

        /**
         * Evaluation rows have no click action.
         */
        @Override
        protected void onItemClickListener(View v, int position, EvaulateBean evaulateBean) {

        }

        @Override
        protected int inflaterItemLayout(int position) {
            return R.layout.adapter_farmevaluate_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, EvaulateBean data) {
            // Shows a 1-based rank from the adapter position, so position 0 shows "1".
            holder.setText(R.id.farmevaluate_text01,(position+1)+"");
            holder.setText(R.id.farmevaluate_text02,data.name);
            // count is passed straight to setText, the same as the name field.
            holder.setText(R.id.farmevaluate_text03,data.count);
            // Rows with an odd position (the 2nd, 4th and so on on screen) get the gray background
            // and the others white. Both cases are set because the views are recycled.
            if(position%2!=0){
                holder.itemView.setBackgroundColor(ContextCompat.getColor(MarketFragment.this.getContext(),R.color.listviewItembg_gray));
            }else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(MarketFragment.this.getContext(),R.color.white));
            }
        }
    }

    @Override
    public void onClick(View v) {
            // One intent is made per click and only gets a target class when the id matches a
            // case. An unmatched id leaves it unused, and no activity starts.
            Intent intent =new Intent();
            switch (v.getId()){
                case R.id.market_farmTransferMove://转让跳转
                    intent.setClass(getActivity(), FarmTransfersListActivity.class);
                    startActivity(intent);
                    break;
                case R.id.market_farmScanMove://牧场浏览跳转
                    intent.setClass(getActivity(), FarmTourListActivity.class);
                    startActivity(intent);
                    break;

                case R.id.market_farmProductMove://市场销售
                    intent.setClass(getActivity(), ProductListActivity.class);
                    startActivity(intent);
                    break;

            }

    }

}
