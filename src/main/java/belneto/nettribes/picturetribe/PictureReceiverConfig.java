/*
 * Describes the picture receiver screen to the UI controller: PictureReceiverActivity is both the
 * activity and the current activity, there is no next activity and no target state, and the event
 * ids are five fixed codes followed by the permission ids.
 */
package belneto.nettribes.picturetribe;

import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiController;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class PictureReceiverConfig implements UiController {

	ArrayList<Integer> requestCodes = new ArrayList<Integer> ();
	
	public PictureReceiverConfig(TribePermissions permissions) {
		requestCodes.add(1014);
		requestCodes.add(1007);
		requestCodes.add(1015);
		requestCodes.add(2019);
		requestCodes.add(2031);
		requestCodes.addAll(permissions.getPermissionList());
	}
	
	@Override
	public Class<?> getActivityClass() {
		return PictureReceiverActivity.class;
	}

	@Override
	public Class<?> getNextActivityClass() {
		return null;
	}

	@Override
	public ArrayList<Integer> getEventIds() {
		// Returns a copy, so callers cannot change the stored list.
		return new ArrayList<Integer>(requestCodes);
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
        // Delegates, so a subclass that overrides getActivityClass changes both answers.
        return getActivityClass();
    }
}
