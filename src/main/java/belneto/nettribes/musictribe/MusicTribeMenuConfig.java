/*
 * UI controller settings for the music tribe: the constructor builds a list of event ids, three
 * fixed ones followed by those the permissions grant, and the getters name the player activity as
 * current, the media browser as next and home as the target state.
 */
package belneto.nettribes.musictribe;

import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiController;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class MusicTribeMenuConfig implements UiController{

	ArrayList<Integer> eventIds = new ArrayList<Integer>();
	/**
	 * The list is built only here; permission ids are appended without removing duplicates, so an
	 * id already among the fixed three appears twice.
	 */
	public MusicTribeMenuConfig(TribePermissions permissions) {
		// Standard event ids of this tribe
		eventIds.add(Integer.valueOf(1012));
		eventIds.add(Integer.valueOf(1006));
		eventIds.add(Integer.valueOf(2019));

		// Event ids permitted for this tribe
		eventIds.addAll(permissions.getPermissionList());
	}

	@Override
	public Class<?> getActivityClass() {
		return MusicPlayerActivity.class;
	}

	@Override
	public Class<?> getNextActivityClass() {
		return MediaBrowserActivity.class;
	}

	@Override
	public ArrayList<Integer> getEventIds() {
		// A copy is returned, so callers may change it without changing this configuration.
		return new ArrayList<Integer>(eventIds);
	}

	@Override
	public void init(NApplication app) {
	}

	@Override
	public UiEvent getTargetState() {
		return UiEvent.APP_HOME;
	}

	@Override
	public Class<?> getCurrentActivityClass() {
		return getActivityClass();
	}

}
