/*
 * Feeds Bluetooth discovery broadcasts into the device list activity given at construction. Each
 * found device that is not already bonded is appended to the activity's new-devices adapter as a
 * "name\naddress" row. When discovery ends, the progress indicator is hidden, the title is reset,
 * and a placeholder row is added if nothing was found.
 */
package com.badlogic.androidgames.tank1990;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DiscoveryReceiver extends BroadcastReceiver {
    final DeviceListActivity activity;

    DiscoveryReceiver(DeviceListActivity activity) {
      this.activity = activity;
    }

    @Override 
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
 
      // When discovery finds a new device.
      if (BluetoothDevice.ACTION_FOUND.equals(action)) {
        // Get the bluetooth device object from the Intent.
        BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(
            BluetoothDevice.EXTRA_DEVICE);
        // If it's already paired, skip it.
        if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
          activity.newDevicesAdapter.add(device.getName() + "\n" + device.getAddress());
        }
      }

      else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
        activity.setProgressBarIndeterminateVisibility(false);
        activity.setTitle(R.string.select_device);
        // The placeholder row keeps the list from looking empty; DeviceClickListener ignores a row
        // whose last 17 characters are not a valid Bluetooth address.
        if (activity.newDevicesAdapter.getCount() == 0) {
          String noDevices = activity.getResources().getText(R.string.none_found).
              toString();
          activity.newDevicesAdapter.add(noDevices);
        }
      }
    }
  }
