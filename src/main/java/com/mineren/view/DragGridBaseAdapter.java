/*
 * Adapter contract: move an item between positions, and hide one position.
 */
package com.mineren.view;

public interface DragGridBaseAdapter {
	public void reorderItems(int originalPosition, int newPosition);

	public void setHideItem(int hidePosition);

}
