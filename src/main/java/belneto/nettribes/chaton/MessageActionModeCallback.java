/*
 * Drives the contextual action bar shown while chat messages are multi-selected, mapping selected
 * list positions back to messages and running forward, copy, share or delete on them.
 * onCreateActionMode inflates the menu and stores the mode on the fragment, and
 * onPrepareActionMode chooses which items are visible from the selection's size and content types.
 * onActionItemClicked dispatches to the action helpers, and onDestroyActionMode turns selection
 * off and clears it. Every helper reads positions from the fragment's multi-selector and subtracts
 * the adapter's header count to index the fragment's message list, so the selection has to be read
 * before the mode finishes.
 */
package belneto.nettribes.chaton;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.ChatMessage;
import jalvivan.chat.api.model.enums.MessageContentType;
import jalvivan.chat.api.model.enums.MessageType;

import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.contacts.ForwardChatOnContactsActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.media.DisplayerFactory;
import belneto.nettribes.media.MediaFeature;
import belneto.tribeway.FlowInfoPopup;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

class MessageActionModeCallback extends com.bignerdranch.android.multiselector.ModalMultiSelectorCallback {
    /**
     * Source of the multi-selector, adapter, message list, media factory, app and chat screen used
     * by every action; DeleteMessagesTask also reaches the fragment through this field.
     */
    final MessagesBaseHelper fragment;

    public MessageActionModeCallback(MessagesBaseHelper fragment, com.bignerdranch.android.multiselector.MultiSelector multiSelector) {
        super(multiSelector);
        this.fragment = fragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        super.onCreateActionMode(actionMode, menu);
        // Gives the fragment a handle to the mode that is now active.
        fragment.actionMode = actionMode;
        actionMode.getMenuInflater().inflate(R.menu.chaton_context_menu, menu);
        // Hide all but forward menu item
        menu.findItem(R.id.menu_copy).setVisible(false);
        // Share and delete also start hidden; onPrepareActionMode shows them according to the
        // selection.
        menu.findItem(R.id.menu_share).setVisible(false);
        menu.findItem(R.id.menu_delete).setVisible(false);
        return true;
    }

    /**
     * Returns the selected messages in list order: positions are sorted ascending and shifted by
     * the header count. For example, with 1 header, selected positions 5 and 2 give the messages
     * at indices 1 and 4.
     */
    private List<ChatMessage> getSelectedMessages() {
        List<Integer> selectedList = fragment.multiSelector.getSelectedPositions();
        Collections.sort(selectedList);
        List<ChatMessage> selectedMsgs = new ArrayList<>();
        Integer count = fragment.messageAdapter.getHeaderCount();
        for (Integer position : selectedList) {
            selectedMsgs.add(fragment.messages.get(position - count));
        }
        return selectedMsgs;
    }

    /**
     * Uses the same mapping as getSelectedMessages but does not sort, so messages come back in the
     * selector's order and stay paired with positions built from the same list. Each mapping is
     * logged.
     */
    private List<ChatMessage> getSelectedMessagesWithLogging() {
        List<Integer> selectedList = fragment.multiSelector.getSelectedPositions();
        List<ChatMessage> selectedMsgs = new ArrayList<>();
        Integer count = fragment.messageAdapter.getHeaderCount();
        Log2.logDebug("UI_MessagesBaseHelper", "header count: " + count);
        for (Integer position : selectedList) {
            Log2.logDebug("UI_MessagesBaseHelper", "List postion: " + position + ", msg position: " + Integer.toString(position - count));
            selectedMsgs.add(fragment.messages.get(position - count));
        }
        return selectedMsgs;
    }

    /**
     * Acts only on the first selected message, which onPrepareActionMode limits to a single
     * shareable media message; if the feature is not shareable, nothing happens.
     */
    private void shareSelectedMessage() {
        List<ChatMessage> selectedMsgs = getSelectedMessages();
        DisplayerFactory displayer;
        ChatMessage msg = selectedMsgs.get(0);
        MediaFeature feature = fragment.mediaFactory.getFeature(msg.getMediaInfo().getMediaType());
        if (feature.isShareable()) {
            // The cast requires a shareable feature to also be a DisplayerFactory.
            displayer = (DisplayerFactory) feature;
            displayer.createDisplayer(msg.getMediaInfo()).share(fragment.activity);
        }
    }

    /**
     * Fills the app-wide message selector with the selection, then opens the contacts activity to
     * pick forward targets.
     */
    private void forwardSelectedMessages() {
        List<ChatMessage> selectedMsgs = getSelectedMessages();
        MessageRepository messageSelector = fragment.app.getChatService().getChatMgrMessageSelector();
        // Cleared first so entries left from an earlier forward are not sent again.
        messageSelector.clear();
        for (ChatMessage msg : selectedMsgs) {
            // Text messages go in as view models; any other type is handed to its media feature's
            // converter, which adds to the selector itself.
            if (MessageContentType.PLAIN_TEXT == msg.getContentType()) {
                messageSelector.add(fragment.createMessageViewModel(msg));
            } else {
                ChatMediaInfo mediaInfo = msg.getMediaInfo();
                fragment.mediaFactory.getFeature(mediaInfo.getMediaType()).createConverter().convert(mediaInfo, messageSelector);
            }
        }

        Intent intent = new Intent(fragment.app, ForwardChatOnContactsActivity.class);
        // Two fixed flag values go to the contacts activity under the key configFlags.
        ArrayList<Integer> configFlags = new ArrayList<>();
        configFlags.add(2046);
        configFlags.add(2052);
        Bundle bundle = new Bundle();
        bundle.putIntegerArrayList("configFlags", configFlags);
        intent.putExtras(bundle);
        fragment.chatScreen.startActivity(intent);
    }

    /**
     * Compares each message's content type with the first and returns true on the first mismatch.
     * The list must not be empty, since element 0 is always read.
     */
    private boolean hasMixedContentTypes(List<ChatMessage> messages) {
        MessageContentType type = messages.get(0).getContentType();
        for (int iter = 1; iter < messages.size(); iter++) {
            if (messages.get(iter).getContentType() != type) {
                return true;
            }
        }

        return false;
    }

    /**
     * Joins each selected message's spannable text, each followed by a newline, into one
     * plain-text clip; two messages a and b give a, newline, b, newline.
     */
    private void copySelectedMessages() {
        List<ChatMessage> selectedMsgs = getSelectedMessages();
        StringBuilder sb = new StringBuilder();

        for (ChatMessage msg : selectedMsgs) {
            sb.append(msg.getSpannableMessage() + "\n");
        }

        ClipboardManager clipboard = (ClipboardManager) fragment.app.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Chatwave", sb.toString());
        clipboard.setPrimaryClip(clip);
    }

    /**
     * Positions are taken from the unsorted selection, so they pair index for index with the
     * messages from getSelectedMessagesWithLogging. They must be read before actionMode.finish() runs,
     * because ending the mode clears the selector.
     */
    private void deleteSelectedMessages(ActionMode actionMode) {
        List<ChatMessage> selectedMsgs = getSelectedMessagesWithLogging();
        List<Integer> positions = new ArrayList<>();
        List<Integer> selectedList = fragment.multiSelector.getSelectedPositions();
        Integer count = fragment.messageAdapter.getHeaderCount();

        // Header rows are subtracted so that positions index the message list; with 2 headers, row
        // 7 becomes 5.
        for (int iter = 0; iter < selectedList.size(); iter++) {
            positions.add(selectedList.get(iter) - count);
        }

        DeleteMessagesTask deleteTask = new DeleteMessagesTask(this, selectedMsgs, positions);
        // Runs on the thread pool, so it does not queue behind other AsyncTasks on the default
        // serial executor.
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        HashMap<String, String> logParams = new HashMap<String, String>();
        logParams.put("Action", "Delete`");
        FlurryUtils.logFlurryEvent("TwChatonMessageLongPress", logParams);

        // The task keeps its own message and position lists, so ending the mode here does not
        // change what it deletes.
        actionMode.finish();
    }

    /**
     * Deletes at once when no main media message is selected; otherwise it asks for confirmation
     * and deletes only on the positive button.
     */
    private void confirmDeleteSelectedMessages(final ActionMode actionMode) {
        if (!containsMediaMessage(getSelectedMessagesWithLogging())) {
            deleteSelectedMessages(actionMode);
        } else {
            final FlowInfoPopup popup = new FlowInfoPopup();
            popup.setCancelable(true);
            popup.setTitleText("ALERT!");
            popup.setPrimaryText("Deleting media will delete the conversation associated with media also." +
                    " Do you want to go ahead?");
            // The popup needs a support fragment manager; if the activity is not a
            // FragmentActivity, no popup is shown and nothing is deleted.
            if (fragment.activity instanceof FragmentActivity) {
                FragmentTransaction transaction = ((FragmentActivity) fragment.activity).
                        getSupportFragmentManager().beginTransaction();
                popup.setPositiveActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                        // Takes the same path as a direct delete, so the mode ends only after
                        // confirmation; the negative button leaves the selection in place.
                        deleteSelectedMessages(actionMode);
                    }
                });
                popup.setNegativeActionClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        popup.dismiss();
                    }
                });

                popup.show(transaction, "delete_msgPopup");
            }
        }
    }

    /**
     * Returns true once any message is a main message with media content, the same test
     * DeleteMessagesTask uses to collect media ids; media content on other message types does not
     * count.
     */
    private boolean containsMediaMessage(List<ChatMessage> messages) {
        for (ChatMessage msg : messages) {
            if( MessageType.MAIN_MESSAGE == msg.getMessgeType() && MessageContentType.MEDIA == msg.getContentType())
                return true;
        }

        return false;
    }

    /**
     * Recomputes menu visibility from the current selection whenever the mode is prepared.
     */
    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {

        // You can use the internal List<Integer> that MultiSelector uses to determine selection.
        List<ChatMessage> selectedMsgs = getSelectedMessagesWithLogging();

        MenuItem shareMenuItem = menu.findItem(R.id.menu_share);
        MenuItem copyMenuItem = menu.findItem(R.id.menu_copy);
        MenuItem deleteMenuItem = menu.findItem(R.id.menu_delete);

        // An empty selection returns false, which tells the framework the menu was not updated.
        if (0 >= selectedMsgs.size()) {
            return false;
        }

        // A mix of content types allows only forward and delete.
        if (1 < selectedMsgs.size() && hasMixedContentTypes(selectedMsgs)) {
            shareMenuItem.setVisible(false);
            copyMenuItem.setVisible(false);
            deleteMenuItem.setVisible(true);
            return true;
        }

        // From here every selected message shares one content type, so the first message decides.
        MessageContentType type = selectedMsgs.get(0).getContentType();

        // Configure menu actions
        if (MessageContentType.MEDIA == type) {
            shareMenuItem.setVisible(true);
            copyMenuItem.setVisible(false);
            deleteMenuItem.setVisible(true);
        } else {
            shareMenuItem.setVisible(false);
            copyMenuItem.setVisible(true);
            deleteMenuItem.setVisible(true);
        }

        // Share works on one message only. More than one hides it, and a single media message
        // shows it only when its feature is shareable. A lone text message keeps share hidden and
        // copy visible, and forward is never changed here.
        if (1 < selectedMsgs.size()) {
            shareMenuItem.setVisible(false);
        } else {
            if (MessageContentType.MEDIA == type) {
                ChatMediaInfo mediaInfo = selectedMsgs.get(0).getMediaInfo();
                MediaFeature feature = fragment.mediaFactory.getFeature(mediaInfo.getMediaType());
                if (feature.isShareable()) {
                    shareMenuItem.setVisible(true);
                } else {
                    shareMenuItem.setVisible(false);
                }
            }
        }

        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        // Selection is switched off before the base class runs and cleared after it, so once the
        // mode ends, rows are not selectable and nothing stays selected.
        fragment.multiSelector.setSelectable(false);
        super.onDestroyActionMode(actionMode);
        fragment.multiSelector.clearSelections();
        Log2.logDebug("UI_MessagesBaseHelper", "Finishing action mode");
        Log2.logDebug("UI_MessagesBaseHelper", "Finishing: multiSelector.isSelectable(): " + fragment.multiSelector.isSelectable());
    }

    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        // Unknown item ids return false so the framework can handle them elsewhere.
        boolean result = true;
        HashMap<String, String> logParams = new HashMap<String, String>();

        switch (menuItem.getItemId()) {
            case R.id.menu_forward:
                // Forward leaves the mode open, whereas copy and share finish it at once and
                // delete finishes it only when deletion actually starts.
                forwardSelectedMessages();
                logParams.put("Action", "Forward`");
                FlurryUtils.logFlurryEvent("TwChatonMessageLongPress", logParams);
                break;
            case R.id.menu_copy:
                copySelectedMessages();
                actionMode.finish();
                logParams.put("Action", "Copy`");
                FlurryUtils.logFlurryEvent("TwChatonMessageLongPress", logParams);
                break;
            case R.id.menu_share:
                shareSelectedMessage();
                logParams.put("Action", "Share`");
                FlurryUtils.logFlurryEvent("TwChatonMessageLongPress", logParams);
                actionMode.finish();
                break;
            case R.id.menu_delete:
                confirmDeleteSelectedMessages(actionMode);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
