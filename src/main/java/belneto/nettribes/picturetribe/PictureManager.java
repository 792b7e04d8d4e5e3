/*
 * Supplies the picture-tribe specifics to the shared image manager: the participant count is read
 * from whichever host or client tribe owns it, and the fixed prompt strings shown to hosts and
 * clients are chosen here.
 */
package belneto.nettribes.picturetribe;

import android.content.Context;

import belneto.nettribes.imageUtils.ImageManager;
import belneto.nettribes.tribe.Tribe;

public class PictureManager extends ImageManager {

    public PictureManager(Context context, Tribe tribe) {
        super(context, tribe);
    }

    @Override
    public int getNumberOfParticipantsReceivingImage() {
        // Returns -1 when no tribe is attached and 0 for a tribe that is neither a picture host
        // nor a picture client.
        if (tribe == null)
            return -1;
        else if (tribe instanceof PictureTribeClient)
            return ((PictureTribeClient) tribe).getNumParticipantsReceivingImage();
        else if (tribe instanceof PictureTribeHost)
            return ((PictureTribeHost) tribe).getNumParticipantsReceivingImage();
        else
            return 0;

    }

    @Override
    public void handleImageDisplayed(boolean success) {
        // The success flag is ignored; every displayed image is treated as newly shared.
        newImageShared();
    }

    @Override
    protected String getHostShareMessage() {
        return "Ready to share images, Swipe to start";
    }

    @Override
    protected String getClientReadyText(String displayText) {
        String newDisplayText = displayText;

        // Null or the default user name gives the generic wait text; any other name is embedded,
        // e.g. "host" becomes "Waiting for host to share pictures".
        if (newDisplayText == null)
            newDisplayText = "Waiting for pictures to be shared";
        else {
            final String defaultUserName = application.getMiscSettings().getDefaultUserName();
            if (newDisplayText.equals(defaultUserName))
                newDisplayText = "Waiting for pictures to be shared";
            else
                newDisplayText = "Waiting for " + displayText + " to share pictures";
        }
        return newDisplayText;
    }

    @Override
    protected String getToastMessage() {
        return "Choose pictures to share";
    }

}
