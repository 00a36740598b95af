/*
 * Backs a ViewPager with a list of BaseFragment pages, using each fragment's own title as its tab
 * text.
 */
package com.mineren.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.mineren.fragment.BaseFragment;

import java.util.List;

/**
 * 页面碎片的 ViewPager 适配器，标题取自各碎片的 getTitle
 */
public class FragmentTaskAdapter extends FragmentPagerAdapter {

    /**
     * Kept by reference, so later changes to the caller's list reach the pager once it is notified
     * of the change.
     */
    private List<BaseFragment> fragments;

    public FragmentTaskAdapter(List<BaseFragment> fragments, FragmentManager fm) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
