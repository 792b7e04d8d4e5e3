package belneto.nettribes.voicetribe;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin receiver that lets the voice tribe screen lock the device
 * (VoiceTribeBaseActivity.lockDevice calls DevicePolicyManager.lockNow once this admin is active).
 * Its policy (force-lock) is in res/xml/screen_off_admin.xml, named by the manifest entry.
 */
public class ScreenOffAdminReceiver extends DeviceAdminReceiver {
}
