/*
 * Builds the media grid screen for one conversation and loads its media. The constructor inflates
 * the layout and attaches it to the parent. setUp must then be called to find the grid, wire the
 * click and multi-choice listeners, create mediaList and the adapter that shares it, and start
 * loading. Loading runs a fetch task on the thread pool. Its callback forwards the plain media
 * infos to callbacks, appends the batch to the adapter, and picks the empty or content state. The
 * package-visible fields are read by MediaActionModeListener and DeleteMediaTask.
 */
package belneto.nettribes.chaton;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import iml.tribeway.R;

import jalvivan.chat.api.ChatEntityOps;
import jalvivan.chat.api.model.ChatMediaInfo;
import jalvivan.chat.api.model.UnreadChatMediaInfo;

import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.media.MediaManager;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.wall.TribeHomeGridView;

import java.util.ArrayList;
import java.util.List;

public class MediaGridController {

	private View rootView;

	private TribeHomeGridView gridView;

	MediaGridAdapter adapter;

	private LayoutInflater inflater;
	
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes mediaList, which is the same list object the adapter draws
			// from.
			callbacks.onMediaSelected(mediaList.get(position).getChatMediaInfo());    
		}
	};

	Activity activity;

	GridView2 callbacks;

	String conversationId;

	UnreadConversationImagesCallback fetchCallback;

	List<UnreadChatMediaInfo> mediaList;

	NApplication app;

	MediaManager mediaFactory;

	public MediaGridController(Activity activity, String conversationId, NApplication app, ViewGroup parent, GridView2 callbacks) {
		this.app = app;
		this.callbacks = callbacks;
		this.conversationId = conversationId;
		this.activity = activity;
		inflater = (LayoutInflater)app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated without a parent and then added to it explicitly in the next
		// step.
		rootView = inflater.inflate(R.layout.chaton_media_grid_view, null);
		mediaFactory = app.getChatService().getMediaFactory();
		parent.addView(rootView);
	}

	public void setUp() {
		gridView = (TribeHomeGridView) rootView.findViewById(R.id.gridView);
		gridView.setOnItemClickListener(itemClickListener);
		// In multiple-modal mode, checking items starts the action mode handled by
		// MediaActionModeListener.
		gridView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);    
		gridView.setMultiChoiceModeListener(new MediaActionModeListener(this));
		// This list is handed to the adapter and also read by the listeners, so both see the same
		// items.
		this.mediaList = new ArrayList<UnreadChatMediaInfo>();
		adapter = new MediaGridAdapter(this.app, 0, mediaList);
		gridView.setAdapter(adapter);
		loadMedia();
	}

	private void loadMedia() {
		
		this.fetchCallback = new UnreadConversationImagesCallback() {

			@Override
			public void onUnreadImagesFetched(List<UnreadChatMediaInfo> items, int unreadMsgCount, int unreadUserTagCount, int totalCount, boolean historical,
					ResultCode status) {
				// On failure the result is only logged. Neither the empty state nor the content
				// state is shown.
				if (ResultCode.SUCCESS != status) {
					belneto.nettribes.logging.Log2.logDebug("ChatOnMediaViewHandler", "Exception while fetching images for conversation:" + conversationId + ", error code:" + status);
					return;
				}
				List<ChatMediaInfo> items2 = new ArrayList<ChatMediaInfo>();
				for (UnreadChatMediaInfo item : items) {
					items2.add(item.getChatMediaInfo());
				}
				// callbacks receive only this batch as plain ChatMediaInfo objects, while the
				// adapter appends the batch to what it already holds.
				callbacks.setMediaList(items2);
				adapter.addItems(items);
				// The empty-or-content choice is based on this batch's size alone.
				if (items.size() == 0) {
					callbacks.showEmptyState();
				} else {
					callbacks.showContent();
				}
			}
		};
		ChatEntityOps chatEntityOps = app.getChatService().getChatMgrEntyOps();
		// The fetch starts with no anchor position, runs forward, and uses a count of 100.
		FetchUnreadConversationImagesTask task = createFetchTask(conversationId, null, true, fetchCallback, 100, chatEntityOps);
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * This is a protected factory method, so a subclass can return a different task.
	 */
	protected FetchUnreadConversationImagesTask createFetchTask(String conversationId, UnreadChatMediaInfo position, boolean forward, UnreadConversationImagesCallback callback, int count,
			ChatEntityOps chatEntityOps) {

		return new FetchUnreadConversationImagesTask(conversationId, position, forward, count, callback, chatEntityOps);
	}
}
