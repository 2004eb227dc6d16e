package com.badlogic.androidgames.tank1990;

import java.util.List;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.TouchEvent;
import com.badlogic.androidgames.framework.Screen;

/**
 * Stage-results screen: counts each player's kills row by row, awards the winner bonus, then
 * either shows the next stage's intro curtain or offers the menu buttons. row 0-3 are the four
 * kill rows, 4 awards the bonus, 6 checks the upgrade, 7 shows the buttons.
 */
public class BattleScreen extends Screen {
	GameWorld2 world;
	int mode, level, difficulty;
	boolean finished = false, advance = false;
	int hoverButton = 0, score;
	boolean online, connected = true;
	float frameTimer = 0, introTimer = 0, spareTimer = 0;
	int leftCount = 0, rightCount = 0, row = 0;
	boolean tickPending = false, canScore = true;
	/**
	 * curtainY starts at 320 and falls by 5 per frame to 160 while curtainHeight grows by 5, so
	 * the intro closes in 32 frames.
	 */
	int curtainY = 320, curtainHeight = 0, winningSide = 0;
	String extraData;

	public BattleScreen(GameHost game, int level, GameWorld2 world, int mode,
			boolean online) {
		super(game);
		this.online = online;
		this.world = world;
		this.mode = mode;
		this.level = level;
		// stage holds the difficulty, not the stage number; it indexes highScores, ratings and the
		// difficulty label strip.
		difficulty = world.difficulty; // set highscore / rating and update the
									// highscore or rating to save data
		if (!this.online) {
			if (this.mode == 1) {
				// score keeps the value from before updateHighScore runs, so it is the previous
				// best, not the new one.
				score = SaveManager.highScores[world.difficulty];
				SaveManager.updateHighScore(world.difficulty, world.scoreP1);
				SaveManager.updateHighScore(world.difficulty, world.scoreP2);
				// Only a cleared stage carries tanks over; any tank whose explosionStage is not 0 starts
				// the next stage as a fresh tank with lives reset to 0.
				if (world.stageCleared) { // replace tanks whose state is not
											// zero with a fresh tank
					if (world.playerTanks[0].explosionStage != 0) {
						world.playerTanks[0] = new PlayerTank(1, 1);
						world.playerTanks[0].lives = 0;
					}
					if (world.playerTanks[1].explosionStage != 0) {
						world.playerTanks[1] = new PlayerTank(1, 1);
						world.playerTanks[1].lives = 0;
					}
					// Only the offline path records unlocked progress; the online branch below has
					// no matching call.
					SaveManager.updateMaxProgress(this.level + 1,
							difficulty); // update max. unlocked
												// stage to the save data
				}
			} else {
				// Outside mode 1, score is the largest of highScore, scoreP1 and scoreP2.
				score = world.highScore;
				if (score < world.scoreP1) {
					score = world.scoreP1;
				}
				if (score < world.scoreP2) {
					score = world.scoreP2;
				}
			}
		} else {
			if (this.mode == 1) {
				score = SaveManager.ratings[world.difficulty];
				SaveManager.updateRating(world.difficulty, world.scoreP1);
				SaveManager.updateRating(world.difficulty, world.scoreP2);
				if (world.stageCleared) { // replace tanks whose state is not
											// zero with a fresh tank
					if (world.playerTanks[0].explosionStage != 0) {
						world.playerTanks[0] = new PlayerTank(1, 1);
						world.playerTanks[0].lives = 0;
					}
					if (world.playerTanks[1].explosionStage != 0) {
						world.playerTanks[1] = new PlayerTank(1, 1);
						world.playerTanks[1].lives = 0;
					}
				}
			} else {
				score = world.highScore;
				if (score < world.scoreP1) {
					score = world.scoreP1;
				}
				if (score < world.scoreP2) {
					score = world.scoreP2;
				}
			}
		}
		game.showOverlay();
	}

	/**
	 * Draws number as up to three 16 px digits ending at x = 305; a single digit gets a leading zero
	 * glyph, so 5 draws "05". Four or more digits draw nothing.
	 */
	private void drawStageNumber(int number) {
		Graphics g = game.getGraphics();
		String gameLevel = "" + number;
		if (gameLevel.length() == 1) {
			g.drawPixmap(Assets.digits, 273, 148, 0, 0, 16, 16);
			g.drawPixmap(Assets.digits, 289, 148, (gameLevel.charAt(0) - '0') * 16, 0,
					16, 16);
		} else if (gameLevel.length() == 2) {
			g.drawPixmap(Assets.digits, 273, 148,
					(gameLevel.charAt(0) - '0') * 16, 0, 16, 16);
			g.drawPixmap(Assets.digits, 289, 148,
					(gameLevel.charAt(1) - '0') * 16, 0, 16, 16);
		} else if (gameLevel.length() == 3) {
			g.drawPixmap(Assets.digits, 257, 148,
					(gameLevel.charAt(0) - '0') * 16, 0, 16, 16);
			g.drawPixmap(Assets.digits, 273, 148,
					(gameLevel.charAt(1) - '0') * 16, 0, 16, 16);
			g.drawPixmap(Assets.digits, 289, 148,
					(gameLevel.charAt(2) - '0') * 16, 0, 16, 16);
		}
	}

	/**
	 * alignment 1 draws right to left so the last digit sits at x; any other value draws left to
	 * right starting at x. Each digit is a 16 px slice of the strip, so value must not be negative.
	 */
	private void drawNumber(int value, int x, int y, int alignment) {
		Graphics g = game.getGraphics();
		String text = "" + value;
		if (alignment == 1) {
			int j = 0;
			for (int i = text.length() - 1; i >= 0; i--) {
				g.drawPixmap(Assets.numbers, x - j * 16, y, (text.charAt(i) - '0') * 16, 0,
						16, 16); // right aligned digit
				j++;
			}
		} else {
			for (int i = 0; i < text.length(); i++) {
				g.drawPixmap(Assets.numbers, x + i * 16, y, (text.charAt(i) - '0') * 16, 0,
						16, 16); // left aligned digit
			}
		}
	}

	private void drawScore() {
		Graphics g = game.getGraphics();
		String scoreText;
		if (mode == 1) {
			if (!online) {
				scoreText = "" + SaveManager.highScores[difficulty];
			} else {
				scoreText = "" + SaveManager.ratings[difficulty];
			}
		} else {
			scoreText = ""+score;
		}
		for (int i = 0; i < scoreText.length(); i++) {
			g.drawPixmap(Assets.scoreNumbers, 289 + i * 16, 11, (scoreText.charAt(i) - '0') * 16,
					0, 16, 16); // display highscore
		}
	}

	private void drawLevelNumber() {
		Graphics g = game.getGraphics();
		String levelText = "" + level;
		for (int i = 0; i < levelText.length(); i++) {
			g.drawPixmap(Assets.numbers, 289 + i * 16, 36, (levelText.charAt(i) - '0') * 16,
					0, 16, 16); // display level number
		}
	}

	private void drawTotals() {
		Graphics g = game.getGraphics();
		String scoreText = "" + world.scoreP1;
		for (int i = 0; i < scoreText.length(); i++) {
			g.drawPixmap(Assets.scoreNumbers, 143 - (scoreText.length() * 16 - 16) + i * 16,
					87, (scoreText.charAt(i) - '0') * 16, 0, 16, 16); // display
																		// P1 score
		}
		scoreText = "" + world.scoreP2;
		for (int i = 0; i < scoreText.length(); i++) {
			g.drawPixmap(Assets.scoreNumbers, 320 + i * 16, 87,
					(scoreText.charAt(i) - '0') * 16, 0, 16, 16); // display
																	// P2 score
		}
	}

	@Override
	public void pause() {
		SaveManager.saveSettings(game.getFileIO()); // save the recorded scores and progress
	}

	@Override
	public void resume() {

	}

	@Override
	public void update(float deltaTime) {
		// Events are read before the clear call below, which empties the pending list.
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		int len = touchEvents.size();
		game.getInput().getKeyEvents();
		String msg = game.getConnectionStatus();
		// The link counts as up only when the status text is neither empty nor one of the two
		// not-connected texts. The empty check uses != on a String, so it matches only the same
		// instance.
		if (msg != null && msg != "" && !msg.equalsIgnoreCase("Connecting...")
				&& !msg.equalsIgnoreCase("Not Connect")) {
			connected = true;
		} else {
			connected = false;
		}
		// Losing the link ends a mode 2 screen at once; mode 1 keeps going offline.
		if (!connected) {
			game.stopBluetooth();
			if(mode==2){
				game.setScreen(new MainMenuScreen2(game), true, false);
				return;
			}
		}
		msg = game.getReceivedMessage();
		// A two-character message whose second digit is 1 means the peer has moved on, so this
		// side follows via advance.
		if (msg != null && msg != "" && msg.length() == 2
				&& msg.charAt(1) - '0' == 1) {
			if(!advance){
				advance = true;
			}
		}
		if (mode == 2) { // handle the received messages and the buttons
							// after the bonus count
			if (!online) {
				if (msg != null && msg != "" && msg.length() == 2) {
					// Second character '2' means the last stage is over: leave to the About
					// screen.
					if (msg.charAt(1) == '2') {
						game.setScreen(new AboutScreen(game), false, false);
						game.stopBluetooth();
						return;
					} else {
						// First character '1' means the peer went to the next stage: start the
						// curtain once and play the start sound.
						if (msg.charAt(0) - '0' == 1) {
							if (!finished) {
								finished = true;
								game.hideOverlay();
								if (SaveManager.soundOn == true) {
									Assets.stageStartSound.play(1);
								}							
							}
						}
					}
				}
			} else {
				if (msg != null && msg != "" && msg.length() == 2) {
					if (msg.charAt(1) == '2') {
						game.setScreen(new AboutScreen(game), false, false);
						game.stopBluetooth();
						return;
					} else {
						if (msg.charAt(0) - '0' == 1) {
							if (!finished) {
								finished = true;
								game.hideOverlay();
								if (SaveManager.soundOn == true) {
									Assets.stageStartSound.play(1);
								}							
							}
						}
					}
				} else if (msg != null && msg != ""
						&& msg.length() > 600) {
					if (msg.charAt(1) == '2') {
						game.setScreen(new AboutScreen(game), false, false);
						game.stopBluetooth();
						return;
					} else if (msg.charAt(0) - '0' == 1) {
						if (!finished) {
							finished = true;
							game.hideOverlay();
							if (SaveManager.soundOn == true) {
								Assets.stageStartSound.play(1);
							}							
						}
					}
					if(extraData==null || extraData.length()<676){
						extraData = msg.substring(2, msg.length());
					}
				}
			}
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				// Hover and tap areas: right button x > 410, y > 268; left button x < 53, y > 270
				// (the tap test uses x < 52). In mode 2 the buttons respond only after counting
				// finishes and only when the stage was not cleared.
				if (event.x > 410 && event.y > 268) {
					if (row == 7 && !finished && !world.stageCleared) {
						hoverButton = 1;
					}
			} else if (event.x < 53 && event.y > 270) {
					if (row == 7 && !finished && !world.stageCleared) {
						hoverButton = 2;
					}
				} else {
					hoverButton = 0;
				}
				if (event.type == 1) { // check button actions
					hoverButton = 0;
					if (event.x < 52 && event.y > 270) {
						if (row == 7
								&& !finished && !world.stageCleared) {
							if (SaveManager.soundOn == true) {
								Assets.clickSound.play(1);
							}
							if (SaveManager.vibrationOn == true) { // vibrate for
																// 50ms, if
																// hints is on
								game.vibrate(50);
							}
							game.stopBluetooth();
							game.setScreen(new MainMenuScreen2(game), true, false);
							return;
						}
					} else if (event.x > 410 && event.y > 268) {
						if (!finished && row == 7
								&& !world.stageCleared) {
							if (SaveManager.soundOn == true) {
								Assets.clickSound.play(1);
							}
							if (SaveManager.vibrationOn == true) { // vibrate for
																// 50ms, if
																// hints is on
								game.vibrate(50);
							}
							game.hideOverlay();
							game.setScreen(new MainMenuScreen(game), false, true);
							return;
						}
					}
				}
			}
		}

		if (mode == 1) { // handle the buttons after the bonus count
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				if (event.x > 410 && event.y > 268) {
					if (!finished && row == 7) {
						hoverButton = 1;
					}
				} else if (event.x < 53 && event.y > 270) {
					if (row == 7 && !finished) {
						hoverButton = 2;
					}
				} else {
					hoverButton = 0;
				}
				if (event.type == 1) {
					hoverButton = 0;
					if (event.x > 410 && event.y > 268) {
						if (world.stageCleared
								&& !finished && row == 7) {
							if(!online){
								// A next stage exists while level + 1 is within the stage list;
								// otherwise "12" tells the peer the game is over.
								if(level+1<=Assets.levels.length){
									if (SaveManager.soundOn == true) {
										Assets.clickSound.play(1);
									}
									if (SaveManager.vibrationOn == true) { // vibrate
																		// for
																		// 50ms,
																		// if
																		// hints
																		// is
																		// on
										game.vibrate(50);
									}
									// finished starts the intro curtain; the "10" message is also
									// resent every frame below while finished is set.
									finished = true;
									game.hideOverlay();
									if(connected){
										game.sendMessage("10");	
									}
									return;
								} else {
									if (SaveManager.soundOn == true) {
										Assets.clickSound.play(1);
									}
									if (SaveManager.vibrationOn == true) { // vibrate
																		// for
																		// 50ms,
																		// if
																		// hints
																		// is
																		// on
										game.vibrate(50);
									}
									if(connected){
										game.sendMessage("12"); // signal that the last stage is over
									}	
									game.setScreen(new AboutScreen(game), false, false);
								game.stopBluetooth();
								return;
								}
							} else {
								if(level+1<=Assets.savedMaps.size()){
									if (SaveManager.soundOn == true) {
										Assets.clickSound.play(1);
									}
									if (SaveManager.vibrationOn == true) { // vibrate
																		// for
																		// 50ms,
																		// if
																		// hints
																		// is
																		// on
										game.vibrate(50);
									}
									finished = true;
									game.hideOverlay();
									// The layout for the next online stage is sent after the "10"
									// header so the peer builds the same map.
									extraData = Assets.savedMaps.get(level);
									if(connected){
										game.sendMessage("10"+extraData);
									}
									return;
								} else {
									if (SaveManager.soundOn == true) {
										Assets.clickSound.play(1);
									}
									if (SaveManager.vibrationOn == true) { // vibrate
																		// for
																		// 50ms,
																		// if
																		// hints
																		// is
																		// on
										game.vibrate(50);
									}
									if(connected){
										game.sendMessage("12"); // signal that the last stage is over
									}	
									game.setScreen(new AboutScreen(game), false, false);
									game.stopBluetooth();
									return;
								}
							}
						} else if (!finished && row == 7) {
							if (SaveManager.soundOn == true) {
								Assets.clickSound.play(1);
							}
							if (SaveManager.vibrationOn == true) { // vibrate for
																// 50ms, if
																// hints is on
								game.vibrate(50);
							}
							game.hideOverlay();
							game.setScreen(new MainMenuScreen(game), false, true);
							return;
						}
					} else if (event.x < 52 && event.y > 270) {
						if (row == 7
								&& !finished) {
							if (SaveManager.soundOn == true) {
								Assets.clickSound.play(1);
							}
							if (SaveManager.vibrationOn == true) { // vibrate for
																// 50ms, if
																// hints is on
								game.vibrate(50);
							}
							game.stopBluetooth();
							game.setScreen(new MainMenuScreen2(game), true, false);
							return;
						}
					}
				}
			}
		}
		
		// Resend the next-stage message every frame, since a single send may be missed by the
		// peer.
		if(mode==1 && finished){
			if(!online){
				game.sendMessage("10");	
			} else {
				game.sendMessage("10"+extraData);
			}
		}
		// advance is set either by the peer's message or when the intro has shown for two seconds.
		// Mode 1 carries the world (and tanks) into the next stage; mode 2 starts a fresh one.
		if(advance){
			if(!online){
				if(mode==1){
					game.setScreen(new GameScreen(game, mode, level+1, world, difficulty, false, null), false, true); // exit and go to next stage
				} else {
					game.setScreen(new GameScreen(game, mode, level+1, null, difficulty, false, null), false, true); // exit and go to next stage
				}
			} else {
				if(mode==1){
					game.setScreen(new GameScreen(game, mode, level+1, world, difficulty, online, extraData), false, true); // exit and go to next stage
				} else {
					game.setScreen(new GameScreen(game, mode, level+1, null, difficulty, online, extraData), false, true); // exit and go to next stage
				}
			}
		}
	}

	@Override
	public void present(float deltaTime) {
		Graphics g = game.getGraphics();

		if (finished == false) {
			g.drawPixmap(Assets.scoreBackground, 0, 0);

			// draw scores, level number and battle totals
			drawScore();
			drawLevelNumber();
			drawTotals();

			// building bonus
			frameTimer = frameTimer + deltaTime;
			// Rows already counted show their final values; bonus per kill is 100, 200, 300 and
			// 400 for rows 0 to 3.
			for (int i = 0; i < row; i++) {
				if (i == 0) {
					drawNumber(world.killsP1[i], 192, 116, 1);
					drawNumber(world.killsP1[i] * 100, 89, 116, 2);
					drawNumber(world.killsP2[i], 272, 116, 2);
					drawNumber(world.killsP2[i] * 100, 375,
							116, 1);
				} else if (i == 1) {
					drawNumber(world.killsP1[i], 192, 154, 1);
					drawNumber(world.killsP1[i] * 200, 89, 154, 2);
					drawNumber(world.killsP2[i], 272, 154, 2);
					drawNumber(world.killsP2[i] * 200, 375,
							154, 1);
				} else if (i == 2) {
					drawNumber(world.killsP1[i], 192, 192, 1);
					drawNumber(world.killsP1[i] * 300, 89, 192, 2);
					drawNumber(world.killsP2[i], 272, 192, 2);
					drawNumber(world.killsP2[i] * 300, 375,
							192, 1);
				} else if (i == 3) {
					drawNumber(world.killsP1[i], 192, 230, 1);
					drawNumber(world.killsP1[i] * 400, 89, 230, 2);
					drawNumber(world.killsP2[i], 272, 230, 2);
					drawNumber(world.killsP2[i] * 400, 375,
							230, 1);
				}
			}
			if (row == 0) {
				drawNumber(leftCount, 192, 116, 1); // display P1 number of
																// kills in
																// growing count
				drawNumber(leftCount * 100, 89, 116, 2);
				drawNumber(rightCount, 272, 116, 2);
				drawNumber(rightCount * 100, 375, 116, 1);
			} else if (row == 1) {
				drawNumber(leftCount, 192, 154, 1);
				drawNumber(leftCount * 200, 89, 154, 2);
				drawNumber(rightCount, 272, 154, 2);
				drawNumber(rightCount * 200, 375, 154, 1);
			} else if (row == 2) {
				drawNumber(leftCount, 192, 192, 1);
				drawNumber(leftCount * 300, 89, 192, 2);
				drawNumber(rightCount, 272, 192, 2);
				drawNumber(rightCount * 300, 375, 192, 1);
			} else if (row == 3) {
				drawNumber(leftCount, 192, 230, 1);
				drawNumber(leftCount * 400, 89, 230, 2);
				drawNumber(rightCount, 272, 230, 2);
				drawNumber(rightCount * 400, 375, 230, 1);
			} else if (row == 4) { // draw totals when all counted and award
									// extra points for winner
				drawNumber(world.killsP1[0]
						+ world.killsP1[1]
						+ world.killsP1[2]
						+ world.killsP1[3], 192, 262, 1);
				drawNumber(world.killsP2[0]
						+ world.killsP2[1]
						+ world.killsP2[2]
						+ world.killsP2[3], 272, 262, 2);
				int p1 = world.killsP1[0]
						+ world.killsP1[1]
						+ world.killsP1[2]
						+ world.killsP1[3];
				int p2 = world.killsP2[0]
						+ world.killsP2[1]
						+ world.killsP2[2]
						+ world.killsP2[3];
				// canScore makes the 1000-point bonus apply once; on a tie nobody gets it and
				// winningSide stays 0.
				if (canScore && p1 > p2) {
					world.scoreP1 += 1000; // extra 1000 points to P1
					if (mode == 1 && !online) { // record the bonus as the constructor did the score
						SaveManager.updateHighScore(world.difficulty, world.scoreP1);
					} else if (mode == 1) {
						SaveManager.updateRating(world.difficulty, world.scoreP1);
					}
					winningSide = 1;
					if (SaveManager.soundOn == true) {
						Assets.bonusSound.play(1);
					}
					canScore = false;
				} else if (canScore && p2 > p1) {
					world.scoreP2 += 1000; // extra 1000 points to P2
					if (mode == 1 && !online) { // record the bonus as the constructor did the score
						SaveManager.updateHighScore(world.difficulty, world.scoreP2);
					} else if (mode == 1) {
						SaveManager.updateRating(world.difficulty, world.scoreP2);
					}
					winningSide = 2;
					if (SaveManager.soundOn == true) {
						Assets.bonusSound.play(1);
					}
					canScore = false;
				}
			} else if (row == 5) { // keep showing the totals
				drawNumber(world.killsP1[0]
						+ world.killsP1[1]
						+ world.killsP1[2]
						+ world.killsP1[3], 192, 262, 1);
				drawNumber(world.killsP2[0]
						+ world.killsP2[1]
						+ world.killsP2[2]
						+ world.killsP2[3], 272, 262, 2);
			} else if (row == 6) { // if the bonus points crossed a multiple of
									// 25000 give player tank upgrade
				drawNumber(world.killsP1[0]
						+ world.killsP1[1]
						+ world.killsP1[2]
						+ world.killsP1[3], 192, 262, 1);
				drawNumber(world.killsP2[0]
						+ world.killsP2[1]
						+ world.killsP2[2]
						+ world.killsP2[3], 272, 262, 2);
				if (canScore && winningSide == 1) { // check if upgrade needs
													// to be done
					if ((world.scoreP1-1000) / 25000 < world.scoreP1 / 25000){
						if (mode == 1) { // check if not max level
							if (world.playerTanks[0].lives < 9) {
								world.playerTanks[0].lives++;
							}
						}
						if (SaveManager.soundOn == true) {
							Assets.soundExtraLife.play(1);
						}
						canScore = false;
					}
				} else if (canScore && winningSide == 2) {
					if ((world.scoreP2-1000) / 25000 < world.scoreP2 / 25000){
						if (mode == 1) { // check if not max level
							if (world.playerTanks[1].lives < 9) {
								world.playerTanks[1].lives++;
							}
						}
						if (SaveManager.soundOn == true) {
							Assets.soundExtraLife.play(1);
						}
						canScore = false;
					}
				}
			} else if (row == 7) {
				drawNumber(world.killsP1[0]
						+ world.killsP1[1]
						+ world.killsP1[2]
						+ world.killsP1[3], 192, 262, 1);
				drawNumber(world.killsP2[0]
						+ world.killsP2[1]
						+ world.killsP2[2]
						+ world.killsP2[3], 272, 262, 2);
				if (mode == 1) {
					g.drawPixmap(Assets.leftButton, 3, 270); // draw button on bottom left
											// corner
					g.drawPixmap(Assets.next, 410, 272); // draw button on bottom right
											// corner
				}
				if (mode == 2 && !world.stageCleared) {
					g.drawPixmap(Assets.leftButton, 3, 270); // draw button on bottom left
											// corner
					g.drawPixmap(Assets.next, 410, 272); // draw button on bottom right
											// corner
				}
				if (hoverButton == 1) {
					g.drawPixmap(Assets.buttonHighlights, 410, 268, 0, 0,
							56, 51);
				} else if (hoverButton == 2) {
					g.drawPixmap(Assets.buttonHighlights, 3, 270, 55, 0, 51, 51); // highlight button
																// on bottom left
																// corner
				}
			}
			int limit = 0;
			int leaderCount = 0;
			if (row < 4) {
				// The tick sound waits until sound is on, so a pending tick survives a muted
				// frame.
				if (tickPending) { // play tick sound effect
					if (SaveManager.soundOn == true) {
						Assets.tickSound.play(1);
						tickPending = false;
					}
				}
				// The row finishes when the counter of the player with more kills reaches that
				// count; the other counter stops at its own total. On a tie P2's count is used,
				// which is the same number.
				if (world.killsP1[row] > world.killsP2[row]) {
					limit = world.killsP1[row];
					leaderCount = leftCount;
				} else {
					limit = world.killsP2[row];
					leaderCount = rightCount;
				}
			}
			// One step every 0.15 s. The timer is reset to 0, not reduced, so a long frame still
			// yields only one step.
			while (frameTimer > 0.15F) {
				frameTimer = 0;
				if (row < 4) {
					// A finished row still takes one more step with both counters at full value
					// before the next row starts.
					if (row < 4 && leaderCount == limit) { // small
																												// pause
																												// here
						leftCount = 0;
						rightCount = 0;
						row++;
					} else {
						if (world.killsP1[row] > leftCount) {
							leftCount++;
						}
						if (world.killsP2[row] > rightCount) {
							rightCount++;
						}
						tickPending = true;
					}
				} else if (row < 7) {
					row++;
					canScore = true;
				}
			}
			if (winningSide == 1) {
				g.drawPixmap(Assets.p1WinArrow, 119, 283); // draw P1 won arrow
			}
			if (winningSide == 2) {
				g.drawPixmap(Assets.p2WinArrow, 256, 283); // draw P2 won arrow
			}
			// Each difficulty label is a 97 px slice, so stage picks the slice.
			g.drawPixmap(Assets.difficultyLabels, 54, 36, difficulty*97, 0, 97, 16);
		} else {
			g.drawPixmap(Assets.background, 0, 0);

			if (curtainY > 160) {
				// tickPending is reused here to play the start sound once when the curtain
				// finishes closing.
				tickPending = true;
				curtainY -= 5;
				curtainHeight += 5;
				if (!online) {
					// The top half grows down from y = 0 while the bottom half grows up from
					// curtainY, both the full 480 px width.
					g.drawPixmap(Assets.stageScreen, 0, 0, 0, 0, 480,
													curtainHeight);
					g.drawPixmap(Assets.stageScreen, 0, curtainY, 0, curtainY, 480,
													curtainHeight);
				} else {
					g.drawPixmap(Assets.customStageScreen, 0, 0, 0, 0, 480,
							curtainHeight);
					g.drawPixmap(Assets.customStageScreen, 0, curtainY, 0, curtainY, 480,
							curtainHeight);
				}
			} else {
				if(tickPending){
					if (SaveManager.soundOn == true) {
						if(mode==1){
							Assets.stageStartSound.play(1);
						}
						tickPending=false;
					}
				}
				if (!online) {
					g.drawPixmap(Assets.stageScreen, 0, 0);
				} else {
					g.drawPixmap(Assets.customStageScreen, 0, 0);
				}	
				
				// The intro shows the next stage's number, hence level + 1.
				drawStageNumber(level + 1);
				introTimer += deltaTime;
				// After two seconds of intro, move on and tell the peer with "11".
				while (introTimer > 2) {
					introTimer = 0;
					advance = true;
					if(connected){
						game.sendMessage("11");
					}
				}
			}
		}
	}

	@Override
	public void dispose() {
		
	}
}
