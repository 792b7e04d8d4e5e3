package belneto.nettribes.tribedetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.uicontroller.NApplication;
import iml.tribeway.R;

/**
 * Job 16: the boost options of a story (BoostTribePopUp, opened as the story screen's BoostDialog
 * opens it, with the story's "tribeID"): "Featured notification" can be ticked only once
 * "Featured" is.
 */
@RunWith(RobolectricTestRunner.class)
public class BoostTribePopUpTest {

    @Test
    public void featuredNotificationOnlyWithFeatured() {
        NApplication app = SignedInApp.signIn("booster");
        // "tribeID" is the extra key the popup is opened with, as BoostDialog passes it.
        Intent intent = new Intent(app, BoostTribePopUp.class).putExtra("tribeID", "t1");
        BoostTribePopUp popup = Robolectric.buildActivity(BoostTribePopUp.class, intent).setup().get();
        SignedInApp.settle();
        CheckBox featured = (CheckBox) popup.findViewById(R.id.feature_tribe);
        CheckBox notification = (CheckBox) popup.findViewById(R.id.feature_notification);

        // Ticking the notification first, before Featured, must leave it unticked. Settling after
        // each tap lets posted UI updates run before the checks.
        AppTestSupport.tap(notification);
        SignedInApp.settle();
        assertFalse("featured notification ticked without Featured", notification.isChecked());
        AppTestSupport.tap(featured);
        SignedInApp.settle();
        // Once Featured is ticked, the same tap must stick.
        AppTestSupport.tap(notification);
        SignedInApp.settle();
        assertTrue(notification.isChecked());
    }
}
