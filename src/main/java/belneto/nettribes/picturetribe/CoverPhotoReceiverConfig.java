/*
 * Configures the cover-photo flow on top of the picture receiver setup: it keeps the inherited
 * activity class but reports CREATE_COVER_PHOTO as its target state and builds its own list of
 * event ids.
 */
package belneto.nettribes.picturetribe;

import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.UiController;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class CoverPhotoReceiverConfig extends PictureReceiverConfig
        implements UiController {

    /**
     * Holds the permission ids copied in the constructor; getEventIds builds its result from this
     * list and not from the parent's requestCodes.
     */
    ArrayList<Integer> requestCodes3 = new ArrayList<Integer>();

    public CoverPhotoReceiverConfig(TribePermissions permissions) {
        super(permissions);
        requestCodes3.addAll(permissions.getPermissionList());
    }

    @Override
    public ArrayList<Integer> getEventIds() {
        // The result is the permission ids followed by these five codes, so the parent's 1015 and
        // 2031 appear only if the permission list contains them.
        requestCodes3.add(1014);
        requestCodes3.add(1007);
        requestCodes3.add(1016);
        requestCodes3.add(2019);
        requestCodes3.add(1009);
        return new ArrayList<Integer>(requestCodes3);
    }

    @Override
    public UiEvent getTargetState() {
        return UiEvent.CREATE_COVER_PHOTO;
    }

}
