/*
 * Grid adapter that draws the conversation's media from a list owned by the caller rather than
 * from the superclass storage. The list passed in is kept by reference, so addItems and
 * removeMediaIds also change the controller's mediaList, and getCount and getView read it
 * directly. Each cell shows a thumbnail drawn by the renderer for its media type, an unread
 * message count and a user tag icon. A shadow overlay appears whenever either count is non-zero.
 */
package belneto.nettribes.chaton;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.UnreadChatMediaInfo;

import belneto.nettribes.media.MediaManager;
import belneto.nettribes.uicontroller.NApplication;

import java.util.List;
import java.util.ListIterator;

public class MediaGridAdapter extends ArrayAdapter<UnreadChatMediaInfo> {

	private LayoutInflater inflater;

	private MediaManager mediaFactory;

	private NApplication app;
	
	private List<UnreadChatMediaInfo> mediaItems;
	
	public MediaGridAdapter(Context context, int textViewResourceId, List<UnreadChatMediaInfo> items) {
		// No items go to the superclass. getCount and getView are overridden to use mediaItems
		// instead.
		super(context, textViewResourceId);
		app = (NApplication)context.getApplicationContext();
		// The inflater is cloned with a themed context so grid cells inflate with that style.
		inflater = ((LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).cloneInContext(new ContextThemeWrapper(context, R.style.Theme_Holo_CustomPtrHeader));
		this.mediaItems = items;
		this.mediaFactory = app.getChatService().getMediaFactory();
		// Renderers are initialised here, before getView asks mediaFactory for one.
		mediaFactory.initRenderers();
	}
	
	public void addItems(List<UnreadChatMediaInfo> newItems) {
		this.mediaItems.addAll(newItems);
		notifyDataSetChanged();
	}
	
	/**
	 * Runs all removals first and notifies the grid once at the end.
	 */
	public void removeMediaIds(final List<String> mediaIds) {
		for(String mediaId: mediaIds) {
			removeMediaId(mediaId);
		}
		notifyDataSetChanged();
	}

	private void removeMediaId(String deleteMediaId) {
		// Removes through the iterator so the list can change during the walk. Every entry with a
		// matching id is removed, not just the first.
		ListIterator<UnreadChatMediaInfo> iter = mediaItems.listIterator();
		while(iter.hasNext()) {
			UnreadChatMediaInfo mediaInfo = iter.next();
			if(mediaInfo.getChatMediaInfo().getMediaId().equals(deleteMediaId)) {
				iter.remove();
			}
		}
	}

	@Override
	public int getCount() {
		return mediaItems.size();
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		UnreadChatMediaInfo unreadMediaInfo = mediaItems.get(position);
		ChatMediaInfo mediaInfo = unreadMediaInfo.getChatMediaInfo();
		int unreadMessages = unreadMediaInfo.getNumUnreadMsgs();
		int unreadUserTag = unreadMediaInfo.getNumUnreadUserTag();
		// A holder is created only when a cell is inflated. Recycled cells reuse the holder stored
		// in the view's tag.
		if (view == null) {
			view = inflater.inflate(R.layout.chaton_grid_view_element, parent, false);
			MediaViewHolder gridViewHolder = new MediaViewHolder(this);
			gridViewHolder.thumbnail = (ImageView) view.findViewById(R.id.shared_image);
			gridViewHolder.unreadMessageCount = (TextView) view.findViewById(R.id.unread_message_count);
			gridViewHolder.userTagIcon = (ImageView) view.findViewById(R.id.unread_user_tag_count);
			gridViewHolder.shadow = (RelativeLayout) view.findViewById(R.id.shared_image_shadow);
			view.setTag(gridViewHolder);
		}
		MediaViewHolder gridViewHolder = (MediaViewHolder) view.getTag();
		
		// The thumbnail is tagged with its media id only when that id is non-null.
		if (null != mediaInfo.getMediaId()) {
			gridViewHolder.thumbnail.setTag(mediaInfo.getMediaId());
		}

		mediaFactory.getRenderer(mediaInfo.getMediaType()).getRenderer().renderInto(gridViewHolder.thumbnail, mediaInfo);
		// The shadow is reset on every bind because a recycled cell may still show it. It is shown
		// again when either count is non-zero. For example, 0 unread messages and 2 user tags hide
		// the count and show the icon and the shadow.
		gridViewHolder.shadow.setVisibility(View.GONE);
		
		if(unreadMessages == 0){
			gridViewHolder.unreadMessageCount.setVisibility(View.GONE);
		} else {
			gridViewHolder.unreadMessageCount.setText(String.valueOf(unreadMessages));
			gridViewHolder.unreadMessageCount.setVisibility(View.VISIBLE);
			gridViewHolder.shadow.setVisibility(View.VISIBLE);
		}

		if(unreadUserTag == 0){
			gridViewHolder.userTagIcon.setVisibility(View.GONE);
		} else {
			gridViewHolder.userTagIcon.setVisibility(View.VISIBLE);
			gridViewHolder.shadow.setVisibility(View.VISIBLE);
		}

		return view;
	}
}
