package belneto.nettribes.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.picturetribe.PictureShareActivity;
import belneto.nettribes.tribe.MyTurnRequestDialog;
import belneto.nettribes.tribe.SignedInApp;
import belneto.nettribes.tribeterminate.TribeEnding;
import belneto.nettribes.uicontroller.NApplication;
import iml.tribeway.R;

/**
 * Job 23 "interact inside a tribe": in a running picture tribe the guest asks for the turn (the
 * engine reports it to the host's tribe); the host's screen shows the request dialog with the
 * guest's name; the host denies, the guest asks again and is asked about again; the host
 * accepts, the handover progress shows and the request is no longer pending; once the engine
 * reports the handover done, the progress goes away. The host then ends the tribe with End.
 * Deny, Accept and End are tapped where they show.
 */
@RunWith(RobolectricTestRunner.class)
public class InTribeJobTest {

    private NApplication app;

    @Test
    public void hostAcceptsGuestsTurnRequest() throws Exception {
        app = SignedInApp.signIn("turnhost");
        SignedInApp.service.sipRegistrationSuccess();
        AppTestSupport.Friend guest = AppTestSupport.friend("guest");

        ImageTribeHost tribe = (ImageTribeHost) SignedInApp.startPictureTribe(guest, "Turns");
        // the engine: invite sent and accepted; the tribe's screen opens
        tribe.inviteProcessed("sip:" + guest.userId() + "@sip.example", 5);
        tribe.inviteAccepted(5);
        PictureShareActivity host = Robolectric.buildActivity(PictureShareActivity.class,
                SignedInApp.nextStarted(PictureShareActivity.class)).setup().get();

        // the engine: the guest asks for the turn
        tribe.clientRequestedMyTurn(guest.userId());
        SignedInApp.settle();
        MyTurnRequestDialog dialog = ((BaseActivity) host).myTurnDialog;
        assertNotNull("no turn request dialog", dialog);
        String text = ((TextView) dialog.getView().findViewById(R.id.dialog_desc)).getText().toString();
        assertTrue(text, text.startsWith("guest.") && text.endsWith(" wants to share pictures"));

        assertEquals("Deny", ((TextView) dialog.getView().findViewById(R.id.deny)).getText().toString());
        // the host denies; the guest asks again and is asked about again
        AppTestSupport.tap(dialog.getView().findViewById(R.id.deny));
        SignedInApp.settle();
        tribe.clientRequestedMyTurn(guest.userId());
        SignedInApp.settle();
        assertNotSame("second request from the guest ignored", dialog, ((BaseActivity) host).myTurnDialog);
        dialog = ((BaseActivity) host).myTurnDialog;
        assertEquals("Accept", ((TextView) dialog.acceptButton).getText().toString());
        AppTestSupport.tap(dialog.acceptButton);
        SignedInApp.settle();
        assertTrue("handover progress not shown", host.handoverDialog.isShowing());
        assertFalse(tribe.isAwaitingMyTurnAction());

        // the engine: the handover is done, the guest now shares
        tribe.myTurnReqProcessed(1, guest.userId());
        SignedInApp.settle();
        assertFalse(host.handoverDialog.isShowing());

        // the host ends the tribe with End: the ending screen opens
        AppTestSupport.tap(host.findViewById(R.id.end_tribe_layout_deep));
        SignedInApp.nextStarted(TribeEnding.class);
    }
}
