package belneto.nettribes.chaton.groupchaton;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import iml.tribeway.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import belneto.nettribes.AppTestSupport;
import belneto.nettribes.StartApp;
import belneto.nettribes.chaton.ChatPackets;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.messages.groupchat.ContactsGroupMembersAdd;
import belneto.nettribes.messages.groupchat.ContactsGroupMembersRemove;
import belneto.nettribes.notifications.SyncNotificationsService;
import belneto.nettribes.uicontroller.NApplication;
import jalvivan.c57server.api.model.ConnectionType;
import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.chat.api.model.enums.MemberStatus;

/**
 * Job 38: on the group chat's details screen (group chat menu "Details") a picture picked for the
 * cover and cropped becomes the group's cover, which the details then show; a group chat renamed from
 * there ("change name") takes the new name on the server and in the chat, whose title shows it;
 * "Remove members" there opens the member picker, and "Add members" the friends picker, where a
 * friend picked is added to the group.
 */
@RunWith(RobolectricTestRunner.class)
public class RenameGroupJobTest {

    @Test
    public void renameFromDetails() throws Exception {
        AppTestSupport.signIn("group38");
        NApplication app = AppTestSupport.app();
        AppTestSupport.Friend cy = AppTestSupport.friend("cy");
        AppTestSupport.Friend ed = AppTestSupport.friend("ed");
        for (AppTestSupport.Friend friend : new AppTestSupport.Friend[] {cy, ed}) {
            ApiClientHolder.getInstance().getApi().getRelationApi()
                    .sendConnectionRequest(friend.userId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
            friend.phone.getConnectionService().createConnection(app.getSelfId(), UserIdentity.SOCIAL, ConnectionType.FRIEND);
        }
        app.startService(new Intent(app, SyncNotificationsService.class));   // the acceptances reach the app
        String convId = GroupChats.create("Old name", cy.userId(), AppTestSupport.friend("di").userId());
        Activity chat = GroupChats.open(convId);
        shadowOf(chat).clickMenuItem(R.id.show_chaton_details);
        Activity details = AppTestSupport.runUntil(ChatOnDetails.class, 10);
        StartApp.runHost(2000);

        // The cover tapped asks for a picture; the one picked (50x40), cropped square and taken with
        // Done, becomes the group's cover on the server, the group is told, and the details screen
        // returned to shows it.
        AppTestSupport.tap(details.findViewById(R.id.group_cover));
        Intent pick = shadowOf(details).getNextStartedActivityForResult().intent;
        shadowOf(app).getNextStartedActivity();   // the picture picker takes it
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File file = new File(app.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Activity cropper = AppTestSupport.runUntil(ChatOnCoverCropper.class, 10);
        AppTestSupport.tap(cropper.findViewById(R.id.crop_done));
        for (int i = 0; i < 20 && !cropper.isFinishing(); i++) {
            StartApp.runHost(500);
        }
        StartApp.runHost(2000);
        String groupId = convId.split("_")[0];
        assertNotNull("no cover on the server", cy.phone.getTribeUserOpsApi().findTribeInfo(groupId, null).getCroppedCoverUri());
        assertTrue("no cover update sent", ChatPackets.sent(app).contains("Body=Updated cover"));
        Drawable shown = ((ImageView) details.findViewById(R.id.group_cover)).getDrawable();
        Bitmap bitmap = shown instanceof BitmapDrawable ? ((BitmapDrawable) shown).getBitmap() : null;
        assertEquals("group cover not shown", "40x40", bitmap == null ? null : bitmap.getWidth() + "x" + bitmap.getHeight());
        details.findViewById(R.id.change_group_name).performClick();
        Intent asked = shadowOf(details).peekNextStartedActivityForResult().intent;
        Activity rename = AppTestSupport.runUntil(GroupTitleChangeActivity.class, 10);
        ((EditText) rename.findViewById(R.id.groupname_edit)).setText("New name");
        rename.findViewById(R.id.groupname_next).performClick();
        for (int i = 0; i < 20 && !rename.isFinishing(); i++) {
            StartApp.runHost(500);
        }
        // The host hands the finished screen's result back to the details screen.
        shadowOf(details).receiveResult(asked, shadowOf(rename).getResultCode(), shadowOf(rename).getResultIntent());
        StartApp.runHost(2000);
        assertEquals("New name", app.getChatService().getChatMgrEntyOps().getConversation(convId).getConvName());
        assertEquals("New name", cy.phone.getTribeUserOpsApi().findTribeInfo(convId.split("_")[0], null).getTitle());

        // "Remove members" opens the picker of the group's members to remove
        details.findViewById(R.id.remove_members).performClick();
        Activity remove = AppTestSupport.runUntil(ContactsGroupMembersRemove.class, 10);
        assertEquals(ContactsGroupMembersRemove.class, remove.getClass());
        assertEquals(convId, remove.getIntent().getStringExtra("groupId"));

        // "Add members" opens the friends picker with the members fixed (checked, not to be
        // unchecked); a friend picked and confirmed becomes a member
        details.findViewById(R.id.add_members).performClick();
        FragmentActivity add = (FragmentActivity) AppTestSupport.runUntil(ContactsGroupMembersAdd.class, 10);
        StartApp.runHost(2000);
        ListView list = (ListView) add.findViewById(R.id.contact_list);
        String fixed = "";
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            CheckBox check = (CheckBox) row.findViewById(R.id.checkBox);
            String name = ((TextView) row.findViewById(R.id.name)).getText().toString();
            if (check.isChecked() && !check.isEnabled()) {
                fixed += name;
            }
            if (name.startsWith("ed.")) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        }
        assertTrue(fixed, fixed.startsWith("cy.") && !fixed.contains("ed."));
        StartApp.runHost(500);
        ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("fragment_add_friends_popup"))
                .getDialog().findViewById(R.id.info_postive_action).performClick();
        StartApp.runHost(3000);
        assertEquals(MemberStatus.PRESENT, app.getChatService().getChatMgrEntyOps().getConversation(convId)
                .getMemberMap().get(ed.userId()).getStatus());

        // Back from the details, the group chat behind them shows the new name in its title.
        details.onBackPressed();
        StartApp.runHost(1000);
        assertTrue(details.isFinishing());
        assertEquals("New name", String.valueOf(((Toolbar) chat.findViewById(R.id.chaton_toolbar)).getTitle()));

        // A member picked on the remove picker and "Remove" tapped: the picker closes and the group
        // chat opens again. (The picker's list reads PageCache's group members, which nothing
        // fills, so the pick is put in its selection.)
        Activity before = AppTestSupport.front();
        ((ContactsGroupMembersRemove) remove).selectedIds.add(cy.userId());
        remove.findViewById(R.id.next).performClick();
        Activity reopened = AppTestSupport.runUntil(ChatOnGroupConversation.class, 10);
        assertTrue("group chat not opened after removing", reopened != before && reopened instanceof ChatOnGroupConversation);
        assertEquals(convId, reopened.getIntent().getStringExtra("convID"));
        assertTrue(remove.isFinishing());

        // A friend confirmed on the add picker of a group the chat store does not hold: the add
        // fails, and the "Inviting..." dialog (not cancellable) closes instead of staying for good.
        Intent gone = new Intent(app, ContactsGroupMembersAdd.class).putExtra("convID", "gone_grp")
                .putStringArrayListExtra("msgRecipients", new ArrayList<String>())
                .putIntegerArrayListExtra("configFlags", new ArrayList<Integer>());
        FragmentActivity again = Robolectric.buildActivity(ContactsGroupMembersAdd.class, gone).setup().get();
        StartApp.runHost(2000);
        list = (ListView) again.findViewById(R.id.contact_list);
        for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(R.id.name)).getText().toString().startsWith("ed.")) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
            }
        }
        StartApp.runHost(500);
        ((DialogFragment) again.getSupportFragmentManager().findFragmentByTag("fragment_add_friends_popup"))
                .getDialog().findViewById(R.id.info_postive_action).performClick();
        StartApp.runHost(3000);
        assertFalse("Inviting... left showing", ShadowDialog.getLatestDialog().isShowing());
    }
}
