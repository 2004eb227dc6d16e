/*
 * Gives screens the key and touch events buffered since their last poll.
 */
package com.badlogic.androidgames.framework;

import java.util.List;

public interface Input {
	public List<KeyEvent> getKeyEvents();

	public List<TouchEvent> getTouchEvents();
}
