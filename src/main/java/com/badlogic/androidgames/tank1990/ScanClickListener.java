package com.badlogic.androidgames.tank1990;

import android.view.View;
import android.view.View.OnClickListener;

/**
 * Starts a scan and hides the scan button so it cannot be pressed twice.
 */
class ScanClickListener implements OnClickListener {
    final DeviceListActivity activity;

    // Constructor.
    ScanClickListener(DeviceListActivity activity) {
      this.activity = activity;
    }

    // Implement method to be called by click the Scan for devices button.
    @Override
    public void onClick(View v) {
      activity.startDiscovery();
      v.setVisibility(View.GONE);
    }
  }
