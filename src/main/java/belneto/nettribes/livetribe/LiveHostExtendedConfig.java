/*
 * Host configuration whose getEventIds ignores the parent's four ids and returns the permission
 * ids followed by 1014, 1016, 1017 and 2031.
 */
package belneto.nettribes.livetribe;

import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.UiController;

import java.util.ArrayList;

public class LiveHostExtendedConfig extends LiveHostConfig implements UiController{

	ArrayList<Integer> extraIds = new ArrayList<Integer>();
	
	public LiveHostExtendedConfig(TribePermissions permissions){
		super();
		extraIds.addAll(permissions.getPermissionList());
	}

	@Override
	public ArrayList<Integer> getEventIds() {
		extraIds.add(1014);
		extraIds.add(1016);
		extraIds.add(1017);
		extraIds.add(2031);
		return new ArrayList<Integer>(extraIds);
	}
}
