/*
 * The constructor installs this object as the view's touch listener. onTouch turns each
 * MotionEvent into TouchEvents scaled from view pixels to framebuffer pixels, and the activity
 * passes its key events to addKeyEvent. Both kinds collect in lists that the getters swap out for
 * fresh, empty ones, so a caller never sees an event twice.
 */
package com.badlogic.androidgames.framework.impl;

import java.util.ArrayList;
import java.util.List;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.badlogic.androidgames.framework.Input;
import com.badlogic.androidgames.framework.KeyEvent;
import com.badlogic.androidgames.framework.TouchEvent;

/**
 * Buffers the view's touches (in framebuffer pixels) and the activity's keys; each call hands out
 * the events that arrived since the previous call, so every event is handed out once.
 */
public class AndroidInput implements Input, OnTouchListener {
	final int frameBufferWidth;
	final int frameBufferHeight;
	List<KeyEvent> keyEvents = new ArrayList<KeyEvent>();
	List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();

	public AndroidInput(View view, int frameBufferWidth, int frameBufferHeight) {
		this.frameBufferWidth = frameBufferWidth;
		this.frameBufferHeight = frameBufferHeight;
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getActionMasked();
		// One move event carries the positions of all pointers, so every pointer still down is
		// recorded as dragged.
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount(); i++)
				addTouchEvent(view, event, i, 2);
		} else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			addTouchEvent(view, event, event.getActionIndex(), 0);
		} else {
			// Any other action, including cancel and a pointer going up, is recorded as a release
			// of the pointer at the action index.
			addTouchEvent(view, event, event.getActionIndex(), 1);
		}
		return true;
	}

	private void addTouchEvent(View view, MotionEvent event, int pointerIndex, int type) {
		TouchEvent touchEvent = new TouchEvent();
		touchEvent.type = type;
		// getX is a float, so the division is done in floating point before truncation. For
		// example, x 540 on a 1080-wide view with a 320-wide framebuffer gives 540 * 320 / 1080 =
		// 160.
		touchEvent.x = (int) (event.getX(pointerIndex) * frameBufferWidth / view.getWidth());
		touchEvent.y = (int) (event.getY(pointerIndex) * frameBufferHeight / view.getHeight());
		touchEvents.add(touchEvent);
	}

	public void addKeyEvent(android.view.KeyEvent event) {
		KeyEvent keyEvent = new KeyEvent();
		// Any action other than down is stored as up (1).
		keyEvent.type = event.getAction() == android.view.KeyEvent.ACTION_DOWN ? 0 : 1;
		keyEvent.keyCode = event.getKeyCode();
		keyEvents.add(keyEvent);
	}

	@Override
	public List<KeyEvent> getKeyEvents() {
		List<KeyEvent> events = keyEvents;
		// The caller keeps the old list, and events arriving later go into the new one.
		keyEvents = new ArrayList<KeyEvent>();
		return events;
	}

	@Override
	public List<TouchEvent> getTouchEvents() {
		List<TouchEvent> events = touchEvents;
		touchEvents = new ArrayList<TouchEvent>();
		return events;
	}
}
