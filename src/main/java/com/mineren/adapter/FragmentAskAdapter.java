/*
 * Serves the ask page's course fragments to a ViewPager exactly as FragmentTaskAdapter does,
 * adding no behaviour of its own.
 */
package com.mineren.adapter;

import android.support.v4.app.FragmentManager;

import com.mineren.fragment.BaseFragment;

import java.util.List;

/**
 * 提问页的课程碎片适配器，与任务页相同
 */
public class FragmentAskAdapter extends FragmentTaskAdapter {

    public FragmentAskAdapter(List<BaseFragment> fragments, FragmentManager fm) {
        super(fragments, fm);
    }
}
