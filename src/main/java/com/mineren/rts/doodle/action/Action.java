package com.mineren.rts.doodle.action;

import android.graphics.Canvas;
import android.graphics.Color;

/**
 * Doodle element action abstract class.
 */
public abstract class Action {
	protected float startX, startY;
	protected int color = Color.BLACK;
	protected int size;
	protected float stopX, stopY;

	Action(float startX, float startY, int color, int size) {
		this.startX = startX;
		this.startY = startY;
		// The stop point starts equal to the start point, so an action drawn before any onMove
		// covers only its start point.
		this.stopX = startX;
		this.stopY = startY;
		this.color = color;
		this.size = size;
	}

	public void onStart(Canvas canvas) {
	}

	public abstract void onDraw(Canvas canvas);

	public abstract void onMove(float x, float y);

	/**
	 * @return whether the action draws a sequence of points
	 */
	public boolean isSequentialAction() {
		return false;
	}
}
