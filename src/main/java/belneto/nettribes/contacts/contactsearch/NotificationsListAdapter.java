/*
 * Shows the fragment's suggestedUsers profiles as notification rows, paged in both directions with
 * back and forward cursors. The constructor gives the fragment a new empty suggestedUsers list and
 * takes a friend request loader from the relation API. addPage appends or prepends a page and
 * records its cursor; clearList empties the list and both cursors. The row count and the rows read
 * suggestedUsers directly, so each change is followed by notifyDataSetChanged. getView reuses rows
 * through the ContactViewHolder4 in the row tag and binds each profile with the fragment's click
 * listeners.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.FbConnectionsLoader;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;

public class NotificationsListAdapter extends ArrayAdapter {

	final NotificationsFragment fragment;

	
	NApplication app;
	LayoutInflater inflater;
	ImageLoader appData;
	RelationApi api;
	/**
	 * Friend request loader from the relation API, created once in the constructor.
	 */
	FbConnectionsLoader cursorSource;
	Drawable defaultPicture;

	String backCursor;
	String forwardCursor;

	public Object getItem(int position) {
		return getProfileAt(position);
	}

	public NotificationsListAdapter(NotificationsFragment fragment,Context context, int resourceId) {
		super(context, resourceId);

		this.fragment = fragment;

		app = (NApplication) context;

		inflater = (LayoutInflater) app
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		appData = app.getDefaultPicture();
		this.fragment.suggestedUsers = new ArrayList<UserProfileStd>();

		api = ApiClientHolder.getInstance().getApi().getRelationApi();
		cursorSource = api.getFriendRequests();
		defaultPicture = app.getResources().getDrawable(
				R.drawable.default_pic);

		backCursor = null;
		forwardCursor = null;
	}

	public void addPage(final ListWindow<UserProfileStd> result, boolean forward) {
		// A null or empty page changes nothing, not even the cursors.
		if (result != null && result.getItems() != null
				&& result.getItems().size() != 0) {

			// Forward pages are appended and move forwardCursor; backward pages are prepended and
			// move backCursor.
			if (forward) {
				this.fragment.suggestedUsers.addAll(result.getItems());
				forwardCursor = result.getAfterCursor();
			} else {
				this.fragment.suggestedUsers.addAll(0, result.getItems());
				backCursor = result.getBeforeCursor();
			}

			// Fills backCursor from the first page loaded, so a later backward fetch can start
			// before it.
			if (backCursor == null)
				backCursor = result.getBeforeCursor();

			notifyDataSetChanged();
		}
	}

	public void clearList() {
		this.fragment.suggestedUsers.clear();
		notifyDataSetChanged();
		forwardCursor = null;
		backCursor = null;
	}

	@Override
	public int getCount() {
		// Counts suggestedUsers, not the base adapter's own storage.
		return this.fragment.suggestedUsers.size();
	}

	public UserProfileStd getProfileAt(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ContactViewHolder4 hold;

		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.contacts_listview_item_new_notification,
					parent, false);
			hold = new ContactViewHolder4();

			hold.setPicture((RoundedImageView) row.findViewById(R.id.picture));
			hold.getPicture().setTag(hold);

			hold.setName((TextView) row.findViewById(R.id.name));
			hold.setConnectButton((TextView) row.findViewById(R.id.connect_button));
			hold.setAllowContact((TextView) row.findViewById(R.id.txt_allow_contact));
			hold.setNotConfirm((TextView) row.findViewById(R.id.txt_not_confirm));
			hold.getConnectButton().setTag(hold);
			hold.getAllowContact().setTag(hold);
			hold.getNotConfirm().setTag(hold);
			hold.setLoadingAnimation((ImageView) row.findViewById(R.id.loading_animation));
			row.setTag(hold);

		} else {
			hold = (ContactViewHolder4) row.getTag();
		}
		row.setOnClickListener(this.fragment.profileClickListener);

		UserProfileStd userProfile = this.fragment.suggestedUsers.get(position);
		// A RuntimeException from binding is converted and discarded, so the row is still
		// returned.
		try {
			hold.setProfile(userProfile);
			Utils.bindUserViewHolder(hold, userProfile, appData,
					defaultPicture, this.fragment.connectClickListener,
					this.fragment.acceptClickListener, this.fragment.notNowClickListener,
					this.fragment.app);
		} catch (RuntimeException exception) {
			Utils.toErrorCode(exception);
		}

		// The picture's tag ends up as the user id, replacing the holder that was set when the row
		// was created.
		hold.getPicture().setTag(userProfile.getUserId());
		return row;
	}

}
