/*
 * Rank challenge tab page that builds one centred TextView in code, with no layout file, and shows
 * the fragment's title in it.
 */
package com.mineren.fragment.task;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mineren.fragment.BaseFragment;

/**
 * 排名挑战 tab: shows its title.
 */
public class FragmentTaskRankTask extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView view = new TextView(inflater.getContext());
        // The title has to be set with setTitle before the view is created, otherwise the text
        // shows empty.
        initView(view);
        return view;
    }

    @Override
    public void initView(View view) {
        ((TextView) view).setGravity(Gravity.CENTER);
        ((TextView) view).setText(getTitle());
    }
}
