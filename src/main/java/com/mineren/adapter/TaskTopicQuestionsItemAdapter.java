/*
 * Pages through prebuilt question views, one view per page, and uses each View object itself as
 * the ViewPager's key for that page.
 */
package com.mineren.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 试题分页：每页是列表中的一个题目视图
 */
public class TaskTopicQuestionsItemAdapter extends PagerAdapter {

    private List<View> mViews;

    public TaskTopicQuestionsItemAdapter(List<View> views) {
        mViews = views;
    }

    @Override
    public int getCount() {
        return mViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Compares by identity, because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = mViews.get(position);
        // The same stored view is reused each time the page comes back, which is why destroyItem
        // only removes it and never discards it.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
