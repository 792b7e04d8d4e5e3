/*
 * Fills recycled row views from a cursor of group members on the member-removal screen. Each row
 * shows the display name cached in the activity's usersById and a check box that reflects the
 * activity's selectedIds. The presence icon and the picture are loaded by separate loaders.
 * swapCursor replaces the data and redraws, and getView reads the row for its position from that
 * cursor.
 */
package belneto.nettribes.messages.groupchat;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.h.PresenceLoader;
import belneto.nettribes.uicontroller.NApplication;

public class ContactsListAdapter extends BaseAdapter {

	final ContactsGroupMembersRemove activity;
	LayoutInflater inflater;

	Drawable defaultPicture;
	int[] statusColors;
	Cursor cursor;
	ImageLoader imageLoader;
	NApplication app;

	/**
	 * The context is cast to NApplication, so it must be the application object; any other context
	 * throws ClassCastException here.
	 */
	public ContactsListAdapter(ContactsGroupMembersRemove activity, Context context) {
		this.activity = activity;
		this.app = (NApplication) context;

		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = app.getDefaultPicture();
		statusColors = new int[3];
		statusColors[0] = Color.GRAY;
		statusColors[1] = Color.GREEN;
		statusColors[2] = Color.RED;
		defaultPicture = activity.getResources().getDrawable(R.drawable.default_pic);
	}

	/**
	 * Takes ownership of the new cursor and closes the old one, so passing the cursor already held
	 * would close it before it is kept. Passing null empties the list.
	 */
	public void swapCursor(Cursor cursor) {
		if (this.cursor != null)
			this.cursor.close();
		this.cursor = cursor;
		notifyDataSetChanged();
	}

	public int getCount() {
		return cursor != null ? cursor.getCount() : 0;
	}

	public Object getItem(int position) {
		return null;
	}

	/**
	 * The row position doubles as the id, so ids change whenever a new cursor is swapped in.
	 */
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View view, ViewGroup parent) {
		ContactViewHolder holder;
		// Only a newly inflated row looks up its children and sets the check box listener; a
		// recycled row reuses the holder stored in its tag.
		if (view == null) {
			view = inflater.inflate(R.layout.contacts_listview_item_new, parent, false);
			holder = new ContactViewHolder(activity);
			holder.pictureView = (RoundedImageView) view.findViewById(R.id.picture);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.container = (LinearLayout) view.findViewById(R.id.rel_home_page_listitem);
			holder.onlineIcon = (ImageView) view.findViewById(R.id.img_users_online_contact);
			holder.selectCheckBox = (CheckBox) view.findViewById(R.id.contact_select_check);
			holder.selectCheckBox.setOnClickListener(activity.tagClickListener);
			holder.selectCheckBox.setVisibility(View.VISIBLE);
			view.findViewById(R.id.connect_button).setVisibility(View.GONE);
			view.findViewById(R.id.lin_frnd_status).setVisibility(View.GONE);
			view.setTag(holder);
		}
		else {
			holder = (ContactViewHolder) view.getTag();
		}

		if (cursor != null) {
			// If the cursor cannot reach this position, a recycled row keeps whatever it showed
			// before.
			if (cursor.moveToPosition(position)) {
				Cursor cur = cursor;
				int userIdIdx = cur.getColumnIndexOrThrow("userID");


				String userID = cur.getString(userIdIdx);
				// Profiles are put into usersById by LoadMembersTask; a member whose profile
				// failed to load is shown with an empty name.
				UserProfileStd cs=activity.usersById.get(userID);
				String dnAlias="";
				if(cs!=null)dnAlias=cs.getDisplayName();

				holder.nameView.setText(dnAlias);
				// Both views carry the user id, so click handling can tell which contact was
				// touched.
				holder.nameView.setTag(userID);
				holder.selectCheckBox.setTag(userID);

				// Selected rows get one highlight colour. Other rows alternate by parity, so row 3
				// (odd) takes the second colour and row 4 takes the first. Every branch sets the
				// background and the check state because a recycled row keeps its old ones.
				if (activity.selectedIds.contains(userID)) {
					holder.container.setBackgroundColor(Color.parseColor("#CDE7F6"));
					holder.selectCheckBox.setChecked(true);
				}
				else {
					holder.selectCheckBox.setChecked(false);

					if (position % 2 == 0) {
						holder.container.setBackgroundColor(Color.parseColor("#f4f4f4"));
					}
					else {
						holder.container.setBackgroundColor(Color.parseColor("#ffffff"));
					}
				}

				new PresenceLoader().load(holder.onlineIcon, userID);

				imageLoader.display(userID, holder.pictureView, defaultPicture);

				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
				// In RelativeLayout, -1 means true, so the name is centred vertically.
				params.addRule(RelativeLayout.CENTER_VERTICAL, -1);
				holder.nameView.setLayoutParams(params);
			}
		}
		else {
			Log2.logAtLevel(ContactsGroupMembersRemove.LOG_TAG, "Contacts Cursor is Null", LogLevel.APP_LOG_LEVEL_ERROR);
		}
		return view;
	}

}
