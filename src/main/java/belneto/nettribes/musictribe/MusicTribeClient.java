/*
 * Music tribe client that passes app, tribe info, kind and permissions to the TribeClient base,
 * and answers content selection with 0 without doing anything else.
 */
package belneto.nettribes.musictribe;

import belneto.nettribes.tribe.TribeClient;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;

public class MusicTribeClient extends TribeClient {

	protected MusicTribeClient(NApplication appContext, TribeInfo2 info,
							   TribeKind kind, TribePermissions permissions) {
		super(appContext, info, kind, permissions);		
	}

	@Override
	public int contentSelected() {
		return 0;
	}


}
