/*
 * Client side of a voice tribe: it creates the base TribeClient with kind VOICE, owns a
 * PictureManager bound to itself, and releases that manager when the tribe ends.
 */
package belneto.nettribes.voicetribe;

import belneto.nettribes.picturetribe.PictureManager;
import belneto.nettribes.tribe.TribeClient;
import belneto.nettribes.tribe.TribeInfo2;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.NApplication;

public class VoiceTribeClient extends TribeClient {

    private PictureManager pictureManager;

    public VoiceTribeClient(NApplication application, TribeInfo2 tribeInfo, TribePermissions permissions)
    {
        super(application, tribeInfo,TribeKind.VOICE, permissions);

        pictureManager = new PictureManager(application, this);
    }


    @Override
    public int contentSelected() {
        // Always returns 0.
        return 0;
    }

    @Override
    public void tribeEnded()
    {
        // The picture manager is shut down and released before the base class handles the end.
        pictureManager.deinit();
        pictureManager = null;
        super.tribeEnded();
    }

}
