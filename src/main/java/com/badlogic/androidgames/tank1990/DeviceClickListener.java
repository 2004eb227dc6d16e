package com.badlogic.androidgames.tank1990;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.TextView;

/**
 * Handles a tap on a device row. It ends discovery and returns the chosen address to the caller.
 */
class DeviceClickListener implements OnItemClickListener {
    final DeviceListActivity activity;

    // Constructor.
    DeviceClickListener(DeviceListActivity activity) {
      this.activity = activity;
    }

    // Returns the MAC address of the selected device as the activity result.
    @Override 
    public void onItemClick(AdapterView parent, View v, int position, long id) {
      // Cancel discovery.
      activity.bluetoothAdapter.cancelDiscovery();
 
      // Get the device MAC address, which is the last 17 chars in the View.
      String fullText = ((TextView) v).getText().toString();
      // A row is "name\naddress". A Bluetooth MAC such as "00:11:22:33:44:55" is 17 characters, so
      // the tail is the address. The "none found" and "none paired" rows hold no address.
      String address = fullText.substring(fullText.length() - 17);
      if (!BluetoothAdapter.checkBluetoothAddress(address)) {
        return;
      }
 
      // Create the result Intent and include the MAC address.
      Intent intent = new Intent();
      intent.putExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS, address);
 
      // Set result and finish this Activity.
      activity.setResult(Activity.RESULT_OK, intent);
      activity.finish(); 
    } 
  }
