/*
 * Hosts three task tabs, daily, rank and training, in a NoScrollViewPager tied to a
 * PagerSlidingTabStrip, and keeps the bar title equal to the selected page's fragment title. The
 * start page comes from the "taskCurrentItem" argument, and onCreateView must build the fragment
 * list and adapter before initView, which reads both.
 */
package com.mineren.fragment.task;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mineren.R;
import com.mineren.adapter.FragmentTaskAdapter;
import com.mineren.fragment.BaseFragment;
import com.mineren.widget.NoScrollViewPager;
import com.mineren.widget.viewpageindicator.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

public class FragmentTaskIndex extends BaseFragment implements ViewPager.OnPageChangeListener {

	@SuppressWarnings("rawtypes")
	private FragmentTaskAdapter adapter;
	private List<BaseFragment> fragments;
	private NoScrollViewPager mViewPager;
	private TextView mBarTitle;
	private PagerSlidingTabStrip mPagerSlinding;
    private int currentItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments must be set, or getArguments() returns null here; a missing key gives 0, the
        // daily tab, and only 0 to 2 index into fragments.
        currentItem = getArguments().getInt("taskCurrentItem");
    }

    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View taskIndexView = inflater.inflate(R.layout.fragment_task_index, container, false);
		List<BaseFragment> listfragment = initFragments();
		// The child fragment manager is used because the pages are nested inside this fragment.
		adapter = new FragmentTaskAdapter(listfragment,getChildFragmentManager());
		initView(taskIndexView);
		initListener();
		return taskIndexView;
	}

	@Override
	public void initView(View view) {
		mViewPager = (NoScrollViewPager) view.findViewById(R.id.view_pager);
		mViewPager.setAdapter(adapter);
		mPagerSlinding = (PagerSlidingTabStrip) view.findViewById(R.id.pager_slidingtab);
		mPagerSlinding.setViewPager(mViewPager);
		mBarTitle = (TextView) view.findViewById(R.id.bar_title);
		// The first title is set here from currentItem; later changes come through onPageSelected.
		mBarTitle.setText(fragments.get(currentItem).getTitle());
        mViewPager.setCurrentItem(currentItem);
	}

	/**
	 * The order fixes the tab positions: 0 daily, 1 rank, 2 training, which currentItem and
	 * onPageSelected both index into.
	 */
	private List<BaseFragment> initFragments() {
		fragments = new ArrayList<BaseFragment>();
		FragmentTaskDailyTask dailyFragment = new FragmentTaskDailyTask();
		dailyFragment.setTitle(getResources().getString(R.string.task_daily_task));
		fragments.add(dailyFragment);
		FragmentTaskRankTask rankFragment = new FragmentTaskRankTask();
		rankFragment.setTitle(getResources().getString(R.string.task_rank_task));
		fragments.add(rankFragment);
		FragmentTaskTraining abilityFragment = new FragmentTaskTraining();
		abilityFragment.setTitle(getResources().getString(R.string.task_training));
		fragments.add(abilityFragment);
		return fragments;
	}

	private void initListener() {
		// Page changes are listened to through the tab strip, which is bound to the pager in
		// initView.
		mPagerSlinding.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		mBarTitle.setText(fragments.get(position).getTitle());
	}
}
