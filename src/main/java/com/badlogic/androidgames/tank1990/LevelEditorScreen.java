/*
 * Runs the map editor: a 26 by 26 tile grid is painted with a palette brush, can be viewed at
 * double size through a scrolling 13 by 13 window, and can be reset, saved, loaded, deleted or
 * play-tested. update reads touch and key input and moves the integer state between editing (0)
 * and the dialogs: reset (1), save (2), exit (3), map list (4), test (5), delete (6) and load (7).
 * Apart from exit, a dialog confirm only starts messageTimer. present draws the screen, counts
 * that timer down by deltaTime and carries out the confirmed action when it expires, so the two
 * methods share state, the timer and the grid. Maps travel as 676-digit row-order strings, written
 * by encodeMap and read back by loadMap and the map-list preview.
 */
package com.badlogic.androidgames.tank1990;

import android.graphics.Color;

import java.util.List;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.KeyEvent;
import com.badlogic.androidgames.framework.TouchEvent;
import com.badlogic.androidgames.framework.Screen;
import static android.view.KeyEvent.KEYCODE_BACK;

public class LevelEditorScreen extends Screen {
	/**
	 * Button currently under the finger, 0 for none; update sets it on every touch event and
	 * clears it on release, and present draws that button pressed. In editing, 1 to 10 are back,
	 * save, load, test, reset, zoom and the four scroll arrows; in the map list, 1 to 5 are
	 * delete, load, back and the two arrows.
	 */
	int hoverRegion = 0;
	/**
	 * Map tiles indexed [x][y], each from 0 to 25; each Tile also carries its own x and y, which
	 * the draw methods use for placement. resetMap replaces the whole array, while loadMap fills
	 * the existing one.
	 */
	Tile[][] cells;
	/**
	 * Type painted by grid touches, or -1 for no brush; while it is -1 painting is off and the
	 * zoom and scroll buttons are shown and active instead.
	 */
	int selectedType = -1;
	/**
	 * Mode read by both update and present: 0 editing, 1 reset confirm, 2 save confirm, 3 exit
	 * confirm, 4 saved-map list, 5 test confirm, 6 delete confirm, 7 load confirm.
	 */
	int state = 0;
	/**
	 * 1-based line of the saved map being edited, or 0 when this map has not been saved; 0 makes a
	 * save append a new line, and any other value overwrites that line.
	 */
	int mapNumber = 0;
	/**
	 * 1-based position shown in the map list, kept between 1 and the number of saved maps by the
	 * arrow handlers.
	 */
	int mapSlot = 1;
	/**
	 * Seconds left on a status message; a confirm sets it to 3 and present counts it down, and
	 * while it is above 0 update ignores the input for that state.
	 */
	float messageTimer = 0;
	/**
	 * When true, a 13 by 13 window at double size is shown whose top-left tile is (offsetX,
	 * offsetY); each offset stays within 0 to 13, so the window never passes column or row 25.
	 */
	boolean zoomed = false;
	int offsetX = 0, offsetY = 0;
	/**
	 * Top of the lower curtain strip in the test animation; it falls from 320 to 160 in steps of 5
	 * while curtainHeight grows from 0 to 160, 32 frames in all.
	 */
	int curtainY = 320;
	/**
	 * Lets the stage start sound play once per test run instead of on every frame of the
	 * animation.
	 */
	boolean playStartSound = true;
	int curtainHeight = 0;
	
	/**
	 * levelCode, if not null, is a map string to open; number becomes mapNumber, so 0 opens the
	 * map as unsaved and a line number makes saves overwrite that line.
	 */
	public LevelEditorScreen(GameHost game,String levelCode,int number) {
		super(game);
		// Must run first: it allocates the grid that loadMap writes into, and it places the base
		// tiles, which a loaded string then overwrites with its own digits.
		resetMap();
		if (levelCode != null)
			loadMap(levelCode);
		// Assigned after both calls because resetMap clears mapNumber to 0.
		mapNumber = number;
		
		game.showOverlay();		
	}

	@Override
	public void update(float deltaTime) {
		// Each branch below handles only the input of the current state; the touch handlers break
		// after one action, so a batch of events triggers at most one button.
		List<TouchEvent> touchEvents = game.getInput().getTouchEvents();
		List<KeyEvent> keyEvents = game.getInput().getKeyEvents();

		// Editing input is taken only while no message is showing; after the 'File not found !'
		// message, present sets messageTimer back to exactly 0 to reopen this branch.
		if (state == 0 && messageTimer == 0) {
			int len = keyEvents.size();
			for (int i = 0; i < len; i++) {
				KeyEvent event = keyEvents.get(i);
				// back key released
				if (event.type == 1 && event.keyCode == KEYCODE_BACK) {
					if (SaveManager.soundOn)
						Assets.clickSound.play(1.0f);
					// The back key opens the exit confirmation instead of leaving the screen
					// directly.
					state = 3;
					game.hideOverlay();					
					return;
				}
			}

			len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				// Hover is recomputed for every touch event, whether down, drag or up, before any
				// action. The scroll arrows count only while zoomed, with no brush, and not
				// already at that edge, matching the arrows present draws.
				if (event.x < 70 && event.y > 265)
					hoverRegion = 1;
				else if (event.x > 5 && event.x < 76 && event.y > 2
						&& event.y < 32)
					hoverRegion = 2;
				else if (event.x > 89 && event.x < 160 && event.y > 2
						&& event.y < 32)
					hoverRegion = 3;
				else if (event.x > 44 && event.x < 120 && event.y > 31
						&& event.y < 61)
					hoverRegion = 4;
				else if (event.x > 78 && event.x < 161 && event.y > 280
						&& event.y < 310)
					hoverRegion = 5;
				else if (selectedType == -1 && event.x > 425 && event.x < 475
						&& event.y > 4 && event.y < 50)
					hoverRegion = 6;				
				else if (zoomed
						&& selectedType == -1
						&& event.x > 295
						&& event.x < 345
						&& event.y > 4
						&& event.y < 50 && offsetY != 0) {
					hoverRegion = 7;
				} else if (zoomed && selectedType == -1 && event.x > 295
						&& event.x < 345 && event.y > 266 && event.y < 316
						&& offsetY != 13) {					
					hoverRegion = 8;
				} else if (zoomed && selectedType == -1 && event.x > 164
						&& event.x < 210 && event.y > 135 && event.y < 185
						&& offsetX != 0) {
					hoverRegion = 9;
				} else if (zoomed && selectedType == -1 && event.x > 430
						&& event.x < 476 && event.y > 135 && event.y < 185
						&& offsetX != 13) {
					hoverRegion = 10;
				} else
					hoverRegion = 0;

				// Any event inside the 312 pixel grid square paints, so dragging lays a line of
				// tiles. With no brush the setters change nothing, which keeps taps on the zoom
				// and scroll buttons over the grid from painting.
				if (event.x >= 164 && event.x <= 476 && event.y >= 4
						&& event.y <= 316)
					if (!zoomed)
						setCellAtTouch(event.x, event.y);
					else
						setZoomedCellAtTouch(event.x, event.y);

				// touch down
				if (event.type == 0) {
					// Palette buttons act on touch down. Tapping the type that is already selected
					// clears the brush back to -1, and a touch elsewhere in the palette panel also
					// clears it.
					if (event.x > 0 && event.x < 150 && event.y > 66
							&& event.y < 260) {
						// The left column (x 38 to 70) holds types 0, 5 and 4, and the right
						// column (x 94 to 126) holds 1, 2 and 3, top to bottom; drawPalette
						// highlights the same positions.
						if (event.x > 38 && event.x < 70 && event.y > 95
								&& event.y < 127) {
							if (SaveManager.soundOn)
								Assets.clickSound.play(1.0f);
							if (SaveManager.vibrationOn)
								game.vibrate(50);
							
							if (selectedType == 0)
								selectedType = -1;
							else
								selectedType = 0;								
							break;
						} else if (event.x > 94 && event.x < 126
								&& event.y > 95 && event.y < 127) {
							if (SaveManager.soundOn)
								Assets.clickSound.play(1.0f);
							if (SaveManager.vibrationOn)
								game.vibrate(50);
							
							if (selectedType == 1)
								selectedType = -1;
							else
								selectedType = 1;
							break;
						} else if (event.x > 38 && event.x < 70
								&& event.y > 147 && event.y < 179) {
							if (SaveManager.soundOn)
								Assets.clickSound.play(1.0f);
							if (SaveManager.vibrationOn)
								game.vibrate(50);
							
							if (selectedType == 5)
								selectedType = -1;
							else
								selectedType = 5;
							break;
						} else if (event.x > 94 && event.x < 126
								&& event.y > 147 && event.y < 179) {
							if (SaveManager.soundOn)
								Assets.clickSound.play(1.0f);
							if (SaveManager.vibrationOn)
								game.vibrate(50);
							
							if (selectedType == 2)
								selectedType = -1;
							else
								selectedType = 2;
							break;
						} else if (event.x > 38 && event.x < 70
								&& event.y > 199 && event.y < 231) {
							if (SaveManager.soundOn)
								Assets.clickSound.play(1.0f);
							if (SaveManager.vibrationOn)
								game.vibrate(50);
							
							if (selectedType == 4)
								selectedType = -1;
							else
								selectedType = 4;
							break;
						} else if (event.x > 94 && event.x < 126
								&& event.y > 199 && event.y < 231) {
							if (SaveManager.soundOn)
								Assets.clickSound.play(1.0f);
							if (SaveManager.vibrationOn)
								game.vibrate(50);
							
							if (selectedType == 3)
								selectedType = -1;
							else
								selectedType = 3;
							break;
						}						

						// Reached only when the touch hit the panel but none of its six buttons.
						selectedType = -1;
					}
				}

				// touch up
				else if (event.type == 1) {
					// Releasing ends the press highlight; the other editing buttons act on
					// release, so the button under the finger when it lifts is the one that fires.
					hoverRegion = 0;
					if (event.x < 70 && event.y > 265) {
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						state = 3;
						game.hideOverlay();
						break;
					} else if (event.x > 5 && event.x < 76 && event.y > 2
							&& event.y < 32) {
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						state = 2;
						game.hideOverlay();						
						break;
					} else if (event.x > 89 && event.x < 160 && event.y > 2
							&& event.y < 32) {
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						// The map list needs at least one saved map; with none, messageTimer
						// starts while state stays 0, and present shows 'File not found !' for 3
						// seconds.
						if (Assets.savedMaps.size() > 0) {
							state = 4;
							mapSlot = 1;
						} else
							messageTimer = 3.0f;
						game.hideOverlay();
						break;
					} else if (event.x > 44 && event.x < 120 && event.y > 31
							&& event.y < 61) {
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						state = 5;
						game.hideOverlay();
						break;
					} else if (event.x > 78 && event.x < 161 && event.y > 280
							&& event.y < 310) {
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						state = 1;
						game.hideOverlay();
						break;
					} else if (selectedType == -1 && event.x > 425
							&& event.x < 475 && event.y > 4 && event.y < 50) {
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						// Zoom can be toggled only with no brush, the same condition under which
						// its button is drawn. The offsets are kept, so zooming in again returns
						// to the same window.
						zoomed = !zoomed;
						break;
					} else if (zoomed && selectedType == -1) {
						if (event.x > 295 && event.x < 345 && event.y > 4
								&& event.y < 50) {
							// Scrolling moves two tiles at a time but stops at the edges: from 1
							// the step goes to 0, and at 0 nothing changes. Moving down from 12
							// goes to 13, the last start that still fits 13 rows. For example,
							// from 13 the up arrow gives 11, 9, then 1 and 0.
							if (offsetY == 1) {
								offsetY = 0;
								if (SaveManager.soundOn)
									Assets.clickSound.play(1.0f);
								if (SaveManager.vibrationOn)
									game.vibrate(50);
								break;
							} else if (offsetY > 1) {
								offsetY -= 2;
								if (SaveManager.soundOn)
									Assets.clickSound.play(1.0f);
								if (SaveManager.vibrationOn)
									game.vibrate(50);
								break;
							}
							break;
						} else if (event.x > 295 && event.x < 345
								&& event.y > 266 && event.y < 316) {
							if (offsetY == 12) {
								offsetY = 13;
								if (SaveManager.soundOn)
									Assets.clickSound.play(1.0f);
								if (SaveManager.vibrationOn)
									game.vibrate(50);
								break;
							} else if (offsetY < 12) {
								offsetY += 2;
								if (SaveManager.soundOn)
									Assets.clickSound.play(1.0f);
								if (SaveManager.vibrationOn)
									game.vibrate(50);
								break;
							}
							break;
						} else if (event.x > 164 && event.x < 210
								&& event.y > 135 && event.y < 185) {
							// Horizontal scrolling follows the same two-step rule with offsetX,
							// using the left arrow strip and the right one at x 430 to 476.
							if (offsetX == 1) {
								offsetX = 0;
								
								if (SaveManager.soundOn)
									Assets.clickSound.play(1.0f);
								if (SaveManager.vibrationOn)
									game.vibrate(50);

								break;
							} else if (offsetX > 1) {
								offsetX -= 2;
								if (SaveManager.soundOn)
									Assets.clickSound.play(1.0f);
								if (SaveManager.vibrationOn)
									game.vibrate(50);
								break;
							}
							break;
						} else if (event.x > 430 && event.x < 476
								&& event.y > 135 && event.y < 185) {
							if (offsetX == 12) {
								offsetX = 13;
								if (SaveManager.soundOn)
									Assets.clickSound.play(1.0f);
								if (SaveManager.vibrationOn)
									game.vibrate(50);
								break;
							} else if (offsetX < 12) {
								offsetX += 2;
								if (SaveManager.soundOn)
									Assets.clickSound.play(1.0f);
								if (SaveManager.vibrationOn)
									game.vibrate(50);
								break;
							}
							break;
						}
					}
				}
			}
		}

		else if (state == 1 && messageTimer <= 0) {
			// Reset dialog: the left button only starts the 3 second message, and present clears
			// the grid when it ends; the right button cancels back to editing.
			int len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				if (event.type == 0) {
					if (event.x > 140 && event.x < 235 && event.y > 160
							&& event.y < 210) {
						messageTimer = 3.0f;
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					} else if (event.x > 247 && event.x < 342 && event.y > 160
							&& event.y < 210) {
						state = 0;
						game.showOverlay();
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					}
				}
			}
		}

		else if (state == 2 && messageTimer <= 0) {
			// Save dialog works the same way; the write itself happens in present after the
			// message.
			int len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				if (event.type == 0) {
					if (event.x > 140 && event.x < 235 && event.y > 160
							&& event.y < 210) {
						messageTimer = 3.0f;
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					} else if (event.x > 247 && event.x < 342 && event.y > 160
							&& event.y < 210) {
						state = 0;
						game.showOverlay();
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					}
				}
			}
		}		

		else if (state == 3) {
			// Exit dialog acts at once with no message; its left button replaces this screen with
			// the main menu.
			int len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				if (event.type == 0) {
					if (event.x > 140 && event.x < 235 && event.y > 160
							&& event.y < 210) {
						game.setScreen(new MainMenuScreen2(game), true, false);
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					} else if (event.x > 247 && event.x < 342 && event.y > 160
							&& event.y < 210) {
						state = 0;
						game.showOverlay();
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					}
				}
			}
		}

		else if (state == 4 && messageTimer <= 0) {
			// Map list: hover is set first, then a release chooses delete, load or back, while the
			// arrows act on touch down.
			int len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				if (event.x > 87 && event.x < 182 && event.y > 248
						&& event.y < 278)
					hoverRegion = 1;
				else if (event.x > 199 && event.x < 279 && event.y > 248
						&& event.y < 278)
					hoverRegion = 2;
				else if (event.x > 297 && event.x < 397 && event.y > 248
						&& event.y < 278)
					hoverRegion = 3;
				else if (event.x > 5 && event.x < 73 && event.y > 128
						&& event.y < 181)
					hoverRegion = 4;
				else if (event.x > 407 && event.x < 475 && event.y > 128
						&& event.y < 181)
					hoverRegion = 5;
				else
					hoverRegion = 0;

				if (event.type == 1) {
					hoverRegion = 0;
					if (event.x > 87 && event.x < 182 && event.y > 248
							&& event.y < 278) {
						// Delete and load each open a confirmation drawn over the list; the
						// overlay stays hidden because opening the list already hid it.
						state = 6;
						game.hideOverlay();
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					} else if (event.x > 199 && event.x < 279 && event.y > 248
							&& event.y < 278) {
						state = 7;
						game.hideOverlay();
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					} else if (event.x > 297 && event.x < 397 && event.y > 248
							&& event.y < 278) {
						state = 0;
						game.showOverlay();
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					}					
				} 
				if (event.type == 0) {
					if (event.x > 5 && event.x < 73 && event.y > 128
							&& event.y < 181) {
						// The arrows wrap around the saved maps: with 3 maps, left from slot 1
						// goes to 3 and right from 3 goes to 1.
						if (mapSlot == 1)
							mapSlot = Assets.savedMaps.size();
						else
							mapSlot--;   
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						break;
					} else if (event.x > 407 && event.x < 475 && event.y > 128
							&& event.y < 181) {
						if (mapSlot == Assets.savedMaps.size())
							mapSlot = 1;
						else
							mapSlot++; 
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						break;
					}
				}
			}
		}
		
		else if (state == 5 && messageTimer <= 0) {
			// Test dialog: confirm starts the 3 second timer that present spends on the curtain
			// animation before it switches screens.
			int len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				if (event.type == 0) {
					if (event.x > 140 && event.x < 235 && event.y > 160
							&& event.y < 210) {
						messageTimer = 3.0f;
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					} else if (event.x > 247 && event.x < 342 && event.y > 160
							&& event.y < 210) {
						state = 0;
						game.showOverlay();
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					}
				}
			}
		}
		
		else if (state == 6 && messageTimer <= 0) {
			int len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				if (event.type == 0) {
					if (event.x > 140 && event.x < 235 && event.y > 160
							&& event.y < 210) {
						messageTimer = 3.0f;
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					} else if (event.x > 247 && event.x < 342 && event.y > 160
							&& event.y < 210) {
						// Cancel returns to the list, not to editing, and keeps the current slot.
						state = 4;

						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					}
				}
			}
		}
		
		else if (state == 7 && messageTimer <= 0) {
			// The load dialog mirrors the delete dialog; only the action taken in present differs.
			int len = touchEvents.size();
			for (int i = 0; i < len; i++) {
				TouchEvent event = touchEvents.get(i);
				if (event.type == 0) {
					if (event.x > 140 && event.x < 235 && event.y > 160
							&& event.y < 210) {
						messageTimer = 3.0f;
						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					} else if (event.x > 247 && event.x < 342 && event.y > 160
							&& event.y < 210) {
						state = 4;

						if (SaveManager.soundOn)
							Assets.clickSound.play(1.0f);
						if (SaveManager.vibrationOn)
							game.vibrate(50);
						break;
					}
				}
			}
		}
	}

	@Override
	public void present(float deltaTime) {
		// Besides drawing, present counts messageTimer down for the running message and performs
		// the confirmed action when it reaches 0, about 3 seconds after the confirm tap.
		Graphics g = game.getGraphics();
		g.drawPixmap(Assets.editorBackground, 0, 0);
		
		drawPalette();
		

		// The normal view draws every tile at 12 pixels from (164, 4); types 0 and 9 draw nothing.
		if (zoomed == false) {
			for (int i = 0; i < 26; i++)
				for (int j = 0; j < 26; j++)
					drawCell(cells[i][j]);
			// The base image is placed once over its four tiles at 164 + 12 * 12 = 308 and 4 + 24
			// * 12 = 292.
			g.drawPixmap(Assets.baseTile, 308, 292, 0, 0, 25, 25);
			g.drawPixmap(Assets.editorGrid, 164, 4);
		} else {
			// The zoomed view draws only the window that starts at the offsets; drawZoomedCell
			// shifts each tile back by the offsets, so the window fills the same 312 pixel square
			// at 24 pixels a tile.
			for (int i = 0; i < 13; i++)
				for (int j = 0; j < 13; j++)
					drawZoomedCell(cells[offsetX + i][offsetY + j]);
			g.drawPixmap(Assets.zoomedGrid, 164, 4);
		}
		
		// Zoom and scroll controls appear only without a brush, the same condition update uses for
		// them; each arrow is hidden at the edge it cannot pass.
		if (selectedType == -1) {
			if (!zoomed)
				g.drawPixmap(Assets.zoomButton, 430, 9, 0, 0, 41, 42);
			else {
				if (offsetY != 0)
					g.drawPixmap(Assets.scrollArrows, 164, 4, 0,0,313,51);
				if (offsetY != 13)
					g.drawPixmap(Assets.scrollArrows, 164, 266, 0, 262,313,51);
				if (offsetX != 0)
					g.drawPixmap(Assets.scrollArrows, 164, 4,0,0,51,313);
				if (offsetX != 13)
					g.drawPixmap(Assets.scrollArrows, 426, 4, 262, 0,51,313);
				
				g.drawPixmap(Assets.zoomButton, 430, 9, 40, 0, 41, 42);
			}
		}	
				
		// Pressed images for the editing buttons, chosen by the hoverRegion that update sets.
		if (state == 0) {
			if (hoverRegion == 1)
				g.drawPixmap(Assets.backButtonPressed, 7, 273);
			else if (hoverRegion == 2) {
				g.drawPixmap(Assets.editorButtonsPressed, 8, 8, 0, 0, 65, 19);
			} else if (hoverRegion == 3)
				g.drawPixmap(Assets.editorButtonsPressed, 92, 8, 64, 0, 65, 19);
			else if (hoverRegion == 4)
				g.drawPixmap(Assets.editorButtonsPressed, 50, 37, 128, 0, 65, 19);
			else if (hoverRegion == 5)
				g.drawPixmap(Assets.editorButtonsPressed, 81, 285, 192, 0, 77, 19);
			else if(hoverRegion == 6)
				if (!zoomed)
					g.drawPixmap(Assets.zoomButtonPressed, 430, 9, 0, 0, 41, 42);
				else
				g.drawPixmap(Assets.zoomButtonPressed, 430, 9, 40, 0, 41, 42);
			else if(hoverRegion == 7)
				g.drawPixmap(Assets.scrollArrowsPressed, 164, 4,0,0,313,51);
			else if(hoverRegion == 8)
				g.drawPixmap(Assets.scrollArrowsPressed, 164, 266,0,262,313,51);
			else if(hoverRegion == 9)
				g.drawPixmap(Assets.scrollArrowsPressed, 164, 4, 0, 0, 51, 313);
			else if(hoverRegion == 10)
				g.drawPixmap(Assets.scrollArrowsPressed, 426, 4, 262, 0,51,313);
		}


		// Message for an empty map list, started from the load button while state stays 0.
		if(state == 0 && messageTimer > 0){
			g.drawPixmap(Assets.messageBackground, 0, 0);
			g.drawText("File not found !", 240, 160,Color.WHITE, 30);
			messageTimer -= deltaTime;
			if (messageTimer <= 0) {
				state = 0;
				// Set to exactly 0 rather than left negative, because the editing branch of update
				// runs only when messageTimer == 0.
				messageTimer = 0;
				game.showOverlay();
			}

		}

		if (state == 1) {
			if (messageTimer <= 0)
				g.drawPixmap(Assets.confirmDialog, 0, 0);
			else{
				g.drawPixmap(Assets.messageBackground, 0, 0);
				g.drawText("Resetting...", 240, 160,Color.WHITE, 30);
				messageTimer -= deltaTime;
				if (messageTimer <= 0) {
					state = 0;
					messageTimer = 0;
					// resetMap also clears mapNumber, so the cleared map is saved as a new one
					// next time.
					resetMap();
					game.showOverlay();
				}
			}
		}

		else if (state == 2) {
			if (messageTimer <= 0)
				g.drawPixmap(Assets.confirmDialog, 0, 0);
			else{
				g.drawPixmap(Assets.messageBackground, 0, 0);
				// The text matches the outcome of the write below: a new map gets the next line
				// number, a full list gets a refusal, and an opened map keeps its number.
				if (mapNumber == 0)
					if (Assets.savedMaps.size() < SaveManager.maxMapLines)
						g.drawText("Map " + (Assets.savedMaps.size() + 1) + ". Saving...",
								240, 160, Color.WHITE, 30);
					else
						g.drawText("Maximum is " + SaveManager.maxMapLines
								+ " map .Can not save !", 240, 160, Color.WHITE, 30);
				else
					g.drawText("Map " + mapNumber + ". Saving...", 240, 160,
							Color.WHITE, 30);
				messageTimer -= deltaTime;
				if (messageTimer <= 0) {
					state = 0;
					messageTimer = 0;
					if (mapNumber == 0) {
						// A new map is appended only while fewer than SaveManager.maxMapLines are
						// stored; at the limit nothing is written.
						if (Assets.savedMaps.size() < SaveManager.maxMapLines) {
							SaveManager.saveMapWithExtra(game.getFileIO(), encodeMap());
							// Uses the size read before the reload below, so it is the new line's
							// 1-based number: with 4 maps stored, the new one becomes map 5, and
							// later saves overwrite that line.
							mapNumber = Assets.savedMaps.size() + 1;
						}
					} else
						SaveManager.setMapLine(game.getFileIO(), mapNumber - 1, encodeMap());
					// The stored maps are reread after the save, whether or not anything was
					// written.
					SaveManager.loadMap(game.getFileIO());					
					game.showOverlay();
				}
			}
		} 
		
		else if (state == 3)
			g.drawPixmap(Assets.confirmDialog, 0, 0);
		
		else if (state == 4 || state == 6 || state == 7) {
			// The list and its delete and load confirmations all draw the selected map as a
			// preview behind any dialog.
			g.drawPixmap(Assets.mapListBackground, 0, 0);
			drawNumber(mapSlot);

			// mapSlot is 1-based, while the list is 0-based.
			String s = Assets.savedMaps.get(mapSlot - 1);
			int index = 0;
			// the map string is stored row by row
			for (int i = 0; i < 26; i++)
				for (int j = 0; j < 26; j++) {
					// The string runs row by row, so index 27 is row 1, column 1; Tile gets (j, i)
					// as x and y, and each character minus '0' gives the tile type.
					Tile tile = new Tile(j, i, s.charAt(index) - '0');
					drawMiniCell(tile);
					index++;
				}
			// Base tiles hold 9, which drawMiniCell skips, so the base is drawn once at 162 + 12 *
			// 6 = 234 and 73 + 24 * 6 = 217.
			g.drawPixmap(Assets.miniBase, 234, 217);
			if (hoverRegion == 1)
				g.drawPixmap(Assets.mapListButtonsPressed, 87, 253, 0, 0, 95, 19);
			else if (hoverRegion == 2) {
				g.drawPixmap(Assets.editorButtonsPressed, 207, 253, 64, 0, 65, 19);
			} else if (hoverRegion == 3)
				g.drawPixmap(Assets.mapListButtonsPressed, 300, 253, 94, 0, 95, 19);
			else if (hoverRegion == 4)
				g.drawPixmap(Assets.arrowsPressed, 6, 128, 68, 0, 69, 52);
			else if (hoverRegion == 5)
				g.drawPixmap(Assets.arrowsPressed, 406, 128, 0, 0, 69, 52);

			if (state == 6) {
				if (messageTimer <= 0)
					g.drawPixmap(Assets.confirmDialog, 0, 0);
				else{
					g.drawPixmap(Assets.messageBackground, 0, 0);
					g.drawText("Map " + mapSlot + ". Deleting...",
							240, 160, Color.WHITE, 30);
					messageTimer -= deltaTime;
					if (messageTimer <= 0) {
						messageTimer = 0;
						// mapNumber must follow the line shift. Deleting the edited map makes it
						// unsaved, and deleting an earlier one moves it down by one; for example,
						// editing map 5 and deleting map 2 leaves it as map 4. Deleting a later
						// map changes nothing.
						if (mapSlot == mapNumber)
							mapNumber = 0;
						else if (mapSlot < mapNumber)
							mapNumber--;								
						SaveManager.removeMapLine(game.getFileIO(), mapSlot - 1);
						SaveManager.loadMap(game.getFileIO());
						// With the last map gone the list cannot be shown, so editing resumes;
						// otherwise the list restarts at slot 1, which stays in range after the
						// list shrinks.
						if (Assets.savedMaps.size() == 0) {
							state = 0;
							game.showOverlay();
						}
						else {
							state = 4;
							mapSlot = 1;							
						}
					}
				}
			} else if(state == 7){
				if (messageTimer <= 0)
					g.drawPixmap(Assets.confirmDialog, 0, 0);
				else {
					g.drawPixmap(Assets.messageBackground, 0, 0);
					g.drawText("Map " + mapSlot + ". Loading...", 240, 160,
							Color.WHITE, 30);
					messageTimer -= deltaTime;
					if (messageTimer <= 0) {
						state = 0;
						messageTimer = 0;
						// Replaces the grid with the stored digits and resets the scroll window;
						// mapNumber then points at this line, so a save overwrites it.
						loadMap(Assets.savedMaps.get(mapSlot-1));	
						mapNumber = mapSlot;
						game.showOverlay();
					}
				}
			}
		}
		
		else if (state == 5) {
			if (messageTimer <= 0)
				g.drawPixmap(Assets.confirmDialog, 0, 0);
			else{
				messageTimer -= deltaTime;
				if(playStartSound && SaveManager.soundOn){
					Assets.stageStartSound.play(1.0f);
					playStartSound = false;
				}
				g.drawPixmap(Assets.background,0,0);
				
					// the curtain closes from top and bottom before the test starts
					if(curtainY > 160){
						// The curtain advances a fixed 5 pixels per frame, not by deltaTime, so
						// from 320 it reaches 160 after 32 frames. The top strip covers 0 to
						// curtainHeight and the bottom strip starts at curtainY, so the two meet
						// in the middle.
						curtainY -= 5;
						curtainHeight += 5;
						g.drawPixmap(Assets.stageScreen, 0, 0,0,0,481,curtainHeight+1);
						g.drawPixmap(Assets.stageScreen, 0, curtainY,0,curtainY,481,curtainHeight+1);
					}else{					
						g.drawPixmap(Assets.stageScreen, 0, 0);
						g.drawText("TEST", 295, 163,Color.BLACK, 20);
						// The test starts only after the curtain has closed and the timer has
						// expired, whichever takes longer. playStartSound is reset so the start
						// sound plays again on the next test.
						if (messageTimer <= 0) {
							// The game screen receives the grid as the same 676-digit string that
							// saves use, plus the current mapNumber.
							game.setScreen(new GameScreen2(game,1,null,encodeMap(),mapNumber,false), false, false);
							messageTimer = 0;
							playStartSound = true;
						}
					}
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

	private void setCellAtTouch(double x, double y) {
		// Maps a screen point to a tile at 12 pixels each from (164, 4): x 308, y 292 gives tile
		// (12, 24), a base tile, which is left unchanged. The grid check in update lets x reach
		// 476 or y reach 316, which give index 26; the out-of-range access is thrown and caught,
		// so the touch does nothing.
		int tileX = (int) ((x - 164) / 12);
		int tileY = (int) ((y - 4) / 12);
		
		try {
			// the four base tiles cannot be overwritten
			if (selectedType != -1 && !(tileX == 12 && (tileY == 24 || tileY == 25)) && !(tileX == 13 && (tileY == 24 || tileY == 25)))
				cells[tileX][tileY].type = selectedType;
		} catch (Exception e) {			
		}
	}
	
	/**
	 * Shows the number with 16 pixel glyphs taken from Assets.digits at digit * 16. A single digit
	 * is padded with the 0 glyph, so 7 shows as 07; three digits start one glyph further left, at
	 * 240; longer numbers draw nothing.
	 */
	private void drawNumber(int number) {
		Graphics g = game.getGraphics();
		String digits = new StringBuilder().append(number).toString();

		if (digits.length() == 1) {
			g.drawPixmap(Assets.digits, 256, 32, 0, 0, 16, 16);
			g.drawPixmap(Assets.digits, 272, 32, (digits.charAt(0) - '0') * 16, 0, 16,
					16);
		}

		else if (digits.length() == 2) {
			g.drawPixmap(Assets.digits, 256, 32, (digits.charAt(0) - '0') * 16, 0, 16,
					16);
			g.drawPixmap(Assets.digits, 272, 32, (digits.charAt(1) - '0') * 16, 0, 16,
					16);
		} else if (digits.length() == 3) {
			g.drawPixmap(Assets.digits, 240, 32, (digits.charAt(0) - '0') * 16, 0, 16,
					16);
			g.drawPixmap(Assets.digits, 256, 32, (digits.charAt(1) - '0') * 16, 0, 16,
					16);
			g.drawPixmap(Assets.digits, 272, 32, (digits.charAt(2) - '0') * 16, 0, 16,
					16);
		}

	}

	/**
	 * Draws one tile of the normal view at 12 pixels from (164, 4); the brick tile is laid as four
	 * 6 pixel quarters that alternate two images, and types 0 and 9 draw nothing.
	 */
	private void drawCell(Tile c) {		
		Graphics g = game.getGraphics();
		if (c.type == 1) {
			g.drawPixmap(Assets.brickA, c.x * 12 + 164, c.y * 12 + 4);
			g.drawPixmap(Assets.brickB, c.x * 12 + 164 + 6, c.y * 12 + 4);
			g.drawPixmap(Assets.brickB, c.x * 12 + 164, c.y * 12 + 4 + 6);
			g.drawPixmap(Assets.brickA, c.x * 12 + 164 + 6, c.y * 12 + 4 + 6);
		} else if (c.type == 2)
			g.drawPixmap(Assets.grass, c.x * 12 + 164, c.y * 12 + 4);
		else if (c.type == 3)
			g.drawPixmap(Assets.waterA, c.x * 12 + 164, c.y * 12 + 4);
		else if (c.type == 4)
			g.drawPixmap(Assets.sand, c.x * 12 + 164, c.y * 12 + 4);
		else if (c.type == 5)
			g.drawPixmap(Assets.stone, c.x * 12 + 164, c.y * 12 + 4);
	}

	/**
	 * Reads one digit per cell from a row-major string, so cell (x, y) comes from index y * 26 +
	 * x; index 27, for example, fills (1, 1). New Tile objects replace those already in the grid
	 * that resetMap created.
	 */
	private void loadMap(String code) {
		int index = 0;
		// the map string is stored row by row
		for (int i = 0; i < 26; i++) {
			for (int j = 0; j < 26; j++) {			
							
				cells[j][i] = new Tile(j,i,code.charAt(index) - '0');
				index++;
			}
		}		
		
		// The scroll window returns to the top-left corner for the new map.
		offsetX = 0;
		offsetY = 0;
	}

	private void setZoomedCellAtTouch(double x, double y) {
		// Works like setCellAtTouch at 24 pixels a tile, then shifts by the scroll offsets: x 200,
		// y 100 with offsets (2, 13) gives (36 / 24 + 2, 96 / 24 + 13) = (3, 17). The base check
		// runs after the shift, so the base tiles are protected wherever the window sits.
		int tileX = (int) ((x - 164) / 24);
		int tileY = (int) ((y - 4) / 24);

		try {
			tileX += offsetX;
			tileY += offsetY;

			if (selectedType != -1
					&& !(tileX == 12 && (tileY == 24 || tileY == 25))
					&& !(tileX == 13 && (tileY == 24 || tileY == 25)))
				cells[tileX][tileY].type = selectedType;
		} catch (Exception e) {
		}
					
	}

	private void drawZoomedCell(Tile c) {
		Graphics g = game.getGraphics();
		// Places a tile relative to the window: tile (14, 20) with offsets (2, 13) lands at view
		// (12, 7), which is pixel (164 + 12 * 24, 4 + 7 * 24) = (452, 172).
		int viewX = c.x - offsetX;
		int viewY = c.y - offsetY;

		if (c.type == 1)
			g.drawPixmap(Assets.zoomedBrick, viewX * 24 + 164, viewY * 24 + 4);
		else if (c.type == 2)
			g.drawPixmap(Assets.grassBig, viewX * 24 + 164, viewY * 24 + 4);
		else if (c.type == 3)
			g.drawPixmap(Assets.waterBig, viewX * 24 + 164, viewY * 24 + 4);
		else if (c.type == 4)
			g.drawPixmap(Assets.sandBig, viewX * 24 + 164, viewY * 24 + 4);
		else if (c.type == 5)
			g.drawPixmap(Assets.zoomedStone, viewX * 24 + 164, viewY * 24 + 4);

		// The base is drawn one quarter at a time, each from its own 24 pixel corner of
		// zoomedBase, because the window may show only some of the four base tiles.
		if (c.x == 12 && c.y == 24)
			g.drawPixmap(Assets.zoomedBase, viewX * 24 + 164, viewY * 24 + 4, 0, 0, 25, 25);
		else if (c.x == 13 && c.y == 24)
			g.drawPixmap(Assets.zoomedBase, viewX * 24 + 164, viewY * 24 + 4, 24, 0, 25, 25);
		else if (c.x == 12 && c.y == 25)
			g.drawPixmap(Assets.zoomedBase, viewX * 24 + 164, viewY * 24 + 4, 0, 24, 25, 25);
		else if (c.x == 13 && c.y == 25)
			g.drawPixmap(Assets.zoomedBase, viewX * 24 + 164, viewY * 24 + 4, 24, 24, 25, 25);
	}

	/**
	 * Preview tiles at 6 pixels from (162, 73), using the same type numbers as drawCell.
	 */
	private void drawMiniCell(Tile c) {
		Graphics g = game.getGraphics();
		if (c.type == 1)
			g.drawPixmap(Assets.miniBrick, c.x * 6 + 162, c.y * 6 + 73);
		else if (c.type == 2)
			g.drawPixmap(Assets.miniGrass, c.x * 6 + 162, c.y * 6 + 73);
		else if (c.type == 3)
			g.drawPixmap(Assets.miniWater, c.x * 6 + 162, c.y * 6 + 73);
		else if (c.type == 4)
			g.drawPixmap(Assets.miniSand, c.x * 6 + 162, c.y * 6 + 73);
		else if (c.type == 5)
			g.drawPixmap(Assets.miniStone, c.x * 6 + 162, c.y * 6 + 73);
	}
	
	/**
	 * Draws all six buttons unpressed, then redraws the selected type's button from the second
	 * frame of the image, at source x 38; with -1 no case matches and no button is highlighted.
	 * Each button is drawn 3 pixels up and left of its touch box in update.
	 */
	private void drawPalette(){
		Graphics g = game.getGraphics();
		g.drawPixmap(Assets.paletteButton, 35, 92, 0, 0, 39, 39);
		g.drawPixmap(Assets.paletteButton, 91, 92, 0, 0, 39, 39);
		g.drawPixmap(Assets.paletteButton, 35, 144, 0, 0, 39, 39);
		g.drawPixmap(Assets.paletteButton, 91, 144, 0, 0, 39, 39);
		g.drawPixmap(Assets.paletteButton, 35, 196, 0, 0, 39, 39);
		g.drawPixmap(Assets.paletteButton, 91, 196, 0, 0, 39, 39);
		
		switch(selectedType){
		case 0:g.drawPixmap(Assets.paletteButton, 35, 92, 38, 0, 39, 39);break;
		case 1:g.drawPixmap(Assets.paletteButton, 91, 92, 38, 0, 39, 39);break;
		case 2:g.drawPixmap(Assets.paletteButton, 91, 144, 38, 0, 39, 39);break;
		case 3:g.drawPixmap(Assets.paletteButton, 91, 196, 38, 0, 39, 39);break;
		case 4:g.drawPixmap(Assets.paletteButton, 35, 196, 38, 0, 39, 39);break;
		case 5:g.drawPixmap(Assets.paletteButton, 35, 144, 38, 0, 39, 39);break;
		}
	}
	
	/**
	 * Builds a fresh empty grid, places the base, and clears the brush, the map number and the
	 * scroll window; the constructor relies on it to allocate cells before anything else touches
	 * them.
	 */
	private void resetMap(){
		cells = new Tile[26][26];
		for (int i = 0; i < 26; i++)
			for (int j = 0; j < 26; j++) {
				cells[i][j] = new Tile(i, j, 0);
			}
				
				// the base occupies four fixed tiles
				cells[12][24].type = 9;
				cells[13][24].type = 9;
				cells[12][25].type = 9;
				cells[13][25].type = 9;
				selectedType = -1;
				mapNumber = 0;
				offsetX = 0;
				offsetY = 0;
	}	
	
	/**
	 * Writes the grid row by row, with the outer loop over rows (y) and the inner over columns
	 * (x), one decimal digit per tile and 676 characters in all; loadMap and the map-list preview
	 * read the same layout, and the base tiles come out as 9.
	 */
	private String encodeMap(){
		String s = "";
		for (int j = 0; j < 26; j++)
			for (int i = 0; i < 26; i++)
				s += cells[i][j].type;	
		
		return s;
	}
}
