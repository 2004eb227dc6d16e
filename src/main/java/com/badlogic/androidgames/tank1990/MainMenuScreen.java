/*
 * Runs a two-device Bluetooth lobby. Each update re-reads the connection status and the peer's
 * last message from the host and acts on that message. It then turns back-key presses and touch
 * releases into discoverable, connect and host-menu actions. Choosing to host sends a
 * one-character command: the chooser sets mode 1 and the receiving side sets mode 2. After a
 * one-second wait both move to LevelSelectScreen, or to MapEditorScreen when sharing maps. present
 * draws from the same fields and advances the missing-map countdown.
 */
package com.badlogic.androidgames.tank1990;

import java.util.List;

import android.graphics.Color;

import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.KeyEvent;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.TouchEvent;
import static android.view.KeyEvent.KEYCODE_BACK;

public class MainMenuScreen extends Screen {

	int menuIndex = 0;
	String connectionStatus = "";
	String playerName = "";
	String command = "";
	/**
	 * 0 before any hosting choice, 1 on the device that chose to host, 2 on the device that
	 * received that choice.
	 */
	int mode = 0;
	boolean connected = false;
	boolean hosting = false;
	boolean sharingMaps = false;
	float timer = 0;

	/**
	 * 0 shows the main buttons, 1 the host menu with three rows, 3 the host menu with the
	 * missing-map message.
	 */
	int menuState = 0;
	int hoverOption = 0;
	/**
	 * Which button to draw pressed: 1 discoverable, 2 connect while unconnected, 3 connect while
	 * connected, 4 host.
	 */
	int highlight = 0;
	boolean customMaps = false;
	float errorTimer = 0;


	public MainMenuScreen(GameHost game) {
		super(game);
		game.startBluetooth();
		game.showOverlay();
	}

	private boolean isTouchInRect(TouchEvent event, int x, int y, int width, int height) {
		// Bounds are strict on every side, and the far edges lose one more pixel: with x 140 and
		// width 200, only x 141 to 338 match.
		if (event.x > x && event.x < x + width - 1 && event.y > y && event.y < y + height - 1) {
			return true;
		}

		return false;
	}

	@Override
	public void pause() {


	}

	@Override
	public void update(float deltaTime) {
		Graphics graphics = game.getGraphics();
		List touchEvents = game.getInput().getTouchEvents();
		List keyList = game.getInput().getKeyEvents();
		playerName = game.getPlayerName();
		command = game.getReceivedMessage();
		connectionStatus = game.getConnectionStatus();
		// Any non-empty status other than "Connecting..." or "Not Connect" (case ignored) counts
		// as connected.
		if (connectionStatus != null && connectionStatus != "" && !connectionStatus.equalsIgnoreCase("Connecting...") && !connectionStatus.equalsIgnoreCase("Not Connect")) {
			connected = true;
		}

		else {
			connected = false;
		}


		// React to the command received from the other device
		if (connected &&  command != null && command != "") {
			if (command.equalsIgnoreCase("2")) {
				mode = 2;
				hosting = true;
				customMaps = false;
			}

			else if (command.equalsIgnoreCase("0")) {
				mode = 0;
				customMaps = false;
			}
			
			else if (command.equalsIgnoreCase("m")) {
				customMaps = true;
				mode = 2;
				hosting = true;
			}


			else if (command.equalsIgnoreCase("s")) {
				sharingMaps = true;
			}

			else if (command.equalsIgnoreCase("3")) {
				game.stopBluetooth();
				game.setScreen(new MainMenuScreen2(game), true, false);
				return;
			}
		}

		// A one-second wait runs before the switch while present draws "Ready..."; timer is shared
		// by this branch and the sharing branch.
		if (hosting) {
			timer += deltaTime;
			if (timer > 1) {
				timer = 0;
				game.setScreen(new LevelSelectScreen(game, mode, customMaps), false, true);
				return;
			}
		}

		if (sharingMaps) {
			timer += deltaTime;
			if (timer > 1) {
				timer = 0;
				game.setScreen(new MapEditorScreen(game), false, true);
				return;
			}
		}

		int len = keyList.size();
		for(int i = 0; i < len; i++) {
			KeyEvent event = (KeyEvent)keyList.get(i);
			// Back on the main buttons first sends "3" when connected, so the peer's screen also
			// leaves. Back on the host menu only closes it, and back during the missing-map
			// message does nothing.
			if(event.type == 1 && event.keyCode == KEYCODE_BACK) {
				if (SaveManager.soundOn) {
					Assets.clickSound.play(1f);
				}

				if (menuState == 0) {
					if (connected) {
						game.sendMessage("3");
					}
					game.stopBluetooth();
					game.setScreen(new MainMenuScreen2(game), true, false);
					return;
				}

				else if (menuState == 1) {
					menuState = 0;
				}
				return;
			}
		}

		len = touchEvents.size();
		for(int i = 0; i < len; i++) {
			TouchEvent event = (TouchEvent)touchEvents.get(i);

			if (!hosting) {
				// The highlight follows any touch on a button so it shows pressed while held; the
				// connected-only buttons light up only while mode is 0.
				if (event.x > 10 && event.x < 50 && event.y > 10 && event.y < 50) {
					highlight = 1;
				}

				else if (event.x < 290 && event.x > 190 && event.y < 210 && event.y > 110 && !connected) {
					highlight = 2;
				}

				// Connected
				else if (event.x < 220 && event.x > 120 && event.y < 210 && event.y > 110 && mode == 0 && connected) {
					highlight = 3;
				}

				else if (event.x < 360 && event.x > 260 && event.y < 210 && event.y > 110 && mode == 0 && connected) {
					highlight = 4;
				}

				else {
					highlight = 0;
				}

				if (menuState == 1) {

					if (isTouchInRect(event, graphics.getWidth() / 2 - 100, 100, 200, 40)) {
						hoverOption = 1;
					}

					else if (isTouchInRect(event, graphics.getWidth() / 2 - 100, 140, 200, 40)) {
						hoverOption = 2;
					}

					else if (isTouchInRect(event, graphics.getWidth() / 2 - 100, 180, 200, 40)) {
						hoverOption = 3;
					}

					else {
						hoverOption = 0;
					}
				}

				// Actions happen on type 1 events, which also clear the highlight. Each action
				// ends with break, so later touches in the same frame are dropped.
				if (event.type == 1) {
					highlight = 0;

					if (event.x > 10 && event.x < 50 && event.y > 10 && event.y < 50) {
						if (SaveManager.soundOn) {
							Assets.clickSound.play(1f);
						}
						if (SaveManager.vibrationOn) {
							game.vibrate(50);                                        
						}
						game.ensureDiscoverable();
						break;	
					}

					if (!connected) {
						if (event.x < 290 && event.x > 190 && event.y < 210 && event.y > 110) {
							if (SaveManager.soundOn) {
								Assets.clickSound.play(1f);
							}
							if (SaveManager.vibrationOn) {
								game.vibrate(50);
							}
							game.connectDevice();
							break;
						}
					}


					else {
						if (menuState == 0) {
							if (event.x < 220 && event.x > 120 && event.y < 210 && event.y > 110 && mode == 0) {
								if (SaveManager.soundOn) {
									Assets.clickSound.play(1f);
								}
								if (SaveManager.vibrationOn) {
									game.vibrate(50);                                        
								}                                       
								game.connectDevice();
								mode = 0;
								break;
							}

							else if (event.x < 360 && event.x > 260 && event.y < 210 && event.y > 110 && mode == 0) {
								if (SaveManager.soundOn) {
									Assets.clickSound.play(1f);
								}
								if (SaveManager.vibrationOn) {
									game.vibrate(50);
								}
								menuState = 1;
								break;
							}
						}


						else if (menuState == 1) {
							hoverOption = 0;
							if (isTouchInRect(event, graphics.getWidth() / 2 - 100, 100, 200, 40)) {
								if (SaveManager.soundOn) {
									Assets.clickSound.play(1f);
								}
								if (SaveManager.vibrationOn) {
									game.vibrate(50);
								}                                               
								// Hosting with built-in levels: this side takes mode 1, while "2"
								// makes the peer take mode 2.
								game.sendMessage("2");
								mode = 1;
								hosting = true;
								break;
							}

							if (isTouchInRect(event, graphics.getWidth() / 2 - 100, 140, 200, 40)) {
								if (SaveManager.soundOn) {
									Assets.clickSound.play(1f);
								}
								if (SaveManager.vibrationOn) {
									game.vibrate(50);
								} 

								// Custom maps need at least one saved map; otherwise the
								// missing-map message shows for 2 seconds and nothing is sent.
								if (Assets.savedMaps.size() > 0) {
									game.sendMessage("m");
									mode = 1;
									customMaps = true;
									hosting = true;
									break;
								}

								errorTimer = 2;
								menuState = 3;
								break;
							}

							if (isTouchInRect(event, graphics.getWidth() / 2 - 100, 180, 200, 40)) {
								if (SaveManager.soundOn) {
									Assets.clickSound.play(1f);
								}

								if (SaveManager.vibrationOn) {
									game.vibrate(50);
								} 

								game.sendMessage("s");
								sharingMaps = true;
								break;

							}

							else {
								// Rows 1 and 2 end in break, so this else closes the menu on any
								// release outside all three rows.
								menuState = 0;
							}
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
		Graphics graphics = game.getGraphics();

		graphics.drawPixmap(Assets.background, 0, 0);
		graphics.drawPixmap(Assets.discoverableButton, 10, 10);

		if (!connected) {
			graphics.drawPixmap(Assets.connectButton, 190, 110);
		}

		else {
			graphics.drawPixmap(Assets.connectButton, 120, 110);

			// Modes 0 and 1 draw the first 100-pixel frame of the host image, and mode 2 draws the
			// second.
			if (mode == 0) {
				graphics.drawPixmap(Assets.hostButtons, 260, 110, 0, 0, 100, 100);
			}

			else if (mode == 1) {
				graphics.drawPixmap(Assets.hostButtons, 260, 110, 0, 0, 100, 100);
			}

			else if (mode == 2) {
				graphics.drawPixmap(Assets.hostButtons, 260, 110, 100, 0, 100, 100);
			}

		}

		if (highlight == 1) {
			graphics.drawPixmap(Assets.discoverableButtonPressed, 10, 10);
		}

		else if (highlight == 2) {
			graphics.drawPixmap(Assets.connectButtonPressed, 190, 110);
		}

		else if (highlight == 3) {
			graphics.drawPixmap(Assets.connectButtonPressed, 120, 110);
		}

		else if (highlight == 4) {
			graphics.drawPixmap(Assets.hostButtonPressed, 260, 110);
		}

		if (menuState == 1 || menuState == 3) {
			graphics.drawPixmap(Assets.messageBackground, 0, 0);
			graphics.drawPixmap(Assets.messageBackground, -30, 0);

			graphics.drawPixmap(Assets.hostMenu, graphics.getWidth() / 2 - 100, 100, 0, 0, 200, 120);

			if (hoverOption == 1) {
				graphics.drawPixmap(Assets.hostMenu, graphics.getWidth() / 2 - 100, 100, 200, 0, 201, 41);
			} 			

			else if (hoverOption == 2) {
				graphics.drawPixmap(Assets.hostMenu, graphics.getWidth() / 2 - 100, 140, 200, 40, 201, 41);
			}			

			else if (hoverOption == 3) {
				graphics.drawPixmap(Assets.hostMenu, graphics.getWidth() / 2 - 100, 180, 200, 80, 201, 41);
			}

			if (menuState == 3) {
				graphics.drawPixmap(Assets.messageBackground, 0, 0);
				graphics.drawText("My Map not found !", 230, 157, Color.RED, 30);
				// The countdown runs in present, so it follows frame time: after 2 s, menuState
				// returns to 1.
				errorTimer -= deltaTime;

				if (errorTimer <= 0) {
					menuState = 1;
					errorTimer = 0;
				}
			}
		}	

		if (connectionStatus != null && connectionStatus != "") {
			int len = connectionStatus.length();
			// The status is placed assuming about 10 pixels per character from the right: a
			// 12-character status starts at x 390.
			graphics.drawText(connectionStatus, 480 - len * 10 + 30, 25, 0xffffffff, 20);
		}   


		if (hosting || sharingMaps) {
			graphics.drawPixmap(Assets.messageBackground, 0, 0);
			graphics.drawText("Ready...", 230, 157, 0xffffffff, 30);
		}

	}

	@Override
	public void dispose() {


	}

}
