/*
 * Builds a mission screen with three parts: a scrolling bulletin of recent tasks, a short bonus
 * list, and three pager tabs that each hold a ParticipateMissionFragment with a different type
 * argument. Pull-to-refresh drives all loading. onResume or a visible hint starts autoRefresh, and
 * the refresh listener fetches bonus data and recent tasks, then asks the current tab's child
 * fragment to reload. The pager adapter keeps the child fragment fields pointing at live
 * instances, so the page-change and refresh listeners can call into them. The bulletin stops
 * polling on pause or when hidden, and the tagged recent-tasks request is cancelled when the view
 * is destroyed.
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
import android.support.v7.widget.LinearLayoutManager;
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
import com.dralero.client.mission.MissionListActivity;
import com.dralero.client.mission.bean.MissionBean;
import com.dralero.client.mission.fragment.ParticipateMissionFragment;
import com.dralero.client.utils.StringUtil;
import com.dralero.client.view.NoScrollListView;
import com.dralero.client.view.PagerSlidingTabStrip;
import com.dralero.client.view.autopoll.AutoPollAdapter;
import com.dralero.client.view.autopoll.AutoPollRecyclerView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class MissionFragment extends Fragment {

    /**
     * Root view inflated in onCreateView; initView looks up every child view through it, so
     * initView must run after the inflate.
     */
    private View view;
    private AutoPollRecyclerView mission_bulletin;
    private PagerSlidingTabStrip mission_sliding;
    private ViewPager mission_viewpager;
    private SmartRefreshLayout mission_refreshlayout;
    private NoScrollListView mission_rewardListview;

    /**
     * References to the three tab fragments, set by getItem and again by instantiateItem; the
     * listeners below call into them by page index.
     */
    private ParticipateMissionFragment missionFragment1;
    private ParticipateMissionFragment missionFragment2;
    private ParticipateMissionFragment missionFragment3;

    /**
     * One list reused across refreshes: getTasksRecently clears and refills it before handing it
     * to a new AutoPollAdapter.
     */
    private List<String> bulletinData = new ArrayList<>();

    /**
     * Its length sets the pager's page count of three, and each index lines up with the switch
     * cases on page positions.
     */
    private String[] tabTitle = new String[]{"参与类", "推广类", "技术类"};

    private AutoPollAdapter autoPollAdapter;

    private BonusAdapter bonusAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_mission, container, false);
        initView();
        return view;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When shown while already resumed, replaying onResume triggers a refresh. Otherwise the
        // bulletin stops; the null check covers a hint that arrives before onCreateView has set
        // the field.
        if (isVisibleToUser && isResumed()) {
            onResume();
        } else {
            if (mission_bulletin != null) {
                mission_bulletin.stop();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fragment resumed while off-screen in a pager does not load. Together with
        // setUserVisibleHint, data loads once the fragment is both resumed and visible;
        // autoRefresh ends in the OnRefreshListener set in initView.
        if (getUserVisibleHint()) {
            mission_refreshlayout.autoRefresh();
        }
    }

    private void initView() {
        mission_bulletin = ((AutoPollRecyclerView) view.findViewById(R.id.mission_bulletin));
        mission_bulletin.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        mission_sliding = ((PagerSlidingTabStrip) view.findViewById(R.id.mission_sliding));
        mission_viewpager = ((ViewPager) view.findViewById(R.id.mission_viewpager));
        // The child fragment manager owns the tab fragments because they are nested inside this
        // one. The tab strip is bound only after the pager has its adapter.
        mission_viewpager.setAdapter(new ViewPagerAdapter(getChildFragmentManager()));
        mission_sliding.setViewPager(mission_viewpager);
        // Selecting a tab asks that tab's fragment to reload its list, passing false.
        mission_viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // The missionFragment fields are assigned in instantiateItem, also for pages the
                // child manager restored. With three tabs, default handles index 2.
                switch (i) {
                    case 0:
                        missionFragment1.getParticipate(false);
                        break;
                    case 1:
                        missionFragment2.getPromotion(false);
                        break;
                    default:
                        missionFragment3.getTechnique(false);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        mission_refreshlayout = ((SmartRefreshLayout) view.findViewById(R.id.mission_refreshlayout));
        mission_refreshlayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // A refresh starts three loads: the bonus list, the bulletin, and the visible tab.
                // Only the bonus request's onFinish ends the refresh indicator.
                getBounsData();
                getTasksRecently();
                switch (mission_viewpager.getCurrentItem()) {
                    case 0:
                        missionFragment1.getParticipate(false);
                        break;
                    case 1:
                        missionFragment2.getPromotion(false);
                        break;
                    default:
                        missionFragment3.getTechnique(false);
                        break;
                }
            }
        });

        // The mission_move view opens the full mission list screen.
        view.findViewById(R.id.mission_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MissionListActivity.class);
                startActivity(intent);
            }
        });

        mission_rewardListview = ((NoScrollListView) view.findViewById(R.id.mission_rewardListview));
        // NoScrollListView takes a RecyclerView layout manager and the RecyclerView-style
        // BonusAdapter.
        mission_rewardListview.setLayoutManager(new LinearLayoutManager(getActivity()));
        bonusAdapter = new BonusAdapter(getActivity());
        mission_rewardListview.setAdapter(bonusAdapter);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (mission_bulletin != null) {
            mission_bulletin.stop();
        }
    }

    @Override
    public void onDestroyView() {
        // Cancels requests tagged with this fragment before the views go away, so their callbacks
        // do not touch released views. Only getTasksRecently sets this tag.
        OkGo.getInstance().cancelTag(this);
        super.onDestroyView();
    }

    /**
     * Binds each MissionBean to a row showing rank, name, amount and a status text from
     * StringUtil.getTaskStatus; a tap opens its detail screen.
     */
    class BonusAdapter extends BaseRecyclerViewAdapter<MissionBean> {

        private Context context;

        public BonusAdapter(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        protected int inflaterItemLayout(int viewType) {
            return R.layout.adapter_missionlist_item;
        }

        @Override
        protected void bindData(BaseViewHolder holder, int position, MissionBean missionBean) {
            // The rank shown is one-based: position 0 shows "1".
            holder.setText(R.id.missionlist_text01, position + 1 + "");
            holder.setText(R.id.missionlist_text02, missionBean.name);
            holder.setText(R.id.missionlist_text03, missionBean.getAmount());
            holder.setText(R.id.missionlist_text04, StringUtil.getTaskStatus(missionBean.status));
            // Rows are striped: odd positions (the second, fourth, ... rows) are gray and even
            // positions are white.
            if (position % 2 != 0) {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(MissionFragment.this.getContext(), R.color.listviewItembg_gray));
            } else {
                holder.itemView.setBackgroundColor(ContextCompat.getColor(MissionFragment.this.getContext(), R.color.white));
            }
        }

        @Override
        protected void onItemClickListener(View view, int position, MissionBean missionBean) {
            // The detail screen gets the mission id and the fixed type value 2.
            Intent intent = new Intent(context, MissionDetailActivity.class);
            intent.putExtra(MissionDetailActivity.INTENT_DATA, missionBean.id);
            intent.putExtra(MissionDetailActivity.INTENT_TYPE, 2);
            startActivity(intent);
        }
    }

    /**
     * Supplies the three tab pages and titles, and records which fragment instance backs each
     * page.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitle[position];
        }

        @Override
        public int getCount() {
            return tabTitle.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super.instantiateItem returns either a fragment the manager already holds for this
            // position or one from getItem. Capturing it here keeps the fields on the instance
            // actually attached; each page is cast to ParticipateMissionFragment.
            Fragment fragment = (Fragment) super.instantiateItem(container, position);
            switch (position) {
                case 0:
                    missionFragment1 = (ParticipateMissionFragment) fragment;
                    break;
                case 1:
                    missionFragment2 = (ParticipateMissionFragment) fragment;
                    break;
                case 2:
                    missionFragment3 = (ParticipateMissionFragment) fragment;
                    break;
            }
            return fragment;
        }

        @Override
        public Fragment getItem(int position) {
            // Reuses an existing field instance when set. Each call gives the page a new arguments
            // bundle with scrolling disabled and the tab's type. Positions outside 0 to 2 return
            // null, and getCount keeps the pager within that range.
            switch (position) {
                case 0:
                    if (missionFragment1 == null) {
                        missionFragment1 = new ParticipateMissionFragment();
                    }
                    Bundle bundle1 = new Bundle();
                    bundle1.putBoolean(ParticipateMissionFragment.INTENT_IS_SCROLL, false);
                    bundle1.putInt(ParticipateMissionFragment.INTENT_TYPE, ParticipateMissionFragment.TYPE_PARTICIPATE);
                    missionFragment1.setArguments(bundle1);
                    return missionFragment1;
                case 1:
                    if (missionFragment2 == null) {
                        missionFragment2 = new ParticipateMissionFragment();
                    }
                    Bundle bundle2 = new Bundle();
                    bundle2.putBoolean(ParticipateMissionFragment.INTENT_IS_SCROLL, false);
                    bundle2.putInt(ParticipateMissionFragment.INTENT_TYPE, ParticipateMissionFragment.TYPE_PROMOTION);
                    missionFragment2.setArguments(bundle2);
                    return missionFragment2;
                case 2:
                    if (missionFragment3 == null) {
                        missionFragment3 = new ParticipateMissionFragment();
                    }
                    Bundle bundle3 = new Bundle();
                    bundle3.putBoolean(ParticipateMissionFragment.INTENT_IS_SCROLL, false);
                    bundle3.putInt(ParticipateMissionFragment.INTENT_TYPE, ParticipateMissionFragment.TYPE_TECHNIQUE);
                    missionFragment3.setArguments(bundle3);
                    return missionFragment3;
            }
            return null;
        }
    }

    private void getTasksRecently() {
        // Asks for recent tasks with the argument 50; the request is tagged with this fragment so
        // onDestroyView can cancel it.
        OkGo.<BaseResponse<String>>get(HttpConstant.getUrl(HttpConstant.getTasksRecently(50)))
                .tag(this)
                .execute(new NoDialogJsonCallBack<BaseResponse<String>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<BaseResponse<String>> response) {
                        bulletinData.clear();
                        bulletinData.addAll(response.body().items);
                        // An empty result still clears the list, but no new adapter is set and
                        // polling is not started.
                        if (bulletinData.size() > 0) {
                            autoPollAdapter = new AutoPollAdapter(getActivity(), bulletinData);
                            mission_bulletin.setAdapter(autoPollAdapter);
                            mission_bulletin.start();
                        }

                    }
                });
    }

    private void getBounsData() {
        // Requests the bonus list with arguments 1 and 10; this request carries no tag.
        OkGo.get(HttpConstant.getUrl(HttpConstant.getBonus(1, 10)))
                .execute(new NoDialogJsonCallBack<BaseResponse<MissionBean>>(getActivity()) {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                        mission_refreshlayout.finishRefresh();
                    }

                    @Override
                    public void onSuccess(Response<BaseResponse<MissionBean>> response) {
                        // The response items replace the adapter's rows.
                        bonusAdapter.setData(response.body().items);
                    }
                });
    }
}
