/*
 * Handles wired headset plug broadcasts by recording the plug state on the application. When no
 * Bluetooth headset is recorded, it copies that state into the wired-headset flag and fires the
 * headphone-status UI event with the raw state value. While Bluetooth is connected, only the plug
 * flag changes. BluetoothHeadsetInfoReceiver consults that flag when Bluetooth drops.
 */
package belneto.nettribes.tonesmanager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

public class HeadphoneInfoReceiver extends BroadcastReceiver
{
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG))
        {
            // A state of 1 means plugged; any other value, including the -1 default for a missing
            // extra, is recorded as unplugged. The microphone value is only logged.
            int currentHeadsetStatus = intent.getIntExtra("state", -1);
            int currentMicState = intent.getIntExtra("microphone", -1);

            Log2.logAtLevel("C57LOGModule10HeadphoneInfoReceiver","Received ACTION_HEADSET_PLUG action headsetStatus "+
                    currentHeadsetStatus+" micStatus "+currentMicState, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

            NApplication nApplication = ((NApplication)(context.getApplicationContext()));
            if(1 == currentHeadsetStatus)
                nApplication.setHeadsetConnected(true);
            else
                nApplication.setHeadsetConnected(false);

            // With Bluetooth recorded as connected, no event fires and the wired-headset flag is
            // left unchanged.
            if(!(nApplication.isBluetoothConnected()))
            {
                if(1 == currentHeadsetStatus)
                {
                    nApplication.setWiredHeadsetConnected(true);
                }
                else
                {
                    nApplication.setWiredHeadsetConnected(false);
                }
                try
                {
                    TypedEvent<Integer> updateHeadPhoneStateEvent = new TypedEvent<>(UiEvent.UPDATE_HEADPHONE_STATUS, Integer.class);
                    // The raw state is sent, so a missing extra sends -1 rather than 0.
                    nApplication.getSessionManager().fireTriggerWithArg(updateHeadPhoneStateEvent, currentHeadsetStatus);
                }
                catch (Exception e)
                {
                    Log2.logAtLevel("C57LOGModule10HeadphoneInfoReceiver", "Exception when creating event", LogLevel.APP_LOG_LEVEL_ERROR);
                    e.printStackTrace();
                }
            }
        }
    }
}
