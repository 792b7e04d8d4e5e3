/*
 * Group chat screen that reuses the base conversation activity and supplies group-specific
 * fragments, a chat factory and a conversation loader. Two intent handlers are added to the
 * inherited intentHandlers map before the base onCreate runs. A member-update broadcast for this
 * conversation starts a background ConversationFetchTask, while a rename broadcast edits the
 * in-memory conversation and redraws the title with no fetch. refreshConversation pushes one
 * Conversation into the header, chat and media views. The options menu adds a details entry that
 * opens ChatOnDetails for this conversation.
 */
package belneto.nettribes.chaton.groupchaton;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import iml.tribeway.R;

import jalvivan.chat.api.model.Conversation;
import jalvivan.chat.api.model.enums.ChatMediaType;

import belneto.nettribes.info.CameraClickedInfo;
import belneto.nettribes.chaton.ChatFragmentFactory;
import belneto.nettribes.chaton.ChatHost;
import belneto.nettribes.chaton.ChatOnConversation;
import belneto.nettribes.chaton.ChatOnMediaGridViewFragment;
import belneto.nettribes.chaton.ComposerProvider;
import belneto.nettribes.chaton.ConversationView;
import belneto.nettribes.chaton.GroupMediaConversationFragment;
import belneto.nettribes.chaton.GroupYouTubeMediaConversationFragment;
import belneto.nettribes.chaton.IntentHandler;
import belneto.nettribes.chaton.MediaConversationFragment;
import belneto.nettribes.chaton.MediaFragmentHost;
import belneto.nettribes.chaton.MediaMessengerListener;
import belneto.nettribes.chaton.MediaSelectionCallback;
import belneto.nettribes.contacts.ContactsSelectionForTribe;
import belneto.nettribes.logging.Log2;
import belneto.tribeway.DialogActionListener;

import java.util.ArrayList;

public class ChatOnGroupConversation extends ChatOnConversation implements
		ComposerProvider, MediaSelectionCallback, MediaFragmentHost,
		MediaMessengerListener, ConversationView, ChatHost,
		DialogActionListener {

	/**
	 * Holds the running group-info fetch; while it is non-null, updateGroupInfo only logs an error
	 * and starts no second fetch.
	 */
	ConversationFetchTask updateTask = null;

	/**
	 * Passes this conversation's id to the details screen under the "convID" extra.
	 */
	private void openDetails() {
		Intent intent = new Intent(this, ChatOnDetails.class);
		Bundle b = new Bundle();
		b.putString("convID", conversationId);
		intent.putExtras(b);
		this.startActivity(intent);
	}

	@Override
	protected void fillCameraClickedInfo(CameraClickedInfo cameraClickedInfo) {
		cameraClickedInfo
				.setConversationType(CameraClickedInfo.TYPE_TWO);
	}

	final void updateGroupInfo() {
		if (updateTask != null) {
			Log2.logError("UI_ChatOnGroupConversation","updateConversationTask is already running");
		} else {
			updateTask = new ConversationFetchTask(this, conversationId);
			// Runs on the shared thread pool rather than the default serial executor, so the fetch
			// does not queue behind other AsyncTasks.
			updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
    /**
     * Updates all three views from the same Conversation object so header, messages and media
     * agree.
     */
    void refreshConversation(Conversation conv)
    {
    	headerView.onConversationChanged(conv);
    	chatView.setConversation(conv);
    	mediaView.refresh();
    }

	
	/**
	 * A member update for another conversation, or one with no convID extra, fails the equals
	 * check and is ignored.
	 */
	private IntentHandler memberUpdateReceiver = new IntentHandler() {

		@Override
		public void handleIntent(Intent intent) {
			Bundle b = intent.getExtras();
			String convId = b.getString("convID");
			Log2.logError("UI_ChatOnGroupConversation","Group member update. ConvID: "+convId);
			if (conversationId.equals(convId)) {
				Log2.logError("UI_ChatOnGroupConversation","Handling Group member update. ConvID: "+convId);
				updateGroupInfo();
			}
		}
	};

	// on creating the activity
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both handlers are added before super.onCreate so they are in the map when the base setup
		// runs; field initializers run at construction, so groupNameReceiver is not null here even
		// though it is declared below.
		intentHandlers.put(
				"belneto.nettribes.CHAT_GROUP_MEMBER_INFO_UPDATE",
				memberUpdateReceiver);
		intentHandlers.put("belneto.nettribes.CHAT_GROUP_NAME_UPDATE",
				groupNameReceiver);
		super.onCreate(savedInstanceState);
	}

	/**
	 * Applies a rename straight to the loaded conversation and redraws the title, without asking
	 * the server.
	 */
	private IntentHandler groupNameReceiver = new IntentHandler() {

		@Override
		public void handleIntent(Intent intent) {
			Bundle b = intent.getExtras();
			String convId = b.getString("convID");
			if (conversationId.equals(convId)) {
				String name = b.getString("newGrpChatTitle");
				conversation.setConvName(name);
				refreshTitle();
			}
		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Runs the base menu setup first, then makes the details item visible with a
		// group-specific title.
		boolean ret = super.onCreateOptionsMenu(menu);
		detailsMenuItem.setVisible(true);
		detailsMenuItem.setTitle("View Group Details");
		return ret;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = true;
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.show_chaton_details:
			Log2.logError("UI_ChatOnGroupConversation","Clicked menu option details in activity");
			this.openDetails();
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;

		}
		return ret;
	}

	@Override
	protected ChatOnMediaGridViewFragment createMediaGridViewFragment() {
		return new GroupChatOnMediaGridViewFragment();
	}

	@Override
	protected MediaConversationFragment createMediaConversationFragment(ChatMediaType type) {
		// YouTube media gets its own fragment; every other media type falls back to the generic
		// group media fragment.
		if (type == ChatMediaType.YOUTUBE) {
			return new GroupYouTubeMediaConversationFragment();
		}
		return new GroupMediaConversationFragment();
	}

	@Override
	protected ChatFragmentFactory createChatFragmentFactory() {
		return new GroupChatOnScreen(app, conversationId);
	}


	@Override
	protected Conversation loadConversation(String convId) {
		return this.app.getChatService().getChatMgrEntyOps()
				.getConversation(convId);
	}

	@Override
	protected void openContactSelection() {
		Intent intent = new Intent(this, ContactsSelectionForTribe.class);
		Bundle b = new Bundle();
		// display options for the contact picker
		ArrayList<Integer> configFlags = new ArrayList<Integer>();
		// Fixed option codes that the contact picker reads from "configFlags"; "convID" tells it
		// which conversation the selection is for.
		configFlags.add(2005);
		configFlags.add(2004);
		configFlags.add(2003);
		configFlags.add(2008);
		configFlags.add(2006);
		b.putIntegerArrayList("configFlags", configFlags);
		b.putString("convID", conversationId);
		intent.putExtras(b);
		this.startActivity(intent);
	}
	
}
