/*
 * Tracks the Bluetooth headset profile proxy on the application, setting it on connect and
 * clearing it on disconnect; other profiles are ignored.
 */
package belneto.nettribes.uicontroller;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;

import java.util.List;

/**
 * Listen to BluetoothProfile events and
 * keep the members updated
 */
class NApplicationClosure6 implements BluetoothProfile.ServiceListener
{
	final NApplication app;

	NApplicationClosure6(NApplication app)
	{
		super();
		this.app = app;
	}

	@Override
	public void onServiceDisconnected(int profile)
	{
		switch (profile)
		{
		case BluetoothProfile.HEADSET:
			// Clearing the proxy leaves the connection flags as they were.
			app.bluetoothHeadset = null;
			break;
		}
	}

	@Override
	public void onServiceConnected(int profile, BluetoothProfile proxy)
	{
		switch (profile)
		{
		case BluetoothProfile.HEADSET:
			app.bluetoothHeadset = (BluetoothHeadset) proxy;

			List<BluetoothDevice> devices = app.bluetoothHeadset.getConnectedDevices();
			// Only the first connected device is checked; with none, the connection flags are left
			// unchanged.
			if (devices.size() > 0)
			{
				BluetoothDevice device = devices.get(0);
				if (BluetoothProfile.STATE_CONNECTED ==
						app.bluetoothHeadset.getConnectionState(device))
				{
					app.bluetoothConnected = true;
					app.wiredHeadsetConnected = true;
				}
			}
			break;
		}
	}
}
