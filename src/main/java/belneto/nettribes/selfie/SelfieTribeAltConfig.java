/*
 * UI controller entry that binds a fixed set of three event ids to SelfieTribeActivity. It reports
 * that activity as the activity, next and current class alike, gives no target state, and has an
 * empty init.
 */
package belneto.nettribes.selfie;

import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiController;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class SelfieTribeAltConfig implements UiController {

    ArrayList<Integer> messageIds;

    public SelfieTribeAltConfig() {
        messageIds = new ArrayList<Integer>();
        messageIds.add(1014);
        messageIds.add(1017);
        messageIds.add(2034);
    }

    @Override
    public Class<?> getActivityClass() {
        return SelfieTribeActivity.class;
    }

    @Override
    public ArrayList<Integer> getEventIds() {
        // Returns a copy, so callers cannot change the stored ids.
        return new ArrayList<Integer>(messageIds);
    }

    @Override
    public void init(NApplication application) {

    }

    @Override
    public UiEvent getTargetState() {
        return null;
    }

    @Override
    public Class<?> getNextActivityClass() {
        return SelfieTribeActivity.class;
    }

    @Override
    public Class<?> getCurrentActivityClass() {
        return SelfieTribeActivity.class;
    }

}
