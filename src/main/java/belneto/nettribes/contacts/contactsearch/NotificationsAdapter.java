/*
 * Shows the fragment's searchResults profiles as notification rows and keeps a single forward
 * cursor for paging. The base ArrayAdapter is built on that same searchResults list. addPage and
 * clearList therefore change the fragment's list directly and then call notifyDataSetChanged.
 * getView reuses rows through a ContactViewHolder4 in the row tag and binds the name, picture and
 * connection controls. Row and picture clicks go to the fragment's profileClickListener.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

public class NotificationsAdapter extends ArrayAdapter<UserProfileStd> {

	NApplication app;
	LayoutInflater inflater;
	ImageLoader appData;
	
	
	final NotificationsFragment fragment;
	
	
	Drawable defaultPicture;

	/**
	 * The cursor is null before any page arrives and after clearList. It becomes the text
	 * NO_MORE_RESULTS once a page arrives with no after cursor, and otherwise holds the server's
	 * after cursor.
	 */
	String nextCursor;

	public NotificationsAdapter(NotificationsFragment fragment,Context context, int resourceId) {
		super(context, resourceId, fragment.searchResults);
		
		this.fragment = fragment;
		app = (NApplication) context;
		
		inflater = (LayoutInflater) this.fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		appData = app.getDefaultPicture();
		defaultPicture = this.fragment.getResources().getDrawable(
				R.drawable.default_pic);
		nextCursor = null;
	}

	public void addPage(final ListWindow<UserProfileStd> result, boolean forward) {
		// Items are added only when the page has some, but the cursor is updated for any non-null
		// page, so an empty last page still marks the end.
		if (result != null && result.getItems() != null
				&& result.getItems().size() != 0) {

			this.fragment.searchResults.addAll(result.getItems());
		}

		if (result != null) {
			if (result.getAfterCursor() == null)
				nextCursor = "NO_MORE_RESULTS";
			else
				nextCursor = result.getAfterCursor();

			// Not called for a null page, so a failed fetch leaves the view as it is.
			notifyDataSetChanged();
		}
	}

	public int getResultCount() {
		return this.fragment.searchResults.size();
	}

	public void clearList() {
		this.fragment.searchResults.clear();
		nextCursor = null;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ContactViewHolder4 hold;
		
		View row = convertView;
		
		if (null == row) {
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

		// Converts 6 dp to pixels for the current screen; at density 2.0 this gives 12 px on the
		// sides and 6 px at the top and bottom.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, this.fragment.getResources().getDisplayMetrics());
		hold.getConnectButton().setPadding(padding, padding/2, padding,  padding/2);
		
		UserProfileStd profileInfo = this.fragment.searchResults.get(position);
		hold.getName().setText(profileInfo.getDisplayName());
		// The name view carries the profile itself, while the picture carries the holder.
		hold.getName().setTag(profileInfo);
		
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) hold.getName().getLayoutParams();
		// Centres the name vertically in its RelativeLayout. The same params object is changed and
		// set back, so a recycled row keeps the rule.
		params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		hold.getName().setLayoutParams(params);

		hold.setProfile(profileInfo);
		Utils.bindUserViewHolder(hold, profileInfo, appData, defaultPicture, this.fragment.connectClickListener,this.fragment.acceptClickListener,this.fragment.notNowClickListener, app);

		// Set again after binding, so the picture's tag is the holder when its click listener
		// runs.
		hold.getPicture().setTag(hold);
		hold.getPicture().setOnClickListener(this.fragment.profileClickListener);
		row.setTag(hold);
		row.setOnClickListener(this.fragment.profileClickListener);
		return row;
	}

	
	
}
