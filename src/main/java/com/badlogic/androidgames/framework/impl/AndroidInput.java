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
 * Buffers the view's touches (in framebuffer pixels) and the activity's keys; nextFrame() hands
 * them out, so every call in one frame sees the same events.
 */
public class AndroidInput implements Input, OnTouchListener {
	final int frameBufferWidth;
	final int frameBufferHeight;
	List<KeyEvent> keyEvents = new ArrayList<KeyEvent>();
	List<TouchEvent> touchEvents = new ArrayList<TouchEvent>();
	List<KeyEvent> keyEventsBuffer = new ArrayList<KeyEvent>();
	List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();

	public AndroidInput(View view, int frameBufferWidth, int frameBufferHeight) {
		this.frameBufferWidth = frameBufferWidth;
		this.frameBufferHeight = frameBufferHeight;
		view.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < event.getPointerCount(); i++)
				addTouchEvent(view, event, i, 2);
		} else if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
			addTouchEvent(view, event, event.getActionIndex(), 0);
		} else {
			addTouchEvent(view, event, event.getActionIndex(), 1);
		}
		return true;
	}

	private void addTouchEvent(View view, MotionEvent event, int pointerIndex, int type) {
		TouchEvent touchEvent = new TouchEvent();
		touchEvent.type = type;
		touchEvent.x = (int) (event.getX(pointerIndex) * frameBufferWidth / view.getWidth());
		touchEvent.y = (int) (event.getY(pointerIndex) * frameBufferHeight / view.getHeight());
		touchEventsBuffer.add(touchEvent);
	}

	public void addKeyEvent(android.view.KeyEvent event) {
		KeyEvent keyEvent = new KeyEvent();
		keyEvent.type = event.getAction() == android.view.KeyEvent.ACTION_DOWN ? 0 : 1;
		keyEvent.keyCode = event.getKeyCode();
		keyEventsBuffer.add(keyEvent);
	}

	/** Hands out the events buffered since the last call; lists already handed out stay as they are. */
	public void nextFrame() {
		keyEvents = keyEventsBuffer;
		touchEvents = touchEventsBuffer;
		keyEventsBuffer = new ArrayList<KeyEvent>();
		touchEventsBuffer = new ArrayList<TouchEvent>();
	}

	@Override
	public List<KeyEvent> getKeyEvents() {
		return keyEvents;
	}

	@Override
	public List<TouchEvent> getTouchEvents() {
		return touchEvents;
	}
}
