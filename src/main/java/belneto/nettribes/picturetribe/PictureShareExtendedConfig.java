/*
 * Extends the share config with permission ids: its event list is the permission ids followed by
 * five fixed codes, while the activity classes and target state come from PictureShareConfig.
 */
package belneto.nettribes.picturetribe;

import belneto.nettribes.tribe.TribePermissions;
import belneto.nettribes.uicontroller.UiController;

import java.util.ArrayList;

public class PictureShareExtendedConfig extends PictureShareConfig implements UiController {

    ArrayList<Integer> requestCodes2 = new ArrayList<Integer>();

    /**
     * The implicit super() still fills the parent's requestCodes, but getEventIds here returns
     * requestCodes2, so 1009, 2020 and 2021 are reported only if the permissions contain them.
     */
    public PictureShareExtendedConfig(TribePermissions permissions) {
        requestCodes2.addAll(permissions.getPermissionList());
    }

    @Override
    public ArrayList<Integer> getEventIds() {
        requestCodes2.add(1014);
        requestCodes2.add(1016);
        requestCodes2.add(1007);
        requestCodes2.add(2019);
        requestCodes2.add(2031);
        return new ArrayList<Integer>(requestCodes2);
    }
}
