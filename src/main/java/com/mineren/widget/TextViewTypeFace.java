package com.mineren.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView for the icon glyph texts (icon_star, icon_up, ...). The app ships no icon font, so the
 * glyphs show in the default typeface.
 */
public class TextViewTypeFace extends TextView {

	public TextViewTypeFace(Context context) {
		super(context);
	}

	public TextViewTypeFace(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewTypeFace(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
