/*
 * UI controller for the selfie tribe. Its event ids are two fixed ids followed by every id in the
 * given permissions' list. It binds SelfieTribeActivity as both the activity and the current
 * class, names no next activity or target state, and has an empty init.
 */
package belneto.nettribes.selfie;

import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiController;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class SelfieTribeConfig implements UiController {

    ArrayList<Integer> messageIds;

    public SelfieTribeConfig(TribePermissions permissions) {
        messageIds = new ArrayList<Integer>();
        messageIds.add(2031);
        messageIds.add(1014);
        // permissions must be non-null. Ids repeated in its list are kept as they are, duplicates
        // included.
        messageIds.addAll(permissions.getPermissionList());
    }

    @Override
    public Class<?> getActivityClass() {
        return SelfieTribeActivity.class;
    }

    @Override
    public Class<?> getNextActivityClass() {
        return null;
    }

    @Override
    public ArrayList<Integer> getEventIds() {
        return new ArrayList<Integer>(messageIds);
    }

    @Override
    public void init(NApplication application) {

    }

    @Override
    public UiEvent getTargetState() {
        return null;
    }

    @Override
    public Class<?> getCurrentActivityClass() {
        return  SelfieTribeActivity.class;
    }

}
