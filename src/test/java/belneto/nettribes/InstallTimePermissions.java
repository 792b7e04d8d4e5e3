package belneto.nettribes;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test shadow (robolectric.properties "shadows"). The app targets API 22, so a device grants every
 * permission of its manifest when it is installed; Robolectric grants none. The first call that the
 * platform checks is BluetoothAdapter.getProfileProxy in NApplication.onCreate: the permissions are
 * granted there, as the install would have, before the platform's own check runs.
 */
@Implements(BluetoothAdapter.class)
public class InstallTimePermissions extends ShadowBluetoothAdapter {

    @Implementation
    @Override
    protected boolean getProfileProxy(Context context, BluetoothProfile.ServiceListener listener, int profile) {
        try {
            // GET_PERMISSIONS fills requestedPermissions with the manifest's requested
            // permissions. Without the flag that field is not filled.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            // The grant happens before super runs, so the permission check that follows already
            // sees the manifest's permissions.
            shadowOf((android.app.Application) context.getApplicationContext()).grantPermissions(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package not being found means the setup is broken, so the run stops
            // here rather than going on without permissions.
            throw new IllegalStateException(e);
        }
        // Apart from the grant, the Bluetooth behaviour stays Robolectric's.
        return super.getProfileProxy(context, listener, profile);
    }
}
