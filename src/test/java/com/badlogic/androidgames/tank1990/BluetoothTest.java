package com.badlogic.androidgames.tank1990;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The two-player mode over Robolectric's Bluetooth shadows: the shadows play the radio, and the
 * test plays the other device (or relays between two running games).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BluetoothTest {
	/** An empty field with a walled base: 23 empty rows, then the base rows. */
	static final String MAP = "0".repeat(23 * 26) + "00000000000111100000000000"
			+ "00000000000199100000000000" + "00000000000199100000000000";

	BluetoothAdapter adapter;

	@Before
	public void setUp() {
		Application application = RuntimeEnvironment.getApplication();
		// Granted before any game starts, so the link is not refused them.
		shadowOf(application).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
				Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
		adapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Test
	public void lobby() throws Exception {
		Game game = enterLobby();
		// The adapter starts off, so the lobby asks to enable it. Turning it on and returning
		// RESULT_OK makes the link open its server socket.
		IntentForResult enable = shadowOf(game).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.intent.getAction());
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		shadowOf(game).receiveResult(enable.intent, Activity.RESULT_OK, null);
		assertTrue(game.link.serverSocket != null);

		// This lobby spot requests discoverability.
		tap(game, 30, 30);
		assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, shadowOf(game).getNextStartedActivity().getAction());

		// the "none paired" row is no device
		DeviceListActivity empty = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		// With no bonded device, row 0 is the "none paired" text. Clicking it must not finish the
		// list.
		shadowOf((ListView) empty.findViewById(R.id.paired_devices)).performItemClick(0);
		assertFalse(empty.isFinishing());

		// connect through the device list to the paired peer
		shadowOf(adapter).setBondedDevices(Collections.singleton(device("00:11:22:33:44:55", "Peer")));
		tap(game, 240, 160);
		IntentForResult pick = shadowOf(game).getNextStartedActivityForResult();
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class, pick.intent).setup().get();
		shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
		assertTrue(list.isFinishing());
		// The pick's result goes back through Game.onActivityResult to the link, which connects.
		shadowOf(game).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		until(() -> game.getConnectionStatus().equals("Connected: Peer"));
		BluetoothSocket socket = game.link.connection.socket;

		// the peer hosts: this side waits in the level select
		send(socket, "2");
		until(() -> game.getCurrentScreen() instanceof LevelSelectScreen);
		assertEquals(2, ((LevelSelectScreen) game.getCurrentScreen()).mode);
		// The first Back leaves the picker and sends "0". The second leaves the lobby, sends "3"
		// and drops the link.
		back(game);
		until(() -> game.getCurrentScreen() instanceof MainMenuScreen);
		back(game);
		until(() -> game.getCurrentScreen() instanceof MainMenuScreen2);
		assertEquals("0", readLine(socket));
		assertEquals("3", readLine(socket));
		assertEquals("Not Connect", game.getConnectionStatus());
	}

	@Test
	public void twoPlayerGame() throws Exception {
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		Game host = enterLobby();
		Game client = enterLobby();
		// Each game gets a shadow connection named after the other; the two relays cross them like
		// a radio.
		until(() -> host.link.serverSocket != null && client.link.serverSocket != null);
		BluetoothSocket hostSocket = shadowOf(host.link.serverSocket).deviceConnected(device("00:11:22:33:44:01", "Client"));
		BluetoothSocket clientSocket = shadowOf(client.link.serverSocket).deviceConnected(device("00:11:22:33:44:02", "Host"));
		relay(hostSocket, clientSocket);
		relay(clientSocket, hostSocket);
		until(() -> host.getConnectionStatus().equals("Connected: Client")
				&& client.getConnectionStatus().equals("Connected: Host"));

		// host menu, first row: both open the level select, the host starts level 1
		tap(host, 310, 160);
		tap(host, 240, 120);
		until(() -> host.getCurrentScreen() instanceof LevelSelectScreen && client.getCurrentScreen() instanceof LevelSelectScreen);
		// Inside the picker's middle band, so the host starts level 1.
		tap(host, 240, 160);
		until(() -> host.getCurrentScreen() instanceof GameScreen && client.getCurrentScreen() instanceof GameScreen);
		GameScreen hostGame = (GameScreen) host.getCurrentScreen();
		GameScreen clientGame = (GameScreen) client.getCurrentScreen();
		assertEquals(1, hostGame.gameMode);
		assertEquals(2, clientGame.gameMode);

		// a short tap on the client's pad turns player two on the host; the host's state brings it back
		touch(client, MotionEvent.ACTION_DOWN, 90, 265);
		until(() -> hostGame.world.playerTanks[1].direction == 4 && clientGame.world.playerTanks[1].direction == 4);
		touch(client, MotionEvent.ACTION_UP, 90, 265);

		// no enemy left: the stage is cleared, both show the results, then the next stage;
		// player one has more kills, and the 1000 bonus is in the high score kept
		SaveManager.highScores = new int[3];
		hostGame.world.killsP1[0] = 1;
		hostGame.world.enemiesRemaining = 0;
		// With every enemy slot empty and none remaining, the host ends the stage.
		Arrays.fill(hostGame.world.enemyTanks, null);
		until(() -> host.getCurrentScreen() instanceof BattleScreen && client.getCurrentScreen() instanceof BattleScreen);
		BattleScreen results = (BattleScreen) host.getCurrentScreen();
		// Row 7 ends the tally; the continue tap comes after.
		until(() -> results.row == 7);
		tap(host, 440, 290);
		until(() -> host.getCurrentScreen() instanceof GameScreen && client.getCurrentScreen() instanceof GameScreen);
		assertEquals(2, ((GameScreen) host.getCurrentScreen()).stageNumber);
		assertEquals(2, ((GameScreen) client.getCurrentScreen()).stageNumber);
		assertEquals(1000, SaveManager.highScores[results.difficulty]);

		// the host's Back pauses both games
		GameScreen hostNext = (GameScreen) host.getCurrentScreen();
		GameScreen clientNext = (GameScreen) client.getCurrentScreen();
		back(host);
		until(() -> hostNext.state == GameState.Paused && clientNext.state == GameState.Paused);
		// Stopped so the link threads don't carry into the next test.
		host.stopBluetooth();
		client.stopBluetooth();
	}

	@Test
	public void mapSharing() throws Exception {
		shadowOf(adapter).setState(BluetoothAdapter.STATE_ON);
		Game game = enterLobby();
		until(() -> game.link.serverSocket != null);
		BluetoothSocket socket = shadowOf(game.link.serverSocket).deviceConnected(device("00:11:22:33:44:55", "Peer"));
		until(() -> game.getConnectionStatus().equals("Connected: Peer"));
		send(socket, "s");
		until(() -> game.getCurrentScreen() instanceof MapEditorScreen);
		MapEditorScreen screen = (MapEditorScreen) game.getCurrentScreen();

		send(socket, MAP);
		// Mode 1 means a received map awaits an answer. This tap declines it: nothing is saved and
		// the received data is cleared.
		until(() -> screen.mode == 1);
		tap(game, 300, 260);
		until(() -> screen.mode == 0);
		assertEquals("", game.getReceivedData());
		assertEquals(0, Assets.savedMaps.size());

		send(socket, MAP);
		until(() -> screen.mode == 1);
		// Accepting first means the later Cancel can't stop the save.
		tap(game, 150, 260);
		tap(game, 300, 260); // Cancel, too late
		until(() -> Assets.savedMaps.size() == 1);
		assertEquals(MAP, Assets.savedMaps.get(0));

		// share the saved map back: one line of 676 digits
		tap(game, 150, 260);
		assertEquals(MAP, readLine(socket));
		game.stopBluetooth();
	}

	/** Starts the game and enters the lobby through the main menu's Play submenu. */
	static Game enterLobby() throws Exception {
		Game game = Robolectric.buildActivity(Game.class).setup().get();
		until(() -> game.getCurrentScreen() instanceof MainMenuScreen2 && !((MainMenuScreen2) game.getCurrentScreen()).introActive);
		tap(game, 240, 130);
		until(() -> ((MainMenuScreen2) game.getCurrentScreen()).menuState == 1);
		tap(game, 240, 190);
		until(() -> game.getCurrentScreen() instanceof MainMenuScreen);
		return game;
	}

	BluetoothDevice device(String address, String name) {
		BluetoothDevice device = adapter.getRemoteDevice(address);
		shadowOf(device).setName(name);
		return device;
	}

	/** Runs frames, giving the link's threads time, until the condition holds (at most 30 s of game time). */
	static void until(BooleanSupplier condition) throws InterruptedException {
		// At most 30000 / 16 = 1875 frames. The 1 ms sleep lets the link's real threads read and
		// write between frames.
		for (int frame = 0; frame < 30000 / Game.FRAME_MILLIS && !condition.getAsBoolean(); frame++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Game.FRAME_MILLIS));
			Thread.sleep(1);
		}
		assertTrue(condition.getAsBoolean());
	}

	static void touch(Game game, int action, int x, int y) {
		View view = game.renderView;
		long now = SystemClock.uptimeMillis();
		// The +0.5 aims at the pixel's centre, so scaling back lands on (x, y).
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, (x + 0.5f) * view.getWidth() / 480,
				(y + 0.5f) * view.getHeight() / 320, 0));
	}

	/** A press and release in one frame, then two frames. */
	static void tap(Game game, int x, int y) {
		touch(game, MotionEvent.ACTION_DOWN, x, y);
		touch(game, MotionEvent.ACTION_UP, x, y);
		// Both events come before any frame, so one update sees the press and the release
		// together.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2 * Game.FRAME_MILLIS));
	}

	static void back(Game game) {
		// Only the release is sent; LevelSelectScreen reacts to Back on type 1.
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** The peer sends a line; the test thread outlives the link, as the piped streams need. */
	static void send(BluetoothSocket socket, String line) throws IOException {
		// What is written here is what the game's socket reads.
		OutputStream out = shadowOf(socket).getInputStreamFeeder();
		out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
	}

	/** The next line the game sent. */
	static String readLine(BluetoothSocket socket) throws IOException {
		InputStream in = shadowOf(socket).getOutputStreamSink();
		StringBuilder line = new StringBuilder();
		// Stops at the newline, which is not kept, or at end of stream.
		for (int c = in.read(); c != '\n' && c != -1; c = in.read()) {
			line.append((char) c);
		}
		return line.toString();
	}

	/** Carries what one game sends to the other, as the radio would. */
	static void relay(BluetoothSocket from, BluetoothSocket to) {
		Thread thread = new Thread(() -> {
			try {
				InputStream in = shadowOf(from).getOutputStreamSink();
				OutputStream out = shadowOf(to).getInputStreamFeeder();
				byte[] buffer = new byte[1024];
				// A read of 0 or -1 ends the relay, and so does an IOException once the pipes
				// close. The thread is a daemon, so it never holds the test run open.
				for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
					out.write(buffer, 0, n);
					out.flush();
				}
			} catch (IOException e) {
			}
		});
		thread.setDaemon(true);
		thread.start();
	}
}
