package com.badlogic.androidgames.tank1990;

import java.util.List;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.KeyEvent;
import com.badlogic.androidgames.framework.Pixmap;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.Sound;
import com.badlogic.androidgames.framework.TouchEvent;
import static android.view.KeyEvent.KEYCODE_BACK;

/**
 * Two-player level picker, opened from the lobby on both devices. The host (mode 1) browses as in
 * LevelSelectScreen2 and, once a level is started, sends its choice every frame: "10" + stage, or
 * "10" + map + stage for custom maps. The client (mode 2) waits for that line. Both then close the
 * curtain and open GameScreen. Back, or "0" from the peer, returns to the lobby.
 */
public class LevelSelectScreen extends Screen {
	int mode;
	boolean customMaps;
	/**
	 * Stays 1 if SaveManager.difficulty is not 0, 1 or 2.
	 */
	int maxUnlockedLevel = 1;
	int currentLevel = 1;
	String map = null;
	boolean started = false;
	boolean startRequested = false;

	/** 1 while the right arrow is held, -1 for the left one. */
	int moveDirection = 0;
	float moveTimer = 0;
	/**
	 * The curtain starts at the bottom edge with no height; present grows it from both ends.
	 */
	int curtainY = 320;
	int curtainHeight = 0;
	float animTimer = 0;

	/** Custom maps are all unlocked; otherwise SaveManager.difficulty picks the unlock limit. */
	public LevelSelectScreen(GameHost game, int mode, boolean customMaps) {
		super(game);
		this.mode = mode;
		this.customMaps = customMaps;

		if (customMaps) {
			maxUnlockedLevel = Assets.savedMaps.size();
		}

		else if (SaveManager.difficulty == 0) {
			maxUnlockedLevel = SaveManager.easyLevelReached;
		}

		else if (SaveManager.difficulty == 1) {
			maxUnlockedLevel = SaveManager.normalLevelReached;
		}

		else if (SaveManager.difficulty == 2) {
			maxUnlockedLevel = SaveManager.hardLevelReached;
		}
	}

	@Override
	public void update(float deltaTime) {
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		List<KeyEvent> keyEvents = game.getInput().getKeyEvents();
		String message = game.getReceivedMessage();

		// The link dropping or the peer's "0" sends this side back to the lobby. The message is
		// read once per update.
		if (!game.getConnectionStatus().startsWith("Connected: ") || message.equals("0")) {
			game.setScreen(new MainMenuScreen(game), false, true);
			return;
		}

		for (KeyEvent event : keyEvents) {
			// Back counts only on type 1 and only before a level starts; once the curtain runs it
			// is ignored.
			if (event.type == 1 && event.keyCode == KEYCODE_BACK && !started) {
				if (SaveManager.soundOn) {
					Assets.clickSound.play(1f);
				}
				// The peer's picker sees this "0" and leaves too.
				game.sendMessage("0");
				game.setScreen(new MainMenuScreen(game), false, true);
				return;
			}
		}

		// The client takes the first valid choice; "100" (stage 0) and state lines are ignored.
		if (mode == 2 && !started && message.startsWith("10") && message.length() > 2) {
			int stage = 0;
			if (!customMaps) {
				stage = Integer.parseInt(message.substring(2));
			}

			else if (message.length() >= 679) {
				map = message.substring(2, 678);
				stage = Integer.parseInt(message.substring(678));
			}

			// Standard stages must lie in 1..Assets.levels.length and exist. A custom stage only
			// needs to be at least 1, because the map comes from the line itself.
			if (stage >= 1 && (customMaps || stage <= Assets.levels.length && Assets.levels[stage - 1] != null)) {
				currentLevel = stage;
				start();
			}
		}

		if (mode == 1 && !started) {
			for (TouchEvent event : touchEvents) {
				if (event.type == 0) {
					// Arrow boxes: left x 5 to 73, right x 407 to 475, both y 128 to 181. A press
					// steps at once; holding repeats below.
					if (event.x > 5 && event.x < 73 && event.y > 128 && event.y < 181) {
						moveDirection = -1;
						step();
						feedback(Assets.clickSound);
					}

					else if (event.x > 407 && event.x < 475 && event.y > 128 && event.y < 181) {
						moveDirection = 1;
						step();
						feedback(Assets.clickSound);
					}

					// The middle band x 95 to 395 starts the shown level, only if it is unlocked.
					// break drops the rest of this frame's touches.
					if (event.x > 95 && event.x < 395 && event.y > 0 && currentLevel <= maxUnlockedLevel) {
						if (customMaps) {
							map = Assets.savedMaps.get(currentLevel - 1);
						}
						start();
						break;
					}
				}

				// Type 1 ends the hold, whichever arrow it was.
				if (event.type == 1) {
					moveDirection = 0;
				}
			}

			// Holding an arrow steps one level every 0.12 s.
			moveTimer = moveDirection == 0 ? 0 : moveTimer + deltaTime;
			if (moveTimer > 0.12f) {
				moveTimer = 0;
				step();
			}
		}

		// Sent until the curtain ends, so a client still on the lobby's "Ready..." catches it.
		if (mode == 1 && started) {
			// Same layout the client parses: 2 + 676 + stage digits for custom maps.
			game.sendMessage("10" + (customMaps ? map : "") + currentLevel);
		}

		// Set by present after the curtain and 2 s. The link is kept for GameScreen.
		if (startRequested) {
			game.setScreen(new GameScreen(game, mode, currentLevel, null, SaveManager.difficulty, customMaps, map), false, true);
		}
	}

	/** Moves one level in moveDirection, wrapping at both ends. */
	void step() {
		int levelTotal = customMaps ? Assets.savedMaps.size() : Assets.levels.length;
		// Wraps both ways: with 150 levels, 1 stepping -1 gives (1-1+149)%150+1 = 150, and 150
		// stepping +1 gives 300%150+1 = 1.
		currentLevel = (currentLevel + moveDirection + levelTotal - 1) % levelTotal + 1;
	}

	void feedback(Sound sound) {
		if (SaveManager.vibrationOn) {
			game.vibrate(50);
		}
		if (SaveManager.soundOn) {
			sound.play(1f);
		}
	}

	void start() {
		feedback(Assets.stageStartSound);
		started = true;
		moveDirection = 0;
	}

	/** Draws the number as 16x16 digits ending at x 305, with a leading zero below 10. */
	void drawNumber(Graphics graphics, int number) {
		String text = number < 10 ? "0" + number : "" + number;
		for (int i = 0; i < text.length(); i++) {
			// Each digit's source x in the strip is digit*16; the last digit lands at x 289. For
			// example "07" draws '0' at 273 and '7' at 289.
			graphics.drawPixmap(Assets.digits, 289 - (text.length() - 1 - i) * 16, 148, (text.charAt(i) - '0') * 16, 0, 16, 16);
		}
	}

	@Override
	public void present(float deltaTime) {
		Graphics graphics = game.getGraphics();
		Pixmap stageScreen = customMaps ? Assets.customStageScreen : Assets.stageScreen;

		if (!started) {
			graphics.drawPixmap(customMaps ? Assets.customLevelSelectBackground : Assets.levelSelectBackground, 0, 0);
			if (mode == 2) {
				graphics.drawText("Waiting for host...", 240, 110, -1, 30);
				return;
			}

			drawNumber(graphics, currentLevel);
			if (currentLevel > maxUnlockedLevel) {
				// 17 px left of centre, which centres the lock icon if it is 34 px wide.
				graphics.drawPixmap(Assets.lockedLevel, graphics.getWidth() / 2 - 17, 180);
			}

			if (moveDirection == 1) {
				graphics.drawPixmap(Assets.arrowsPressed, 406, 128, 0, 0, 69, 52);
			}

			else if (moveDirection == -1) {
				// The left arrow's pressed image starts at x 68 in the strip.
				graphics.drawPixmap(Assets.arrowsPressed, 6, 128, 68, 0, 69, 52);
			}
		}

		// The curtain closes from top and bottom at 5 px a frame, then the stage shows for 2 s.
		else if (curtainY > 160) {
			curtainY -= 5;
			curtainHeight += 5;
			graphics.drawPixmap(Assets.background, 0, 0);
			graphics.drawPixmap(stageScreen, 0, 0, 0, 0, 480, curtainHeight);
			graphics.drawPixmap(stageScreen, 0, curtainY, 0, curtainY, 480, curtainHeight);
		}

		else {
			graphics.drawPixmap(stageScreen, 0, 0);
			drawNumber(graphics, currentLevel);
			animTimer += deltaTime;
			if (animTimer > 2) {
				startRequested = true;
			}
		}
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
