/*
 * Slides the panel between collapsed and expanded by animating mSlideOffset from 0 to 1 or back,
 * laying the children out again on each frame. The main content's height is the view's height less
 * the peek height, and the panel's top is interpolated from the offset. Listeners hear every frame
 * through onPanelSlide. Once the animation ends with the target unchanged, they get
 * onPanelExpanded or onPanelCollapsed.
 */
package com.mineren.widget.slidinguppanel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two children: 0 the main content, 1 the panel. Collapsed, the panel shows only its top part
 * (its android:minHeight, 68dp if unset) below the main content; expanded, it covers the layout
 * from the bottom up to its own height. setPanelState slides the panel and tells the listener.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	public enum PanelState {
		EXPANDED, COLLAPSED
	}

	/** The anchored and hidden callbacks are kept for listeners; no state here calls them. */
	public interface PanelSlideListener {
		/** slideOffset: 0 collapsed, 1 expanded. */
		void onPanelSlide(View panel, float slideOffset);

		void onPanelCollapsed(View panel);

		void onPanelExpanded(View panel);

		void onPanelAnchored(View panel);

		void onPanelHidden(View panel);
	}

	/**
	 * Holds the target as soon as setPanelState is called, so it can differ from what is on screen
	 * during the 300 ms slide.
	 */
	private PanelState mState = PanelState.COLLAPSED;
	private float mSlideOffset = 0;
	private PanelSlideListener mListener;
	private ValueAnimator mAnimator;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mListener = listener;
	}

	public PanelState getPanelState() {
		return mState;
	}

	public void setPanelState(final PanelState state) {
		if (state == null || state == mState) {
			return;
		}
		// Setting the state before animating makes a repeated call with the same target return
		// early. It also lets an older update listener see that a newer call replaced its target.
		mState = state;
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		// Starting from the current offset lets a reversal mid-slide continue from where the panel
		// is: collapsing at 0.4 animates from 0.4 to 0, still over the full 300 ms.
		mAnimator = ValueAnimator.ofFloat(mSlideOffset, state == PanelState.EXPANDED ? 1f : 0f);
		mAnimator.setDuration(300);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mSlideOffset = (Float) animation.getAnimatedValue();
				requestLayout();
				View panel = getPanel();
				if (mListener == null || panel == null) {
					return;
				}
				mListener.onPanelSlide(panel, mSlideOffset);
				if (animation.getAnimatedFraction() >= 1f && mState == state) {
					if (state == PanelState.EXPANDED) {
						mListener.onPanelExpanded(panel);
					} else {
						mListener.onPanelCollapsed(panel);
					}
				}
			}
		});
		mAnimator.start();
	}

	private View getPanel() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	private int getPeekHeight() {
		View panel = getPanel();
		if (panel != null && panel.getMinimumHeight() > 0) {
			return panel.getMinimumHeight();
		}
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 68, getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		// Clamped so the main content's height never goes negative when the peek height exceeds
		// the view's height.
		int peek = Math.min(getPeekHeight(), height);
		if (getChildCount() > 0) {
			getChildAt(0).measure(widthSpec, MeasureSpec.makeMeasureSpec(height - peek, MeasureSpec.EXACTLY));
		}
		View panel = getPanel();
		if (panel != null) {
			// measureChild applies the panel's layout params, so a wrap_content panel gets its own
			// height, up to the full view.
			measureChild(panel, widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		int peek = Math.min(getPeekHeight(), height);
		if (getChildCount() > 0) {
			View main = getChildAt(0);
			main.layout(0, 0, width, main.getMeasuredHeight());
		}
		View panel = getPanel();
		if (panel != null) {
			int panelHeight = Math.max(panel.getMeasuredHeight(), peek);
			// Example: height 1000, peek 100 and panel 600 give a collapsed top of 900. Expanded,
			// the top is 400, so the panel's bottom sits on the view's bottom. Offset 0.5 gives a
			// top of 650.
			int top = (int) (height - peek - mSlideOffset * (panelHeight - peek));
			panel.layout(0, top, width, top + panelHeight);
		}
	}
}
