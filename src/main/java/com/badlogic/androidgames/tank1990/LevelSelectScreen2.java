/*
 * Lets the player pick a level and start it, then plays a short transition before switching to
 * GameScreen2. While nothing has started, update steps currentLevel with the side arrows, wrapping
 * around and repeating while an arrow is held, and a centre touch starts an unlocked level. After
 * that, present closes a curtain, shows the stage number for two seconds and sets startRequested,
 * which the next update turns into the screen switch. Built-in levels and custom maps share this
 * logic and differ only in level count and images.
 */
package com.badlogic.androidgames.tank1990;

import java.util.List;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.KeyEvent;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.TouchEvent;
import static android.view.KeyEvent.KEYCODE_BACK;

public class LevelSelectScreen2 extends Screen {

	/**
	 * Highest level number the player may start; levels above it show the lock and ignore the
	 * start touch.
	 */
	int maxUnlockedLevel  = 1;
	int currentLevel = 1;
	boolean started = false;

	/**
	 * Time an arrow has been held since the last repeated step; moveDirection is 1 for the right
	 * arrow, 2 for the left, 0 for none.
	 */
	float moveTimer = 0;
	int moveDirection = 0;

	boolean startRequested = false;
	boolean pendingSound = false;
	int curtainY = 320;
	int curtainHeight = 0;
	float animTimer = 0;
	boolean customMaps = false;


	/**
	 * When customMaps is true the custom maps are listed and all of them are unlocked. Otherwise
	 * SaveManager.difficulty picks which saved value is the unlock limit, and any other difficulty value
	 * leaves the limit at 1.
	 */
	public LevelSelectScreen2(GameHost game, boolean customMaps) {
		super(game);
		this.customMaps = customMaps;

		if (!customMaps) {
			if (SaveManager.difficulty == 0) {
				maxUnlockedLevel = SaveManager.easyLevelReached;
			}

			else if (SaveManager.difficulty == 1) {
				maxUnlockedLevel = SaveManager.normalLevelReached;
			}

			else if (SaveManager.difficulty == 2) {
				maxUnlockedLevel = SaveManager.hardLevelReached;
			}
		}

		else {
			maxUnlockedLevel = Assets.savedMaps.size();
		}
		game.showOverlay();
	}

	/**
	 * Draws val right-aligned as 16x16 digits from the digits strip, which is indexed by the
	 * digit times 16. Single digits get a leading zero, so 7 shows as "07". Values of four or more
	 * digits draw nothing.
	 */
	private void drawNumber(int val) {
		Graphics graphics = game.getGraphics();

		// Each digit's strip offset is its char code minus 48 (the code of '0'), times 16. For 12,
		// '1' reads the strip at x 16 and '2' at x 32.
		String digits = "" + val;

		if (digits.length() == 1) {

			graphics.drawPixmap(Assets.digits, 273, 148, 0, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 289, 148, ((int)digits.charAt(0) - 48) * 16, 0, 16, 16);
		}

		else if (digits.length() == 2) {

			graphics.drawPixmap(Assets.digits, 273, 148, ((int)digits.charAt(0) - 48) * 16, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 289, 148, ((int)digits.charAt(1) - 48) * 16, 0, 16, 16);
		}

		else if (digits.length() == 3) {

			graphics.drawPixmap(Assets.digits, 257, 148, ((int)digits.charAt(0) - 48) * 16, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 273, 148, ((int)digits.charAt(1) - 48) * 16, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 289, 148, ((int)digits.charAt(2) - 48) * 16, 0, 16, 16);
		}
	}

	private void drawLevelNumber() {
		Graphics graphics = game.getGraphics();

		String digits = "" + currentLevel;

		if (digits.length() == 1) {

			graphics.drawPixmap(Assets.digits, 273, 148, 0, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 289, 148, ((int)digits.charAt(0) - 48) * 16, 0, 16, 16);
		}

		else if (digits.length() == 2) {

			graphics.drawPixmap(Assets.digits, 273, 148, ((int)digits.charAt(0) - 48) * 16, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 289, 148, ((int)digits.charAt(1) - 48) * 16, 0, 16, 16);
		}

		else if (digits.length() == 3) {

			graphics.drawPixmap(Assets.digits, 257, 148, ((int)digits.charAt(0) - 48) * 16, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 273, 148, ((int)digits.charAt(1) - 48) * 16, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 289, 148, ((int)digits.charAt(2) - 48) * 16, 0, 16, 16);
		}			

		// Levels beyond the unlocked count are marked as locked
		if (currentLevel > maxUnlockedLevel) {
			// The lock icon sits 17 pixels left of the horizontal centre, below the number.
			graphics.drawPixmap(Assets.lockedLevel, ( graphics.getWidth() /2 -17), 180);
		}

	}

	@Override
	public void pause() {
		// Leaving this screen persists settings through the game's file I/O.
		SaveManager.saveSettings(game.getFileIO());
	}

	@Override
	public void update(float deltaTime) {
		List touchEvents = game.getInput().getTouchEvents();
		List keyList = game.getInput().getKeyEvents();

		// Back is checked before touches; it switches screens and returns, so no touch from this
		// frame is handled.
		int len = keyList.size();
		for(int i = 0; i < len; i++) {
			KeyEvent event = (KeyEvent)keyList.get(i);
			if(event.type == 1 && event.keyCode == KEYCODE_BACK) {
				if (SaveManager.soundOn) {
					Assets.clickSound.play(1f);
				}
				game.setScreen(new MainMenuScreen2(game), true, false);
				return;
			}
		}

		len = touchEvents.size();
		for(int i = 0; i < len; i++) {
			TouchEvent event = (TouchEvent)touchEvents.get(i);


			if (!started) {
				if (event.type == 0) {

					if (event.x > 5 && event.x < 73 && event.y > 128 && event.y < 181) {
						// Left arrow: step down one level, wrapping from 1 to the last level (the
						// built-in level count or the saved map count), and mark the arrow held so
						// later frames keep stepping.
						moveDirection = 2;

						if (!customMaps) {
							if (currentLevel == 1) {
								currentLevel = Assets.levels.length;
							}

							else {
								currentLevel--;
							}
						}

						else {
							if (currentLevel == 1) {
								currentLevel = Assets.savedMaps.size();
							}

							else {
								currentLevel--;
							}
						}

						if (SaveManager.vibrationOn)
							game.vibrate(50);
						if (SaveManager.soundOn) {
							Assets.clickSound.play(1f);
						}

					}

					else if (event.x > 407 && event.x < 475 && event.y > 128 && event.y < 181) {
						// The right arrow mirrors the left one, wrapping from the last level back
						// to 1.
						moveDirection = 1;

						if (!customMaps) {
							if (currentLevel == Assets.levels.length) {
								currentLevel = 1;
							}

							else {
								currentLevel++;
							}
						}

						else {
							if (currentLevel == Assets.savedMaps.size()) {
								currentLevel = 1;
							}

							else {
								currentLevel++;
							}
						}


						if (SaveManager.vibrationOn)
							game.vibrate(50);
						if (SaveManager.soundOn) {
							Assets.clickSound.play(1f);
						}
					}

					// The centre area does not overlap either arrow (x 5–73 and 407–475), so one
					// touch can step or start but not both; a locked level simply ignores it.
					if (event.x > 95  && event.x < 395 && event.y > 0) {                            

						if (currentLevel <= maxUnlockedLevel) {
							if (SaveManager.vibrationOn)
								game.vibrate(50);
							if (SaveManager.soundOn) {
								Assets.stageStartSound.play(1f);
							}
							// Setting started sends present into the curtain branch and makes
							// update ignore touches from then on; returning skips the rest of this
							// frame's touches.
							started = true;
							moveDirection = 0;
							return;
						}
					}
				}

				if (event.type == 1) {
					// A type 1 event ends the hold, so the repeat below stops.
					moveDirection = 0;
				}
			}
		}

		// While an arrow is held, one more step happens each time more than 0.12 s has built up.
		// At 60 frames per second that is every 8th frame (8 × 1/60 ≈ 0.133 s).
		if (moveDirection != 0) {
			moveTimer += deltaTime;

			if (moveDirection == 2 && moveTimer > 0.12f) {
				moveTimer = 0;
				if (!customMaps) {
					if (currentLevel == 1) {
						currentLevel = Assets.levels.length;
					}

					else {
						currentLevel--;
					}
				}

				else {
					if (currentLevel == 1) {
						currentLevel = Assets.savedMaps.size();
					}

					else {
						currentLevel--;
					}
				}
			}

			else if (moveDirection == 1 && moveTimer > 0.12f) {
				moveTimer = 0;
				if (!customMaps) {
					if (currentLevel == Assets.levels.length) {
						currentLevel = 1;
					}

					else {
						currentLevel++;
					}
				}

				else {
					if (currentLevel == Assets.savedMaps.size()) {
						currentLevel = 1;
					}

					else {
						currentLevel++;
					}
				}
			}
		}

		else {
			// Resetting the timer here means the next hold waits a full 0.12 s before repeating.
			moveTimer = 0;
		}


		if (startRequested) {
			game.setScreen(new GameScreen2(game, currentLevel, null, null, 0, customMaps), false, false);
		}
	}

	@Override
	public void resume() {


	}

	@Override
	public void present(float deltaTime) {
		Graphics graphics = game.getGraphics();

		if (!started) {
			if (!customMaps) {
				graphics.drawPixmap(Assets.levelSelectBackground, 0, 0);
			}

			else {
				graphics.drawPixmap(Assets.customLevelSelectBackground, 0, 0);
			}

			drawLevelNumber();

			if (moveDirection == 1) {
				graphics.drawPixmap(Assets.arrowsPressed, 406, 128, 0, 0, 69, 52);
			}

			else if (moveDirection == 2) {
				graphics.drawPixmap(Assets.arrowsPressed, 6, 128, 68, 0, 69, 52);
			}
		}

		else {

			graphics.drawPixmap(Assets.background, 0, 0);

			// Curtain closes from top and bottom until it meets in the middle
			if (curtainY > 160) {
				// The curtain moves per frame, not per second. Going from 320 to 160 takes 32
				// frames, after which the top half covers rows 0–160 and the lower half covers
				// rows 160–320.
				curtainY -= 5;
				curtainHeight += 5;

				if (!customMaps) {
					graphics.drawPixmap(Assets.stageScreen, 0, 0, 0, 0, 480, curtainHeight);
					graphics.drawPixmap(Assets.stageScreen, 0, curtainY, 0, curtainY, 480, curtainHeight);
				}

				else {
					graphics.drawPixmap(Assets.customStageScreen, 0, 0, 0, 0, 480, curtainHeight);
					graphics.drawPixmap(Assets.customStageScreen, 0, curtainY, 0, curtainY, 480, curtainHeight);
				}
			}

			else {

				if (pendingSound) {
					if (SaveManager.soundOn) {
						Assets.stageStartSound.play(1f);
					}
					pendingSound = false;
				}
				if (!customMaps) {
					graphics.drawPixmap(Assets.stageScreen, 0, 0);
				}

				else {
					graphics.drawPixmap(Assets.customStageScreen, 0, 0);
				}
				drawNumber(currentLevel);

				// After more than 2 s on the stage screen, the timer resets and startRequested is
				// set for update to act on.
				animTimer += deltaTime;
				while (animTimer > 2) {
					animTimer = 0;
					startRequested = true;
				}
			}
		}
	}
	@Override
	public void dispose() {


	}

}
