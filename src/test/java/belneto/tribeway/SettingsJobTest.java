/*
 * Signs in, then opens the settings screen from home and, from it, the General and Account
 * screens. Each step goes through open, which clicks a row and waits for the expected activity.
 * The visibility dialog's choice is found by its label with option, a depth-first search of the
 * dialog's views, so only the visible text is needed to pick it.
 */
package belneto.tribeway;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import iml.tribeway.R;

/**
 * Job 46 "settings": the drawer's Settings item (SHOW_SETTINGS) opens the settings screen; General
 * shows the contact visibility the server holds, a new choice is written to the server and read
 * back when General opens again; Account shows no expiry date (the account has none).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    /**
     * Clicks the row and waits up to 20 for an activity of the given class. It then runs the host
     * for 2000 so the screen's server load finishes. The class check fails the test if a different
     * screen came up.
     */
    private static Activity open(Activity from, int row, Class<? extends Activity> screen) throws Exception {
        from.findViewById(row).performClick();
        Activity opened = AppTestSupport.runUntil(screen, 20);
        StartApp.runHost(2000);
        assertEquals(screen, opened.getClass());
        return opened;
    }

    /**
     * Searches depth-first in child order and returns the first RadioButton whose text equals the
     * label exactly. It returns null when nothing under v matches, and the caller's performClick
     * then throws a NullPointerException.
     */
    private static RadioButton option(View v, String text) {
        if (v instanceof RadioButton && text.equals(((RadioButton) v).getText().toString())) {
            return (RadioButton) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                RadioButton found = option(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void contactVisibilityIsWrittenAndReadBack() throws Exception {
        Activity home = AppTestSupport.signIn("settings");
        Activity settings = open(home, R.id.rel_setting, SettingsActivityRevised.class);

        Activity general = open(settings, R.id.general_settings_layout, GeneralSettingsActivity.class);
        TextView shown = (TextView) general.findViewById(R.id.contact_visibility_status_text);
        assertEquals("Public", shown.getText().toString());
        general.findViewById(R.id.contact_visibility_layout).performClick();
        StartApp.runHost(500);
        DialogFragment dialog = (DialogFragment) ((FragmentActivity) general).getSupportFragmentManager()
                .findFragmentByTag("fragment_");
        option(dialog.getDialog().getWindow().getDecorView(), "Self").performClick();
        StartApp.runHost(2000);
        // General is finished so that opening it again from settings builds a new instance, whose
        // status text must then reflect the saved choice.
        general.finish();

        Activity again = open(settings, R.id.general_settings_layout, GeneralSettingsActivity.class);
        assertEquals("Self", ((TextView) again.findViewById(R.id.contact_visibility_status_text)).getText().toString());

        Activity account = open(settings, R.id.account_settings_layout, AccountSettingsActivity.class);
        TextView expiry = (TextView) account.findViewById(R.id.subscription_expiry_date);
        assertEquals(View.VISIBLE, expiry.getVisibility());
        // The expiry view stays visible but holds empty text, which is how an account with no
        // expiry date shows here.
        assertEquals("", expiry.getText().toString());
    }
}
