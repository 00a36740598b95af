package com.mineren.widget.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullableListView extends ListView implements Pullable {

	public PullableListView(Context context) {
		super(context);
	}

	public PullableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullableListView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public boolean canPullDown() {
		return !canScrollVertically(-1);
	}

	/** Shows or hides the load-more view that follows this view in its PullToRefreshLayout. */
	public void setLoadmoreVisible(boolean visible) {
		if (getParent() instanceof PullToRefreshLayout) {
			((PullToRefreshLayout) getParent()).setLoadmoreVisible(visible);
		}
	}
}
