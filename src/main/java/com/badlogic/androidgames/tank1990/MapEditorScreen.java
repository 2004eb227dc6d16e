/*
 * A screen for browsing saved 26 by 26 maps, sharing the selected map with a connected peer, and
 * saving or rejecting a map the peer sends. Each frame, update reads the connection status and
 * received data, leaves the screen when not connected, and handles touches according to mode: 0
 * for browsing, 1 for a received map, 2 for delete confirmation. Confirmed actions only set
 * actionTimer. present counts that timer down by deltaTime and, when it runs out, does the send,
 * save or delete. The two methods share mode, actionTimer, mapIndex, selectedButton and
 * pendingMap.
 */
package com.badlogic.androidgames.tank1990;

import android.graphics.Color;

import java.util.List;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.KeyEvent;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.TouchEvent;
import static android.view.KeyEvent.KEYCODE_BACK;

public class MapEditorScreen extends Screen{
	int selectedButton = 0;
	/**
	 * One-based position in Assets.savedMaps of the map shown; 0 means no map is selected and the
	 * share and delete buttons do nothing.
	 */
	int mapIndex = 0;
	/**
	 * Seconds left in a busy state such as sharing, saving or deleting; while it is above zero,
	 * the touch handlers for modes 0 and 1 ignore input.
	 */
	float actionTimer = 0;
	int mode = 0; // 0: normal  1: received map, ask before saving  2: delete ask
	String statusText = "";
	String mapData = "";
	boolean connected = true;
	/**
	 * Copy of the received map that is shown and saved in mode 1, so it does not depend on what
	 * the connection delivers later.
	 */
	String pendingMap = "";
	
	public MapEditorScreen(GameHost game) {
		super(game);
		game.enterShareMode();
		// With at least one saved map, the first one is shown; otherwise mapIndex stays 0 and no
		// preview is drawn.
		if (Assets.savedMaps.size() > 0) mapIndex = 1;
	}
	
	/**
	 * Draws the number right-aligned at y 32, taking each 16-pixel glyph at x digit*16 of the
	 * digits strip. For example, 7 is padded to "07" and drawn at 256 and 272. Three digits start
	 * at 240, and four or more draw nothing.
	 */
	private void drawNumber(int number) {
	    Graphics g = game.getGraphics();
		String snumber = new StringBuilder().append(number).toString();
		if (snumber.length() == 1) {
			 g.drawPixmap(Assets.digits, 256, 32, 0, 0, 16, 16);
			 g.drawPixmap(Assets.digits, 272, 32, (snumber.charAt(0) - '0') * 16, 0, 16, 16);
		}
		else if (snumber.length() == 2) {
			g.drawPixmap(Assets.digits, 256, 32, (snumber.charAt(0) - '0') * 16, 0, 16, 16);
  		    g.drawPixmap(Assets.digits, 272, 32, (snumber.charAt(1) - '0') * 16, 0, 16, 16);
		}
		else if (snumber.length() == 3) {
			g.drawPixmap(Assets.digits, 240, 32, (snumber.charAt(0) - '0') * 16, 0, 16, 16);
  		    g.drawPixmap(Assets.digits, 256, 32, (snumber.charAt(1) - '0') * 16, 0, 16, 16);
  		    g.drawPixmap(Assets.digits, 272, 32, (snumber.charAt(2) - '0') * 16, 0, 16, 16);
		}
	}
	
	
	/**
	 * Places each cell as a 6-pixel mini sprite from origin (162,73), so tile (2,3) lands at
	 * (174,91). Types other than 1 to 5, such as 0, leave the cell blank.
	 */
	private void drawCell(Tile tile) {
		Graphics g = game.getGraphics();
	    if (tile.type == 1){
	    	g.drawPixmap(Assets.miniBrick, 162 + tile.x * 6, 73 + tile.y * 6);
	    }
	    else if (tile.type == 2) {
	    	g.drawPixmap(Assets.miniGrass, 162 + tile.x * 6, 73 + tile.y * 6);
	    }
	    else if (tile.type == 3) {
	    	g.drawPixmap(Assets.miniWater, 162 + tile.x * 6, 73 + tile.y * 6);
	    }
	    else if (tile.type == 4) {
	    	g.drawPixmap(Assets.miniSand, 162 + tile.x * 6, 73 + tile.y * 6);
	    }
	    else if (tile.type == 5) {
	    	g.drawPixmap(Assets.miniStone, 162 + tile.x * 6, 73 + tile.y * 6);
	    }
	}
	@Override
	public void pause() {
		
	}

	@Override
	public void update(float deltaTime) {
		statusText = game.getConnectionStatus();
		mapData = game.getReceivedData();
		// A null, empty, "Connecting..." or "Not Connect" status counts as disconnected, which
		// leaves share mode and returns to the main menu before any input is read.
		if (statusText == null || statusText.length() == 0 || statusText.equalsIgnoreCase("Connecting...") || statusText.equalsIgnoreCase("Not Connect")) {
			connected = false;
		}
		else {
			connected = true;
		}
		if (!connected) {
			game.exitShareMode(); 
			game.setScreen(new MainMenuScreen(game), false, true);
			return;
		}
		
		// a complete received map (26 x 26 cells) asks the user to save it
		if (mode == 0 && actionTimer <= 0 && mapData.length() == 676){
			pendingMap = mapData;
			mode = 1;
		}
		
		List touchEvents = game.getInput().getTouchEvents();
		List keyEvents = game.getInput().getKeyEvents();
		// The back key is handled only while browsing and not busy.
		if (mode == 0 && actionTimer <= 0) {
			int len = keyEvents.size();
			for (int i = 0; i < len; i++) {
				KeyEvent keyEvent = (KeyEvent) keyEvents.get(i);
				// type 1 with key code 4: back key
				if (keyEvent.type == 1) {
					if (keyEvent.keyCode == KEYCODE_BACK) {
						if (SaveManager.soundOn)
							Assets.clickSound.play(1f);
						game.setScreen(new MainMenuScreen(game), false, true);
						game.exitShareMode();
						return;
					}
				}
			}
		}
		int len = touchEvents.size();
		for (int i = 0; i < len; i++) {
			TouchEvent touchEvent = (TouchEvent) touchEvents.get(i);
			// The first chain only chooses which button is drawn pressed while the finger is on
			// it; release and press are handled below.
			if (mode == 0 && actionTimer <= 0) {
				if (touchEvent.x > 5 && touchEvent.x < 73
						&& touchEvent.y > 128 && touchEvent.y < 181) {
					selectedButton = 1;
				} 
				else if (touchEvent.x > 407 && touchEvent.x < 475
						&& touchEvent.y > 128 && touchEvent.y < 181) {
					selectedButton = 2;
				}
				else if (touchEvent.x > 110 && touchEvent.x < 200
						&& touchEvent.y > 245 && touchEvent.y < 280) {
					selectedButton = 3;
				}
				else if (touchEvent.x > 265 && touchEvent.x < 370
						&& touchEvent.y > 245 && touchEvent.y < 280) {
					selectedButton = 4;
				}
				else selectedButton = 0;
				// type 1: touch released
				if (touchEvent.type == 1) {
					selectedButton = 0;
					if (touchEvent.x > 110 && touchEvent.x < 200
							&& touchEvent.y > 245 && touchEvent.y < 280) {
						if (SaveManager.soundOn)
							Assets.clickSound.play(1f);
						if (SaveManager.vibrationOn) game.vibrate(50);
						// Share needs a selected map. actionTimer = 1 makes present send it for
						// one second.
						if (mapIndex != 0) {
							actionTimer = 1;
							
						}
						return;
					}
					if (touchEvent.x > 265 && touchEvent.x < 370
							&& touchEvent.y > 245 && touchEvent.y < 280) {
						if (SaveManager.soundOn)
							Assets.clickSound.play(1f);
						if (SaveManager.vibrationOn) game.vibrate(50);
						if (mapIndex != 0) {
							mode  = 2;
						}
						return;
					}
				}
				// type 0: touch pressed
				if (touchEvent.type == 0) {
					if (touchEvent.x > 5 && touchEvent.x < 73
							&& touchEvent.y > 128 && touchEvent.y < 181) {
						// The left arrow wraps from the first map to the last. With 3 maps, index
						// 1 becomes 3.
						if (mapIndex == 0) mapIndex = 0;
						else if (mapIndex == 1) mapIndex = Assets.savedMaps.size();
						else mapIndex--;
						if (SaveManager.vibrationOn) game.vibrate(50);
						if (SaveManager.soundOn)
							Assets.clickSound.play(1f);
						return;
					} 
					else if (touchEvent.x > 407 && touchEvent.x < 475
							&& touchEvent.y > 128 && touchEvent.y < 181) {
						// The right arrow wraps from the last map back to 1.
						if (mapIndex == 0) mapIndex = 0;
						else if (mapIndex == Assets.savedMaps.size()) mapIndex = 1;
						else mapIndex++;
						if (SaveManager.vibrationOn) game.vibrate(50);
						if (SaveManager.soundOn)
							Assets.clickSound.play(1f);
						return;
					}
				}
			}
			else if (mode == 1 && actionTimer <= 0) {
				if (touchEvent.x > 110 && touchEvent.x < 190
						&& touchEvent.y > 245 && touchEvent.y < 280) {
					selectedButton = 1;
				}
				else if (touchEvent.x > 265 && touchEvent.x < 370
						&& touchEvent.y > 245 && touchEvent.y < 280) {
					selectedButton = 2;
				}
				else selectedButton = 0;
				if (touchEvent.type == 1) {
					selectedButton = 0;
					if (touchEvent.x > 110 && touchEvent.x < 190
							&& touchEvent.y > 245 && touchEvent.y < 280) {
						if (SaveManager.soundOn)
							Assets.clickSound.play(1f);
						if (SaveManager.vibrationOn) game.vibrate(50);
						// Accepting starts a 3-second save that present completes; declining
						// discards pendingMap and the received data.
						actionTimer = 3;	
						return;
					}
					else if (touchEvent.x > 265 && touchEvent.x < 370
							&& touchEvent.y > 245 && touchEvent.y < 280) {
						if (SaveManager.soundOn)
							Assets.clickSound.play(1f);
						if (SaveManager.vibrationOn) game.vibrate(50);
						mode = 0;
						pendingMap = "";
						game.setReceivedData("");
						return;
					}
				}
				
			}
			else if (mode == 2) {
				// The dialog buttons react on press, not release. Yes starts a 3-second delete,
				// and No goes back to browsing and calls showOverlay.
				if (actionTimer <= 0) {
					if (touchEvent.type == 0) {
						if (touchEvent.x > 140 && touchEvent.x < 235
								&& touchEvent.y > 160 && touchEvent.y < 210) {
							actionTimer = 3f;
							if (SaveManager.soundOn)
								Assets.clickSound.play(1f);
							if (SaveManager.vibrationOn) game.vibrate(50);
							return;
						}
						else if (touchEvent.x > 247 && touchEvent.x < 342
								&& touchEvent.y > 160 && touchEvent.y < 210) {
							mode = 0;
							game.showOverlay();
							if (SaveManager.soundOn)
								Assets.clickSound.play(1f);
							if (SaveManager.vibrationOn) game.vibrate(50);
							return;
						}
					}
				}
			}
		}
	}

	@Override
	public void resume() {
		
	}

	@Override
	public void present(float deltaTime) {
		Graphics g = game.getGraphics();
		if (mode == 1) {
			if (actionTimer > 0) {
				g.drawPixmap(Assets.messageBackground, 0, 0);
				if (Assets.savedMaps.size() == SaveManager.maxMapLines)
					g.drawText("Maximum is " + SaveManager.maxMapLines + " map .Can not save !", 240, 160, Color.WHITE, 30);
				else
					g.drawText("Map " + (Assets.savedMaps.size() + 1) + ". Saving...", 240, 160, Color.WHITE, 30);
				actionTimer -= deltaTime;
				// The save happens only if fewer than SaveManager.maxMapLines maps exist. Either
				// way, the received data is cleared and mode returns to 0.
				if (actionTimer <= 0) {
					if (Assets.savedMaps.size() < SaveManager.maxMapLines) {
						SaveManager.saveMapWithExtra(game.getFileIO(), pendingMap);
						SaveManager.loadMap(game.getFileIO());
						mapIndex = 1;
					}
					game.setReceivedData("");
					mode = 0;
					pendingMap = "";
					actionTimer = 0;
				}
			}
			else {
				g.drawPixmap(Assets.shareBackground, 0, 0);
				// Drops the first 11 characters of the status text and shows the rest before the
				// share message, so the status must be at least 11 characters long.
				g.drawText(new StringBuilder().append(statusText.substring(11, statusText.length())).append(" share for you a map").toString(), 240, 40, Color.WHITE, 20);
				if (selectedButton == 1) g.drawPixmap(Assets.editorButtonsPressed, 116, 253, 0, 0, 65, 19);
				else if (selectedButton == 2) g.drawPixmap(Assets.mapListButtonsPressed, 270, 253, 94, 0, 95, 19);
				
				// the map string holds one tile type digit per cell, row by row
				String map = pendingMap;
				int index = 0;
				for (int i = 0; i < 26; i++) {
					for (int j = 0; j < 26; j++) {
						drawCell(new Tile(j, i, map.charAt(index) - '0'));
						index++;
					}
				}
				g.drawPixmap(Assets.miniBase, 234, 217);
			}
		}
		else if (mode == 2) {
			if (actionTimer <= 0) g.drawPixmap(Assets.confirmDialog, 0, 0);
			else {
				g.drawPixmap(Assets.messageBackground, 0, 0);
				g.drawText("Deleting...", 240, 160, Color.WHITE, 30);
				actionTimer -= deltaTime;
				if (actionTimer <= 0) {
					mode = 0;
					actionTimer = 0;
					// Removes the zero-based line mapIndex-1 and reloads the list. If the last map
					// was deleted, for example index 3 of 3, mapIndex steps back to 2. An empty
					// list resets it to 0.
					SaveManager.removeMapLine(game.getFileIO(), mapIndex - 1);
					SaveManager.loadMap(game.getFileIO());
					if (Assets.savedMaps.size() == 0) mapIndex = 0;
					else {
						if (mapIndex > Assets.savedMaps.size())
							mapIndex--;
					}
				}
			}
		}
		else {
			String map = "";	
			if (mapIndex != 0) {
				map = Assets.savedMaps.get(mapIndex - 1);
				
			}
			// sendData is called on every frame while the timer runs, so a one-second share sends
			// the map repeatedly.
			if (actionTimer > 0) { 
				g.drawPixmap(Assets.messageBackground, 0, 0);
				g.drawText("Sharing...", 240, 160, Color.WHITE, 30);
				game.sendData(map);
				actionTimer -= deltaTime;
				if (actionTimer <= 0) actionTimer = 0;
			}
			else {
				g.drawPixmap(Assets.shareScreen, 0, 0);
				drawNumber(mapIndex);
				// The pressed-button overlays are drawn on top of shareScreen using the
				// selectedButton value set by update.
				if (selectedButton == 1) g.drawPixmap(Assets.arrowsPressed, 6, 128, 68, 0, 69, 52);
				else if (selectedButton == 2) g.drawPixmap(Assets.arrowsPressed, 406, 128, 0, 0, 69, 52);
				else if (selectedButton == 3) g.drawPixmap(Assets.shareButtonsPressed, 109, 253, 94, 0, 95, 19);
				else if (selectedButton == 4) g.drawPixmap(Assets.shareButtonsPressed, 269, 253, 0, 0, 95, 19);
				
				if (mapIndex != 0) {
					int index = 0;
					for (int i = 0; i < 26; i++) {
						for (int j = 0; j < 26; j++) {
							drawCell(new Tile(j, i, map.charAt(index) - '0'));
							index++;
						}
					}
					g.drawPixmap(Assets.miniBase, 234, 217);
				}
				
			}
			
		}
	}


	@Override
	public void dispose() {

	}
}
