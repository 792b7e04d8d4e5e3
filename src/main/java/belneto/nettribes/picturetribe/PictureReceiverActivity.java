/*
 * Receiving screen for a picture tribe: it pulls the image manager and drawing overlay data from
 * the current tribe, whether this device hosts it or joined it, and feeds them to the shared
 * receiver base.
 */
package belneto.nettribes.picturetribe;

import android.os.Bundle;

import belneto.nettribes.draw.DrawInitData;
import belneto.nettribes.imageUtils.ImageManager;
import belneto.nettribes.imageUtils.ImageReceiverBaseActivity;
import belneto.nettribes.tribe.Tribe;

import java.util.ArrayList;

public class PictureReceiverActivity extends ImageReceiverBaseActivity {

	PictureManager pictureManager;

	@Override
	protected ImageManager getImageManager() {
		Tribe tribe = app.getCurrentTribe();
		// If the current tribe is neither kind, the previously stored manager is returned, which
		// may be null.
		if (tribe instanceof PictureTribeHost) {
			pictureManager = ((PictureTribeHost) tribe).getPictureMgr();
		} else if (tribe instanceof PictureTribeClient) {
			pictureManager = ((PictureTribeClient) tribe).getPictureMgr();
		}
		return pictureManager;
	}

	@Override
	protected ArrayList<DrawInitData> getDrawInitInfo() {
		ArrayList<DrawInitData> initDataList = null;
		Tribe tribe = app.getCurrentTribe();
		// Returns null when the current tribe is not a picture host or client.
		if (tribe instanceof PictureTribeHost) {
			initDataList = ((PictureTribeHost) tribe).getDrawInitIntf()
					.getDrawInitInfo();
		} else if (tribe instanceof PictureTribeClient) {
			initDataList = ((PictureTribeClient) tribe).getDrawInitIntf()
					.getDrawInitInfo();
		}
		return initDataList;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBarOnCamera();
    }
	
	@Override
	protected void onResume() {
		resumeReceiver();
	}

}
