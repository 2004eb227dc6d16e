package com.badlogic.androidgames.tank1990;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicReference;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The one RFCOMM link between two devices, carrying lines of ASCII text. While start() is in
 * effect a server socket waits for a peer; connectDevice() lets the player pick one instead.
 * Each connection has a reader thread that keeps the latest line and a writer thread that sends
 * the queued ones, so a slow link never stalls a frame.
 */
class BluetoothLink {
	/**
	 * Both devices must use this same UUID, because the server record and the client socket are
	 * both looked up by it.
	 */
	static final UUID SERVICE_UUID = UUID.fromString("5f3c8a2e-7d41-4b6a-9e0f-1c2d3b4a5e6f");
	static final String SERVICE_NAME = "Tank1990";
	static final int REQUEST_ENABLE = 1;
	static final int REQUEST_CONNECT = 2;
	static final int REQUEST_PERMISSION = 3;
	static final String NOT_CONNECTED = "Not Connect";
	static final String CONNECTING = "Connecting...";
	static final String CONNECTED = "Connected: ";
	/** Queued after the last line: the writer then closes the socket. No sent line is this object. */
	static final String CLOSE = new String();
	/**
	 * From Android 12 on, Bluetooth uses its own BLUETOOTH_CONNECT, BLUETOOTH_SCAN and
	 * BLUETOOTH_ADVERTISE permissions instead of location.
	 */
	static final boolean ANDROID_12 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S;

	final Activity activity;
	final BluetoothAdapter adapter;
	boolean started = false;
	BluetoothServerSocket serverSocket;
	Thread acceptThread;
	Connection connection;
	/**
	 * These fields are written by worker threads or under the lock but read by unsynchronized
	 * getters, hence volatile.
	 */
	volatile String status = NOT_CONNECTED;
	volatile String playerName = "";
	volatile boolean shareMode = false;
	volatile String receivedData = "";
	/**
	 * getAndSet hands each line out once, even while the reader thread is replacing it.
	 */
	final AtomicReference<String> receivedMessage = new AtomicReference<String>("");

	BluetoothLink(Activity activity) {
		this.activity = activity;
		adapter = ((BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	/** Listens for a peer, asking first to turn Bluetooth on. Calling it again changes nothing. */
	synchronized void start() {
		// This is set before any early return, so a later enable result and lost() know that
		// listening is still wanted.
		started = true;
		if (adapter == null || ANDROID_12 && !hasPermissions(Manifest.permission.BLUETOOTH_CONNECT)) {
			return;
		}

		if (!adapter.isEnabled()) {
			// listen() follows in onActivityResult once the player has turned Bluetooth on.
			activity.startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE);
			return;
		}
		listen();
	}

	/** Closes everything. Lines already queued still go out before the socket closes. */
	synchronized void stop() {
		// This is cleared first so that a socket still arriving from an accept or connect thread
		// is closed by connected().
		started = false;
		closeServer();
		closeConnection();
		status = NOT_CONNECTED;
	}

	/** Device names and the picker's cancelDiscovery() need these permissions before the picker opens. */
	void connectDevice() {
		if (adapter != null && hasPermissions(ANDROID_12
				? new String[] { Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN }
				: new String[] { Manifest.permission.ACCESS_FINE_LOCATION })) {
			// The chosen address comes back through onActivityResult under REQUEST_CONNECT.
			activity.startActivityForResult(new Intent(activity, DeviceListActivity.class), REQUEST_CONNECT);
		}
	}

	void ensureDiscoverable() {
		if (!ANDROID_12 || hasPermissions(Manifest.permission.BLUETOOTH_ADVERTISE)) {
			activity.startActivity(new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE));
		}
	}

	synchronized void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A refused enable or a cancelled picker changes nothing.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// Listens only if start() is still in effect, so a stop() made while the dialog was open
		// wins.
		if (requestCode == REQUEST_ENABLE && started) {
			listen();
		}

		else if (requestCode == REQUEST_CONNECT) {
			String address = data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS);
			// checkBluetoothAddress returns false for a null address as well.
			if (BluetoothAdapter.checkBluetoothAddress(address)) {
				connect(adapter.getRemoteDevice(address));
			}
		}
	}

	String getPlayerName() {
		return playerName;
	}

	String getConnectionStatus() {
		return status;
	}

	void send(String line) {
		// The connection is copied to a local so the null check and the add use the same one.
		// Lines sent while no peer is connected are dropped.
		Connection current = connection;
		if (current != null) {
			current.queue.add(line);
		}
	}

	/** The latest unread line, then the literal "" until another line arrives. */
	String getReceivedMessage() {
		return receivedMessage.getAndSet("");
	}

	String getReceivedData() {
		return receivedData;
	}

	void setReceivedData(String data) {
		receivedData = data;
	}

	void enterShareMode() {
		shareMode = true;
	}

	void exitShareMode() {
		shareMode = false;
	}

	/**
	 * Android 6 and later grant permissions at run time: Android 12 has its own Bluetooth ones, and
	 * before it discovery needs the location. Missing ones are requested and the action is left for
	 * the player to try again.
	 */
	boolean hasPermissions(String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			for (String permission : permissions) {
				if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					// Requests the whole set, not just the missing permission, and returns without
					// waiting for the answer.
					activity.requestPermissions(permissions, REQUEST_PERMISSION);
					return false;
				}
			}
		}
		return true;
	}

	/** Opens the server socket unless one is open or a peer is connected. */
	synchronized void listen() {
		// Both guards keep at most one server socket and one peer at a time.
		if (serverSocket != null || connection != null) {
			return;
		}

		try {
			final BluetoothServerSocket server = adapter.listenUsingRfcommWithServiceRecord(SERVICE_NAME, SERVICE_UUID);
			serverSocket = server;
			// The thread gets its own server socket, so it still works on it after the field is
			// cleared or replaced.
			acceptThread = new Thread(() -> accept(server));
			// Daemon threads do not keep the process alive.
			acceptThread.setDaemon(true);
			acceptThread.start();
		} catch (IOException e) {
		}
	}

	/** Runs on the accept thread until a peer connects or the server socket is closed. */
	void accept(BluetoothServerSocket server) {
		try {
			// Blocks until a peer arrives or the server socket is closed.
			BluetoothSocket socket = server.accept();
			connected(socket, socket.getRemoteDevice());
		} catch (IOException e) {
		}

		synchronized (this) {
			// Closes only its own server socket, since a newer listen() may have replaced it.
			if (serverSocket == server) {
				closeServer();
			}
		}
	}

	/** Closing alone does not always wake a waiting accept(), so its thread is interrupted too. */
	synchronized void closeServer() {
		if (serverSocket != null) {
			close(serverSocket);
			acceptThread.interrupt();
			serverSocket = null;
		}
	}

	synchronized void connect(final BluetoothDevice device) {
		// Drops any current peer before dialing, and that peer's queued lines still go out.
		closeConnection();
		status = CONNECTING;
		Thread connectThread = new Thread(() -> {
			try {
				BluetoothSocket socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
				// Discovery slows a connect, so it is cancelled first.
				adapter.cancelDiscovery();
				socket.connect();
				connected(socket, device);
			} catch (IOException e) {
				// lost(null) matches only while no connection is current, so a failed dial resets
				// the status without touching a peer that arrived meanwhile.
				lost(null);
			}
		});
		connectThread.setDaemon(true);
		connectThread.start();
	}

	/** Takes a connected socket, unless the link was stopped or another peer came first. */
	synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
		if (!started || connection != null) {
			close(socket);
			return;
		}
		// Once a peer is in, nobody else is accepted.
		closeServer();
		connection = new Connection(socket);
		playerName = device.getName();
		status = CONNECTED + playerName;
	}

	/** A connection ended or a connect failed: listen again while start() is in effect. */
	synchronized void lost(Connection lostConnection) {
		// The end of a connection that is no longer current is ignored.
		if (connection != lostConnection) {
			return;
		}
		closeConnection();
		status = NOT_CONNECTED;
		if (started) {
			listen();
		}
	}

	synchronized void closeConnection() {
		if (connection != null) {
			// CLOSE joins the back of the queue, so earlier lines are written before the writer
			// closes the socket.
			connection.queue.add(CLOSE);
			connection = null;
		}
	}

	static void close(Closeable closeable) {
		try {
			closeable.close();
		} catch (IOException e) {
		}
	}

	/** One connected socket with its reader and writer threads. */
	class Connection {
		final BluetoothSocket socket;
		final LinkedBlockingQueue<String> queue = new LinkedBlockingQueue<String>();
		final Thread reader = new Thread(this::read);
		final Thread writer = new Thread(this::write);

		Connection(BluetoothSocket socket) {
			this.socket = socket;
			reader.setDaemon(true);
			writer.setDaemon(true);
			reader.start();
			writer.start();
		}

		/** Each line replaces the message slot, or the data slot in share mode. */
		void read() {
			try {
				// readLine splits on \n, \r or \r\n and drops the terminator.
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
				String line;
				while ((line = in.readLine()) != null) {
					// Share mode is checked per line as each line arrives, so switching modes
					// takes effect on the next line.
					if (shareMode) {
						receivedData = line;
					}

					else {
						receivedMessage.set(line);
					}
				}
			} catch (IOException e) {
			}
			// Reached on end of stream, on a read error, or when the writer has closed the socket.
			lost(this);
		}

		/** Sends the queued lines until CLOSE, then closes the socket and wakes the reader. */
		void write() {
			try {
				OutputStream out = socket.getOutputStream();
				String line;
				// Compared by identity, not equals, so only the CLOSE object ends the loop,
				// whatever text other lines hold.
				while ((line = queue.take()) != CLOSE) {
					// Characters outside ASCII are sent as '?'.
					out.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
					// Each line is flushed so it leaves at once instead of waiting for more.
					out.flush();
				}
			} catch (IOException | InterruptedException e) {
			}
			close(socket);
			reader.interrupt();
		}
	}
}
