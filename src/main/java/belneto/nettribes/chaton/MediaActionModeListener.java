/*
 * Drives the multi-select contextual action mode of the media grid. onItemCheckedStateChanged
 * keeps the checked grid positions and updates the title count. Its invalidate call re-runs
 * onPrepareActionMode, which shows Share only when exactly one shareable item is checked. The menu
 * actions map the positions into controller.mediaList. Forward converts each item into the shared
 * message repository and opens the forward-contacts screen. Share hands the single item to its
 * displayer. Delete asks for confirmation and then runs a DeleteMediaTask. Positions are cleared
 * when the mode ends.
 */
package belneto.nettribes.chaton;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.UnreadChatMediaInfo;

import belneto.nettribes.chaton.model.MessageRepository;
import belneto.nettribes.contacts.ForwardChatOnContactsActivity;
import belneto.nettribes.media.DisplayerFactory;
import belneto.nettribes.media.MediaFeature;
import belneto.tribeway.FlowInfoPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MediaActionModeListener implements AbsListView.MultiChoiceModeListener {

	final MediaGridController controller;

	/**
	 * Checked positions without duplicates, kept in click order until getCheckedMedia sorts them.
	 * They index controller.mediaList, which is the same list the adapter displays.
	 */
	private List<Integer> selectedPositions;

	public MediaActionModeListener(MediaGridController controller) {
		this.controller = controller;
		selectedPositions = new ArrayList<Integer>();
	}

	/**
	 * Sorts in place so the media come back in grid order. For example, checking 5 and then 2
	 * yields the items at 2 and then 5.
	 */
	final List<UnreadChatMediaInfo> getCheckedMedia() {
		Collections.sort(selectedPositions);
		return collectCheckedMedia();
	}

	/**
	 * Does not sort. onPrepareActionMode only needs the count and, for a single selection, the one
	 * item.
	 */
	private List<UnreadChatMediaInfo> collectCheckedMedia() {
		List<UnreadChatMediaInfo> selectedMedia = new ArrayList<UnreadChatMediaInfo>();
		for (Integer pos : selectedPositions) {
			selectedMedia.add(controller.mediaList.get(pos));
		}
		return selectedMedia;
	}

	private void shareSelected() {
		// Share is only visible when exactly one item is checked, so element 0 is that item.
		ChatMediaInfo mediaInfo = getCheckedMedia().get(0).getChatMediaInfo();
		MediaFeature rendererFactory = controller.mediaFactory.getFeature(mediaInfo.getMediaType());
		// A shareable feature is cast to DisplayerFactory to create the displayer. A non-shareable
		// type does nothing.
		if (rendererFactory.isShareable()) {
			((DisplayerFactory) rendererFactory).createDisplayer(mediaInfo).share(controller.activity);
		}
	}
	
	private void forwardSelected() {
		List<UnreadChatMediaInfo> mediaInfos = getCheckedMedia();
		MessageRepository msgStore = controller.app.getChatService().getChatMgrMessageSelector();
		
		// The repository is emptied first so it holds only this selection's converted messages.
		msgStore.clear();
		
		for(UnreadChatMediaInfo info: mediaInfos) {
			ChatMediaInfo mediaInfo = info.getChatMediaInfo();
			controller.mediaFactory.getFeature(mediaInfo.getMediaType()).createConverter().convert(mediaInfo, msgStore);
		}
		
		Intent in = new Intent(controller.activity, ForwardChatOnContactsActivity.class);
		
		// Two fixed flag values are passed to the forward screen under the key configFlags.
		ArrayList<Integer> flags = new ArrayList<Integer>();
		flags.add(2046);
		flags.add(2052);
		
		Bundle b = new Bundle();
        b.putIntegerArrayList("configFlags", flags);
        in.putExtras(b);
        
        controller.activity.startActivity(in);
	}
	
	private void confirmDelete(final ActionMode mode) {

		final FlowInfoPopup popup = new FlowInfoPopup();
		popup.setCancelable(true);

		popup.setTitleText("ALERT!");
		popup.setPrimaryText("Deleting media will delete the conversation associated with media also. Do you want to go ahead?");
		// When the activity is not a FragmentActivity, no popup is shown and nothing is deleted.
		if (controller.activity instanceof FragmentActivity) {
			FragmentTransaction ft = ((FragmentActivity)controller.activity).getSupportFragmentManager().beginTransaction();
			popup.setPositiveActionClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					popup.dismiss();
					// The media are read before mode.finish, because finishing the mode runs
					// onDestroyActionMode, which clears selectedPositions and would leave an empty
					// list.
					List<UnreadChatMediaInfo> checkedMedia = getCheckedMedia();
					DeleteMediaTask task = new DeleteMediaTask(MediaActionModeListener.this, checkedMedia);
					task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					mode.finish();
				}
			});

			popup.setNegativeActionClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					popup.dismiss();

				}
			});

			popup.show(ft, "delete_msgPopup");
		}
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		List<UnreadChatMediaInfo> selected = collectCheckedMedia();
		MenuItem item = menu.findItem(R.id.menu_share);
		boolean result = false;
		// With nothing checked, this returns false, so the menu is reported as unchanged.
		if(selected.size() <= 0){
			result = false;
		} else if (1 == selected.size()) {
			ChatMediaInfo mediaInfo = selected.get(0).getChatMediaInfo();
			MediaFeature rendererFactory = controller.mediaFactory.getFeature(mediaInfo.getMediaType());
			if (rendererFactory.isShareable()) {
				item.setVisible(true);
			} else {
				item.setVisible(false);
			}
			result = true;
		} else {
			item.setVisible(false);
			result = true;
		}
		return result;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		selectedPositions.clear();
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater infalter = mode.getMenuInflater();
		infalter.inflate(R.menu.chaton_media_context_menu, menu);
		// Share starts hidden. onPrepareActionMode decides its visibility once items are checked.
		menu.findItem(R.id.menu_share).setVisible(false);
		return true;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;

		// An unknown item returns false, so the click is not consumed here.
		switch (item.getItemId()) {
		case R.id.menu_forward:
			forwardSelected();
			break;
		case R.id.menu_share:
			shareSelected();
			break;
		case R.id.menu_delete:
			confirmDelete(mode);
			break;
		default:
			result = false;
			break;
		}
		return result;
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
		if (checked) {
			// The contains check keeps a repeated check event for the same position from adding it
			// twice.
			if (!selectedPositions.contains(position)) {
				selectedPositions.add(position);
			}
		} else {
			if (selectedPositions.contains(position)) {
				// The cast selects remove(Object) rather than remove(int index). With [7, 3] and
				// position 3, index removal would go out of bounds instead of removing the value
				// 3.
				selectedPositions.remove((Integer)position);
			}
		}
		mode.setTitle(new Integer(selectedPositions.size()).toString() + " selected");
		// Invalidating re-runs onPrepareActionMode so Share visibility follows the new selection.
		mode.invalidate();
	}
}
