/*
 * Shows the three stored high scores and ratings from SaveManager over a background image, with a
 * button back to the main menu and a leaderboard button. update reads key events first, so a
 * released back key leaves before any touches are looked at. Touch events then set pressedButton,
 * which present reads to draw the pressed look of either button. Every number is drawn
 * right-aligned from one strip of 16-pixel digit cells.
 */
package com.badlogic.androidgames.tank1990;

import java.util.List;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.KeyEvent;
import com.badlogic.androidgames.framework.TouchEvent;
import com.badlogic.androidgames.framework.Screen;
import static android.view.KeyEvent.KEYCODE_BACK;

/**
 * High score table. pressedButton 1 or 2 marks the left or right button as pressed while touched,
 * and 0 means neither.
 */
public class ScoreScreen extends Screen {

	/**
	 * Every touch event in a frame overwrites this, so the position of the last event decides what
	 * present highlights; a touch up always clears it.
	 */
	int pressedButton = 0;

	public ScoreScreen(GameHost game) {
		super(game);

		// The overlay is hidden while this screen is built, where StageSelectScreen shows it
		// instead.
		game.hideOverlay();
		game.refreshOverlay();
	}

	/**
	 * Walks each number's characters from last to first and moves 16 pixels left per character, so
	 * the last digit always sits at x 288 or 438. Source x is the digit times 16 in Assets.digits.
	 * For example, score 350 puts 0 at x 288, 5 at 272 and 3 at 256, reading source x 0, 80 and
	 * 48.
	 */
	private void drawScores() {
		Graphics graphics = game.getGraphics();

		String s1 = "" + SaveManager.highScores[0];
		String s2 = "" + SaveManager.highScores[1];
		String s3 = "" + SaveManager.highScores[2];

		int count = 0;
		for (int i = s1.length() - 1; i >= 0; i--, count++) {
			graphics.drawPixmap(Assets.digits, 288 - count
					* 16, 126, (s1
					.charAt(i) - '0')
					* 16, 0,
					17,
					17);
		}

		count = 0;
		for (int i = s2.length() - 1; i >= 0; i--, count++) {
			graphics.drawPixmap(Assets.digits, 288 - count
					* 16, 171, (s2
					.charAt(i) - '0')
					* 16, 0,
					17,
					17);
		}

		count = 0;
		for (int i = s3.length() - 1; i >= 0; i--, count++) {
			graphics.drawPixmap(Assets.digits, 288 - count
					* 16, 220, (s3
					.charAt(i) - '0')
					* 16, 0,
					17,
					17);
		}
		
		
		// Ratings use the same three rows as the scores, but are right-aligned at x 438 instead of
		// 288.
		s1 = "" + SaveManager.ratings[0];
		s2 = "" + SaveManager.ratings[1];
		s3 = "" + SaveManager.ratings[2];

		count = 0;
		for (int i = s1.length() - 1; i >= 0; i--, count++) {
			graphics.drawPixmap(Assets.digits, 438 - count
					* 16, 126, (s1
					.charAt(i) - '0')
					* 16, 0,
					17,
					17);
		}

		count = 0;
		for (int i = s2.length() - 1; i >= 0; i--, count++) {
			graphics.drawPixmap(Assets.digits, 438 - count
					* 16, 171, (s2
					.charAt(i) - '0')
					* 16, 0,
					17,
					17);
		}

		count = 0;
		for (int i = s3.length() - 1; i >= 0; i--, count++) {
			graphics.drawPixmap(Assets.digits, 438 - count
					* 16, 220, (s3
					.charAt(i) - '0')
					* 16, 0,
					17,
					17);
		}
		
	}

	@Override
	public void pause() {

	}

	@Override
	public void update(float deltaTime) {

		List<TouchEvent> touchEvents = game.getInput()
				.getTouchEvents();

		// A released back key switches to the main menu and returns at once, so any touches from
		// the same frame are dropped.
		List<KeyEvent> keyEvents = game.getInput().getKeyEvents();
		int len = keyEvents.size();
		for (int i = 0; i < len; i++) {
			KeyEvent event = keyEvents.get(i);
			// back key released
			if (event.type == 1
					&& event.keyCode == KEYCODE_BACK) {
				if(SaveManager.soundOn) {
					Assets.clickSound.play(1);
				}
				game.setScreen(new MainMenuScreen2(game),
						true, false);
				return;
			}
		}

		len = touchEvents.size();

		for (int i = 0; i < len; i++) {
			TouchEvent event = touchEvents.get(i);

			// Left button area is x below 92 and y above 265, right is x above 402 and y above
			// 265. These checks run for every event type, so sliding onto or off a button moves
			// the highlight.
			if (event.x < 92 && event.y > 265) {
				pressedButton = 1;
			} else if (event.x > 402 && event.y > 265) {
				pressedButton = 2;
			} else {
				pressedButton = 0;
			}

			// touch up
			if (event.type == 1) {
				// On release the highlight is cleared first, and the same two areas then decide
				// the action; a release anywhere else does nothing.
				pressedButton = 0;

				if (event.x < 92 && event.y > 265) {
					if(SaveManager.soundOn) {
						Assets.clickSound.play(1);
					}
					if (SaveManager.vibrationOn) {
						game.vibrate(50);
					}

					game.setScreen(new MainMenuScreen2(game),
							true, false);
					return;
				} else if (event.x > 402 && event.y > 265) {
					if(SaveManager.soundOn) {
						Assets.clickSound.play(1);
					}
					if (SaveManager.vibrationOn) {
						game.vibrate(50);
					}

					// The screen stays set while the leaderboard is shown; the return ends the
					// loop over the remaining events.
					game.showLeaderboard();
					return;
				}
			}

		}

	}

	@Override
	public void resume() {

	}

	@Override
	public void present(float deltaTime) {
		Graphics graphics = game.getGraphics();

		graphics.drawPixmap(Assets.highScoreScreen, 0, 0);

		drawScores();

		// The left button's pressed look is a 69 by 53 cell from source x 68 drawn over the
		// background. The leaderboard button is always drawn, from source x 66 when pressed and
		// from 0 otherwise.
		if (pressedButton == 1) {
			graphics.drawPixmap(Assets.arrowsPressed, 9, 268, 68, 0, 68+1, 52+1);
		}
		if(pressedButton == 2){
			graphics.drawPixmap(Assets.leaderboardButton, 402, 265, 66, 0, 66+1, 50+1);
		}else{
			graphics.drawPixmap(Assets.leaderboardButton, 402, 265, 0, 0, 66+1, 50+1);
		}
	}

	@Override
	public void dispose() {

	}

}
