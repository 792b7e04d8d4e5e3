/*
 * Image-sharing manager for a live tribe, built on ImageManager. It holds the chosen
 * picture-in-picture layout and flash mode and supplies the status texts for host and clients. It
 * counts the participants receiving an image by checking the tribe's concrete type, and it sends a
 * broadcast when a displayed image is closing.
 */
package belneto.nettribes.livetribe;

import android.content.Context;
import android.content.Intent;

import belneto.nettribes.imageUtils.ImageManager;
import belneto.nettribes.tribe.Tribe;

public class LiveTribeManager extends ImageManager {

    private PipLayout cameraMode = PipLayout.IMAGE_PIP_CAM_FULL_SCREEN;

    /**
     * Stays null until setFlashMode is called.
     */
    private String flashMode = null;

    public LiveTribeManager(Context appContext, Tribe tribe) {
        super(appContext, tribe);
    }

    public PipLayout getCameraMode() {
        return cameraMode;
    }

    public void setCameraMode(PipLayout cameraMode) {
        this.cameraMode = cameraMode;
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    public String getFlashMode() {
        return flashMode;
    }

    /**
     * Returns -1 when there is no tribe, and 0 when the tribe is neither a LiveTribeClient nor a
     * LiveTribeHost.
     */
    public int getNumberOfParticipantsReceivingImage() {
        int numClients = 0;

        if (tribe == null) {
            numClients = -1;
        }
        else if (tribe instanceof LiveTribeClient) {
            numClients = ((LiveTribeClient) tribe).getNumParticipantsReceivingImage();
        }
        else if (tribe instanceof LiveTribeHost) {
            numClients = ((LiveTribeHost) tribe).getNumParticipantsReceivingImage();
        }
        return numClients;
    }

    public void handleImageDisplayed(boolean isClosing) {
        newImageShared();
        // newImageShared runs on every call, but the broadcast goes out only when the image is
        // closing.
        if (isClosing) {
            Intent intent = new Intent("belneto.nettribes.HANDLE_IMAGE_DISPLAYED");
            application.sendBroadcast(intent);
        }
    }

    protected String getClientReadyText(String imageSenderName) {
        // A null sender, or one equal to the default user name, gets the generic text. Any other
        // name is shown, so "Sam" gives "Waiting for Sam to share pictures".
        return (imageSenderName == null)
                ? "Waiting for pictures to be shared"
                : (imageSenderName.equals(application.getMiscSettings().getDefaultUserName()))
                ? "Waiting for pictures to be shared"
                : "Waiting for " + imageSenderName + " to share pictures";
    }

    protected String getToastMessage() {
        return "Start picture sharing";
    }

    protected String getHostShareMessage() {
        return "Ready to share images";
    }
}
