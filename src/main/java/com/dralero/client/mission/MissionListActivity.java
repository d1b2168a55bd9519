/*
 * Three-tab task list built from a ViewPager and a FragmentPagerAdapter that holds one
 * ParticipateMissionFragment per tab. Each fragment gets the scroll flag and a different type
 * constant. The adapter records each fragment in a field when it is instantiated. When a tab is
 * selected, the page-change listener calls that field's matching load method with false. Tab
 * titles and the page count both come from tabTitle.
 */
package com.dralero.client.mission;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.dralero.client.BaseActivity;
import com.dralero.client.R;
import com.dralero.client.mission.fragment.ParticipateMissionFragment;
import com.dralero.client.view.PagerSlidingTabStrip;

public class MissionListActivity extends BaseActivity {
	
	private PagerSlidingTabStrip mission_tabstrip;
	private ViewPager mission_viewPager;
	/**
	 * The order fixes which tab gets which type: 0 participate, 1 promotion, 2 technique. The
	 * array length is also the page count.
	 */
	private String[] tabTitle = {"参与类","推广类","技术类"};
	private ParticipateMissionFragment missionFragment1;
	private ParticipateMissionFragment missionFragment2;
	private ParticipateMissionFragment missionFragment3;

	@Override
	protected void setUpView() {
		baseToobarTitle.setText("任务列表");
		mission_tabstrip = (PagerSlidingTabStrip) findViewById(R.id.mission_tabstrip);
		mission_viewPager = (ViewPager) findViewById(R.id.mission_viewPager);
		mission_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// Uses the fragment fields assigned in instantiateItem. A position whose fragment has not
				// been created yet leaves its field null here.
				if (position == 0) {
					missionFragment1.getParticipate(false);
				}
				else if (position == 1) {
					missionFragment2.getPromotion(false);
				}
				else{
					missionFragment3.getTechnique(false);
				}
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		// The listener is added before the adapter and tab strip are attached.
		mission_viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
		mission_tabstrip.setViewPager(mission_viewPager);
	}

	@Override
	protected void setUpData() {

	}

	@Override
	protected int setLayoutResourceID() {
		return R.layout.activity_missionlist;
	}
	
	public class ViewPagerAdapter extends FragmentPagerAdapter{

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
			// When a fragment for this position is already attached, super returns it from the
			// FragmentManager instead of calling getItem. The fields are reassigned here so they
			// always point at the fragment actually shown.
			Object item = super.instantiateItem(container, position);
			if (position == 0) {
				missionFragment1 = (ParticipateMissionFragment) item;
			} else if (position == 1) {
				missionFragment2 = (ParticipateMissionFragment) item;
			} else if (position == 2) {
				missionFragment3 = (ParticipateMissionFragment) item;
			}
			return item;
		}

		@Override
		public Fragment getItem(int position) {
			// A field's existing fragment is reused if set. A fresh Bundle is built on each call
			// and replaces that fragment's arguments.
			Bundle bundle = new Bundle();
			switch (position) {
			case 0:
				if (missionFragment1 == null){
					missionFragment1 = new ParticipateMissionFragment();
				}
				bundle.putBoolean(ParticipateMissionFragment.INTENT_IS_SCROLL, true);
				bundle.putInt(ParticipateMissionFragment.INTENT_TYPE, ParticipateMissionFragment.TYPE_PARTICIPATE);
				missionFragment1.setArguments(bundle);
				return missionFragment1;
			case 1:
				if (missionFragment2 == null) {
					missionFragment2 = new ParticipateMissionFragment();
				}
				bundle.putBoolean(ParticipateMissionFragment.INTENT_IS_SCROLL, true);
				bundle.putInt(ParticipateMissionFragment.INTENT_TYPE, ParticipateMissionFragment.TYPE_PROMOTION);
				missionFragment2.setArguments(bundle);
				return missionFragment2;
			case 2:
				if (missionFragment3 == null) {
					missionFragment3 = new ParticipateMissionFragment();
				}
				bundle.putBoolean(ParticipateMissionFragment.INTENT_IS_SCROLL, true);
				bundle.putInt(ParticipateMissionFragment.INTENT_TYPE, ParticipateMissionFragment.TYPE_TECHNIQUE);
				missionFragment3.setArguments(bundle);
				return missionFragment3;
			default:
				break;
			
			}
			// getCount returns 3, so the pager does not request positions outside 0 to 2.
			return null;
		}
		
	}
}
