/*
 * Runs the game's screens inside one Android activity. It builds the 480x320 RGB_565 bitmap, a
 * render view showing it and a text banner above that, and then the graphics, audio, input, file
 * and Bluetooth services the screens use, starting on a LoadingScreen. A handler Runnable updates
 * and presents the current screen, redraws the view and reposts itself, from onResume until
 * onPause removes it. Screens reach everything through the GameHost methods, and the Bluetooth
 * ones pass straight to a single BluetoothLink.
 */
package com.badlogic.androidgames.tank1990;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.badlogic.androidgames.framework.Audio;
import com.badlogic.androidgames.framework.FileIO;
import com.badlogic.androidgames.framework.GameHost;
import com.badlogic.androidgames.framework.Graphics;
import com.badlogic.androidgames.framework.Input;
import com.badlogic.androidgames.framework.Screen;
import com.badlogic.androidgames.framework.impl.AndroidAudio;
import com.badlogic.androidgames.framework.impl.AndroidFileIO;
import com.badlogic.androidgames.framework.impl.AndroidGraphics;
import com.badlogic.androidgames.framework.impl.AndroidInput;
import com.badlogic.androidgames.framework.impl.AndroidRenderView;
import com.badlogic.androidgames.leaderboard.Leaderboard;

/**
 * The activity that hosts the screens: it draws them into a 480x320 framebuffer once per frame
 * on the main looper. The overlay is a plain banner standing in for the free version's ad.
 */
public class Game extends Activity implements GameHost {
	/**
	 * Gap in milliseconds between frame posts. Each frame is reposted after its own work, so the
	 * real period is this plus the time update and present take; the tests also step the looper by
	 * this amount.
	 */
	static final int FRAME_MILLIS = 16;

	Bitmap frameBuffer;
	AndroidRenderView renderView;
	TextView overlay;
	Graphics graphics;
	Audio audio;
	AndroidInput input;
	FileIO fileIO;
	Screen screen;
	BluetoothLink link;
	final Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Uptime in ms of the last frame. onResume resets it so that time spent paused never shows up
	 * as one large delta.
	 */
	long lastFrameTime;

	final Runnable frame = new Runnable() {
		@Override
		public void run() {
			long now = SystemClock.uptimeMillis();
			// Elapsed time in seconds. For example, 16 ms since the last frame gives 0.016.
			float deltaTime = (now - lastFrameTime) / 1000.0f;
			lastFrameTime = now;
			screen.update(deltaTime);
			screen.present(deltaTime);
			renderView.invalidate();
			// Reposting at the end is what keeps the loop going; onPause stops it with
			// removeCallbacks.
			handler.postDelayed(this, FRAME_MILLIS);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frameBuffer = Bitmap.createBitmap(480, 320, Config.RGB_565);
		renderView = new AndroidRenderView(this, frameBuffer);
		overlay = new TextView(this);
		overlay.setText("Ad");
		FrameLayout layout = new FrameLayout(this);
		layout.addView(renderView);
		// Added after the render view so the banner draws on top of it, starting at the bottom
		// centre.
		layout.addView(overlay, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(layout);

		graphics = new AndroidGraphics(getAssets(), frameBuffer);
		audio = new AndroidAudio(getAssets());
		input = new AndroidInput(renderView, frameBuffer.getWidth(), frameBuffer.getHeight());
		fileIO = new AndroidFileIO(this);
		// Created before the first screen so any screen can call the Bluetooth methods.
		link = new BluetoothLink(this);
		screen = new LoadingScreen(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		screen.resume();
		lastFrameTime = SystemClock.uptimeMillis();
		// The time is reset before the first post, so that frame sees a delta near zero.
		handler.post(frame);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stopping the loop before screen.pause means no update or present runs on a paused
		// screen.
		handler.removeCallbacks(frame);
		screen.pause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The link receives the answers to its activity requests, such as enabling Bluetooth or
		// picking a device.
		link.onActivityResult(requestCode, resultCode, data);
	}

	/** Every key reaches the screens; Back is kept from closing the activity. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		input.addKeyEvent(event);
		// Both down and up events reach the input queue. Back is reported as handled without
		// reaching super, while other keys keep their default handling.
		return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.dispatchKeyEvent(event);
	}

	Screen getCurrentScreen() {
		return screen;
	}

	Bitmap getFrameBuffer() {
		return frameBuffer;
	}

	@Override
	public Input getInput() {
		return input;
	}

	@Override
	public FileIO getFileIO() {
		return fileIO;
	}

	@Override
	public Graphics getGraphics() {
		return graphics;
	}

	@Override
	public Audio getAudio() {
		return audio;
	}

	@Override
	public void setScreen(Screen screen, boolean mainMenu, boolean bluetooth) {
		// The old screen is paused and disposed before it is replaced. The new one is resumed and
		// given one zero-length update before its first present.
		this.screen.pause();
		this.screen.dispose();
		this.screen = screen;
		setMainMenuVisible(mainMenu);
		// Passing false closes the link, so only screens that ask for Bluetooth keep the
		// connection.
		if (!bluetooth)
			stopBluetooth();
		screen.resume();
		screen.update(0);
	}

	@Override
	public void vibrate(int milliseconds) {
		((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(milliseconds);
	}

	@Override
	public void showOverlay() {
		overlay.setVisibility(TextView.VISIBLE);
	}

	@Override
	public void hideOverlay() {
		overlay.setVisibility(TextView.GONE);
	}

	@Override
	public void refreshOverlay() {
		overlay.requestLayout();
	}

	/** The banner sits at the top on the main menu and at the bottom elsewhere. */
	@Override
	public void setMainMenuVisible(boolean visible) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) overlay.getLayoutParams();
		// For example, visible gives TOP | CENTER_HORIZONTAL and hidden gives BOTTOM |
		// CENTER_HORIZONTAL.
		params.gravity = (visible ? Gravity.TOP : Gravity.BOTTOM) | Gravity.CENTER_HORIZONTAL;
		overlay.setLayoutParams(params);
	}

	@Override
	public void showLeaderboard() {
		Leaderboard.submitScores(this, SaveManager.highScores);
	}

	@Override
	public void startBluetooth() {
		link.start();
	}

	@Override
	public void stopBluetooth() {
		link.stop();
	}

	@Override
	public void connectDevice() {
		link.connectDevice();
	}

	@Override
	public void ensureDiscoverable() {
		link.ensureDiscoverable();
	}

	@Override
	public String getPlayerName() {
		return link.getPlayerName();
	}

	@Override
	public String getConnectionStatus() {
		return link.getConnectionStatus();
	}

	@Override
	public void sendMessage(String message) {
		link.send(message);
	}

	@Override
	public void sendData(String data) {
		// Messages and data share the same send call; only reading them back uses separate
		// getters.
		link.send(data);
	}

	@Override
	public String getReceivedMessage() {
		return link.getReceivedMessage();
	}

	@Override
	public String getReceivedData() {
		return link.getReceivedData();
	}

	@Override
	public void setReceivedData(String data) {
		link.setReceivedData(data);
	}

	@Override
	public void enterShareMode() {
		link.enterShareMode();
	}

	@Override
	public void exitShareMode() {
		link.exitShareMode();
	}
}
