/*
 * Draws a rounded track with a hint text and a round thumb sized to the track's height, and moves
 * the thumb with a horizontal drag. onTouchEvent keeps the drag state and the offset, and onDraw
 * paints from mThumbOffset. Reaching the track's end sets mDone, which makes the view ignore
 * touches until reset clears it.
 */
package com.mineren.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.mineren.R;

/**
 * A track with a round thumb. Dragging the thumb to the right end calls SlideListener.onDone once;
 * letting go before the end puts the thumb back. reset() puts it back and arms it again.
 */
public class SlideView extends View {

	public interface SlideListener {
		void onDone();
	}

	private SlideListener mListener;
	private float mThumbOffset = 0;
	/**
	 * mDownX and mDownOffset record the touch position and the thumb position at ACTION_DOWN.
	 * Moves then shift the thumb by the finger's distance instead of jumping it under the finger.
	 */
	private float mDownX;
	private float mDownOffset;
	private boolean mDragging = false;
	private boolean mDone = false;
	private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTrack = new RectF();
	private final String mHint;

	public SlideView(Context context) {
		this(context, null);
	}

	public SlideView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mTrackPaint.setColor(0xFFE0E0E0);
		mThumbPaint.setColor(getResources().getColor(R.color.color_base));
		mTextPaint.setColor(0xFF999999);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15,
				getResources().getDisplayMetrics()));
		mHint = getResources().getString(R.string.widget_slide_to_answer);
	}

	public void setSlideListener(SlideListener listener) {
		mListener = listener;
	}

	public void reset() {
		mDone = false;
		mDragging = false;
		mThumbOffset = 0;
		invalidate();
	}

	private float getThumbSize() {
		return getHeight() - getPaddingTop() - getPaddingBottom();
	}

	private float getMaxOffset() {
		// The track width minus the thumb. For example, a view 300px wide and 48px high with no
		// padding gives 252. A track no wider than the thumb gives 0, so the first move reaches
		// the end.
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight() - getThumbSize());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
				getResources().getDisplayMetrics()) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mDone) {
			return false;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float thumbLeft = getPaddingLeft() + mThumbOffset;
			// Only a touch whose x lies within the thumb's horizontal span starts a drag.
			// Returning false otherwise means the rest of that gesture is not delivered here.
			mDragging = event.getX() >= thumbLeft && event.getX() <= thumbLeft + getThumbSize();
			mDownX = event.getX();
			mDownOffset = mThumbOffset;
			if (mDragging) {
				// Stops a scrolling parent from taking the gesture in the middle of a drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			return mDragging;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				return false;
			}
			// For example, a down at x=20 with offset 0 followed by a move to x=150 gives offset
			// 130, clamped between 0 and the maximum.
			mThumbOffset = Math.max(0, Math.min(getMaxOffset(), mDownOffset + event.getX() - mDownX));
			invalidate();
			if (mThumbOffset >= getMaxOffset()) {
				mDone = true;
				mDragging = false;
				if (mListener != null) {
					mListener.onDone();
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mDragging) {
				mDragging = false;
				// Letting go before the end sends the thumb straight back to the start, without
				// animation.
				mThumbOffset = 0;
				invalidate();
			}
			return true;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float size = getThumbSize();
		float radius = size / 2;
		mTrack.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());
		canvas.drawRoundRect(mTrack, radius, radius, mTrackPaint);
		canvas.drawText(mHint, mTrack.centerX(),
				mTrack.centerY() - (mTextPaint.descent() + mTextPaint.ascent()) / 2, mTextPaint);
		canvas.drawCircle(getPaddingLeft() + mThumbOffset + radius, getPaddingTop() + radius, radius, mThumbPaint);
	}
}
