/*
 * Click handler for the visibility button in CoverImageSelect. It opens VisibilityListPopup with
 * the current visibility, participants and custom contacts.
 */
package belneto.nettribes.picturetribe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import belneto.nettribes.tribeterminate.VisibilityListPopup;
import belneto.tribeway.analytics.FlurryUtils;

class CoverImageSelect$5 implements View.OnClickListener {
    final CoverImageSelect outer;

    CoverImageSelect$5(CoverImageSelect select) {
        outer = select;
    }

    @Override
    public void onClick(View v) {
        FragmentManager fm = outer.getSupportFragmentManager();
        Fragment visPopup = fm.findFragmentByTag("fragment_VisibilityPopupPlaylist");
        // The tag lookup keeps repeated taps from stacking a second popup while one is showing.
        if (visPopup == null) {
            outer.visibilityPopup = new VisibilityListPopup();

            Bundle bundle = new Bundle();
            // The visibility is stored as its int value under "defaultVisibility".
            bundle.putInt("defaultVisibility", outer.visibility.value());
            bundle.putStringArrayList("tribeParticipantsList", outer.participants);
            bundle.putStringArrayList("custom_contact_list", outer.customContacts);
            outer.visibilityPopup.setArguments(bundle);

            outer.visibilityPopup.setCancelable(true);
            outer.visibilityPopup.show(fm, "fragment_VisibilityPopupPlaylist");
        }
        // The event is logged on every tap, including when the popup is already open.
        FlurryUtils.logSimpleEvent("TwVisibilityClicked");
    }
}
