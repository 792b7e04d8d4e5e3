/*
 * Extends the client configuration with its own id list and CREATE_COVER_PHOTO as the target
 * state. getEventIds ignores the parent's menuIds; it returns extraIds, which holds the permission
 * ids followed by 1014, 1017, 1016 and 1009 added within the call.
 */
package belneto.nettribes.livetribe;

import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.UiController;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class LiveClientExtendedConfig extends LiveClientConfig implements UiController{

	ArrayList<Integer> extraIds = new ArrayList<Integer>();
	
	public LiveClientExtendedConfig(TribePermissions permissions){
		super(permissions);
		extraIds.addAll(permissions.getPermissionList());
	}
	
	@Override
	public ArrayList<Integer> getEventIds() {
		extraIds.add(1014);
		extraIds.add(1017);
		extraIds.add(1016);
		extraIds.add(1009);
		return new ArrayList<Integer>(extraIds);
	}
	
	@Override
	public UiEvent getTargetState() {
		return UiEvent.CREATE_COVER_PHOTO;
	}
}
