/*
 * Shows the user's contacts as rows with a picture, name, presence icon and check box, and reuses
 * row views through a ContactViewHolder kept in each view's tag. The list passed in is both the
 * adapter's data and the caller's list, so every change goes through items and is followed by
 * notifyDataSetChanged. The paging state is the two cursors: appendPage replaces everything with
 * one page, appendResult grows the list at either end, and clearItems resets both. The screen
 * learns of each bind and each check-box tap through ContactItemListener.
 */
package belneto.nettribes.contacts;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ConnectionsLoader;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.h.PresenceLoader;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.uicontroller.NApplication;

import java.util.List;

/**
 * List adapter for the user's own contacts; the given list is the backing store and is changed in
 * place. Pages come from loader: forward pages are appended and move nextCursor, backward pages
 * are put in front and move previousCursor. Each bound row is handed to the listener.
 */
public class ContactsAdapter extends ArrayAdapter<UserProfileStd> {

	/**
	 * The same list object the ArrayAdapter superclass holds, so changes made here show up in
	 * getCount and getItem.
	 */
	private List<UserProfileStd> items;
	public String previousCursor;
	public String nextCursor;
	/**
	 * The text being searched in the list's search box; null with no search.
	 */
	public String searchKey;
	/**
	 * Pager over the user's social connections.
	 */
	public ConnectionsLoader loader;

	private int resourceId;
	private Drawable placeholder;
	private LayoutInflater inflater;
	private NApplication app;
	private ImageLoader imageLoader;
	private ContactItemListener listener;

	public ContactsAdapter(Activity activity, int resourceId, List<UserProfileStd> profiles, ContactItemListener listener) {
		super(activity.getApplicationContext(), resourceId, profiles);
		this.items = profiles;
		this.resourceId = resourceId;
		this.listener = listener;
		this.app = (NApplication) activity.getApplicationContext();
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = app.getDefaultPicture();
		this.placeholder = activity.getResources().getDrawable(R.drawable.default_pic);
		this.loader = ApiClientHolder.getInstance().getApi().getRelationApi().getFriendStatus(UserIdentity.SOCIAL);
		previousCursor = null;
		nextCursor = null;
	}

	/**
	 * Replaces the rows with one page (a search result); cursors are taken from that page.
	 */
	public void appendPage(ListWindow<UserProfileStd> result) {
		// Clearing first also nulls both cursors, so a null or empty result leaves an empty list
		// with no cursor to page from.
		clearItems();
		if (result == null || result.getItems() == null || result.getItems().size() == 0) {
			return;
		}
		items.addAll(result.getItems());
		nextCursor = result.getAfterCursor();
		previousCursor = result.getBeforeCursor();
		notifyDataSetChanged();
	}

	/**
	 * Adds a page at the end (forward) or in front (backward). An empty page changes nothing.
	 */
	public void appendResult(ListWindow<UserProfileStd> result, boolean forward) {
		// An empty page still notifies the view, but both cursors keep their old values.
		if (result == null || result.getItems() == null || result.getItems().size() == 0) {
			notifyDataSetChanged();
			return;
		}
		if (forward) {
			items.addAll(result.getItems());
			nextCursor = result.getAfterCursor();
		} else {
			// Backward pages go in front and keep their own order. With rows [C, D] and a page [A,
			// B], the list becomes [A, B, C, D].
			items.addAll(0, result.getItems());
			previousCursor = result.getBeforeCursor();
		}
		// After the first forward page previousCursor is still null, so it takes that page's
		// before-cursor. From then on only backward pages move it.
		if (previousCursor == null) {
			previousCursor = result.getBeforeCursor();
		}
		notifyDataSetChanged();
	}

	public void clearItems() {
		items.clear();
		nextCursor = null;
		previousCursor = null;
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ContactViewHolder holder;
		// For a new row, the child views are cached in a holder. The check-box listener is set
		// only once per view, because it reads the profile from the box's tag at click time.
		if (convertView == null) {
			convertView = inflater.inflate(resourceId, parent, false);
			holder = new ContactViewHolder();
			holder.rowView = convertView.findViewById(R.id.rel_home_page_listitem);
			holder.profileImage = (RoundedImageView) convertView.findViewById(R.id.picture);
			holder.nameText = (TextView) convertView.findViewById(R.id.name);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBox);
			holder.avatarBadge = (ImageView) convertView.findViewById(R.id.actionIcon);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.img_users_online_contact);
			holder.checkBox.setOnClickListener(checkClickListener);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		UserProfileStd profile = items.get(position);
		// Tags are rewritten on every bind, since a reused row may last have shown another
		// position's profile; checkClickListener reads the check box's tag.
		holder.rowView.setTag(profile);
		holder.checkBox.setTag(profile);
		holder.nameText.setText(profile.getDisplayName());
		imageLoader.display(profile.getUserId(), holder.profileImage, placeholder);
		new PresenceLoader().load(holder.statusIcon, profile.getUserId());

		// The screen sets the row's check box, badge and background for its selection state.
		listener.onBindContactRow(position, convertView, new UserProfileStd(profile));
		return convertView;
	}

	private View.OnClickListener checkClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			UserProfileStd profile = (UserProfileStd) v.getTag();
			listener.onContactClicked(new UserProfileStd(profile));
		}
	};
}
