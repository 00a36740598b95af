/*
 * Holds a map inside a pull-to-refresh scroll layout and decides who owns a touch. While a finger
 * is down on it, the outer layout and scroll view are told not to intercept, and pull-to-refresh
 * is turned off. On release or cancel, all three are restored. setScrollView must run before the
 * first touch, because the intercept handler uses both references.
 */
package com.mineren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.mineren.widget.pullrefresh.PullToRefreshLayout;
import com.mineren.widget.pullrefresh.PullableScrollView;

public class BaiduMapContainer extends LinearLayout {

    private PullToRefreshLayout mPullToRefreshLayout;
    private PullableScrollView mPullableScrollView;

    public BaiduMapContainer(Context context) {
        super(context);
    }

    public BaiduMapContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Both references are kept and used on every touch, so neither may be null.
     */
    public void setScrollView(PullToRefreshLayout pullToRefreshLayout,
    		PullableScrollView mScrollView) {
        this.mPullToRefreshLayout = pullToRefreshLayout;
        this.mPullableScrollView = mScrollView;

    }

    // While touching the map, keep the enclosing pull-to-refresh and scroll views from stealing the gesture
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ACTION_UP and ACTION_CANCEL give control back to the outer views. Every other action
        // locks them.
        if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            mPullToRefreshLayout
                    .requestDisallowInterceptTouchEvent(false);
            mPullableScrollView
            .requestDisallowInterceptTouchEvent(false);
            mPullToRefreshLayout.setCanPullToRefresh(true);
        } else {
            mPullToRefreshLayout
                    .requestDisallowInterceptTouchEvent(true);
            mPullableScrollView
            .requestDisallowInterceptTouchEvent(true);
            mPullToRefreshLayout.setCanPullToRefresh(false);
        }
        // Returning false means nothing is ever intercepted here, so the map child still gets the
        // events.
        return false;
    }

    /**
     * Consumes touches that reach the container itself, so they do not go up to the parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
