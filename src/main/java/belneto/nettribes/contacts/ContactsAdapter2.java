/*
 * Grid adapter that shows user profiles from a list shared with the ArrayAdapter superclass.
 * appendPage and clearItems replace that list's contents and the stored page cursors, each
 * followed by notifyDataSetChanged. getView inflates or reuses a row through an ItemViewHolder
 * kept in the view's tag, binds name and picture, and marks the admin with a thicker border.
 * Tapping a picture reads the holder back from the tag and fires a SHOW_PROFILE event with that
 * user id.
 */
package belneto.nettribes.contacts;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.List;

import belneto.nettribes.uicontroller.TypedEvent;

public class ContactsAdapter2 extends ArrayAdapter<UserProfileStd> {


	/**
	 * The same list object passed to super, so clearing or adding here changes what the adapter
	 * shows.
	 */
	private List<UserProfileStd> items;
	/**
	 * Both cursors come from the last page given to appendPage and go back to null whenever the
	 * list is cleared.
	 */
	public String previousCursor;
	public String nextCursor;

	private Drawable placeholder;
	private LayoutInflater inflater;
	private NApplication app;
	private ImageLoader imageLoader;
	/**
	 * Compared in getView against each profile's user id; while it is null, no row gets the admin
	 * border.
	 */
	private String adminUserId;


	public ContactsAdapter2(Activity activity, int resourceId, List<UserProfileStd> profiles) {
		super(activity.getApplicationContext(), resourceId, profiles);
		this.items = profiles;
		this.app = (NApplication)activity.getApplicationContext();
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.imageLoader = app.getDefaultPicture();
		this.placeholder = activity.getResources().getDrawable(R.drawable.default_pic);
		previousCursor = null;
		nextCursor = null;
	}


	public void setAdminUserId(String adminId) {
		this.adminUserId = adminId;
	}

	public void appendPage(ListWindow<UserProfileStd> result) {
		// Clears first, so each call replaces the contents with one page rather than adding to
		// them; a null or empty result leaves an empty list with both cursors null.
		clearItems();
		if (result == null || result.getItems() == null || result.getItems().size() == 0) {
			notifyDataSetChanged();
			return;
		}
		items.addAll(result.getItems());
		nextCursor = result.getAfterCursor();
		previousCursor = result.getBeforeCursor();
		notifyDataSetChanged();
	}



	public void clearItems() {
		items.clear();
		nextCursor = null;
		previousCursor = null;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		 ItemViewHolder itemViewHolder = null;
		// A recycled row already carries its holder in the tag, so findViewById runs only for
		// newly inflated rows.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.contacts_gridview_item,
					parent, false);
			itemViewHolder = new ItemViewHolder(this);
			itemViewHolder.profileImage = (RoundedImageView) convertView.findViewById(R.id.profile_pic);
			itemViewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(itemViewHolder);
		} else {
			itemViewHolder = (ItemViewHolder) convertView.getTag();
		}

		final UserProfileStd profile = items.get(position);
		// Rebound on every call because recycled rows show different positions and the click
		// listener reads this field.
		itemViewHolder.profile = (UserProfileStd) items.get(position);

		itemViewHolder.profileImage.setOnClickListener(clickListener);
		// The holder goes on the image view itself because clickListener receives that view and
		// needs the profile.
		itemViewHolder.profileImage.setTag(itemViewHolder);

		itemViewHolder.nameText.setText(profile.getDisplayName());

		imageLoader.display(profile.getUserId(), itemViewHolder.profileImage, placeholder);


		// The admin row gets a width-6 border in the admin color; every other row gets a 1.5
		// border in greyish white.
		if (profile.getUserId().equals(adminUserId)) {
			itemViewHolder.profileImage.setBorderColor(ColorStateList.valueOf(app.getResources()
					.getColor(R.color.group_admin_indicator)));
			itemViewHolder.profileImage.setBorderWidth(6);
		} else {
			itemViewHolder.profileImage.setBorderColor(ColorStateList.valueOf(app.getResources()
					.getColor(R.color.greyish_white)));
			itemViewHolder.profileImage.setBorderWidth(1.5f);
		}
		return convertView;
	}

	/**
	 * Wraps the user id in a SHOW_PROFILE TypedEvent for the session manager; any exception is
	 * printed and swallowed so a tap never propagates it.
	 */
	final void openProfile(String profile)
	{

		try {
			final TypedEvent<String> event = new TypedEvent<String>( UiEvent.SHOW_PROFILE, String.class);
			app.getSessionManager().fireTriggerWithArg(event, profile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * One listener shared by all rows; which profile opens depends only on the tag of the tapped
	 * view.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			ItemViewHolder itemViewHolder = (ItemViewHolder ) v.getTag();

			openProfile(itemViewHolder.profile.getUserId());

		}
	};

}
