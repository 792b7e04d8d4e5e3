/*
 * Backs a tribe's likes list with the fragment's own likedUsers list, so changes made here to that
 * list are what the list view shows after notifyDataSetChanged. Pages of users arrive through
 * addPage and are appended at the end or prepended at the front, with users matched by userId so a
 * page never adds a second copy of a listed id; the page cursors are kept alongside. getView binds
 * each row through a ContactViewHolder4 stored as the tag of the row and of its buttons. The
 * shared click listeners read that tag to reach the row's profile and start an invite, accept,
 * reject or profile view.
 */
package belneto.nettribes.tribedetail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contacts.contactsearch.ConnectionOps;
import belneto.nettribes.contacts.contactsearch.ConnectionOpsListener;
import belneto.nettribes.contacts.contactsearch.ContactViewHolder4;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.utils.Utils;

public class TribeLikesAdapter extends ArrayAdapter<UserProfileStd> {

	final TribeLikesFragment fragment;
	NApplication app;
	ImageLoader imageLoader;
	Drawable defaultPhoto;
	LayoutInflater inflater;
	String prevCursor;
	String nextCursor;

	public TribeLikesAdapter(TribeLikesFragment fragment, Context context, int resource) {
		// ArrayAdapter keeps the passed list itself, so fragment.likedUsers is the adapter's data
		// and every add or remove below changes what the list shows.
		super(context, resource, fragment.likedUsers);
		this.fragment = fragment;
		// The cast requires the given context to be the NApplication instance; any other Context
		// throws ClassCastException here.
		app = (NApplication)context;
		inflater = (LayoutInflater)app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		imageLoader = app.getDefaultPicture();
		defaultPhoto = fragment.getResources().getDrawable(R.drawable.default_pic);
		prevCursor = null;
		nextCursor = null;
	}
	
	/**
	 * A null or empty page changes nothing and skips notifyDataSetChanged. With append the page
	 * goes to the end and only nextCursor moves. Otherwise the page goes to the front and
	 * prevCursor moves. For example, page [A,B,C] prepended to [X] inserts C, then B, then A at
	 * index 0, giving [A,B,C,X].
	 */
	public void addPage(ListWindow<UserProfileStd> page, boolean append) {
		
		if (page == null || page.getItems() == null || page.getItems().size() == 0) {
			return;
		}
		
		if (append == true) {
			for (int i = 0; i < page.getItems().size(); i++) {
				addUser(page.getItems().get(i), append);
			}
			nextCursor = page.getAfterCursor();
		}
		else {
			// walk backwards so that prepending keeps the page's order
			for (int i = page.getItems().size() - 1; i >= 0; i--) {
				addUser(page.getItems().get(i), append);
			}
			prevCursor = page.getBeforeCursor();
		}
		
		// A first appended page leaves prevCursor null, so it takes that page's before cursor
		// here; later appended pages leave it unchanged.
		if (prevCursor == null) {
			prevCursor = page.getBeforeCursor();
		}
			
		notifyDataSetChanged();
	}
	
	/**
	 * Appending skips a user whose id is already listed. Prepending instead removes the listed
	 * copy and reinserts the user at index 0, so a repeated user moves to the front.
	 */
	private void addUser(UserProfileStd user, boolean append) {
		if (append == true) {
			if (containsUser(user) == false) {
				fragment.likedUsers.add(user);
			}
		}
		else {
			if (containsUser(user) == true) {
				removeUser(user);
			}
			fragment.likedUsers.add(0, user);
		}
	}
	
	/**
	 * This is a linear scan by userId. It calls equals on the incoming user's id, so that id must
	 * not be null.
	 */
	private boolean containsUser(UserProfileStd user) {
		
		boolean containsUser = false;
		for (int j = 0; j <  fragment.likedUsers.size(); j++) {
			if (user.getUserId().equals(fragment.likedUsers.get(j).getUserId())) {
				containsUser = true;
				break;
			}
		}
		
		return containsUser;
	}
	
	/**
	 * Only the first match is removed, which is enough while addUser keeps each id once.
	 */
	private void removeUser(UserProfileStd user) {
		for (int j = 0; j <  fragment.likedUsers.size(); j++) {
			if (user.getUserId().equals(fragment.likedUsers.get(j).getUserId())) {
				fragment.likedUsers.remove(j);
				break;
			}
		}
	}
	
	/**
	 * Clears the rows and both cursors, so the next addPage starts from an empty list.
	 */
	public void resetLikes() {
		fragment.likedUsers.clear();
		nextCursor = null;
		prevCursor = null;
		notifyDataSetChanged();
	}
	
	/**
	 * This is handed to every ConnectionOps created below, so results of invite, accept and reject
	 * come back here.
	 */
	ConnectionOpsListener contactCallback = new ConnectionOpsListener() {

		@Override
		public void refreshView() {
			notifyDataSetChanged();
		}
		@Override
		public void showError(ResultCode resultCode) {
			// Only RESOURCE_NOT_FOUND shows a message; other result codes are ignored here.
			if (ResultCode.RESOURCE_NOT_FOUND == resultCode)
			{
				fragment.app.showUiText(fragment.app.getResources().getString(R.string.err_connect), MessageType2.STATUS_BAR_INFO_MSG, 2000, true, false);
			}
		}
		// Every row with the id gets the new status. No redraw is triggered here.
		@Override
		public void updateStatus(String userId, ConnectionStatus status) {
			for (int j = 0; j <  fragment.likedUsers.size(); j++) {
				if (userId.equals(fragment.likedUsers.get(j).getUserId())) {
					fragment.likedUsers.get(j).setConnectionStatus(status);
				}
			}
		}
	};
	
	 /**
	  * The button's tag is the row's holder, set in getView, which gives the profile whose id and
	  * current status are sent with the invite.
	  */
	 View.OnClickListener connectListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Log2.logAtLevel("TribeLikesFragment", "onClickConnect " + view.getTag().toString(),  LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			view.setVisibility(View.GONE);
			ContactViewHolder4 connectionViewHolder = (ContactViewHolder4)view.getTag();

		    final AnimationDrawable drawable = (AnimationDrawable) connectionViewHolder.getLoadingAnimation().getDrawable();
		    
		    connectionViewHolder.getLoadingAnimation().setVisibility(View.VISIBLE);
		    // Posting defers start() to a later pass of the UI thread, after the animation view
		    // has been made visible.
		    connectionViewHolder.getLoadingAnimation().post(new Runnable(){
		    	@Override
		        public void run(){
		            drawable.start();
		        }
		    });
			new ConnectionOps(connectionViewHolder.getProfile().getUserId(),
					connectionViewHolder.getProfile().getConnectionStatus(),contactCallback,fragment.app).invite("TribeLikesFragment");
		}
	};
	
	/**
	 * This hides the parent of the clicked view instead of the view itself. It takes NApplication
	 * from the activity's application context, whereas the other listeners use fragment.app.
	 */
	View.OnClickListener acceptListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			Log2.logAtLevel("TribeLikesFragment", "onClickAccept " + view.getTag().toString(),  LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

			((View)view.getParent()).setVisibility(View.GONE);
			ContactViewHolder4 connectionViewHolder = (ContactViewHolder4)view.getTag();

		    final AnimationDrawable drawable = (AnimationDrawable) connectionViewHolder.getLoadingAnimation().getDrawable();
		    
		    connectionViewHolder.getLoadingAnimation().setVisibility(View.VISIBLE);
		    connectionViewHolder.getLoadingAnimation().post(new Runnable(){
		    	@Override
		        public void run(){
		            drawable.start();
		        }
		    });
			new ConnectionOps(connectionViewHolder.getProfile().getUserId(),
			        connectionViewHolder.getProfile().getConnectionStatus(), contactCallback, (NApplication)fragment.getActivity().getApplicationContext()).accept();
		}
	};
	
	/**
	 * After starting the spinner, this replaces the accept and decline controls with a disabled
	 * grey Ignored label on the connect button, then sends the rejection.
	 */
	View.OnClickListener notNowListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			Log2.logAtLevel("TribeLikesFragment", "onClickNotNow " + view.getTag().toString(),  LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			ContactViewHolder4 connectionViewHolder = (ContactViewHolder4) view.getTag();

			final AnimationDrawable drawable = (AnimationDrawable) connectionViewHolder.getLoadingAnimation().getDrawable();

			connectionViewHolder.getLoadingAnimation().setVisibility(View.VISIBLE);

			connectionViewHolder.getLoadingAnimation().post(new Runnable() {
				@Override
				public void run() {
					drawable.start();
				}
			});
				((View) view.getParent()).setVisibility(View.GONE);
				connectionViewHolder.getConnectButton().setVisibility(View.VISIBLE);
				connectionViewHolder.getConnectButton().setText("Ignored");
                connectionViewHolder.getConnectButton().setEnabled(false);
				connectionViewHolder.getConnectButton().setTextColor(Color.parseColor("#A8A8A8"));
			    connectionViewHolder.getConnectButton().setBackground(new ColorDrawable(Color.TRANSPARENT));
				new ConnectionOps(connectionViewHolder.getProfile().getUserId(),
						connectionViewHolder.getProfile().getConnectionStatus(),contactCallback,fragment.app).reject();

		}
	};
	
	/**
	 * This expects the clicked view's tag to be a ContactViewHolder4 and fires a SHOW_PROFILE
	 * event carrying that row's userId. Any exception is printed and swallowed, so a failed
	 * trigger leaves the list unchanged.
	 */
	View.OnClickListener profileListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			ContactViewHolder4 holder = (ContactViewHolder4)v.getTag();
			String userId = holder.getProfile().getUserId();
			Log2.logAtLevel("TribeLikesFragment", "userId  " + userId,  LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
			
			try {
				TypedEvent<String> likesEvent = new TypedEvent<String>(UiEvent.SHOW_PROFILE, String.class);
				NApplication app = (NApplication)fragment.getActivity().getApplicationContext();
				app.getSessionManager().fireTriggerWithArg(likesEvent, userId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	/**
	 * A recycled row keeps the holder created on its first inflation, so the lookups run once per
	 * row view and each call below rebinds it to the user at position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.likes_list_row, parent, false);
			ContactViewHolder4 cvh = new ContactViewHolder4();
			cvh.setContainer((RelativeLayout)convertView.findViewById(R.id.likes_list_row));
			cvh.getContainer().setOnClickListener(profileListener);
			
			cvh.setName ((TextView)convertView.findViewById(R.id.user_name));
			cvh.setConnectButton((TextView)convertView.findViewById(R.id.connect_button));

			cvh.setAllowContact((TextView)convertView.findViewById(R.id.txt_allow_contact));
			cvh.setNotConfirm((TextView)convertView.findViewById(R.id.txt_not_confirm));
			// Tagging the buttons with the holder lets the shared listeners find the row's profile
			// from the clicked view alone.
			cvh.getAllowContact().setTag(cvh);
			cvh.getConnectButton().setTag(cvh);
			cvh.getNotConfirm().setTag(cvh);		
			cvh.setPicture((RoundedImageView) convertView.findViewById(R.id.profile_pic));

			cvh.setLoadingAnimation((ImageView)convertView.findViewById(R.id.loading_animation));
			convertView.setTag(cvh);
		}
		
		ContactViewHolder4 cvh = (ContactViewHolder4)convertView.getTag();

		// The background is set on every bind because a recycled row keeps its old color:
		// positions 0 and 2 get #f4f4f4, while 1 and 3 get white.
		if(position % 2 == 0){
			convertView.findViewById(R.id.likes_list_row).setBackgroundColor(Color.parseColor("#f4f4f4"));
		}else {
			convertView.findViewById(R.id.likes_list_row).setBackgroundColor(Color.parseColor("#ffffff"));
		}


		UserProfileStd user = fragment.likedUsers.get(position);
		
		// The profile is replaced on each bind so that clicks on a recycled row act on its current
		// user.
		cvh.setProfile(user);
		cvh.getPicture().setTag(user.getUserId());
		
		Utils.bindUserViewHolder(cvh, user,imageLoader, defaultPhoto, connectListener, acceptListener, notNowListener,fragment.app);
		cvh.getName().setText(user.getDisplayName());
		cvh.getName().setTag(user.getUserId());
		Utils.setPresenceImage(cvh.getPicture(), user.getPresence());
		imageLoader.display(user.getUserId(), cvh.getPicture(), defaultPhoto);
		return convertView;
	}
	

}
