package com.badlogic.androidgames.framework;

/** type: 0 down, 1 up, 2 dragged; x, y in framebuffer pixels. */
public class TouchEvent {
	public int type;
	/**
	 * AndroidInput scales these from view pixels, so they match drawing coordinates.
	 */
	public int x, y;
}
