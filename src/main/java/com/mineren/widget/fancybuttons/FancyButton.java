/*
 * Builds a horizontal LinearLayout of two TextViews, an icon glyph that stays hidden until set and
 * a label, and reads text size, colour and text from the XML attributes. The text and icon setters
 * change their view directly. The three colour setters store their colour and call
 * updateBackground, which rebuilds the whole background from the stored colours on each call.
 */
package com.mineren.widget.fancybuttons;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A button made of an icon glyph and a text side by side. The XML android:background stays until
 * setBackgroundColor, setBorderColor or setFocusBackgroundColor is called; then the button draws a
 * rounded background with a border, and the focus colour while pressed.
 */
public class FancyButton extends LinearLayout {

	/**
	 * Each attribute's position here is the index read from the TypedArray below: 0 is size, 1 is
	 * colour, 2 is text.
	 */
	private static final int[] ATTRS = { android.R.attr.textSize, android.R.attr.textColor, android.R.attr.text };

	private TextView mIconView;
	private TextView mTextView;
	private int mBackgroundColor = Color.TRANSPARENT;
	private int mFocusBackgroundColor = Color.TRANSPARENT;
	private int mBorderColor = Color.TRANSPARENT;
	/**
	 * Without a focus colour, the pressed state uses mBackgroundColor, so pressing shows no
	 * change.
	 */
	private boolean mFocusColorSet = false;

	public FancyButton(Context context) {
		this(context, null);
	}

	public FancyButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FancyButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		setClickable(true);
		mIconView = new TextView(context);
		mIconView.setVisibility(GONE);
		mTextView = new TextView(context);
		addView(mIconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		addView(mTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
		if (a.hasValue(0)) {
			float size = a.getDimension(0, 0);
			// getDimension returns pixels, so the size is set in pixel units to avoid scaling it
			// twice. The icon gets the same size.
			mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			mIconView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		ColorStateList colors = a.getColorStateList(1);
		if (colors != null) {
			mTextView.setTextColor(colors);
			mIconView.setTextColor(colors);
		}
		CharSequence text = a.getText(2);
		if (text != null) {
			mTextView.setText(text);
		}
		// The TypedArray must be recycled once it has been read.
		a.recycle();
	}

	public void setText(CharSequence text) {
		mTextView.setText(text);
	}

	public void setTextColor(int color) {
		mTextView.setTextColor(color);
	}

	/** The glyph text shown before the text, e.g. a string resource holding an icon-font character. */
	public void setIconResource(String icon) {
		mIconView.setText(icon);
		// A null or empty icon hides the icon view so that it takes no space.
		mIconView.setVisibility(icon == null || icon.length() == 0 ? GONE : VISIBLE);
	}

	public void setIconColor(int color) {
		mIconView.setTextColor(color);
	}

	public void setIconPadding(int left, int top, int right, int bottom) {
		mIconView.setPadding(left, top, right, bottom);
	}

	public void setBorderColor(int color) {
		mBorderColor = color;
		updateBackground();
	}

	public void setFocusBackgroundColor(int color) {
		mFocusBackgroundColor = color;
		mFocusColorSet = true;
		updateBackground();
	}

	@Override
	public void setBackgroundColor(int color) {
		mBackgroundColor = color;
		updateBackground();
	}

	private void updateBackground() {
		StateListDrawable states = new StateListDrawable();
		// The pressed state is added first because a StateListDrawable uses the first matching
		// entry, and the empty state set that follows matches every state.
		states.addState(new int[] { android.R.attr.state_pressed },
				createShape(mFocusColorSet ? mFocusBackgroundColor : mBackgroundColor));
		// Before any colour setter runs, mBackgroundColor is transparent. For example, calling
		// only setBorderColor gives a transparent fill with a border.
		states.addState(new int[] {}, createShape(mBackgroundColor));
		setBackground(states);
	}

	private GradientDrawable createShape(int color) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(dp(5));
		shape.setColor(color);
		if (mBorderColor != Color.TRANSPARENT) {
			// The cast drops the fraction. For example, 1dp at density 1.5 gives a 1px border.
			shape.setStroke((int) dp(1), mBorderColor);
		}
		return shape;
	}

	private float dp(float value) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}
}
