/*
 * Runs one tank battle stage as a framework Screen: update reads touch and key input and advances
 * the GameWorld, and present draws the board, tanks, bullets, explosions and HUD each frame. A
 * RunState field sends both calls to the Running, Paused or GameOver handlers. The constructor
 * picks the control layout from SaveManager.controlSize, builds a GameWorld and fills its grid
 * through loadLevel. It can also copy difficulty, score, lives, tier and canCross over from an
 * earlier world. Spawn flashes, explosions, shields and bonus blinking advance inside the drawing
 * methods, so much of the world's visual state moves on in present rather than in update.
 */
package com.badlogic.androidgames.tank1990;

import java.util.List;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.Pixmap;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.KeyEvent;
import com.badlogic.androidgames.framework.TouchEvent;
import static android.view.KeyEvent.KEYCODE_BACK;

public class GameScreen2 extends Screen {

	// CORE ENGINE
	GameWorld board;
	/**
	 * Selects which pair of update and draw handlers runs. It is changed by the back key, the
	 * pause button, pause() and board.gameOver.
	 */
	RunState state = RunState.Running;
	
	// LEVEL DATA
	int level;
	/**
	 * When levelName is null, this picks Assets.savedMaps over Assets.levels. It is also handed on
	 * to StageIntroScreen.
	 */
	boolean customLevels;
	/**
	 * A non-null value marks a map opened from the level editor: its text is the map data itself,
	 * and leaving the stage returns to LevelEditorScreen. pause() saves settings for it only if
	 * the text is empty.
	 */
	String levelName;
	
	// VIEWPORT / LAYOUT
	int padX = 0, padY = 0;
	/**
	 * screenHeight is 320 in every layout and serves as the constant of the pad's rising diagonal
	 * in directionAt. padWidth and padHeight give the square touch area that starts at (padX,
	 * padY).
	 */
	int screenHeight = 0, padWidth = 0, padHeight = 0;
	/**
	 * The fire button hit box is buttonSize + 10 pixels square. Its top is buttonMargin +
	 * buttonSize above the bottom edge and its left is 5 + buttonSize in from the right edge, so
	 * it reaches 5 pixels past the right edge.
	 */
	int buttonSize = 0, buttonMargin = 0;
	/**
	 * Set only when the map comes through levelName, and passed back to LevelEditorScreen.
	 */
	int mapNumber = 0;
	
	// INPUT / CONTROL STATE
	int direction = 0;
	/**
	 * The direction handed to board.update as movement. It is held at 0 while a turn settles and
	 * while the player is stopped, spawning or exploding.
	 */
	int lastDirection = 0;
	/**
	 * Seconds accumulated since a turn, where 0 means no turn is settling. It is reset to 0 on a
	 * pad touch-up, during spawn or explosion, and when there is no player.
	 */
	float moveCooldown = 0;
	/**
	 * Set by a fire-button press in update and cleared by drawWorld once the pressed button has
	 * been drawn.
	 */
	boolean firing = false;
	
	// TIMERS / ANIMATION
	float sfxTimer = 0, engineTimer = 0, flashTimer = 0;
	float animTimer = 0, blinkTimer = 0, frameTimer = 0, shieldTimer = 0;
	/**
	 * Shared, together with frameTimer, by the player's spawn flash in updatePlayer and the shield
	 * flash in updateShield. The spawn flash uses it to count full cycles; the shield uses it as
	 * frame 0 or 1. Both reset it to 0 when they end.
	 */
	int animFrame = 0;
	/**
	 * Flipped every half second in drawRunning; drawTile uses it to choose between the two water
	 * images.
	 */
	Boolean blinkOn = true;
	
	// UI / OVERLAYS
	float gameOverTimer = 0;
	/**
	 * Top of the game-over banner. It starts at 320 and moves up 4 pixels per drawGameOver call
	 * until it reaches 144.
	 */
	int bannerY = 320;
	/**
	 * Make the player blink while board.playerStopped is set: pauseFlickerOn flips every 0.05 s,
	 * and the player is drawn only while it is true.
	 */
	float pauseFlickerTimer = 0;
	boolean pauseFlickerOn = false;
	
	// EFFECTS
	int enemyFrame = 0;
	/**
	 * Sums time to flip enemyFrame, the track frame that all enemy tanks share, every 0.15 s.
	 */
	float enemyFrameTimer = 0;
	
	/**
	 * Sets the control geometry first, because loadLevel draws the controls according to
	 * controlSize; then it creates the world and loads the map. The world must exist before
	 * loadLevel runs, since loadLevel writes board.grid and the tile arrays and draws
	 * board.player. Last, the host's overlay is shown and refreshed.
	 */
	public GameScreen2(GameHost game, int level, GameWorld model, String levelName, int mapNumber, boolean customLevelList) {
		super(game);
		
		this.customLevels = customLevelList;
		// The pad geometry depends on controlSize (0-2). Any other value leaves every size at 0,
		// so pad and fire touches never match.
		if (SaveManager.controlSize == 0) {
			padX = 0;
			padY = 209;
			screenHeight = 320;
			padWidth = 111;
			padHeight = 111;
			// The button is 50 pixels for the small and medium layouts (111 - 61 and 132 - 82) and
			// 65 for the large one.
			buttonSize = 111 - 61;
			buttonMargin = 30;
		} else if (SaveManager.controlSize == 1) {
			padX = 0;
			padY = 188;
			screenHeight = 320;
			padWidth = 132;
			padHeight = 132;
			buttonSize = 132 - 82;
			buttonMargin = 30;
		} else if (SaveManager.controlSize == 2) {
			padX = 0;
			padY = 165;
			screenHeight = 320;
			padWidth = 155;
			padHeight = 155;
			buttonSize = 155 - 90;
			buttonMargin = 15;
		}
		
		this.levelName = levelName;
		// With no model this is a fresh start. The map text comes from the built-in list or the
		// saved custom maps (both indexed by level - 1, so level 1 is entry 0), or else from
		// levelName itself.
		if (model == null) {
			board = new GameWorld(level);
			if (levelName == null && !customLevels) {
				loadLevel(Assets.levels[level - 1]);
			} else if (levelName == null && customLevels) {
				loadLevel(Assets.savedMaps.get(level - 1));
			} else {
				loadLevel(levelName);
				this.mapNumber = mapNumber;
			}
			this.level = level;
			// Difficulty 1 gets 22 enemies and difficulty 2 gets 25; any other value keeps what
			// GameWorld set.
			if (board.difficulty == 1) {
				board.enemiesToSpawn = 22;
			} else if (board.difficulty == 2) {
				board.enemiesToSpawn = 25;
			}
		} else {
			// With a model from the stage just finished, a new world is built for this level and a
			// few player values are copied over. In this branch a map is loaded only when
			// levelName is null.
			board = new GameWorld(level);
			if (levelName == null && !customLevels) {
				loadLevel(Assets.levels[level - 1]);
			} else if (levelName == null && customLevels) {
				loadLevel(Assets.savedMaps.get(level - 1));
			}
			this.level = level;
			// Copied before the enemy count is chosen below, because that choice reads
			// board.difficulty.
			board.difficulty = model.difficulty;
			board.score = model.score;
			board.player.lives = model.player.lives;
			board.player.tier = model.player.tier;
			board.player.canCross = model.player.canCross;
			if (board.difficulty == 1) {
				board.enemiesToSpawn = 22;
			} else if (board.difficulty == 2) {
				board.enemiesToSpawn = 25;
			}
		}
		
		game.showOverlay();
		game.refreshOverlay();
	}
	
	// Maps a touch on the direction pad to one of the four directions (1-4)
	private int directionAt(int x, int y) {
		// The pad is split by its two diagonals. x - y + padY >= 0 puts the point on or above the
		// falling diagonal, and x + y > screenHeight puts it right of the rising one. For example,
		// with padY 209 and screenHeight 320, the touch (100, 250) gives 100 - 250 + 209 = 59 and
		// 350 > 320, so it returns 4.
		if (x - y + padY >= 0) {
			if (x + y > screenHeight) {
				return 4;
			} else {
				return 1;
			}
		} else {
			if (x + y > screenHeight) {
				return 3;
			} else {
				return 2;
			}
		}
	}
	
	/**
	 * Draws one grid cell at pixel (x * 12 + 108, y * 12 + 4); for example, tile (2, 3) lands at
	 * (132, 40). Type 1 bricks fill all four 6-pixel quarters with brickA and brickB in a checker.
	 * Any type not tested here draws nothing, and so does a base type on a tile that is not
	 * board.base.
	 */
	private void drawTile(Tile t) {
		Graphics graphics = game.getGraphics();
		
		if (t.type == 1) {
			graphics.drawPixmap(Assets.brickA, (t.x * 12) + 108, (t.y * 12) + 4);
			graphics.drawPixmap(Assets.brickB, (t.x * 12) + 108 + 6, (t.y * 12) + 4);
			graphics.drawPixmap(Assets.brickB, (t.x * 12) + 108, (t.y * 12) + 4 + 6);
			graphics.drawPixmap(Assets.brickA, (t.x * 12) + 108 + 6, (t.y * 12) + 4 + 6);
		} else if (t.type == 2) {
			graphics.drawPixmap(Assets.grass, (t.x * 12) + 108, (t.y * 12) + 4);
		} else if (t.type == 3) {
			if (blinkOn) {
				graphics.drawPixmap(Assets.waterA, (t.x * 12) + 108, (t.y * 12) + 4);
			} else {
				graphics.drawPixmap(Assets.waterB, (t.x * 12) + 108, (t.y * 12) + 4);
			}
		} else if (t.type == 4) {
			graphics.drawPixmap(Assets.sand, (t.x * 12) + 108, (t.y * 12) + 4);
		} else if (t.type == 5) {
			graphics.drawPixmap(Assets.stone, (t.x * 12) + 108, (t.y * 12) + 4);
		} else if (t.type == 8 && t.equals(board.base)) {
			graphics.drawPixmap(Assets.baseTile, (t.x * 12) + 108, (t.y * 12) + 4, 24, 0, 24, 24);
		} else if (t.type == 9 && t.equals(board.base)) {
			graphics.drawPixmap(Assets.baseTile, (t.x * 12) + 108, (t.y * 12) + 4, 0, 0, 24, 24);
		} else if (t.type == 11) {
			graphics.drawPixmap(Assets.brickA, (t.x * 12) + 108, (t.y * 12) + 4);
			graphics.drawPixmap(Assets.brickB, (t.x * 12) + 108 + 6, (t.y * 12) + 4);
		} else if (t.type == 12) {
			graphics.drawPixmap(Assets.brickA, (t.x * 12) + 108, (t.y * 12) + 4);
			graphics.drawPixmap(Assets.brickB, (t.x * 12) + 108, (t.y * 12) + 4 + 6);
		} else if (t.type == 13) {
			graphics.drawPixmap(Assets.brickB, (t.x * 12) + 108, (t.y * 12) + 4 + 6);
			graphics.drawPixmap(Assets.brickA, (t.x * 12) + 108 + 6, (t.y * 12) + 4 + 6);
		} else if (t.type == 14) {
			graphics.drawPixmap(Assets.brickB, (t.x * 12) + 108 + 6, (t.y * 12) + 4);
			graphics.drawPixmap(Assets.brickA, (t.x * 12) + 108 + 6, (t.y * 12) + 4 + 6);
		} else if (t.type == 21) {
			graphics.drawPixmap(Assets.brickA, (t.x * 12) + 108, (t.y * 12) + 4);
		} else if (t.type == 22) {
			graphics.drawPixmap(Assets.brickB, (t.x * 12) + 108 + 6, (t.y * 12) + 4);
		} else if (t.type == 23) {
			graphics.drawPixmap(Assets.brickB, (t.x * 12) + 108, (t.y * 12) + 4 + 6);
		} else if (t.type == 24) {
			graphics.drawPixmap(Assets.brickA, (t.x * 12) + 108 + 6, (t.y * 12) + 4 + 6);
		}
	}
	
	/**
	 * Handles input while paused. A back key event of type 1 resumes at once. Otherwise, touch-ups
	 * in the button row (y from 161 to 210) toggle sound, quit or resume. A touch that has not yet
	 * been lifted does nothing.
	 */
	private void handlePauseTouches(List<TouchEvent> touchEvents) {
		List<KeyEvent> keyEvents = game.getInput().getKeyEvents();
		int len = keyEvents.size();
		for (int i = 0; i < len; i++) {
			KeyEvent event = keyEvents.get(i);
			if (event.type == 1 && event.keyCode == KEYCODE_BACK) {
				if (SaveManager.soundOn) {
					Assets.clickSound.play(1.0f);
				}
				state = RunState.Running;
				game.showOverlay();
				return;
			}
		}
		len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			TouchEvent event = touchEvents.get(i);
			if (event.type == 1) {
				if (event.y > 160 && event.y <= 210) {
					// This area matches where drawPaused places the sound icon, at x 267. The
					// click plays only when sound has just been switched on.
					if (event.x > 267 && event.x <= 317) {
						SaveManager.soundOn = !SaveManager.soundOn;
						if (SaveManager.soundOn) {
							Assets.clickSound.play(1.0f);
						}
						if (SaveManager.vibrationOn) {
							game.vibrate(50);
						}
					}
					// Quitting goes to MainMenuScreen2 for listed levels, or back to
					// LevelEditorScreen for an editor map. Because both bounds are strict, x equal
					// to 267 falls in neither this area nor the sound area.
					if (event.x > 215 && event.x < 267) {
						if (SaveManager.soundOn) {
							Assets.clickSound.play(1.0f);
						}
						if (SaveManager.vibrationOn) {
							game.vibrate(50);
						}
						if (levelName == null) {
							game.setScreen(new MainMenuScreen2(game), true, false);
						} else {
							game.setScreen(new LevelEditorScreen(game, levelName, mapNumber), false, false);
						}
						return;
					}
					// Resume, with the same effect as the back key.
					if (event.x > 163 && event.x < 215) {
						if (SaveManager.soundOn) {
							Assets.clickSound.play(1.0f);
						}
						if (SaveManager.vibrationOn) {
							game.vibrate(50);
						}
						state = RunState.Running;
						game.showOverlay();
						return;
					}
				}
			}
		}
	}
	
	/**
	 * Handles per-frame input and the world step while Running. The back key or the pause button
	 * switches to Paused and returns before the world is updated. Each touch event sets the
	 * displayed pad direction and then, if a player exists, turns the tank, fires or clears
	 * movement. After all events, the turn delay decides what lastDirection passes to
	 * board.update. Finally it moves to GameOver, or leaves the screen two seconds after
	 * levelComplete.
	 */
	private void updateRunning(List<TouchEvent> touchEvents, float deltaTime) {
		List<KeyEvent> keyEvents = game.getInput().getKeyEvents();
		int len = keyEvents.size();
		for (int i = 0; i < len; i++) {
			KeyEvent event = keyEvents.get(i);
			if (event.type == 1 && event.keyCode == KEYCODE_BACK) {
				if (SaveManager.soundOn) {
					Assets.pauseSound.play(1.0f);
				}
				state = RunState.Paused;
				game.hideOverlay();
				return;
			}
		}
		
		len = touchEvents.size();
		Graphics graphics = game.getGraphics();
		for (int i = 0; i < len; i++) {
			TouchEvent event = touchEvents.get(i);
			// direction finding
			if (touchInRect(event, padX, padY, padWidth, padHeight)) {
				// Every event on the pad sets the direction first; a touch-up (type == 1) then clears
				// it. A touch on the fire button leaves the direction as it was, and a touch
				// anywhere else clears it.
				direction = directionAt(event.x, event.y);
				if (event.type == 1) {
					direction = 0;
				}
			} else if (touchInRect(event, graphics.getWidth() - 5 - buttonSize, graphics.getHeight() - buttonMargin - buttonSize, buttonSize + 10, buttonSize + 10)){
				// touches on the fire button keep the current direction
			} else {
				direction = 0;
			}
			
			// When board.player is null, all player input is ignored and the movement state is
			// cleared instead.
			if (!(board.player == null)) {
				if (touchInRect(event, padX, padY, padWidth, padHeight)) {
					direction = directionAt(event.x, event.y);
					
					if (event.type == 0) {
						if (SaveManager.vibrationOn) {
							game.vibrate(50);
						}
					}
					
					// player movement
					if (moveCooldown < 0.1f && !board.playerStopped && direction != lastDirection) {
						lastDirection = direction;
						if (lastDirection == 1) {
							board.player.direction = 1;
						} else if (lastDirection == 2) {
							board.player.direction = 2;
						} else if (lastDirection == 3) {
							board.player.direction = 3;
						} else if (lastDirection == 4) {
							board.player.direction = 4;
						}
						lastDirection = 0;
						moveCooldown += deltaTime;
					} else {
						lastDirection = direction;
					}
					
					// Lifting the finger from the pad ends movement and any pending turn delay.
					if (event.type == 1) {
						direction = lastDirection = 0;
						moveCooldown = 0;
					}
				}
				// Only a press (type 0) fires. Any event outside the button, pad touches included,
				// zeroes lastDirection; the step after the loop sets it again from direction.
				if (touchInRect(event, graphics.getWidth() - 5 - buttonSize, graphics.getHeight() - buttonMargin - buttonSize, buttonSize + 10, buttonSize + 10)) {
					if (event.type == 0) {
						if (SaveManager.vibrationOn) {
							game.vibrate(50);
						}
						firing = true;
						if (!(board.player == null)) {
							// Firing is allowed only when no spawn animation (spawnState) and no
							// explosion (explosionStage) is running. With tier == 0 one bullet slot
							// is used; any other tier value allows two, filling the first free
							// slot.
							if (board.player.spawnState == 0 && board.player.explosionStage == 0) {
								if (board.player.tier == 0) {
									if (board.playerBullets[0] == null) {
										board.playerBullets[0] = new EnemySpawn(board.player.posX, board.player.posY, board.player.direction, 0.75, board.player.tier);
										if (SaveManager.soundOn) {
											Assets.fireSound.play(1.0f);
										}
									}
								} else if (board.player.tier != 0) {
									for (int j = 0; j < 2; j++) {
										if (board.playerBullets[j] == null) {
											board.playerBullets[j] = new EnemySpawn(board.player.posX, board.player.posY, board.player.direction, 0.75, board.player.tier);
											if (SaveManager.soundOn) {
												Assets.fireSound.play(1.0f);
											}
											break;
										}
									}
								}
							}
						}
					}
				} else {
					lastDirection = 0;
				}
				// While the tank is spawning or exploding, no movement is carried and the turn
				// delay is cancelled.
				if (board.player.spawnState != 0 || board.player.explosionStage != 0) {
					lastDirection = 0;
					moveCooldown = 0;
				}
			} else {
				lastDirection = 0;
				moveCooldown = 0;
			}
			
			// The pause button at the top left reacts to a press. It returns, so the remaining
			// events and the world step are skipped this frame.
			if (touchInRect(event, 0, 24, 50, 50)) {
				if (event.type == 0) {
					if (SaveManager.soundOn) {
						Assets.pauseSound.play(1.0f);
					}
					if (SaveManager.vibrationOn) {
						game.vibrate(50);
					}
					state = RunState.Paused;
					game.hideOverlay();
					return;
				}
			}
		}
		// Turn delay: with no pending turn, lastDirection follows the pad; after a turn it stays 0
		// until moveCooldown reaches 0.05 s. For example, with 0.02 s frames and no further pad
		// events, the turn frame ends at 0.04 and the next frame at 0.06, and the tank moves from
		// the frame after that.
		if (moveCooldown == 0) {
			lastDirection = direction;
		} else {
			if (moveCooldown < 0.05f) {
				moveCooldown += deltaTime;
			} else {
				lastDirection = direction;
			}
		}
		// board.playerStopped overrides all of the above, and the world gets direction 0.
		if (board.playerStopped) {
			lastDirection = 0;
		}
		board.update(deltaTime, lastDirection);
		// levelComplete is cleared here so the branch below cannot also switch screens in the same
		// frame. gameOverTimer restarts so it can time the banner.
		if (board.gameOver) {
			game.hideOverlay();
			state = RunState.GameOver;
			board.levelComplete = false;
			gameOverTimer = 0;
		}
		
		if (board.levelComplete) {
			gameOverTimer += deltaTime;
			
			// Runs at most once. The finished board is passed on to StageIntroScreen.
			while (gameOverTimer > 2) {
				gameOverTimer = 0;
				if (levelName == null) {
					game.setScreen(new StageIntroScreen(game, level, board, customLevels), false, false);
				} else {
					game.setScreen(new LevelEditorScreen(game, levelName, mapNumber), false, false);
				}
				return;
			}
			
			return;
		}
	}
	
	/**
	 * The strict comparisons exclude the rectangle's edges, so a touch at exactly x or x + w
	 * misses.
	 */
	private boolean touchInRect(TouchEvent touch, int x, int y, int w, int h) {
		return touch.x > x && touch.x < x + w &&
				touch.y > y && touch.y < y + h;
	}
	
	/**
	 * Touches are not read here. The screen only waits for the banner and timer that drawGameOver
	 * advances, then leaves the same way a completed stage does.
	 */
	private void updateGameOver(List<TouchEvent> touchEvents, float deltaTime) {
		// The game-over banner must first slide up to bannerY 144; drawGameOver only starts the
		// timer there. The value 144 is reachable from 320 because 320 - 144 = 176, a multiple of
		// 4.
		while (gameOverTimer > 2 && bannerY == 144) {
			gameOverTimer = 0;
			if (levelName == null) {
				game.setScreen(new StageIntroScreen(game, level, board, customLevels), false, false);
			} else {
				game.setScreen(new LevelEditorScreen(game, levelName, mapNumber), false, false);
			}
			return;
		}
	}
	
	/**
	 * Draws one Running frame and advances the sound, water-blink and player-animation timers.
	 * drawWorld draws the world; the controls go on top, with the pad showing the pressed
	 * direction.
	 */
	private void drawRunning(float deltaTime) {
		Graphics graphics = game.getGraphics();
		
		graphics.drawPixmap(Assets.background, 0, 0);
		graphics.drawPixmap(Assets.playfield, 0, 24);
		drawDifficultyLabel();
		
		// sfxTimer keeps growing while sound or music is off, so the idle sound plays on the first
		// frame after both are on again.
		sfxTimer += deltaTime;
		
		if (SaveManager.soundOn && SaveManager.musicOn) {
			while (sfxTimer > 0.93f) {
				sfxTimer = 0;
				Assets.idleSound.play(1.0f);
			}
		}
		
		// The engine sound repeats every 0.165 s only while the world has a queued direction.
		// Stopping resets the timer, so the sound restarts from zero.
		if (board.queuedDirection != 0) {
			engineTimer += deltaTime;
			
			if (SaveManager.soundOn && SaveManager.engineSoundOn) {
				while (engineTimer > 0.165f) {
					engineTimer = 0;
					Assets.moveSound.play(1.0f);
				}
			}
		} else {
			engineTimer = 0;
		}
		
		blinkTimer += deltaTime;
		while (blinkTimer > 0.5f) {
			blinkOn = !blinkOn;
			blinkTimer = 0;
		}
		
		// Only updatePlayer reads and resets animTimer, for the player's track frames.
		animTimer += deltaTime;
		
		drawWorld(deltaTime);
		if (SaveManager.controlSize == 2) {
			graphics.drawPixmap(Assets.fireButtonLarge, graphics.getWidth() - 70, graphics.getHeight() - 85);
		} else {
			graphics.drawPixmap(Assets.fireButton, graphics.getWidth() - 55, graphics.getHeight() - 80);
		}
		
		// The pad sprite sheet holds a rest frame followed by one frame per direction; for the
		// small pad, direction 3 reads from source x 360. The rest frame is drawn one pixel
		// narrower and shorter.
		if (direction != 0) {
			if (SaveManager.controlSize == 0) {
				graphics.drawPixmap(Assets.dpadSmall, 0 - 3, 201, direction * 120, 0, 121, 126);
			} else if (SaveManager.controlSize == 1) {
				graphics.drawPixmap(Assets.dpadMedium, 0 - 3, 180, direction * 144, 0, 145, 151);
			} else if (SaveManager.controlSize == 2) {
				graphics.drawPixmap(Assets.dpadLarge, 0 - 3, 157, direction * 168, 0, 169, 176);
			}
		} else {
			if (SaveManager.controlSize == 0) {
				graphics.drawPixmap(Assets.dpadSmall, 0 - 3, 201, 0, 0, 120, 125);
			} else if (SaveManager.controlSize == 1) {
				graphics.drawPixmap(Assets.dpadMedium, 0 - 3, 180, 0, 0, 144, 150);
			} else if (SaveManager.controlSize == 2) {
				graphics.drawPixmap(Assets.dpadLarge, 0 - 3, 157, 0, 0, 168, 175);
			}
		}
	}
	
	/**
	 * Draws only the pause menu and the sound icon; the board is not drawn while paused.
	 */
	private void drawPaused() {
		Graphics graphics = game.getGraphics();
		
		graphics.drawPixmap(Assets.pauseMenu, 0, 0);
		if (SaveManager.soundOn) {
			graphics.drawPixmap(Assets.soundOnIcon, 267, 160);
		} else {
			graphics.drawPixmap(Assets.soundOffIcon, 267, 160);
		}
	}
	
	/**
	 * Draws the stopped board under the game-over banner, with the pad always at rest. The world
	 * is not updated in this state, but drawWorld still steps the spawn, explosion and bonus
	 * animations.
	 */
	private void drawGameOver(float deltaTime) {
		Graphics graphics = game.getGraphics();
		
		graphics.drawPixmap(Assets.background, 0, 0);
		graphics.drawPixmap(Assets.playfield, 0, 24);
		drawDifficultyLabel();
		drawWorld(deltaTime);
		if (SaveManager.controlSize == 2) {
			graphics.drawPixmap(Assets.fireButtonLarge, graphics.getWidth() - 70, graphics.getHeight() - 85);
		} else {
			graphics.drawPixmap(Assets.fireButton, graphics.getWidth() - 55, graphics.getHeight() - 80);
		}
		
		if (SaveManager.controlSize == 0) {
			graphics.drawPixmap(Assets.dpadSmall, 0 - 3, 201, 0, 0, 120, 125);
		} else if (SaveManager.controlSize == 1) {
			graphics.drawPixmap(Assets.dpadMedium, 0 - 3, 180, 0, 0, 144, 150);
		} else if (SaveManager.controlSize == 2) {
			graphics.drawPixmap(Assets.dpadLarge, 0 - 3, 157, 0, 0, 168, 175);
		}
		
		// The banner takes (320 - 144) / 4 = 44 draws to arrive, and only then does gameOverTimer
		// grow.
		if (bannerY > 144) {
			bannerY -= 4;
		} else {
			gameOverTimer += deltaTime;
		}
		graphics.drawPixmap(Assets.gameOverBanner, 232, bannerY);
	}
	
	/**
	 * Draws the two player bullet slots and the four enemy bullet slots. A bullet flagged hit
	 * shows the hit sprite once, plays its sound and is removed here. Removing it is what frees a
	 * player slot for the next shot, so this method also handles clearing spent bullets.
	 */
	private void drawBullets() {
		Graphics graphics = game.getGraphics();
		for (int i = 0; i < 2; i++) {
			if (!(board.playerBullets[i] == null)) {
				switch (board.playerBullets[i].direction) {
				case 1:
					if (!board.playerBullets[i].hit) {
						// Measured from the tile origin (posX * 12 + 108, posY * 12 + 4), vertical
						// bullets are shifted to x + 106 and horizontal ones to y + 2.
						graphics.drawPixmap(Assets.bulletUp, (int)(board.playerBullets[i].posX * 12) + 106, (int)(board.playerBullets[i].posY * 12) + 4);
					}
					break;
				case 2:
					if (!board.playerBullets[i].hit) {
						graphics.drawPixmap(Assets.bulletLeft, (int)(board.playerBullets[i].posX * 12) + 108, (int)(board.playerBullets[i].posY * 12) + 2);
					}
					break;
				case 3:
					if (!board.playerBullets[i].hit) {
						graphics.drawPixmap(Assets.bulletDown, (int)(board.playerBullets[i].posX * 12) + 106, (int)(board.playerBullets[i].posY * 12) + 4);
					}
					break;
				case 4:
					if (!board.playerBullets[i].hit) {
						graphics.drawPixmap(Assets.bulletRight, (int)(board.playerBullets[i].posX * 12) + 108, (int)(board.playerBullets[i].posY * 12) + 2);
					}
					break;
				}
				
				// hit marks a bullet that has hit something. The explosion is drawn and the
				// sound played once, then the slot is freed; state 8 keeps the bullet in its slot.
				if (board.playerBullets[i].hit && board.playerBullets[i].hitKind != 8) {
					// The hit sprite sits 12 pixels left of and above the tile origin. hitKind 1
					// plays hitSound, hitKind 2 plays wallHitSound, and other kinds are silent.
					graphics.drawPixmap(Assets.bulletHit, (int)(board.playerBullets[i].posX * 12) + 96, (int)(board.playerBullets[i].posY * 12) - 8);
					if (SaveManager.soundOn) {
						if (board.playerBullets[i].hitKind == 1) {
							Assets.hitSound.play(1.0f);
						} else if (board.playerBullets[i].hitKind == 2) {
							Assets.wallHitSound.play(1.0f);
						}
					}
					board.playerBullets[i] = null;
				}
				
			}
		}
		for (int i = 0; i < 4; i++) {
			if (!(board.enemyBullets[i] == null)) {
				switch (board.enemyBullets[i].direction) {
				case 1:
					if (!board.enemyBullets[i].hit) {
						graphics.drawPixmap(Assets.bulletUp, (int)(board.enemyBullets[i].posX * 12) + 106, (int)(board.enemyBullets[i].posY * 12) + 4);
					}
					break;
				case 2:
					if (!board.enemyBullets[i].hit) {
						graphics.drawPixmap(Assets.bulletLeft, (int)(board.enemyBullets[i].posX * 12) + 108, (int)(board.enemyBullets[i].posY * 12) + 2);
					}
					break;
				case 3:
					if (!board.enemyBullets[i].hit) {
						graphics.drawPixmap(Assets.bulletDown, (int)(board.enemyBullets[i].posX * 12) + 106, (int)(board.enemyBullets[i].posY * 12) + 4);
					}
					break;
				case 4:
					if (!board.enemyBullets[i].hit) {
						graphics.drawPixmap(Assets.bulletRight, (int)(board.enemyBullets[i].posX * 12) + 108, (int)(board.enemyBullets[i].posY * 12) + 2);
					}
					break;
				}
				
				if (board.enemyBullets[i].hit && board.enemyBullets[i].hitKind != 8) {
					graphics.drawPixmap(Assets.bulletHit, (int)(board.enemyBullets[i].posX * 12) + 96, (int)(board.enemyBullets[i].posY * 12) - 8);
					// For enemy bullets, only hitKind 5 makes a sound.
					if (SaveManager.soundOn && board.enemyBullets[i].hitKind == 5) {
						Assets.hitSound.play(1.0f);
					}
					board.enemyBullets[i] = null;
				}
				
			}
		}
	}
	
	/**
	 * The draw order sets the layering: tiles, enemies, the player with bullets, halos and the
	 * enemy counter. The forest tiles are then drawn again so grass covers tanks, followed by
	 * explosions, the bonus and the HUD.
	 */
	private void drawWorld(float deltaTime) {
		Graphics graphics = game.getGraphics();

		// grid is indexed [row][column]; loadLevel builds each Tile with x as the column and y as
		// the row.
		for (int i = 0; i < 26; i++) {
			for (int j = 0; j < 26; j++) {
				drawTile(board.grid[i][j]);
			}
		}
		
		updateEnemies(deltaTime);
		
		// While stopped, the player is drawn only on alternate 0.05 s phases, so it blinks. Its
		// bullets are drawn inside updatePlayer, so they blink too, and their hit clean-up waits
		// for a visible phase.
		if (!board.playerStopped) {
			updatePlayer(deltaTime);
		} else {
			if (pauseFlickerOn) {
				updatePlayer(deltaTime);
			}
			pauseFlickerTimer += deltaTime;
			while (pauseFlickerTimer > 0.05f) {
				pauseFlickerTimer = 0;
				pauseFlickerOn = !pauseFlickerOn;
			}
		}
		
		drawShields();
		
		drawEnemyCounter();
		
		for (int i = 0; i < board.forestTiles.length; i++) {
			graphics.drawPixmap(Assets.grass, (board.forestTiles[i].x * 12) + 108, (board.forestTiles[i].y * 12) + 4);
		}
		
		updateExplosions(deltaTime);
		
		updateBonus(deltaTime);
		
		drawLevelNumber();
		
		drawStatusBar();
		
		// The pressed fire button shows for the single frame after a press.
		if (firing) {
			if (SaveManager.controlSize == 2) {
				graphics.drawPixmap(Assets.fireButtonLargePressed, graphics.getWidth() - 76, graphics.getHeight() - 90);
			} else {
				graphics.drawPixmap(Assets.fireButtonPressed, graphics.getWidth() - 59, graphics.getHeight() - 85);
			}
			firing = false;
		}
	}
	
	/**
	 * Draws the halo over any tank with canCross set. The player always uses the first halo frame;
	 * each enemy uses its own haloFrame, in 28-pixel steps.
	 */
	private void drawShields() {
		Graphics graphics = game.getGraphics();
		
		if (!(board.player == null)) {
			if (board.player.canCross) {
				graphics.drawPixmap(Assets.tankHalo, (int)(board.player.posX * 12) + 106, (int)(board.player.posY * 12) + 2, 0, 0, 29, 29);
			}
		}
		for (int i = 0; i < 4; i++) {
			if (!(board.enemies[i] == null)) {
				TankData enemy = board.enemies[i];
				
				if (enemy.canCross) {
					graphics.drawPixmap(Assets.tankHalo, (int)(enemy.posX * 12) + 106, (int)(enemy.posY * 12) + 2, enemy.haloFrame * 28, 0, 29, 29);
				}
			}
		}
	}
	
	/**
	 * Draws the player, or its spawn flash, and advances those animations, then draws all bullets.
	 * While the player explodes only bullets are drawn here; updateExplosions draws the explosion.
	 */
	private void updatePlayer(float deltaTime) {
		Graphics graphics = game.getGraphics();
		
		if (board.player != null) {
			if (board.player.explosionStage == 0) {
				if (board.queuedDirection != 0) {
					// The track frame alternates between 0 and 1 every 0.15 s, but only while the
					// world has a queued direction.
					while (animTimer > 0.15f) {
						animTimer = 0;
						if (board.player.frame == 1) {
							board.player.frame = 0;
						} else {
							board.player.frame = 1;
						}
					}
				}
				
				// Spawn flash: spawnState steps 1, 2, 3 every 0.1 s and selects the frame at
				// (spawnState - 1) * 24. Each wrap from 3 back to 1 is counted in animFrame. On
				// the second wrap spawnState becomes 0, which takes at least 0.6 s.
				if (board.player.spawnState != 0) {
					frameTimer += deltaTime;
					
					graphics.drawPixmap(Assets.spawnFlash, (int)(board.player.posX * 12) + 108, (int)(board.player.posY * 12) + 4, (board.player.spawnState - 1) * 24, 0, 25, 25);
					
					while (frameTimer > 0.1f) {
						frameTimer = 0;
						if (board.player.spawnState == 3) {
							board.player.spawnState = 1;
							animFrame++;
						} else {
							board.player.spawnState++;
						}
						if (animFrame == 2) {
							board.player.spawnState = 0;
							animFrame = 0;
						}
					}
				} else {
					// Sprite sheet rows by direction are 1 at y 0, 3 at y 24, 2 at y 48 and 4 at y
					// 72. The column is the track frame, and the sheet is chosen by player tier.
					if (board.player.direction == 1) {
						graphics.drawPixmap(Assets.playerTanks1.get(board.player.tier), (int)(board.player.posX * 12) + 108, (int)(board.player.posY * 12) + 4, 0 + (board.player.frame * 24), 0, 24, 24);
					} else if (board.player.direction == 3) {
						graphics.drawPixmap(Assets.playerTanks1.get(board.player.tier), (int)(board.player.posX * 12) + 108, (int)(board.player.posY * 12) + 4, 0 + (board.player.frame * 24), 24, 24, 24);
					} else if (board.player.direction == 2) {
						graphics.drawPixmap(Assets.playerTanks1.get(board.player.tier), (int)(board.player.posX * 12) + 108, (int)(board.player.posY * 12) + 4, 0 + (board.player.frame * 24), 48, 24, 24);
					} else if (board.player.direction == 4) {
						graphics.drawPixmap(Assets.playerTanks1.get(board.player.tier), (int)(board.player.posX * 12) + 108, (int)(board.player.posY * 12) + 4, 0 + (board.player.frame * 24), 72, 24, 24);
					}
					// The shield is drawn only once the tank is visible, never during the spawn
					// flash.
					updateShield(deltaTime);
				}
			}
		}
		
		drawBullets();
	}
	
	/**
	 * Draws the four enemy slots and steps their spawn flashes. Explosions are drawn elsewhere, so
	 * a slot that is spawning or exploding is not drawn as a tank here.
	 */
	private void updateEnemies(float deltaTime) {
		Graphics graphics = game.getGraphics();
		
		flashTimer += deltaTime;
		
		// Frozen enemies keep their track frame still.
		if (!board.enemiesFrozen) {
			enemyFrameTimer += deltaTime;
			
			while (enemyFrameTimer > 0.15f) {
				enemyFrameTimer = 0;
				if (enemyFrame == 0) {
					enemyFrame = 1;
				} else {
					enemyFrame = 0;
				}
			}
		}
		
		for (int i = 0; i < 4; i++) {
			if (!(board.enemies[i] == null)) {
				TankData enemy = board.enemies[i];
				
				if (enemy.spawnState != 0) {
					graphics.drawPixmap(Assets.spawnFlash, (int)(enemy.posX * 12) + 108, (int)(enemy.posY * 12) + 4, (enemy.spawnState - 1) * 24, 0, 25, 25);
					enemy.frameTimer += deltaTime;
					
					// frameTimer is this enemy's spawn frame timer. spawnState cycles 1→2→3 every
					// 0.1 s; after two full cycles (spawnCycles reaches 2), spawnState is set to 0 and the
					// tank is shown.
					while (enemy.frameTimer > 0.1f) {
						enemy.frameTimer = 0;
						if (enemy.spawnState == 3) {
							enemy.spawnState = 1;
							enemy.spawnCycles++;
						} else {
							enemy.spawnState++;
						}
						if (enemy.spawnCycles == 2) {
							enemy.spawnState = 0;
							enemy.spawnCycles = 0;
						}
					}
				} else if (enemy.explosionStage == 0) {
					Pixmap enemySprite = null;
					double posX = enemy.posX;
					double posY = enemy.posY;
					
					// Tiers 0 to 4 pick the sprite list, and spriteIndex picks the image within
					// it.
					if (enemy.tier == 0) {
						enemySprite = Assets.enemySprites0.get(enemy.spriteIndex);
					} else if (enemy.tier == 1) {
						enemySprite = Assets.enemySprites1.get(enemy.spriteIndex);
					} else if (enemy.tier == 2) {
						enemySprite = Assets.enemySprites2.get(enemy.spriteIndex);
					} else if (enemy.tier == 3) {
						enemySprite = Assets.enemySprites3.get(enemy.spriteIndex);
					} else if (enemy.tier == 4) {
						enemySprite = Assets.enemySprites4.get(enemy.spriteIndex);
					}
					
					
					if (enemy.direction == 1) {
						graphics.drawPixmap(enemySprite, (int)(posX * 12) + 108, (int)(posY * 12) + 4, 0 + (enemyFrame * 24), 0, 24, 24);
					} else if (enemy.direction == 3) {
						graphics.drawPixmap(enemySprite, (int)(posX * 12) + 108, (int)(posY * 12) + 4, 0 + (enemyFrame * 24), 24, 24, 24);
					} else if (enemy.direction == 2) {
						graphics.drawPixmap(enemySprite, (int)(posX * 12) + 108, (int)(posY * 12) + 4, 0 + (enemyFrame * 24), 48, 24, 24);
					} else if (enemy.direction == 4) {
						graphics.drawPixmap(enemySprite, (int)(posX * 12) + 108, (int)(posY * 12) + 4, 0 + (enemyFrame * 24), 72, 24, 24);
					}
					
					// Each time flashTimer passes 0.05 s, every visible enemy swaps spriteIndex
					// between 0 and its armour, so armoured tanks alternate images; an armour of 0
					// leaves the image fixed. The timer is reset only after the loop, so all
					// enemies swap in the same frame.
					if (flashTimer > 0.05f) {
						if (enemy.spriteIndex == 0) {
							enemy.spriteIndex = enemy.armour;
						} else {
							enemy.spriteIndex = 0;
						}
					}
				}
			}
		}
		
		if (flashTimer > 0.05f) {
			flashTimer = 0;
		}
	}
	
	/**
	 * Draws one icon for each enemy still to spawn, three per row, 16 pixels apart, starting at
	 * (426, 4).
	 */
	private void drawEnemyCounter() {
		Graphics graphics = game.getGraphics();
		int enemiesLeft = board.enemiesToSpawn;
		
		// icons are laid out three per row
		for (int i = 1; i <= enemiesLeft; i++) {
			// Icon numbers start at 1, so a multiple of three is folded back to the end of the
			// previous row. For i = 3, row 1 and column 0 become row 0 and column 3, then column
			// 2, drawn at (458, 4). For i = 4 the icon lands at row 1, column 0, which is (426,
			// 20).
			int row = i / 3;
			int column = i % 3;
			if (column == 0) {
				row--;
				column = 3;
			}
			column--;
			graphics.drawPixmap(Assets.enemyIcon, column * 16 + 426, row * 16 + 4);
		}
	}
	
	private void drawStatusBar() {
		Graphics graphics = game.getGraphics();
		
		graphics.drawPixmap(Assets.hudTopIcon, 442, 150);
		graphics.drawPixmap(Assets.hudLivesIcon, 442, 166);
		if (board.player != null) {
			// The digits strip has 16-pixel cells, so 3 lives draws the cell at source x 48.
			graphics.drawPixmap(Assets.digits, 458, 166, board.player.lives * 16, 0, 16, 16);
		}
	}
	
	/**
	 * While shieldActive is non-zero, draws the shield flash, alternating two frames every 0.05 s,
	 * and turns the shield off once shieldTimer exceeds shieldDuration. It shares frameTimer and
	 * animFrame with the spawn flash, which has always ended by the time this runs.
	 */
	private void updateShield(float deltaTime) {
		if (!(board.player == null)) {
			if (board.player.explosionStage == 0) {
				if (board.player.shieldActive != 0) {
					Graphics graphics = game.getGraphics();
					
					graphics.drawPixmap(Assets.shieldFlash, (int)(board.player.posX * 12) + 108, (int)(board.player.posY * 12) + 4, 0 + (animFrame * 24), 0, 25, 25);
					
					frameTimer += deltaTime;
					shieldTimer += deltaTime;
					
					while (frameTimer > 0.05f) {
						frameTimer = 0;
						if (animFrame == 1) {
							animFrame = 0;
						} else {
							animFrame++;
						}
					}
					
					// The shield lasts board.player.shieldDuration seconds, then shieldActive is cleared.
					while (shieldTimer > board.player.shieldDuration) {
						shieldTimer = 0;
						board.player.shieldActive = 0;
						animFrame = 0;
					}
				}
			}
		}
	}

	/**
	 * Draws the stage number under the flag as two or three digit cells, with a one-digit level
	 * getting a leading cell from source x 0. Level 7 draws cells 0 and 7 at x 70 and 86, and
	 * level 12 draws cells 1 and 2. A three-digit level starts one cell earlier, at x 54, and
	 * longer numbers are not drawn.
	 */
	private void drawLevelNumber() {
		Graphics graphics = game.getGraphics();

		graphics.drawPixmap(Assets.stageFlag, 70, 28);

		String levelText = "" + level;
		
		if (levelText.length() == 1) {
			graphics.drawPixmap(Assets.digits, 70, 60, 0, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 70 + 16, 60, (levelText.charAt(0) - '0') * 16, 0, 16, 16);
		} else if (levelText.length() == 2) {
			graphics.drawPixmap(Assets.digits, 70, 60, (levelText.charAt(0) - '0') * 16, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 70 + 16, 60, (levelText.charAt(1) - '0') * 16, 0, 16, 16);
		} else if (levelText.length() == 3) {
			graphics.drawPixmap(Assets.digits, 70 - 16, 60, (levelText.charAt(0) - '0') * 16, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 70, 60, (levelText.charAt(1) - '0') * 16, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 70 + 16, 60, (levelText.charAt(2) - '0') * 16, 0, 16, 16);
		}
	}

	/**
	 * Makes the bonus item blink and shows the short points popup. Every 0.3 s blinkFrames is
	 * refilled to 3; the item is drawn on the next three calls, then hidden until the next refill.
	 * The popup stays until its own timer passes 0.1 s and is then removed from the board.
	 */
	private void updateBonus(float deltaTime) {
		Graphics graphics = game.getGraphics();
		Score bonus = board.bonus;
		
		if (!(bonus == null)) {
			bonus.timer += deltaTime;
			
			while (bonus.timer > 0.3f) {
				bonus.timer = 0;
				bonus.blinkFrames = 3;
			}
			
			if (bonus.blinkFrames > 0) {
				Pixmap bonusSprite = null;
				
				// Types 0 to 7 each have an image; any other type yields null.
				bonusSprite = (bonus.type == 0) ? Assets.bonusImage0 : (bonus.type == 1) ? Assets.bonusImage1 : (bonus.type == 2) ? Assets.bonusImage2 : (bonus.type == 3) ? Assets.bonusImage3 :
					(bonus.type == 4) ? Assets.bonusImage4 : (bonus.type == 5) ? Assets.bonusImage5 : (bonus.type == 6) ? Assets.bonusImage6 : (bonus.type == 7) ? Assets.bonusImage7 : null;
				
				graphics.drawPixmap(bonusSprite, (int)(bonus.posX * 12) + 108, (int)(bonus.posY * 12) + 4);
				
				bonus.blinkFrames--;
			}
		}
		
		if (!(board.pointsPopup == null)) {
			graphics.drawPixmap(Assets.pointsImage, (int)(board.pointsPopup.posX * 12) + 108, (int)(board.pointsPopup.posY * 12) + 4, 96, 0, 24, 24);
			board.pointsPopup.timer += deltaTime;
			if (board.pointsPopup.timer > 0.1f) {
				board.pointsPopup = null;
			}
		}
	}
	
	/**
	 * Each difficulty label is a 97-pixel cell of one strip, so difficulty 2 reads from source x
	 * 194.
	 */
	private void drawDifficultyLabel() {
		Graphics graphics = game.getGraphics();
		
		graphics.drawPixmap(Assets.difficultyLabels, 6, 4, board.difficulty * 97, 0, 97, 16);
	}
	
	/**
	 * Draws and steps every explosion: the player's, each enemy's and the base's. Each stage lasts
	 * just over 0.03 s, and the last stage hands control back to the world as a lost life, a freed
	 * enemy slot or game over.
	 */
	private void updateExplosions(float deltaTime) {
		Graphics graphics = game.getGraphics();
		
		if (!(board.player == null)) {
			if (board.player.explosionStage != 0) {
				// The vibration repeats on every frame spent in stage 1, not just once.
				if (board.player.explosionStage == 1 && SaveManager.vibrationOn) {
					game.vibrate(300);
				}
				// Stages 1 to 6 draw the 48-pixel frames 0 to 5, centred on the tank by the -12
				// offsets. Stage 7 draws nothing, and board.loseLife runs when it ends.
				if (board.player.explosionStage != 7) {
					graphics.drawPixmap(Assets.bigExplosion, (int) (board.player.posX * 12) + 96, (int) (board.player.posY * 12) - 8, (board.player.explosionStage - 1) * 48, 0, 48, 48);
				}
				board.player.explosionTimer += deltaTime;
				while (board.player.explosionTimer > 0.03f) {
					board.player.explosionTimer = 0;
					if (board.player.explosionStage == 7) {
						board.loseLife();
					} else {
						board.player.explosionStage++;
					}
				}
			}
		}
		
		for (int i = 0; i < 4; i++) {
			TankData enemy = board.enemies[i];
			if (!(enemy == null)) {
				if (enemy.explosionStage != 0) {
					// Enemy stages 1 to 5 show explosion frames, and stages 6 to 8 show the points
					// image chosen by tier. After stage 8 the slot is set to null, which removes
					// the enemy.
					if (enemy.explosionStage < 6) {
						graphics.drawPixmap(Assets.bigExplosion, (int) (enemy.posX * 12) + 96, (int) (enemy.posY * 12) - 8, (enemy.explosionStage - 1) * 48, 0, 48, 48);
					} else {
						graphics.drawPixmap(Assets.pointsImage, (int) (enemy.posX * 12) + 108, (int) (enemy.posY * 12) + 4, enemy.tier * 24, 0, 24, 24);
					}
					
					enemy.frameTimer += deltaTime;
					
					while (enemy.frameTimer > 0.03f) {
						enemy.frameTimer = 0;
						if (enemy.explosionStage == 8) {
							board.enemies[i] = null;
						} else {
							enemy.explosionStage++;
						}
					}
				}
			}
		}
		
		// The base explodes the same way, and the vibration fires on every frame while
		// baseDestroyed is non-zero.
		if (board.baseDestroyed != 0) {
			if (SaveManager.vibrationOn) {
				game.vibrate(300);
			}
			if (board.baseDestroyed != 7) {
				graphics.drawPixmap(Assets.bigExplosion, board.base.x * 12 + 96, board.base.y * 12 - 8, (board.baseDestroyed - 1) * 48, 0, 48, 48);
			}
			board.baseExplosionTimer += deltaTime;
			while (board.baseExplosionTimer > 0.03f) {
				board.baseExplosionTimer = 0;
				// At stage 7 the world is marked over; updateRunning sees gameOver on its next
				// call and switches state.
				if (board.baseDestroyed == 7) {
					board.baseDestroyed = 0;
					board.gameOver = true;
					board.levelComplete = false;
				} else {
					board.baseDestroyed++;
				}
			}
		}
	}
	
	/**
	 * Dispatches on state with separate ifs, so a handler that changes state lets a later handler
	 * run in the same call. For example, pausing from Running also runs handlePauseTouches on the
	 * same touch list.
	 */
	@Override
	public void update(float deltaTime) {
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		
		if (state == RunState.Running)
			updateRunning(touchEvents, deltaTime);
		if (state == RunState.Paused)
			handlePauseTouches(touchEvents);
		if (state == RunState.GameOver)
			updateGameOver(touchEvents, deltaTime);
	}

	/**
	 * Builds the 26 by 26 grid from map text, one decimal digit per tile, row by row. The text
	 * needs at least 676 characters, and a non-digit character makes Integer.parseInt throw. The
	 * method also draws the background, controls and each tile right away, records the base, and
	 * fills the water, forest and ice arrays in a second pass.
	 */
	public void loadLevel(String data) {
		Graphics graphics = game.getGraphics();
		Tile[][] tiles = new Tile[26][26];
		int ice = 0, forest = 0, water = 0;
		
		graphics.drawPixmap(Assets.background, 0, 0);
		
		if (SaveManager.controlSize == 0) {
			graphics.drawPixmap(Assets.fireButton, graphics.getWidth() - 5 - 49, graphics.getHeight() - 30 - 49);
			graphics.drawPixmap(Assets.dpadSmall, 0 - 3, 201, 0, 0, 120, 125);
		} else if (SaveManager.controlSize == 1) {
			graphics.drawPixmap(Assets.fireButton, graphics.getWidth() - 5 - 49, graphics.getHeight() - 30 - 49);
			graphics.drawPixmap(Assets.dpadMedium, 0 - 3, 180, 0, 0, 144, 150);
		} else if (SaveManager.controlSize == 2) {
			graphics.drawPixmap(Assets.fireButtonLarge, graphics.getWidth() - 5 - 64, graphics.getHeight() - 20 - 64);
			graphics.drawPixmap(Assets.dpadLarge, 0 - 3, 157, 0, 0, 168, 175);
		}
		
		int index = 0;
		for (int i = 0; i < 26; i++) {
			for (int j = 0; j < 26; j++) {
				tiles[i][j] = new Tile(j, i, Integer.parseInt("" + data.charAt(index)));
				index++;
				Tile tile = tiles[i][j];
				
				
				// The first type 9 tile found, scanning rows from the top, becomes the base, but
				// only if no base is set yet.
				if (tile.type == 9) {
					if (board.base == null) {
						board.base = tile;
					}
				}
				
				
				drawTile(tile);
				// The counters ice, forest and water count tile types 4, 2 and 3.
				// These counts size the arrays below, so they must match the type tests in the
				// second pass exactly, or that pass writes past an array end.
				if (tile.type == 4) {
					ice++;
				} else if (tile.type == 2) {
					forest++;
				} else if (tile.type == 3) {
					water++;
				}
			}
		}
		board.grid = tiles;
		// Type 3 tiles go to waterTiles, type 2 to forestTiles and type 4 to iceTiles. The sizes
		// come from the counts above.
		board.waterTiles = new Tile[water];
		board.forestTiles = new Tile[forest];
		board.iceTiles = new Tile[ice];
		
		ice = forest = water = 0;
		for (int i = 0; i < 26; i++) {
			for (int j = 0; j < 26; j++) {
				Tile tile = tiles[i][j];
				
				if (tile.type == 3) {
					board.waterTiles[water] = tile;
					water++;
				} else if (tile.type == 2) {
					board.forestTiles[forest] = tile;
					forest++;
				} else if (tile.type == 4) {
					board.iceTiles[ice] = tile;
					ice++;
				}
			}
		}
		
		// Draws the player's tank facing up at its position, so board.player must already exist
		// when this is called.
		graphics.drawPixmap(Assets.playerTanks1.get(board.player.tier), (int)(board.player.posX * 12 + 108), (int)(board.player.posY * 12 + 4), 0, 0, 24, 24);
	}

	/**
	 * Uses the same state dispatch as update. Drawing also advances animations, so present must
	 * run every frame for spawns, explosions and the game-over banner to progress.
	 */
	@Override
	public void present(float deltaTime) {
		if (state == RunState.Running)
			drawRunning(deltaTime);
		if (state == RunState.Paused)
			drawPaused();
		if (state == RunState.GameOver)
			drawGameOver(deltaTime);
	}

	/**
	 * When the host pauses, Running becomes Paused and GameOver is left as it is. Settings are
	 * saved while paused unless the map came from a non-empty levelName.
	 */
	@Override
	public void pause() {
		if (state == RunState.Running)
			state = RunState.Paused;
		if (state == RunState.Paused && (levelName == null || levelName.isEmpty()))
			SaveManager.saveSettings(game.getFileIO());
	}

	@Override
	public void resume() {

	}

	@Override
	public void dispose() {

	}

}
