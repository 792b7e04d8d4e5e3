/*
 * Backs the mutual friends list with the fragment's friends list, using a mutual connections
 * source for the profile shown by the host UserProfileActivity. addContacts merges fetched pages,
 * appending or prepending items and tracking the next and previous cursors; clearContacts resets
 * both. getView binds each row and attaches the profile, long-press call and name-tap call
 * listeners, which reach back into this adapter for the app, fragment and progress dialog.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.MutualConnectionsFetch;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.h.PresenceLoader;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

class MutualFriendsAdapter extends ArrayAdapter<UserProfileStd> {

	/**
	 * Shared with the call listeners, which show their calling message through it.
	 */
	LoadingDialog2 progressDialog = null;
	/**
	 * Cursor to pass for the next forward page; it stays null until a forward page arrives.
	 */
	String nextCursor;
	/**
	 * Cursor for the previous page; set by backward pages, or from a page's before cursor while it
	 * is still null.
	 */
	String prevCursor;
	LayoutInflater inflater;
	ImageLoader imageLoader;
    final MutualFriendsFragment fragment;
	MutualConnectionsFetch contactSource;
	NApplication app;
	Drawable defaultPicture;

	RelationApi userApi;
	private View.OnClickListener callListener = new CallClickListener( this);
	View.OnClickListener profileListener = new ProfileClickListener(this) ;

	View.OnLongClickListener longClickListener = new CallLongClickListener( this);

	public MutualFriendsAdapter(MutualFriendsFragment frag, Context context, int resource) {
		// Passing frag.friends makes the fragment's list the adapter's backing data, so the
		// methods below change it directly.
		super(context, resource, frag.friends);
        this.fragment = frag;
		app = (NApplication)context;
		inflater = (LayoutInflater) frag.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = app.getDefaultPicture();
		defaultPicture=fragment.getResources().getDrawable(R.drawable.default_pic);
        userApi = ApiClientHolder.getInstance().getApi().getRelationApi();
		// The fragment must be hosted by a UserProfileActivity; its profileUserId selects whose
		// mutual friends are listed.
		UserProfileActivity activity=(UserProfileActivity)fragment.getActivity();
		String userId1=activity.profileUserId;
        contactSource = userApi.getFriendSettings(UserIdentity.SOCIAL, userId1);
		progressDialog = new LoadingDialog2(frag.getActivity());
		prevCursor = null;
		nextCursor = null;
	}
	public void addContacts( ListWindow<UserProfileStd> result, boolean forward) {
		// An empty or missing page leaves the list, the cursors and the view untouched.
		if (result == null || result.getItems() == null || result.getItems().size() == 0) {
			return;
		}
		if(forward) {

            fragment.friends.addAll( result.getItems());
			nextCursor = result.getAfterCursor();
		} else {
            fragment.friends.addAll( 0, result.getItems());
			prevCursor = result.getBeforeCursor();
		}
		// Example: if the first page is forward with before cursor b1 and after cursor a1,
		// nextCursor becomes a1 and prevCursor is filled with b1 here.
		if (prevCursor == null) {
			prevCursor = result.getBeforeCursor();
		}
		notifyDataSetChanged();

	}

	public void clearContacts() {

        fragment.friends.clear();
		nextCursor = null;
		prevCursor = null;
		notifyDataSetChanged();

	}

	@Override
	public View getView(int position, View view, ViewGroup parent)
	{


		MutualFriendViewHolder holder = null;
		if (view == null) {
			view = inflater.inflate(R.layout.contacts_listview_item_new, parent, false);
			holder = new MutualFriendViewHolder( fragment);
			holder.picture = (RoundedImageView) view.findViewById(R.id.picture);
			holder.nameView = (TextView) view.findViewById(R.id.name);
			holder.container3 = (LinearLayout) view.findViewById(R.id.rel_home_page_listitem);
			holder.onlineIndicator = (ImageView) view.findViewById(R.id.img_users_online_contact);
            holder.setName((TextView) view.findViewById(R.id.name));
            holder.setPicture((RoundedImageView) view.findViewById(R.id.picture));

            // hide the connect button and the friend status
            view.findViewById(R.id.connect_button).setVisibility(View.GONE);
            view.findViewById(R.id.lin_frnd_status).setVisibility(View.GONE);

			view.setTag(holder);
		} else {
			holder = (MutualFriendViewHolder) view.getTag();
		}
		// Even positions get a light grey background and odd ones white, which gives alternating
		// row colours.
		if (position % 2 == 0)
			holder.container3.setBackgroundColor(Color.parseColor("#f4f4f4"));
		else
			holder.container3.setBackgroundColor(Color.parseColor("#ffffff"));
		UserProfileStd std = fragment.friends.get(position);
		holder.nameView.setText(std.getDisplayName());
		// CallClickListener, attached to this name view below, reads this tag as the profile to
		// call.
		holder.nameView.setTag(std);
		new PresenceLoader()
				.load(holder.onlineIndicator, std.getUserId());
		// bindView receives a new UserProfileStd built from std, not the list element itself.
		UserProfileStd std1 = new UserProfileStd(std);
		fragment.bindView(position, view, std1);
		imageLoader.display(std.getUserId(), holder.picture, defaultPicture);
		holder.container3.setOnClickListener(profileListener);
		holder.container3.setOnLongClickListener(longClickListener);
		holder.nameView.setOnClickListener(callListener);

		final RelativeLayout.LayoutParams params_three =
				(RelativeLayout.LayoutParams) holder.nameView.getLayoutParams();
		// -1 is RelativeLayout.TRUE, so the name is centred vertically within the row.
		params_three.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		holder.nameView.setLayoutParams(params_three);


		// A failure while storing the profile on the holder is mapped to an error code and
		// dropped, so the row is still returned.
		try {
			holder.setProfile(std);
		}catch (RuntimeException e){
			Utils.toErrorCode( e);
		}

		return view;
	}
}
