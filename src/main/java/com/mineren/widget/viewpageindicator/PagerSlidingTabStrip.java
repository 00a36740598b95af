/*
 * Builds one TextView tab per page of the pager's adapter inside a horizontal LinearLayout.
 * PageListener keeps two things in step with the pager: the scroll position, which centres the
 * current tab, and the underline. onDraw places the underline between the current tab and the next
 * by the fraction the pager has scrolled. The selected tab's text takes the base colour.
 * setViewPager needs the pager's adapter already set, since the tabs are built from it at once.
 */
package com.mineren.widget.viewpageindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mineren.R;

/**
 * A row of tabs, one per page title of a ViewPager's adapter, with a line under the current tab.
 * A tap on a tab shows its page; the pager's page changes go on to the listener given by
 * setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	/**
	 * A single instance per strip, so it can be removed before being added again.
	 */
	private final PageListener pageListener = new PageListener();
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int tabPadding;
	private final int indicatorHeight;
	private final int selectedColor;
	private final int textColor = 0xFF666666;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// Fill-viewport stretches the tab row to the strip's width when the tabs are narrower, and
		// the tabs' weight of 1 then shares the spare width.
		setFillViewport(true);
		setHorizontalScrollBarEnabled(false);
		// Makes sure onDraw runs, since the underline is painted there.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tabPadding = dp(24);
		indicatorHeight = dp(2);
		selectedColor = getResources().getColor(R.color.color_base);
		indicatorPaint.setColor(selectedColor);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Removing first means calling this again with the same pager leaves one listener
		// registered, not two.
		pager.removeOnPageChangeListener(pageListener);
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	/** Left and right padding of every tab, in dp. */
	public void setTabPaddingLeftRight(int paddingDp) {
		tabPadding = dp(paddingDp);
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			// Updates tabs that already exist; notifyDataSetChanged reads tabPadding for tabs
			// built later.
			tabsContainer.getChildAt(i).setPadding(tabPadding, 0, tabPadding, 0);
		}
	}

	private void notifyDataSetChanged() {
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = pager.getAdapter().getPageTitle(i);
			// A page without a title gets an empty tab that can still be tapped.
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}
		// Starts the underline and colours on the pager's current page rather than the first, with
		// no partial offset.
		currentPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		updateTabColors(currentPosition);
	}

	private void updateTabColors(int selected) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(i == selected ? selectedColor : textColor);
		}
	}

	private void scrollToChild(int position, int offset) {
		View tab = tabsContainer.getChildAt(position);
		if (tab != null) {
			// Centres the tab, plus the offset, in the viewport. A tab at left 600 and 100 wide in
			// a 400 px strip scrolls to 600 - 150 = 450. Near the start the value is held at 0.
			scrollTo(Math.max(0, tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2), 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = tabsContainer.getChildAt(currentPosition);
		if (tab == null) {
			return;
		}
		float left = tab.getLeft();
		float right = tab.getRight();
		View next = tabsContainer.getChildAt(currentPosition + 1);
		if (currentPositionOffset > 0f && next != null) {
			// Linear blend by the scroll fraction: at 0.25, between a tab spanning 0 to 100 and
			// the next spanning 100 to 250, the line spans 25 to 137.5.
			left = currentPositionOffset * next.getLeft() + (1f - currentPositionOffset) * left;
			right = currentPositionOffset * next.getRight() + (1f - currentPositionOffset) * right;
		}
		int height = getHeight();
		canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// position is the left page of the pair on screen, and positionOffset is how far, from
			// 0 to 1, the next page has come in. The strip's scroll follows the same fraction of
			// the tab's width.
			currentPosition = position;
			currentPositionOffset = positionOffset;
			View tab = tabsContainer.getChildAt(position);
			if (tab != null) {
				scrollToChild(position, (int) (positionOffset * tab.getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageSelected(int position) {
			updateTabColors(position);
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When scrolling stops, the offset is cleared and the strip is centred again on
				// the pager's current page, so the underline snaps exactly under its tab.
				currentPosition = pager.getCurrentItem();
				currentPositionOffset = 0f;
				scrollToChild(currentPosition, 0);
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}
	}
}
