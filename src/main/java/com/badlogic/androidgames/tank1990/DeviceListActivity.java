/*
 * Lets the player pick a Bluetooth device. onCreate lists the bonded devices and registers
 * DiscoveryReceiver for found-device and discovery-finished broadcasts. The scan button runs
 * startDiscovery through ScanClickListener, and DeviceClickListener handles a tap on either list.
 * The receiver is registered in onCreate and unregistered in onDestroy, so its lifetime matches
 * the activity's. BluetoothLink starts this activity and reads the address from the result.
 */
package com.badlogic.androidgames.tank1990;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the paired devices and, after a scan, the ones found nearby. A tap on a row returns its
 * address in EXTRA_DEVICE_ADDRESS; Back returns RESULT_CANCELED.
 */
public class DeviceListActivity extends Activity {
	public static final String EXTRA_DEVICE_ADDRESS = "device_address";

	BluetoothAdapter bluetoothAdapter;
	ArrayAdapter<String> newDevicesAdapter;
	DiscoveryReceiver receiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the request fails.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.device_list);
		setTitle(R.string.select_device);
		// The result defaults to canceled, so leaving without a tap reports RESULT_CANCELED, which
		// BluetoothLink.onActivityResult ignores.
		setResult(Activity.RESULT_CANCELED);

		bluetoothAdapter = ((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		findViewById(R.id.button_scan).setOnClickListener(new ScanClickListener(this));

		ArrayAdapter<String> pairedDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		// Unlike the paired list's adapter, which is local, this one is kept in a field and stays
		// reachable after onCreate.
		newDevicesAdapter = new ArrayAdapter<String>(this, R.layout.device_name);
		ListView pairedList = (ListView) findViewById(R.id.paired_devices);
		pairedList.setAdapter(pairedDevicesAdapter);
		pairedList.setOnItemClickListener(new DeviceClickListener(this));
		ListView newList = (ListView) findViewById(R.id.new_devices);
		newList.setAdapter(newDevicesAdapter);
		newList.setOnItemClickListener(new DeviceClickListener(this));

		for (BluetoothDevice device : bluetoothAdapter.getBondedDevices()) {
			// Each row is the name, a newline, then the address.
			pairedDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
		}
		if (pairedDevicesAdapter.getCount() == 0) {
			// With no bonded devices, the list shows a single text placeholder row instead.
			pairedDevicesAdapter.add(getResources().getText(R.string.none_paired).toString());
		}

		receiver = new DiscoveryReceiver(this);
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		registerReceiver(receiver, filter);
	}

	void startDiscovery() {
		setProgressBarIndeterminateVisibility(true);
		setTitle(R.string.scanning);
		findViewById(R.id.title_new_devices).setVisibility(View.VISIBLE);
		// Any scan already running is cancelled first, so each button press starts a fresh one.
		bluetoothAdapter.cancelDiscovery();
		bluetoothAdapter.startDiscovery();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any scan still running, since discovery slows Bluetooth connections. The receiver
		// is unregistered so it gets no broadcasts once the activity is destroyed.
		bluetoothAdapter.cancelDiscovery();
		unregisterReceiver(receiver);
	}
}
