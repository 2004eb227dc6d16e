package com.badlogic.androidgames.tank1990;

import java.util.List;

import com.badlogic.androidgames.tank1990.Game;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.Pixmap;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.g;
import com.badlogic.androidgames.framework.h;

public class GameScreen2 extends Screen {

	// CORE ENGINE
	GameWorld board;
	RunState state = RunState.Running;
	
	// LEVEL DATA
	int level;
	boolean customLevels;
	String levelName;
	
	// VIEWPORT / LAYOUT
	int padX = 0, padY = 0;
	int screenWidth = 0, padWidth = 0, padHeight = 0;
	int buttonSize = 0, buttonMargin = 0;
	int variant = 0;
	
	// INPUT / CONTROL STATE
	int direction = 0;
	int lastDirection = 0;
	float moveCooldown = 0;
	boolean firing = false;
	
	// TIMERS / ANIMATION
	float sfxTimer = 0, engineTimer = 0, flashTimer = 0;
	float animTimer = 0, blinkTimer = 0, frameTimer = 0, shieldTimer = 0;
	int animFrame = 0;
	Boolean blinkOn = true;
	
	// UI / OVERLAYS
	float gameOverTimer = 0;
	int panelY = 320;
	float pauseFlickerTimer = 0;
	boolean pauseFlickerOn = false;
	
	// EFFECTS
	int waterFrame = 0;
	float waterTimer = 0;
	
	public GameScreen2(Game game, int level, GameWorld model, String levelName, int variant, boolean customLevelList) {
		super(game);
		
		this.customLevels = customLevelList;
		// The pad geometry depends on playerLevel (0-2). Any other value leaves every size at 0,
		// so pad and fire touches never match.
		if (SaveManager.playerLevel == 0) {
			padX = 0;
			padY = 209;
			screenWidth = 320;
			padWidth = 111;
			padHeight = 111;
			buttonSize = 111 - 61;
			buttonMargin = 30;
		} else if (SaveManager.playerLevel == 1) {
			padX = 0;
			padY = 188;
			screenWidth = 320;
			padWidth = 132;
			padHeight = 132;
			buttonSize = 132 - 82;
			buttonMargin = 30;
		} else if (SaveManager.playerLevel == 2) {
			padX = 0;
			padY = 165;
			screenWidth = 320;
			padWidth = 155;
			padHeight = 155;
			buttonSize = 155 - 90;
			buttonMargin = 15;
		}
		
		this.levelName = levelName;
		if (model == null) {
			board = new GameWorld(level);
			if (levelName == null && !customLevels) {
				loadLevel(Assets.levelStrings[level - 1]);
			} else if (levelName == null && customLevels) {
				loadLevel(Assets.customLevelList.get(level - 1));
			} else {
				loadLevel(levelName);
				this.variant = variant;
			}
			this.level = level;
			// Difficulty 1 or 2 overrides the spawn count; other values keep the GameWorld
			// default.
			if (board.difficulty == 1) {
				board.enemiesToSpawn = 22;
			} else if (board.difficulty == 2) {
				board.enemiesToSpawn = 25;
			}
		} else {
			// A fresh world is built from the level data, and only the difficulty, score, lives
			// and player upgrades are copied over from the previous model.
			board = new GameWorld(level);
			if (levelName == null && !customLevels) {
				loadLevel(Assets.levelStrings[level - 1]);
			} else if (levelName == null && customLevels) {
				loadLevel(Assets.customLevelList.get(level - 1));
			}
			this.level = level;
			board.difficulty = model.difficulty;
			board.score = model.score;
			board.player.variant = model.player.variant;
			board.player.expired = model.player.expired;
			board.player.marked = model.player.marked;
			if (board.difficulty == 1) {
				board.enemiesToSpawn = 22;
			} else if (board.difficulty == 2) {
				board.enemiesToSpawn = 25;
			}
		}
		
		game.l();
		game.p();
	}
	
	// Maps a touch on the direction pad to one of the four directions (1-4)
	private int directionAt(int x, int y) {
		// The pad is split by its two diagonals. x - y + padY >= 0 puts the point on or above the
		// falling diagonal, and x + y > screenWidth puts it right of the rising one. For example,
		// with padY 209 and screenWidth 320, the touch (100, 250) gives 100 - 250 + 209 = 59 and
		// 350 > 320, so it returns 4.
		if (x - y + padY >= 0) {
			if (x + y > screenWidth) {
				return 4;
			} else {
				return 1;
			}
		} else {
			if (x + y > screenWidth) {
				return 3;
			} else {
				return 2;
			}
		}
	}
	
	private void drawTile(Tile t) {
		Graphics graphics = a.c();
		
		if (t.type == 1) {
			graphics.drawPixmap(Assets.brickA, (t.x * 12) + 108, (t.y * 12) + 4);
			graphics.drawPixmap(Assets.brickB, (t.x * 12) + 108 + 6, (t.y * 12) + 4);
			graphics.drawPixmap(Assets.brickB, (t.x * 12) + 108, (t.y * 12) + 4 + 6);
			graphics.drawPixmap(Assets.brickA, (t.x * 12) + 108 + 6, (t.y * 12) + 4 + 6);
		} else if (t.type == 2) {
			graphics.drawPixmap(Assets.steel, (t.x * 12) + 108, (t.y * 12) + 4);
		} else if (t.type == 3) {
			if (blinkOn) {
				graphics.drawPixmap(Assets.waterA, (t.x * 12) + 108, (t.y * 12) + 4);
			} else {
				graphics.drawPixmap(Assets.waterB, (t.x * 12) + 108, (t.y * 12) + 4);
			}
		} else if (t.type == 4) {
			graphics.drawPixmap(Assets.trees, (t.x * 12) + 108, (t.y * 12) + 4);
		} else if (t.type == 5) {
			graphics.drawPixmap(Assets.ice, (t.x * 12) + 108, (t.y * 12) + 4);
		} else if (t.type == 8 && t.equals(board.base)) {
			graphics.drawPixmap(Assets.baseSprite, (t.x * 12) + 108, (t.y * 12) + 4, 24, 0, 24, 24);
		} else if (t.type == 9 && t.equals(board.base)) {
			graphics.drawPixmap(Assets.baseSprite, (t.x * 12) + 108, (t.y * 12) + 4, 0, 0, 24, 24);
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
	
	private void handlePauseTouches(List<h> touchEvents) {
		List<g> keyEvents = a.a().a();
		int len = keyEvents.size();
		for (int i = 0; i < len; i++) {
			g event = keyEvents.get(i);
			if (event.a == 1 && event.b == 4) {
				if (SaveManager.soundOn) {
					Assets.clickSound.a(1.0f);
				}
				state = RunState.Running;
				a.l();
				return;
			}
		}
		len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			h event = touchEvents.get(i);
			if (event.a == 1) {
				if (event.c > 160 && event.c <= 210) {
					if (event.b > 267 && event.b <= 317) {
						SaveManager.soundOn = !SaveManager.soundOn;
						if (SaveManager.soundOn) {
							Assets.clickSound.a(1.0f);
						}
						if (SaveManager.hintsOn) {
							a.a(50);
						}
					}
					if (event.b > 215 && event.b < 267) {
						if (SaveManager.soundOn) {
							Assets.clickSound.a(1.0f);
						}
						if (SaveManager.hintsOn) {
							a.a(50);
						}
						if (levelName == null) {
							a.a(new MainMenuScreen2(a), true, false);
						} else {
							a.a(new LevelEditorScreen(a, levelName, variant), false, false);
						}
						return;
					}
					if (event.b > 163 && event.b < 215) {
						if (SaveManager.soundOn) {
							Assets.clickSound.a(1.0f);
						}
						if (SaveManager.hintsOn) {
							a.a(50);
						}
						state = RunState.Running;
						a.l();
						return;
					}
				}
			}
		}
	}
	
	private void updateRunning(List<h> touchEvents, float deltaTime) {
		List<g> keyEvents = a.a().a();
		int len = keyEvents.size();
		for (int i = 0; i < len; i++) {
			g event = keyEvents.get(i);
			if (event.a == 1 && event.b == 4) {
				if (SaveManager.soundOn) {
					Assets.pauseSound.a(1.0f);
				}
				state = RunState.Paused;
				a.m();
				return;
			}
		}
		
		len = touchEvents.size();
		Graphics graphics = a.c();
		for (int i = 0; i < len; i++) {
			h event = touchEvents.get(i);
			// direction finding
			if (touchInRect(event, padX, padY, padWidth, padHeight)) {
				// Every event on the pad sets the direction first; a touch-up (a == 1) then clears
				// it. A touch on the fire button leaves the direction as it was, and a touch
				// anywhere else clears it.
				direction = directionAt(event.b, event.c);
				if (event.a == 1) {
					direction = 0;
				}
			} else if (touchInRect(event, graphics.a() - 5 - buttonSize, graphics.b() - buttonMargin - buttonSize, buttonSize + 10, buttonSize + 10)){
				// touches on the fire button keep the current direction
			} else {
				direction = 0;
			}
			
			if (!(board.player == null)) {
				if (touchInRect(event, padX, padY, padWidth, padHeight)) {
					direction = directionAt(event.b, event.c);
					
					if (event.a == 0) {
						if (SaveManager.hintsOn) {
							a.a(50);
						}
					}
					
					// player movement
					if (moveCooldown < 0.1f && !board.playerStopped && direction != lastDirection) {
						lastDirection = direction;
						if (lastDirection == 1) {
							board.player.posY = 1;
						} else if (lastDirection == 2) {
							board.player.posY = 2;
						} else if (lastDirection == 3) {
							board.player.posY = 3;
						} else if (lastDirection == 4) {
							board.player.posY = 4;
						}
						lastDirection = 0;
						moveCooldown += deltaTime;
					} else {
						lastDirection = direction;
					}
					
					// Lifting the finger resets both directions and the cooldown, so the next
					// press turns the tank at once.
					if (event.a == 1) {
						direction = lastDirection = 0;
						moveCooldown = 0;
					}
				}
				if (touchInRect(event, graphics.a() - 5 - buttonSize, graphics.b() - buttonMargin - buttonSize, buttonSize + 10, buttonSize + 10)) {
					if (event.a == 0) {
						if (SaveManager.hintsOn) {
							a.a(50);
						}
						firing = true;
						if (!(board.player == null)) {
							// Firing is allowed only when no spawn animation (stock) and no
							// explosion (randomized) is running. With expired == 0 one bullet slot
							// is used; any other expired value allows two, filling the first free
							// slot.
							if (board.player.stock == 0 && board.player.randomized == 0) {
								if (board.player.expired == 0) {
									if (board.playerBullets[0] == null) {
										board.playerBullets[0] = new EnemySpawn(board.player.speed, board.player.offsetX, board.player.posY, 0.75, board.player.expired);
										if (SaveManager.soundOn) {
											Assets.fireSound.a(1.0f);
										}
									}
								} else if (board.player.expired != 0) {
									for (int j = 0; j < 2; j++) {
										if (board.playerBullets[j] == null) {
											board.playerBullets[j] = new EnemySpawn(board.player.speed, board.player.offsetX, board.player.posY, 0.75, board.player.expired);
											if (SaveManager.soundOn) {
												Assets.fireSound.a(1.0f);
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
				// During a spawn or explosion, any steering input is dropped.
				if (board.player.stock != 0 && board.player.randomized != 0) {
					lastDirection = 0;
					moveCooldown = 0;
				}
			} else {
				lastDirection = 0;
				moveCooldown = 0;
			}
			
			if (touchInRect(event, 0, 24, 50, 50)) {
				if (event.a == 0) {
					if (SaveManager.soundOn) {
						Assets.pauseSound.a(1.0f);
					}
					if (SaveManager.hintsOn) {
						a.a(50);
					}
					state = RunState.Paused;
					a.m();
					return;
				}
			}
		}
		// The cooldown value 0 means no turn is pending. Below 0.05 s it keeps counting, and after
		// that the held direction is passed through as movement.
		if (moveCooldown == 0) {
			lastDirection = direction;
		} else {
			if (moveCooldown < 0.05f) {
				moveCooldown += deltaTime;
			} else {
				lastDirection = direction;
			}
		}
		if (board.playerStopped) {
			lastDirection = 0;
		}
		board.update(deltaTime, lastDirection);
		// Game over clears levelComplete, so the level-complete branch below cannot also fire in
		// the same frame.
		if (board.gameOver) {
			a.m();
			state = RunState.GameOver;
			board.levelComplete = false;
			gameOverTimer = 0;
		}
		
		if (board.levelComplete) {
			gameOverTimer += deltaTime;
			
			// The while loop runs at most once because it returns. The next screen appears once 2
			// s have passed after the level is complete.
			while (gameOverTimer > 2) {
				gameOverTimer = 0;
				if (levelName == null) {
					a.a(new StageIntroScreen(a, level, board, customLevels), false, false);
				} else {
					a.a(new LevelEditorScreen(a, levelName, variant), false, false);
				}
				return;
			}
			
			return;
		}
	}
	
	private boolean touchInRect(h touch, int x, int y, int w, int h) {
		return touch.b > x && touch.b < x + w &&
				touch.c > y && touch.c < y + h;
	}
	
	private void updateGameOver(List<h> touchEvents, float deltaTime) {
		// The game-over banner must first slide up to panelY 144; drawGameOver only starts the
		// timer there. The value 144 is reachable from 320 because 320 - 144 = 176, a multiple of
		// 4.
		while (gameOverTimer > 2 && panelY == 144) {
			gameOverTimer = 0;
			if (levelName == null) {
				a.a(new StageIntroScreen(a, level, board, customLevels), false, false);
			} else {
				a.a(new LevelEditorScreen(a, levelName, variant), false, false);
			}
			return;
		}
	}
	
	private void drawRunning(float deltaTime) {
		Graphics graphics = a.c();
		
		graphics.drawPixmap(Assets.background, 0, 0);
		graphics.drawPixmap(Assets.sidebar, 0, 24);
		drawPlayerBullets();
		
		sfxTimer += deltaTime;
		
		if (SaveManager.soundOn && SaveManager.musicOn) {
			while (sfxTimer > 0.93f) {
				sfxTimer = 0;
				Assets.sirenSound.a(1.0f);
			}
		}
		
		if (board.queuedDirection != 0) {
			engineTimer += deltaTime;
			
			if (SaveManager.soundOn && SaveManager.vibrationOn) {
				while (engineTimer > 0.165f) {
					engineTimer = 0;
					Assets.moveSound.a(1.0f);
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
		
		animTimer += deltaTime;
		
		drawWorld(deltaTime);
		if (SaveManager.playerLevel == 2) {
			graphics.drawPixmap(Assets.cornerRightLarge, graphics.a() - 70, graphics.b() - 85);
		} else {
			graphics.drawPixmap(Assets.cornerRight, graphics.a() - 55, graphics.b() - 80);
		}
		
		if (direction != 0) {
			if (SaveManager.playerLevel == 0) {
				graphics.drawPixmap(Assets.panelVariant0, 0 - 3, 201, direction * 120, 0, 121, 126);
			} else if (SaveManager.playerLevel == 1) {
				graphics.drawPixmap(Assets.panelVariant1, 0 - 3, 180, direction * 144, 0, 145, 151);
			} else if (SaveManager.playerLevel == 2) {
				graphics.drawPixmap(Assets.panelVariant2, 0 - 3, 157, direction * 168, 0, 169, 176);
			}
		} else {
			if (SaveManager.playerLevel == 0) {
				graphics.drawPixmap(Assets.panelVariant0, 0 - 3, 201, 0, 0, 120, 125);
			} else if (SaveManager.playerLevel == 1) {
				graphics.drawPixmap(Assets.panelVariant1, 0 - 3, 180, 0, 0, 144, 150);
			} else if (SaveManager.playerLevel == 2) {
				graphics.drawPixmap(Assets.panelVariant2, 0 - 3, 157, 0, 0, 168, 175);
			}
		}
	}
	
	private void drawPaused() {
		Graphics graphics = a.c();
		
		graphics.drawPixmap(Assets.pauseBackground, 0, 0);
		if (SaveManager.soundOn) {
			graphics.drawPixmap(Assets.soundOnIcon, 267, 160);
		} else {
			graphics.drawPixmap(Assets.soundOffIcon, 267, 160);
		}
	}
	
	private void drawGameOver(float deltaTime) {
		Graphics graphics = a.c();
		
		graphics.drawPixmap(Assets.background, 0, 0);
		graphics.drawPixmap(Assets.sidebar, 0, 24);
		drawPlayerBullets();
		drawWorld(deltaTime);
		if (SaveManager.playerLevel == 2) {
			graphics.drawPixmap(Assets.cornerRightLarge, graphics.a() - 70, graphics.b() - 85);
		} else {
			graphics.drawPixmap(Assets.cornerRight, graphics.a() - 55, graphics.b() - 80);
		}
		
		if (SaveManager.playerLevel == 0) {
			graphics.drawPixmap(Assets.panelVariant0, 0 - 3, 201, 0, 0, 120, 125);
		} else if (SaveManager.playerLevel == 1) {
			graphics.drawPixmap(Assets.panelVariant1, 0 - 3, 180, 0, 0, 144, 150);
		} else if (SaveManager.playerLevel == 2) {
			graphics.drawPixmap(Assets.panelVariant2, 0 - 3, 157, 0, 0, 168, 175);
		}
		
		// The banner moves 4 px per drawn frame, not per unit of time: 44 frames from 320 to 144.
		if (panelY > 144) {
			panelY -= 4;
		} else {
			gameOverTimer += deltaTime;
		}
		graphics.drawPixmap(Assets.gameOverBanner, 232, panelY);
	}
	
	private void drawBullets() {
		Graphics graphics = a.c();
		for (int i = 0; i < 2; i++) {
			if (!(board.playerBullets[i] == null)) {
				switch (board.playerBullets[i].type) {
				case 1:
					if (!board.playerBullets[i].enabled) {
						graphics.drawPixmap(Assets.bulletSprite1, (int)(board.playerBullets[i].y * 12) + 106, (int)(board.playerBullets[i].z * 12) + 4);
					}
					break;
				case 2:
					if (!board.playerBullets[i].enabled) {
						graphics.drawPixmap(Assets.bulletSprite2, (int)(board.playerBullets[i].y * 12) + 108, (int)(board.playerBullets[i].z * 12) + 2);
					}
					break;
				case 3:
					if (!board.playerBullets[i].enabled) {
						graphics.drawPixmap(Assets.bulletSprite3, (int)(board.playerBullets[i].y * 12) + 106, (int)(board.playerBullets[i].z * 12) + 4);
					}
					break;
				case 4:
					if (!board.playerBullets[i].enabled) {
						graphics.drawPixmap(Assets.bulletSprite4, (int)(board.playerBullets[i].y * 12) + 108, (int)(board.playerBullets[i].z * 12) + 2);
					}
					break;
				}
				
				// enabled marks a bullet that has hit something. The explosion is drawn and the
				// sound played once, then the slot is freed; state 8 keeps the bullet in its slot.
				if (board.playerBullets[i].enabled && board.playerBullets[i].state != 8) {
					graphics.drawPixmap(Assets.hitExplosion, (int)(board.playerBullets[i].y * 12) + 96, (int)(board.playerBullets[i].z * 12) - 8);
					if (SaveManager.soundOn) {
						if (board.playerBullets[i].state == 1) {
							Assets.explosionSound.a(1.0f);
						} else if (board.playerBullets[i].state == 2) {
							Assets.hitSound.a(1.0f);
						}
					}
					board.playerBullets[i] = null;
				}
				
			}
		}
		for (int i = 0; i < 4; i++) {
			if (!(board.enemyBullets[i] == null)) {
				switch (board.enemyBullets[i].type) {
				case 1:
					if (!board.enemyBullets[i].enabled) {
						graphics.drawPixmap(Assets.bulletSprite1, (int)(board.enemyBullets[i].y * 12) + 106, (int)(board.enemyBullets[i].z * 12) + 4);
					}
					break;
				case 2:
					if (!board.enemyBullets[i].enabled) {
						graphics.drawPixmap(Assets.bulletSprite2, (int)(board.enemyBullets[i].y * 12) + 108, (int)(board.enemyBullets[i].z * 12) + 2);
					}
					break;
				case 3:
					if (!board.enemyBullets[i].enabled) {
						graphics.drawPixmap(Assets.bulletSprite3, (int)(board.enemyBullets[i].y * 12) + 106, (int)(board.enemyBullets[i].z * 12) + 4);
					}
					break;
				case 4:
					if (!board.enemyBullets[i].enabled) {
						graphics.drawPixmap(Assets.bulletSprite4, (int)(board.enemyBullets[i].y * 12) + 108, (int)(board.enemyBullets[i].z * 12) + 2);
					}
					break;
				}
				
				if (board.enemyBullets[i].enabled && board.enemyBullets[i].state != 8) {
					graphics.drawPixmap(Assets.hitExplosion, (int)(board.enemyBullets[i].y * 12) + 96, (int)(board.enemyBullets[i].z * 12) - 8);
					if (SaveManager.soundOn && board.enemyBullets[i].state == 5) {
						Assets.explosionSound.a(1.0f);
					}
					board.enemyBullets[i] = null;
				}
				
			}
		}
	}
	
	private void drawWorld(float deltaTime) {
		Graphics graphics = a.c();

		for (int i = 0; i < 26; i++) {
			for (int j = 0; j < 26; j++) {
				drawTile(board.grid[i][j]);
			}
		}
		
		updateEnemies(deltaTime);
		
		// While the player is stopped, the tank and bullets are drawn only on alternate 0.05 s
		// phases, which makes them flicker.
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
		
		for (int i = 0; i < board.backTiles.length; i++) {
			graphics.drawPixmap(Assets.steel, (board.backTiles[i].x * 12) + 108, (board.backTiles[i].y * 12) + 4);
		}
		
		updateExplosions(deltaTime);
		
		updateBonus(deltaTime);
		
		drawPlayerLives();
		
		drawStatusBar();
		
		if (firing) {
			if (SaveManager.playerLevel == 2) {
				graphics.drawPixmap(Assets.baseExplosionLarge, graphics.a() - 76, graphics.b() - 90);
			} else {
				graphics.drawPixmap(Assets.baseExplosion, graphics.a() - 59, graphics.b() - 85);
			}
			firing = false;
		}
	}
	
	private void drawShields() {
		Graphics graphics = a.c();
		
		if (!(board.player == null)) {
			if (board.player.marked) {
				graphics.drawPixmap(Assets.shieldSprite, (int)(board.player.speed * 12) + 106, (int)(board.player.offsetX * 12) + 2, 0, 0, 29, 29);
			}
		}
		for (int i = 0; i < 4; i++) {
			if (!(board.enemies[i] == null)) {
				TankData enemy = board.enemies[i];
				
				if (enemy.randomized) {
					graphics.drawPixmap(Assets.shieldSprite, (int)(enemy.posX * 12) + 106, (int)(enemy.posY * 12) + 2, enemy.variant * 28, 0, 29, 29);
				}
			}
		}
	}
	
	private void updatePlayer(float deltaTime) {
		Graphics graphics = a.c();
		
		if (board.player != null) {
			if (board.player.randomized == 0) {
				if (board.queuedDirection != 0) {
					while (animTimer > 0.15f) {
						animTimer = 0;
						if (board.player.frameToggle == 1) {
							board.player.frameToggle = 0;
						} else {
							board.player.frameToggle = 1;
						}
					}
				}
				
				if (board.player.stock != 0) {
					frameTimer += deltaTime;
					
					graphics.drawPixmap(Assets.spawnFlash, (int)(board.player.speed * 12) + 108, (int)(board.player.offsetX * 12) + 4, (board.player.stock - 1) * 24, 0, 25, 25);
					
					// This follows the same spawn cycle as the enemies, but it uses the shared
					// frameTimer and animFrame, which updateShield also uses once the spawn ends.
					while (frameTimer > 0.1f) {
						frameTimer = 0;
						if (board.player.stock == 3) {
							board.player.stock = 1;
							animFrame++;
						} else {
							board.player.stock++;
						}
						if (animFrame == 2) {
							board.player.stock = 0;
							animFrame = 0;
						}
					}
				} else {
					if (board.player.posY == 1) {
						graphics.drawPixmap(Assets.playerTankSprites.get(board.player.expired), (int)(board.player.speed * 12) + 108, (int)(board.player.offsetX * 12) + 4, 0 + (board.player.frameToggle * 24), 0, 24, 24);
					} else if (board.player.posY == 3) {
						graphics.drawPixmap(Assets.playerTankSprites.get(board.player.expired), (int)(board.player.speed * 12) + 108, (int)(board.player.offsetX * 12) + 4, 0 + (board.player.frameToggle * 24), 24, 24, 24);
					} else if (board.player.posY == 2) {
						graphics.drawPixmap(Assets.playerTankSprites.get(board.player.expired), (int)(board.player.speed * 12) + 108, (int)(board.player.offsetX * 12) + 4, 0 + (board.player.frameToggle * 24), 48, 24, 24);
					} else if (board.player.posY == 4) {
						graphics.drawPixmap(Assets.playerTankSprites.get(board.player.expired), (int)(board.player.speed * 12) + 108, (int)(board.player.offsetX * 12) + 4, 0 + (board.player.frameToggle * 24), 72, 24, 24);
					}
					updateShield(deltaTime);
				}
			}
		}
		
		drawBullets();
	}
	
	private void updateEnemies(float deltaTime) {
		Graphics graphics = a.c();
		
		flashTimer += deltaTime;
		
		if (!board.enemiesFrozen) {
			waterTimer += deltaTime;
			
			while (waterTimer > 0.15f) {
				waterTimer = 0;
				if (waterFrame == 0) {
					waterFrame = 1;
				} else {
					waterFrame = 0;
				}
			}
		}
		
		for (int i = 0; i < 4; i++) {
			if (!(board.enemies[i] == null)) {
				TankData enemy = board.enemies[i];
				
				if (enemy.stock != 0) {
					graphics.drawPixmap(Assets.spawnFlash, (int)(enemy.posX * 12) + 108, (int)(enemy.posY * 12) + 4, (enemy.stock - 1) * 24, 0, 25, 25);
					enemy.offsetY += deltaTime;
					
					// offsetY is used as this enemy's spawn frame timer. stock cycles 1→2→3 every
					// 0.1 s; after two full cycles (frame reaches 2), stock is set to 0 and the
					// tank is shown.
					while (enemy.offsetY > 0.1f) {
						enemy.offsetY = 0;
						if (enemy.stock == 3) {
							enemy.stock = 1;
							enemy.frame++;
						} else {
							enemy.stock++;
						}
						if (enemy.frame == 2) {
							enemy.stock = 0;
							enemy.frame = 0;
						}
					}
				} else if (enemy.expired == 0) {
					Pixmap enemySprite = null;
					double posX = enemy.posX;
					double posY = enemy.posY;
					
					if (enemy.tier == 0) {
						enemySprite = Assets.enemySprites0.get(enemy.initialTimer);
					} else if (enemy.tier == 1) {
						enemySprite = Assets.enemySprites1.get(enemy.initialTimer);
					} else if (enemy.tier == 2) {
						enemySprite = Assets.enemySprites2.get(enemy.initialTimer);
					} else if (enemy.tier == 3) {
						enemySprite = Assets.enemySprites3.get(enemy.initialTimer);
					} else if (enemy.tier == 4) {
						enemySprite = Assets.enemySprites4.get(enemy.initialTimer);
					}
					
					
					if (enemy.type == 1) {
						graphics.drawPixmap(enemySprite, (int)(posX * 12) + 108, (int)(posY * 12) + 4, 0 + (waterFrame * 24), 0, 24, 24);
					} else if (enemy.type == 3) {
						graphics.drawPixmap(enemySprite, (int)(posX * 12) + 108, (int)(posY * 12) + 4, 0 + (waterFrame * 24), 24, 24, 24);
					} else if (enemy.type == 2) {
						graphics.drawPixmap(enemySprite, (int)(posX * 12) + 108, (int)(posY * 12) + 4, 0 + (waterFrame * 24), 48, 24, 24);
					} else if (enemy.type == 4) {
						graphics.drawPixmap(enemySprite, (int)(posX * 12) + 108, (int)(posY * 12) + 4, 0 + (waterFrame * 24), 72, 24, 24);
					}
					
					// Every enemy swaps its sprite index on the same 0.05 s tick. flashTimer is
					// reset only after the loop, so all enemies see the same tick.
					if (flashTimer > 0.05f) {
						if (enemy.initialTimer == 0) {
							enemy.initialTimer = enemy.altSpriteIndex;
						} else {
							enemy.initialTimer = 0;
						}
					}
				}
			}
		}
		
		if (flashTimer > 0.05f) {
			flashTimer = 0;
		}
	}
	
	private void drawEnemyCounter() {
		Graphics graphics = a.c();
		int enemiesLeft = board.enemiesToSpawn;
		
		// icons are laid out three per row
		for (int i = 1; i <= enemiesLeft; i++) {
			int row = i / 3;
			int column = i % 3;
			if (column == 0) {
				row--;
				column = 3;
			}
			column--;
			graphics.drawPixmap(Assets.counterIcon, column * 16 + 426, row * 16 + 4);
		}
	}
	
	private void drawStatusBar() {
		Graphics graphics = a.c();
		
		graphics.drawPixmap(Assets.hudTopIcon, 442, 150);
		graphics.drawPixmap(Assets.hudLivesIcon, 442, 166);
		if (board.player != null) {
			graphics.drawPixmap(Assets.digits, 458, 166, board.player.variant * 16, 0, 16, 16);
		}
	}
	
	private void updateShield(float deltaTime) {
		if (!(board.player == null)) {
			if (board.player.randomized == 0) {
				if (board.player.visible != 0) {
					Graphics graphics = a.c();
					
					graphics.drawPixmap(Assets.tankFlash, (int)(board.player.speed * 12) + 108, (int)(board.player.offsetX * 12) + 4, 0 + (animFrame * 24), 0, 25, 25);
					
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
					
					// The shield lasts board.player.offsetY seconds, then visible is cleared.
					while (shieldTimer > board.player.offsetY) {
						shieldTimer = 0;
						board.player.visible = 0;
						animFrame = 0;
					}
				}
			}
		}
	}

	private void drawPlayerLives() {
		Graphics graphics = a.c();

		graphics.drawPixmap(Assets.stageLabel, 70, 28);

		String num = "" + level;
		
		// One-digit levels are drawn with a leading zero. Three-digit levels start 16 px further
		// left. Four or more digits draw nothing.
		if (num.length() == 1) {
			graphics.drawPixmap(Assets.digits, 70, 60, 0, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 70 + 16, 60, (num.charAt(0) - '0') * 16, 0, 16, 16);
		} else if (num.length() == 2) {
			graphics.drawPixmap(Assets.digits, 70, 60, (num.charAt(0) - '0') * 16, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 70 + 16, 60, (num.charAt(1) - '0') * 16, 0, 16, 16);
		} else if (num.length() == 3) {
			graphics.drawPixmap(Assets.digits, 70 - 16, 60, (num.charAt(0) - '0') * 16, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 70, 60, (num.charAt(1) - '0') * 16, 0, 16, 16);
			graphics.drawPixmap(Assets.digits, 70 + 16, 60, (num.charAt(2) - '0') * 16, 0, 16, 16);
		}
	}

	private void updateBonus(float deltaTime) {
		Graphics graphics = a.c();
		Score bonus = board.bonus;
		
		if (!(bonus == null)) {
			bonus.timer += deltaTime;
			
			// Every 0.3 s the bonus is drawn for three frames and hidden in between, which makes
			// it blink.
			while (bonus.timer > 0.3f) {
				bonus.timer = 0;
				bonus.subType = 3;
			}
			
			if (bonus.subType > 0) {
				Pixmap bonusSprite = null;
				
				bonusSprite = (bonus.type == 0) ? Assets.bonusSprite0 : (bonus.type == 1) ? Assets.bonusSprite1 : (bonus.type == 2) ? Assets.bonusSprite2 : (bonus.type == 3) ? Assets.bonusSprite3 :
					(bonus.type == 4) ? Assets.bonusSprite4 : (bonus.type == 5) ? Assets.bonusSprite5 : (bonus.type == 6) ? Assets.bonusSprite6 : (bonus.type == 7) ? Assets.bonusSprite7 : null;
				
				graphics.drawPixmap(bonusSprite, (int)(bonus.value * 12) + 108, (int)(bonus.extra * 12) + 4);
				
				bonus.subType--;
			}
		}
		
		if (!(board.effect == null)) {
			graphics.drawPixmap(Assets.sparkleSprite, (int)(board.effect.value * 12) + 108, (int)(board.effect.extra * 12) + 4, 96, 0, 24, 24);
			board.effect.timer += deltaTime;
			if (board.effect.timer > 0.1f) {
				board.effect = null;
			}
		}
	}
	
	private void drawPlayerBullets() {
		Graphics graphics = a.c();
		
		graphics.drawPixmap(Assets.difficultyBar, 6, 4, board.difficulty * 97, 0, 97, 16);
	}
	
	private void updateExplosions(float deltaTime) {
		Graphics graphics = a.c();
		
		if (!(board.player == null)) {
			if (board.player.randomized != 0) {
				if (board.player.randomized == 1 && SaveManager.hintsOn) {
					a.a(300);
				}
				// Explosion frames 1-6 come from the sheet at 48 px per frame. Frame 7 draws
				// nothing; it calls loseLife on the next 0.03 s tick.
				if (board.player.randomized != 7) {
					graphics.drawPixmap(Assets.explosionSheet, (int) (board.player.speed * 12) + 96, (int) (board.player.offsetX * 12) - 8, (board.player.randomized - 1) * 48, 0, 48, 48);
				}
				board.player.frame += deltaTime;
				while (board.player.frame > 0.03f) {
					board.player.frame = 0;
					if (board.player.randomized == 7) {
						board.loseLife();
					} else {
						board.player.randomized++;
					}
				}
			}
		}
		
		for (int i = 0; i < 4; i++) {
			TankData enemy = board.enemies[i];
			if (!(enemy == null)) {
				if (enemy.expired != 0) {
					if (enemy.expired < 6) {
						graphics.drawPixmap(Assets.explosionSheet, (int) (enemy.posX * 12) + 96, (int) (enemy.posY * 12) - 8, (enemy.expired - 1) * 48, 0, 48, 48);
					} else {
						graphics.drawPixmap(Assets.sparkleSprite, (int) (enemy.posX * 12) + 108, (int) (enemy.posY * 12) + 4, enemy.tier * 24, 0, 24, 24);
					}
					
					enemy.offsetY += deltaTime;
					
					// Enemy death runs frames 1-5 as an explosion and 6-8 as a sparkle. At 8 the
					// slot is cleared.
					while (enemy.offsetY > 0.03f) {
						enemy.offsetY = 0;
						if (enemy.expired == 8) {
							board.enemies[i] = null;
						} else {
							enemy.expired++;
						}
					}
				}
			}
		}
		
		if (board.baseDestroyed != 0) {
			if (SaveManager.hintsOn) {
				a.a(300);
			}
			if (board.baseDestroyed != 7) {
				graphics.drawPixmap(Assets.explosionSheet, board.base.x * 12 + 96, board.base.y * 12 - 8, (board.baseDestroyed - 1) * 48, 0, 48, 48);
			}
			board.spareTimer += deltaTime;
			// After the base explosion reaches frame 7, the next tick ends the game.
			while (board.spareTimer > 0.03f) {
				board.spareTimer = 0;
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
	
	@Override
	public void a(float deltaTime) {
		List<h> touchEvents = a.a().b();
		
		if (state == RunState.Running)
			updateRunning(touchEvents, deltaTime);
		if (state == RunState.Paused)
			handlePauseTouches(touchEvents);
		if (state == RunState.GameOver)
			updateGameOver(touchEvents, deltaTime);
	}

	public void loadLevel(String data) {
		Graphics graphics = a.c();
		Tile[][] tiles = new Tile[26][26];
		int steel = 0, brick = 0, water = 0;
		
		graphics.drawPixmap(Assets.background, 0, 0);
		
		if (SaveManager.playerLevel == 0) {
			graphics.drawPixmap(Assets.cornerRight, graphics.a() - 5 - 49, graphics.b() - 30 - 49);
			graphics.drawPixmap(Assets.panelVariant0, 0 - 3, 201, 0, 0, 120, 125);
		} else if (SaveManager.playerLevel == 1) {
			graphics.drawPixmap(Assets.cornerRight, graphics.a() - 5 - 49, graphics.b() - 30 - 49);
			graphics.drawPixmap(Assets.panelVariant1, 0 - 3, 180, 0, 0, 144, 150);
		} else if (SaveManager.playerLevel == 2) {
			graphics.drawPixmap(Assets.cornerRightLarge, graphics.a() - 5 - 64, graphics.b() - 20 - 64);
			graphics.drawPixmap(Assets.panelVariant2, 0 - 3, 157, 0, 0, 168, 175);
		}
		
		int index = 0;
		for (int i = 0; i < 26; i++) {
			for (int j = 0; j < 26; j++) {
				// Each level string holds one decimal digit per tile, read row by row: 26 rows of
				// 26 cells, so it needs at least 676 characters. A non-digit character makes
				// parseInt throw, and a shorter string throws StringIndexOutOfBoundsException.
				tiles[i][j] = new Tile(j, i, Integer.parseInt("" + data.charAt(index)));
				index++;
				Tile tile = tiles[i][j];
				
				
				// Only the first type-9 tile becomes the base, scanning row by row. A base already
				// set on the board is kept.
				if (tile.type == 9) {
					if (board.base == null) {
						board.base = tile;
					}
				}
				
				
				drawTile(tile);
				// The counters are named steel, brick and water, but they count types 4, 2 and 3.
				// These counts size the arrays below, so they must match the type tests in the
				// second pass exactly, or that pass writes past an array end.
				if (tile.type == 4) {
					steel++;
				} else if (tile.type == 2) {
					brick++;
				} else if (tile.type == 3) {
					water++;
				}
			}
		}
		board.grid = tiles;
		// Type 3 tiles go to frontTiles, type 2 to backTiles and type 4 to sideTiles. The sizes
		// come from the counts above.
		board.frontTiles = new Tile[water];
		board.backTiles = new Tile[brick];
		board.sideTiles = new Tile[steel];
		
		steel = brick = water = 0;
		for (int i = 0; i < 26; i++) {
			for (int j = 0; j < 26; j++) {
				Tile tile = tiles[i][j];
				
				if (tile.type == 3) {
					board.frontTiles[water] = tile;
					water++;
				} else if (tile.type == 2) {
					board.backTiles[brick] = tile;
					brick++;
				} else if (tile.type == 4) {
					board.sideTiles[steel] = tile;
					steel++;
				}
			}
		}
		
		// This reads board.player, so GameWorld(level) must have created the player before
		// loadLevel runs.
		graphics.drawPixmap(Assets.playerTankSprites.get(board.player.expired), (int)(board.player.speed * 12 + 108), (int)(board.player.offsetX * 12 + 4), 0, 0, 24, 24);
	}

	@Override
	public void b(float deltaTime) {
		if (state == RunState.Running)
			drawRunning(deltaTime);
		if (state == RunState.Paused)
			drawPaused();
		if (state == RunState.GameOver)
			drawGameOver(deltaTime);
	}

	@Override
	public void a() {
		if (state == RunState.Running)
			state = RunState.Paused;
		// A pause from the Running state falls through to this check. Settings are saved only for
		// built-in or custom list levels, not for named editor levels.
		if (state == RunState.Paused && (levelName == null || levelName.isEmpty()))
			SaveManager.saveSettings(a.b());
	}

	@Override
	public void b() {

	}

	@Override
	public void c() {

	}

}
