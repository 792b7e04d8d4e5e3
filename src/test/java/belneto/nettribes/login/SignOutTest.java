package belneto.nettribes.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.AccountSettingsActivity;
import belneto.tribeway.SettingsActivityRevised;

/**
 * Job 5 "sign out": Settings -> Account -> Disable account (Yes) opens SigningOut, which signs out on the
 * server and returns to the sign-in screen with its buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class SignOutTest {

    @Test
    public void signOutFromAccountSettingsReturnsToSignIn() throws Exception {
        AppTestSupport.signIn("signout");
        // Fired on the session manager, as the app's settings entry would fire it.
        AppTestSupport.app().getSessionManager().fireTrigger(UiEvent.SHOW_SETTINGS);
        Activity settings = AppTestSupport.runUntil(SettingsActivityRevised.class, 10);
        settings.findViewById(R.id.account_settings_layout).performClick();
        Activity account = AppTestSupport.runUntil(AccountSettingsActivity.class, 10);
        // The sign-out row shows only with config flag 2040, which no screen passes: the
        // "disable account" row (confirmed with Yes) opens the same SigningOut screen.
        assertTrue("sign-out row shown without flag 2040", !account.findViewById(R.id.sign_out_layout).isShown());
        account.findViewById(R.id.disable_account_layout).performClick();
        // "Yes" is the dialog's positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Activity front = AppTestSupport.runUntil(SignIn.class, 30);
        assertEquals(SignIn.class, front.getClass());
        // The buttons show only after further host rounds, 30 at most.
        for (int i = 0; i < 30 && !front.findViewById(R.id.fb_login).isShown(); i++) {
            belneto.nettribes.StartApp.runHost(1000);
        }
        assertTrue("sign-in buttons not shown after sign-out", front.findViewById(R.id.fb_login).isShown());
        // the Facebook user's lone button stays at the bottom, below the title
        assertTrue(front.findViewById(R.id.fb_login).getTop() > front.findViewById(R.id.social_bonding).getBottom());
        // Signing out must also clear the stored self id.
        assertNull(AppTestSupport.app().getSelfId());
    }
}
