package com.mineren.widget.pullrefresh;

/**
 * The content of a PullToRefreshLayout.
 */
public interface Pullable {

	/** True when the content is scrolled to its top, so a pull down may start a refresh. */
	boolean canPullDown();
}
