package com.badlogic.androidgames.framework;

import android.content.Intent;

/**
 * Everything a Screen reaches through its game field: input, files, drawing, sound, the overlay
 * and the Bluetooth link to the other player.
 */
public interface GameHost {
	public Input getInput();

	public FileIO getFileIO();

	public Graphics getGraphics();

	public Audio getAudio();

	/**
	 * mainMenu: the target is the main menu (the overlay's main-menu state follows it).
	 * bluetooth: the target uses the link; when false the link is closed.
	 */
	public void setScreen(Screen screen, boolean mainMenu, boolean bluetooth);

	public void vibrate(int milliseconds);

	public void startActivity(Intent intent);

	public void showOverlay();

	public void hideOverlay();

	public void refreshOverlay();

	public void setMainMenuVisible(boolean visible);

	public void showLeaderboard();

	public void startBluetooth();

	public void stopBluetooth();

	public void connectDevice();

	public void ensureDiscoverable();

	public String getPlayerName();

	public String getConnectionStatus();

	public void sendMessage(String message);

	public void sendData(String data);

	public String getReceivedMessage();

	public String getReceivedData();

	public void setReceivedData(String data);

	public void enterShareMode();

	public void exitShareMode();
}
