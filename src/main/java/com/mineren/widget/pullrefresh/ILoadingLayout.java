package com.mineren.widget.pullrefresh;

/**
 * Something that shows the state of a pull to refresh.
 */
public interface ILoadingLayout {

	enum State {
		/** Nothing pulled, the head is hidden. */
		RESET,
		/** Pulled less than the head's height: releasing springs back. */
		PULL_TO_REFRESH,
		/** Pulled past the head's height: releasing refreshes. */
		RELEASE_TO_REFRESH,
		REFRESHING,
		/** Refresh ended well; the head shows it for a moment. */
		SUCCEED,
		/** Refresh failed; the head shows it for a moment. */
		FAIL
	}

	void setState(State state);

	State getState();
}
