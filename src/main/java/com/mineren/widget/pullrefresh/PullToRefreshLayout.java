/*
 * Tracks a pull as pullDownY, the distance both children are shifted down in onLayout, and moves
 * through the ILoadingLayout states. Touch moves choose PULL_TO_REFRESH or RELEASE_TO_REFRESH by
 * comparing that distance with the head's height. Release either springs back, or holds at the
 * head's height as REFRESHING until refreshFinish shows a result and animates back to RESET. Each
 * state change rewrites the head's text. The gesture is taken from the content only while it is at
 * its top, and no new pull starts during a refresh or while an animation runs.
 */
package com.mineren.widget.pullrefresh;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mineren.R;

/**
 * Pull to refresh. Children: 0 the head view (its first TextView shows the state text), 1 the
 * content (a Pullable). Pulling the content
 * down past the head's height and releasing calls OnRefreshListener.onRefresh; refreshFinish ends
 * the refresh.
 */
public class PullToRefreshLayout extends ViewGroup implements ILoadingLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;
	/** Finger distance per pixel of pull. */
	private static final float RATIO = 2f;

	private State state = State.RESET;
	private OnRefreshListener mListener;
	private boolean canPullToRefresh = true;
	/**
	 * Pixels the head and content are moved down; onTouchEvent keeps it between 0 and this view's
	 * measured height.
	 */
	private float pullDownY = 0;
	private float lastY;
	private float downY;
	private final int touchSlop;
	private ValueAnimator animator;

	public PullToRefreshLayout(Context context) {
		this(context, null);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Children exist only after inflation, so this is the first point where setState can find
		// the head's text and show the pull prompt.
		setState(State.RESET);
	}

	public interface OnRefreshListener {
		void onRefresh(PullToRefreshLayout pullToRefreshLayout);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/** False keeps pulls from starting (e.g. while a child handles the touch itself). */
	public void setCanPullToRefresh(boolean canPullToRefresh) {
		this.canPullToRefresh = canPullToRefresh;
	}

	/**
	 * Ends a refresh: SUCCEED (0) or FAIL (1) shows its text a moment, then the head hides.
	 */
	public void refreshFinish(int refreshResult) {
		setState(refreshResult == SUCCEED ? State.SUCCEED : State.FAIL);
		postDelayed(new Runnable() {
			@Override
			public void run() {
				// Skips hiding when the state changed during the 800 ms, for example when a new
				// pull began while the result was shown.
				if (state == State.SUCCEED || state == State.FAIL) {
					animateTo(0, State.RESET);
				}
			}
		}, 800);
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void setState(State state) {
		this.state = state;
		TextView text = findTextView(getChildAt(0));
		if (text == null) {
			return;
		}
		switch (state) {
		case PULL_TO_REFRESH:
		case RESET:
			text.setText(R.string.widget_pull_to_refresh);
			break;
		case RELEASE_TO_REFRESH:
			text.setText(R.string.widget_release_to_refresh);
			break;
		case REFRESHING:
			text.setText(R.string.widget_refreshing);
			break;
		case SUCCEED:
			text.setText(R.string.widget_refresh_succeed);
			break;
		case FAIL:
			text.setText(R.string.widget_refresh_fail);
			break;
		}
	}

	private static TextView findTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findTextView(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private float getRefreshDist() {
		View head = getChildAt(0);
		if (head != null && head.getMeasuredHeight() > 0) {
			return head.getMeasuredHeight();
		}
		// Before the head has been measured, a 60 dp fallback is used.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
	}

	private boolean contentAtTop() {
		View content = getChildAt(1);
		if (content instanceof Pullable) {
			return ((Pullable) content).canPullDown();
		}
		// A content view that is not a Pullable counts as at its top when it cannot scroll up.
		// With no content child there is nothing to pull.
		return content != null && !content.canScrollVertically(-1);
	}

	private boolean canStartPull() {
		return canPullToRefresh && isEnabled() && state != State.REFRESHING
				&& (animator == null || !animator.isRunning());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!canStartPull()) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Takes the gesture only for a downward move past the touch slop while the content is
			// at its top. Upward moves and scrolls inside the content stay with the child.
			if (ev.getY() - downY > touchSlop && contentAtTop()) {
				// Resetting lastY here makes the pull start at zero from this point instead of
				// jumping by the slop already travelled.
				lastY = ev.getY();
				return true;
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = lastY = ev.getY();
			// Claiming DOWN when no child took it lets this view receive the rest of the gesture.
			return canStartPull();
		case MotionEvent.ACTION_MOVE:
			if (!canStartPull()) {
				return false;
			}
			// The finger travels RATIO times as far as the content: 120 px of finger adds 60 px of
			// pull, so a 150 px head needs 300 px of finger to reach RELEASE_TO_REFRESH.
			pullDownY = Math.max(0, Math.min(getMeasuredHeight(), pullDownY + (ev.getY() - lastY) / RATIO));
			lastY = ev.getY();
			// Checked again on every move, so pulling back above the head's height returns to
			// PULL_TO_REFRESH.
			setState(pullDownY >= getRefreshDist() ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
			requestLayout();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == State.RELEASE_TO_REFRESH) {
				setState(State.REFRESHING);
				// The content settles at the head's height, keeping the head in view during the
				// refresh. The listener must end the refresh with refreshFinish.
				animateTo(getRefreshDist(), State.REFRESHING);
				if (mListener != null) {
					mListener.onRefresh(this);
				}
			} else if (state == State.PULL_TO_REFRESH) {
				animateTo(0, State.RESET);
			}
			return true;
		}
		return true;
	}

	/** Moves the content to the given pull distance, then sets the end state unless the state changed meanwhile. */
	private void animateTo(float target, final State endState) {
		if (animator != null) {
			animator.cancel();
		}
		final State startState = state;
		animator = ValueAnimator.ofFloat(pullDownY, target);
		animator.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				pullDownY = (Float) animation.getAnimatedValue();
				requestLayout();
				// Sets the end state only on the final frame, and only if the state has not
				// changed since the start. When the state already equals the end state, as with
				// REFRESHING, nothing is set.
				if (animation.getAnimatedFraction() >= 1f && state == startState && state != endState) {
					setState(endState);
				}
			}
		});
		animator.start();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		if (getChildCount() > 0) {
			// measureChild applies the head's layout params, so a wrap_content head keeps its own
			// height, which getRefreshDist uses. The content is forced to fill the view.
			measureChild(getChildAt(0), widthSpec, heightSpec);
		}
		if (getChildCount() > 1) {
			getChildAt(1).measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int offset = (int) pullDownY;
		int width = r - l;
		View head = getChildAt(0);
		if (head != null) {
			// The head's bottom edge meets the content's top. With no pull, the head lies wholly
			// above this view's top.
			head.layout(0, offset - head.getMeasuredHeight(), width, offset);
		}
		View content = getChildAt(1);
		if (content != null) {
			content.layout(0, offset, width, offset + content.getMeasuredHeight());
		}
	}
}
