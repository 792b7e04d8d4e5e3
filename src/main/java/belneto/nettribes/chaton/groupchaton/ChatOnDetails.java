/*
 * Shows a group conversation's details and sends each action elsewhere: adding members and
 * renaming open other screens, removing members fires a session event, tapping the cover opens an
 * image picker whose result goes to ChatOnCoverCropper, and exit runs ExitConversationTask.
 * Member, name and cover broadcasts for this conversation run FetchParticipantsTask again. The
 * exit success and error broadcasts close the loading dialog, and success also returns to the
 * message home. Receivers are registered in onCreate and unregistered in onDestroy, so they live
 * exactly as long as the activity. Most listeners check the conversation field for null before
 * reading it.
 */
package belneto.nettribes.chaton.groupchaton;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.chat.api.model.Conversation;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.messages.ConversationMembers;
import belneto.nettribes.messages.groupchat.ContactsGroupMembersAdd;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * Details of a group conversation: its cover and name, the members present, and the actions to
 * add or remove members, rename the group, change its cover or leave it. Extra: "convID".
 */
public class ChatOnDetails extends BaseActivity {

    static final String LOG = "UI_ChatOnDetails";

    /**
     * These request codes tell the two onActivityResult cases apart, so they must differ.
     */
    private static final int PICK_COVER_REQUEST_CODE = 3001;
    private static final int RENAME_REQUEST_CODE = 3002;

    String conversationId;
    Conversation conversation;
    /**
     * Current member ids: handed to the add screen as the existing recipients and to the removal
     * event.
     */
    ArrayList<String> memberIds = new ArrayList<String>();
    ParticipantsView participants;
    LoadingDialog progressDialog;
    /**
     * Non-null once an exit has started; the exit button ignores further taps while it is set.
     */
    ExitConversationTask exitTask;

    private ImageView coverView;
    private TextView nameView;
    private TextView memberCountView;

    /**
     * The member list of the screen; the group owner is marked.
     */
    class ParticipantsView {
        private final LinearLayout container;
        /**
         * May be null, and then no row shows the admin mark, since equals(null) is false.
         */
        private String ownerId;

        ParticipantsView(LinearLayout container) {
            this.container = container;
        }

        void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        void showParticipants(ListWindow<UserProfileStd> window) {
            // Rows are rebuilt from scratch on each call, so a repeated fetch does not duplicate
            // members.
            container.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(ChatOnDetails.this);
            List<UserProfileStd> items = window.getItems();
            for (final UserProfileStd profile : items) {
                View row = inflater.inflate(R.layout.chaton_details_member_row, container, false);
                TextView name = (TextView) row.findViewById(R.id.member_name);
                TextView admin = (TextView) row.findViewById(R.id.member_admin);
                name.setText(profile.getDisplayName());
                // With owner "u1", only the row of u1 shows the admin label. Each profile must
                // have a non-null user id.
                admin.setVisibility(profile.getUserId().equals(ownerId) ? View.VISIBLE : View.GONE);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TypedEvent<String> event = new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);
                        // Tapping a row asks the session manager to open that member's profile.
                        app.getSessionManager().fireTriggerWithArg(event, profile.getUserId());
                    }
                });
                container.addView(row);
            }
            // The count is of the window's items: 1 gives "1 member", 3 gives "3 members".
            memberCountView.setText(items.size() + (items.size() == 1 ? " member" : " members"));
        }
    }

    private final BroadcastReceiver groupUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            String convId = (b != null) ? b.getString("convID") : null;
            // Broadcasts without a conversation id are taken as being about this group.
            if (convId == null || conversationId.equals(convId)) {
                // The member list, name and cover are fetched again for the changed group.
                new FetchParticipantsTask(ChatOnDetails.this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };

    private final BroadcastReceiver exitSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The dialog shown while exiting closes whatever the outcome.
            progressDialog.cancel();
            TypedEvent<Boolean> event = new TypedEvent<Boolean>(UiEvent.SHOW_MSG_HOME, Boolean.class);
            // After a successful exit, the message home opens and this screen closes.
            app.getSessionManager().fireTriggerWithArg(event, true);
            finish();
        }
    };

    private final BroadcastReceiver exitErrorReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            progressDialog.cancel();
            app.showUiText("Unable to exit the group", MessageType2.STATUS_BAR_ERR_MSG, -1, true, false);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chaton_details_activity);
        // The intent must carry a "convID" extra; conversationId is used without checks by the
        // receivers and the listeners.
        conversationId = getIntent().getExtras().getString("convID");
        progressDialog = new LoadingDialog(this);
        coverView = (ImageView) findViewById(R.id.group_cover);
        nameView = (TextView) findViewById(R.id.group_name);
        memberCountView = (TextView) findViewById(R.id.group_member_count);
        participants = new ParticipantsView((LinearLayout) findViewById(R.id.participants_list));

        findViewById(R.id.add_members).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatOnDetails.this, ContactsGroupMembersAdd.class);
                Bundle b = new Bundle();
                b.putString("convID", conversationId);
                // The conversation may not be loaded yet, and then the name goes as null.
                b.putString("convName", conversation != null ? conversation.getConvName() : null);
                b.putStringArrayList("msgRecipients", memberIds);
                // The screens read their action-bar features from "configFlags"; none are asked for.
                b.putIntegerArrayList("configFlags", new ArrayList<Integer>());
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        findViewById(R.id.remove_members).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The group is named by its id, as RemoveMembersTask builds ConversationMembers.
                TypedEvent<ConversationMembers> event =
                        new TypedEvent<ConversationMembers>(UiEvent.REMOVE_GROUP_MEMBERS, ConversationMembers.class);
                // The removal event carries the current member ids, an empty second list and the
                // conversation id.
                app.getSessionManager().fireTriggerWithArg(event,
                        new ConversationMembers(memberIds, new ArrayList<String>(), conversationId));
            }
        });
        findViewById(R.id.change_group_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChatOnDetails.this, GroupTitleChangeActivity.class);
                Bundle b = new Bundle();
                b.putString("convID", conversationId);
                b.putString("chatGroupName", conversation != null ? conversation.getConvName() : null);
                // The screens read their action-bar features from "configFlags"; none are asked for.
                b.putIntegerArrayList("configFlags", new ArrayList<Integer>());
                intent.putExtras(b);
                // Started for a result, so onActivityResult can learn the new name.
                startActivityForResult(intent, RENAME_REQUEST_CODE);
            }
        });
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The system picker, limited to images of any type.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_COVER_REQUEST_CODE);
            }
        });
        findViewById(R.id.exit_group).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only one exit at a time, and only after the conversation has loaded.
                if (exitTask == null && conversation != null) {
                    exitTask = new ExitConversationTask(ChatOnDetails.this);
                    exitTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });

        // The same receiver is registered for three actions. The app's broadcast permission limits
        // senders to those holding it.
        registerReceiver(groupUpdateReceiver, new IntentFilter("belneto.nettribes.CHAT_GROUP_MEMBER_INFO_UPDATE"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(groupUpdateReceiver, new IntentFilter("belneto.nettribes.CHAT_GROUP_NAME_UPDATE"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(groupUpdateReceiver, new IntentFilter("belneto.nettribes.CHAT_GROUP_COVER_UPDATE"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(exitSuccessReceiver, new IntentFilter("belneto.nettribes.CHAT_GROUP_EXIT_SUCCESS"), getString(R.string.app_broadcast_permission), null);
        registerReceiver(exitErrorReceiver, new IntentFilter("belneto.nettribes.CHAT_GROUP_EXIT_ERROR"), getString(R.string.app_broadcast_permission), null);
        // First fetch of the members, after the receivers are in place.
        new FetchParticipantsTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    protected void onDestroy() {
        // One unregister removes all three registrations of this receiver.
        unregisterReceiver(groupUpdateReceiver);
        unregisterReceiver(exitSuccessReceiver);
        unregisterReceiver(exitErrorReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (PICK_COVER_REQUEST_CODE == requestCode && RESULT_OK == resultCode && data != null
                && data.getData() != null) {
            Intent intent = new Intent(this, ChatOnCoverCropper.class);
            intent.putExtra("imageUri", data.getData().toString());
            // The tribe id is the part of the conversation id before its first underscore, so
            // "abc_grp" gives "abc"; the cropper rebuilds "abc_grp" from it.
            intent.putExtra("tribeID", conversationId.split("_")[0]);
            startActivity(intent);
        }
        // The server took the new name (GroupTitleChangeActivity reports 1): the group is told.
        if (RENAME_REQUEST_CODE == requestCode && RESULT_OK == resultCode
                && 1 == data.getIntExtra("chatGroupNameUpdated", 0)) {
            String newName = data.getStringExtra("chatGroupName");
            // Needs a loaded conversation; the message tells the members, and the new name is
            // shown at once.
            conversation.sendGroupTitleUpdateMsg(newName);
            nameView.setText(newName);
        }
    }

    /**
     * Name and cover of the group; the cover is kept as the group's banner picture.
     */
    void updateFromConversation(Conversation conv) {
        nameView.setText(conv.getConvName());
        // The banner picture is keyed by the same tribe id, split as when picking a cover; the
        // banner background shows until it loads.
        app.getBannerPicture().display(conv.getConvId().split("_")[0], coverView,
                getResources().getDrawable(R.drawable.picture_tribe_banner_bg));
        Log2.logDebug(LOG, "Showing details of conversation " + conv.getConvId());
    }
}
