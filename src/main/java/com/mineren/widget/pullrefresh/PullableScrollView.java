/*
 * ScrollView that tells PullToRefreshLayout, through Pullable, when it is scrolled to the top.
 */
package com.mineren.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class PullableScrollView extends ScrollView implements Pullable {

	public PullableScrollView(Context context) {
		super(context);
	}

	public PullableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean canPullDown() {
		// This is false at scroll offset zero, including when the content is shorter than the
		// view.
		return !canScrollVertically(-1);
	}
}
