/*
 * Implements UiController for the live client screen. It reports LiveClientActivity as both the
 * activity and the current activity, with no next activity and no target state. Its event ids are
 * built once in the constructor from five fixed ids followed by the permission ids, and init does
 * nothing.
 */
package belneto.nettribes.livetribe;

import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiController;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class LiveClientConfig implements UiController {

	ArrayList<Integer> menuIds = new ArrayList<Integer>();

    public LiveClientConfig(TribePermissions permissions) {
        menuIds.add(1015);
        menuIds.add(2019);
        menuIds.add(2031);
        menuIds.add(1014);
        menuIds.add(1017);
        menuIds.addAll(permissions.getPermissionList());
    }

	@Override
	public Class<?> getActivityClass() {
		return LiveClientActivity.class;
	}

	@Override
	public Class<?> getNextActivityClass() {
		return null;
	}

	@Override
	public ArrayList<Integer> getEventIds() {
		// Returns a copy, so callers can change the list without changing menuIds.
		return new ArrayList<Integer>(menuIds);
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
		return LiveClientActivity.class;
	}
}
