package com.badlogic.androidgames.framework;

/** type: 0 down, 1 up; keyCode as android.view.KeyEvent's. */
public class KeyEvent {
	public int type;
	/**
	 * Compare with android.view.KeyEvent constants such as KEYCODE_BACK.
	 */
	public int keyCode;
}
