/*
 * Draws a thin horizontal bar whose coloured part grows with progress over max, with the
 * whole-number percentage drawn just after it and the grey rest of the track after the text. Both
 * setters clamp their input and call invalidate, so onDraw recomputes every position from the
 * current values.
 */
package com.mineren.widget.numberprogressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.mineren.R;

/**
 * Horizontal progress bar with the percentage drawn at the end of the reached part.
 */
public class NumberProgressBar extends View {

	/**
	 * setMax keeps this above zero, so the divisions in getPercentText and onDraw never divide by
	 * zero.
	 */
	private int max = 100;
	private int progress = 0;
	private final Paint reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint unreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float barHeight;
	private final float textOffset;

	public NumberProgressBar(Context context) {
		this(context, null);
	}

	public NumberProgressBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NumberProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		barHeight = dp(2);
		textOffset = dp(3);
		int color = getResources().getColor(R.color.color_base);
		reachedPaint.setColor(color);
		unreachedPaint.setColor(0xFFCCCCCC);
		textPaint.setColor(color);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
				getResources().getDisplayMetrics()));
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setMax(int max) {
		if (max > 0) {
			this.max = max;
			invalidate();
		}
	}

	public void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(max, progress));
		invalidate();
	}

	private String getPercentText() {
		// Integer division truncates: progress 33 of max 200 gives 3300 / 200 = 16, shown as
		// "16%".
		return (progress * 100 / max) + "%";
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Tall enough for the bar or for the text line, whichever is taller, plus vertical
		// padding. The text line is descent minus the negative ascent.
		int height = (int) (Math.max(barHeight, textPaint.descent() - textPaint.ascent()) + getPaddingTop() + getPaddingBottom());
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		String text = getPercentText();
		float textWidth = textPaint.measureText(text);
		float left = getPaddingLeft();
		float right = getWidth() - getPaddingRight();
		float centerY = getHeight() / 2f;
		// The track length leaves room for the text and a gap on each side, so at full progress
		// the text ends at the right edge. Example: width 300, no padding, text 30 wide and gap 6
		// give a track of 258. At 50 of 100 the bar ends at 129, the text spans 135 to 165 and the
		// grey part runs from 171 to 300.
		float reachedEnd = left + (right - left - textWidth - textOffset * 2) * progress / max;
		if (reachedEnd > left) {
			canvas.drawRect(left, centerY - barHeight / 2, reachedEnd, centerY + barHeight / 2, reachedPaint);
		}
		float textStart = reachedEnd + textOffset;
		// Subtracting the mean of descent and ascent puts the text's vertical middle on centerY.
		canvas.drawText(text, textStart, centerY - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		float unreachedStart = textStart + textWidth + textOffset;
		if (unreachedStart < right) {
			canvas.drawRect(unreachedStart, centerY - barHeight / 2, right, centerY + barHeight / 2, unreachedPaint);
		}
	}
}
