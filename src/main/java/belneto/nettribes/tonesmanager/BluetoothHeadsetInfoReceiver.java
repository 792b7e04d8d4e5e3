/*
 * Tracks Bluetooth headset broadcasts, updates the application's Bluetooth and wired-headset
 * flags, and fires a headphone-status UI event through the session manager when the wired-headset
 * flag changes. A connection change to connected marks Bluetooth connected. If the wired-headset
 * flag was clear, it sets that flag and reports 1. Any other connection state clears Bluetooth
 * and, unless a plugged headset is still recorded, clears the wired-headset flag and reports 0.
 * Audio-state broadcasts are only logged. HeadphoneInfoReceiver reads and writes the same
 * application flags, so the two receivers together decide what the UI is told.
 */
package belneto.nettribes.tonesmanager;

import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

public class BluetoothHeadsetInfoReceiver extends BroadcastReceiver
{
    /**
     * Only stateConnected is compared against the broadcast value, so connecting, disconnecting
     * and unknown states all take the not-connected branch.
     */
    private final int stateConnected = BluetoothHeadset.STATE_CONNECTED;
    private final int stateConnecting = BluetoothHeadset.STATE_CONNECTING;
    private final int stateDisconnected = BluetoothHeadset.STATE_DISCONNECTED;
    private final int stateDisconnecting = BluetoothHeadset.STATE_DISCONNECTING;

    private final int audioStateConnected = BluetoothHeadset.STATE_AUDIO_CONNECTED;
    private final int audioStateConnecting = BluetoothHeadset.STATE_AUDIO_CONNECTING;
    private final int audioStateDisconnected = BluetoothHeadset.STATE_AUDIO_DISCONNECTED;

    public void onReceive(Context context, Intent intent)
    {
        // -1 means no event is sent; 1 and 0 are the headphone status values passed as the event
        // argument.
        int updateStatus = -1;

        Log2.logAtLevel("C57LOGModule10BluetoothHeadsetInfoReceiver","Received ACTION_AUDIO_STATE_CHANGED action  "+
                intent.getAction(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

        if(intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED))
        {
            // A missing extra yields -1, which is handled like a disconnect.
            int bluetoothHeadsetStatus = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);

            Log2.logAtLevel("C57LOGModule10BluetoothHeadsetInfoReceiver","Received ACTION_CONNECTION_STATE_CHANGED action bluetoothHeadsetStatus "+
                    bluetoothHeadsetStatus, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

            final NApplication application = (NApplication)context.getApplicationContext();

            if(stateConnected == bluetoothHeadsetStatus)
            {
                application.setBluetoothConnected(true);

                // The event fires only when the flag actually changes: if the wired-headset flag
                // is already set, updateStatus stays -1 and nothing is sent.
                if(!(application.isWiredHeadsetConnected()))
                {
                    updateStatus=1;
                    application.setWiredHeadsetConnected(true);
                }
            }
            else
            {
                application.setBluetoothConnected(false);
                // Example: Bluetooth drops while a plugged wired headset is recorded, so
                // isHeadsetConnected is true, the flag stays set and no event is sent.
                if(!(application.isHeadsetConnected()))
                {
                    updateStatus=0;
                    application.setWiredHeadsetConnected(false);
                }
            }
            if(-1 < updateStatus)
            {
                try
                {
                    // The event is typed as Integer so the session manager receives updateStatus
                    // as its argument. Any exception is logged and swallowed, so the broadcast
                    // still completes.
                    TypedEvent<Integer> updateHeadPhoneStateEvent = new TypedEvent<Integer>(UiEvent.UPDATE_HEADPHONE_STATUS, Integer.class);
                    application.getSessionManager().fireTriggerWithArg(updateHeadPhoneStateEvent, updateStatus);
                }
                catch (Exception e)
                {
                    Log2.logAtLevel("C57LOGModule10BluetoothHeadsetInfoReceiver", "Exception when creating event", LogLevel.APP_LOG_LEVEL_ERROR);
                    e.printStackTrace();
                }
            }
        }
        else if(intent.getAction().equals(BluetoothHeadset.ACTION_AUDIO_STATE_CHANGED))
        {
            // The audio state is read only for the log and changes no flags.
            int bluetoothHeadsetStatus = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);

            Log2.logAtLevel("C57LOGModule10BluetoothHeadsetInfoReceiver", "Received ACTION_AUDIO_STATE_CHANGED action bluetoothHeadsetStatus "+
                    bluetoothHeadsetStatus, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
        }
    }
}
