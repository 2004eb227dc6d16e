/*
 * Draws the about image at the framebuffer origin every frame. Leaving is triggered by a release,
 * not a press: type 1 on either queue. On leaving, the host is told the target is the main menu
 * and needs no link, so GameHost closes the Bluetooth link.
 */
package com.badlogic.androidgames.tank1990;

import java.util.List;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.KeyEvent;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.TouchEvent;
import static android.view.KeyEvent.KEYCODE_BACK;

/** Shows the about image; Back or a tap returns to the main menu. */
public class AboutScreen extends Screen {

	public AboutScreen(GameHost game) {
		super(game);
	}

	@Override
	public void update(float deltaTime) {
		// Both queues are fetched, which empties them, before either is examined. Events that are
		// not read here are dropped rather than left for the next screen.
		List<KeyEvent> keyEvents = game.getInput().getKeyEvents();
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		for (KeyEvent event : keyEvents) {
			if (event.type == 1 && event.keyCode == KEYCODE_BACK) {
				game.setScreen(new MainMenuScreen2(game), true, false);
				// Stops reading events once the screen has been replaced.
				return;
			}
		}
		for (TouchEvent event : touchEvents) {
			if (event.type == 1) {
				game.setScreen(new MainMenuScreen2(game), true, false);
				return;
			}
		}
	}

	@Override
	public void present(float deltaTime) {
		game.getGraphics().drawPixmap(Assets.aboutScreen, 0, 0);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
	}
}
