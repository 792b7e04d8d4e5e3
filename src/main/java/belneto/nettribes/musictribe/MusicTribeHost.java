/*
 * Music tribe host that passes app and kind to its base, reports its content as not shared and
 * answers content selection with 0.
 */
package belneto.nettribes.musictribe;

import belneto.nettribes.tribe.TribeHost;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.NApplication;

public class MusicTribeHost extends  TribeHost{
	protected MusicTribeHost(NApplication appContext, TribeKind kind) {
		super(appContext, kind);
	}
	
	@Override
	public boolean isContentShared() {
	  return false;
	}

	@Override
	public int contentSelected() {

		return 0;

	}


}
