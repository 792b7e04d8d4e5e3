/*
 * Adapts the owner MyFollowingList's followingList of profiles to list rows and tracks the paging
 * cursors for it. addPage appends a forward page or prepends a backward page, records the matching
 * cursor and reports it through owner.handleResult. clearList2 empties the list and both cursors.
 * The constructor puts a new empty ArrayList into the owner's field, and the adapter reads that
 * field on every call, so both sides work on one list. getView reuses rows through a
 * ContactViewHolder4 kept in the row tag and binds each profile with Utils.bindUserViewHolder and
 * the owner's click listeners.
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
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.UserIdentity;
import jalvivan.nettribes.api.ApiFacade;
import jalvivan.nettribes.api.ProfileApi;
import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.FollowingFetch;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;

public class FollowingListAdapter extends ArrayAdapter	{

	final MyFollowingList owner;
	
	
	NApplication app;
	LayoutInflater inflater;
	ImageLoader appData;
	RelationApi contactsApi;
	ProfileApi api;
	FollowingFetch followingQuery;
	Drawable defaultPicture;
	
	/**
	 * Cursors of the earliest and the latest page loaded so far; both start null and clearList2
	 * sets them back to null.
	 */
	String backCursor;
	String forwardCursor;
	
	
	public Object getItem( int position) {
		return getProfileAt(position);
	}
	
	public FollowingListAdapter(MyFollowingList list, Context context, int resourceId	) {
		super(context, resourceId);

		this.owner = list;
		
		app = (NApplication) context;

		inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		appData = app.getDefaultPicture();
		owner.followingList = new ArrayList<UserProfileStd>();
		
		ApiClientHolder clientHolder = ApiClientHolder.getInstance();
		ApiFacade apiFacade = clientHolder.getApi();
		contactsApi = apiFacade.getRelationApi();
		api = apiFacade.getProfileApi();
		// Query built for the current user's own id under UserIdentity.SOCIAL.
		followingQuery = api.getProfileStatus(UserIdentity.SOCIAL, owner.application.getSelfId());
		
		defaultPicture = app.getResources().getDrawable(R.drawable.default_pic);
		
		
		backCursor = null;
		forwardCursor = null;
	}

	
	public void addPage(final ListWindow<UserProfileStd> result ,boolean forward) {
		Log2.logError("MyFollowingList", "Result = "+result);
		// A null, item-less or empty page leaves the list, the cursors and the view unchanged.
		if(result != null  && result.getItems() != null  && result.getItems().size() != 0){
			
			if(forward){
				owner.followingList.addAll(result.getItems());
				forwardCursor = result.getAfterCursor();
				Log2.logError("MyFollowingList", "After cursor = "+forwardCursor+" size = "+owner.followingList.size());
				owner.handleResult(result, forward, forwardCursor);
			}
			else{
				// Backward pages go in front, so a page [A, B] loaded before an existing [C] gives
				// [A, B, C].
				owner.followingList.addAll(0, result.getItems());
				backCursor = result.getBeforeCursor();
				Log2.logError("MyFollowingList", "Before cursor = "+backCursor+" size = "+owner.followingList.size());
				owner.handleResult(result, forward, backCursor);
			}
							
			// After the first forward page the back cursor is still null, so it is taken from that
			// page; a later backward fetch can then start before it.
			if(backCursor == null)
				backCursor = result.getBeforeCursor();
			
			notifyDataSetChanged();
		}
	}
	
	public void clearList2(){
		owner.followingList.clear();
		notifyDataSetChanged();
		forwardCursor = null;
		backCursor = null;
		Log2.logError("MyFollowingList", " clearList() called");
	}
	
	
	
	
	
	
	/**
	 * The row count comes straight from the owner's list, so any change to that list must be
	 * followed by notifyDataSetChanged.
	 */
	public int getCount() {
		return owner.followingList.size();
	}

	public UserProfileStd getProfileAt(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position,View convertView,ViewGroup parent)	{
		
		ContactViewHolder4 hold;
		  
		// A recycled row already carries its holder in its tag; only new rows are inflated and
		// wired up.
		View row = convertView;
		if(row == null)
		{
			row = inflater.inflate(R.layout.contacts_listview_item_new, parent,false);
			hold = new ContactViewHolder4();

			hold.setPicture((RoundedImageView)row.findViewById(R.id.picture));
			// Each clickable view is tagged with the holder so that the shared click listeners can
			// reach the row's holder.
			hold.getPicture().setTag(hold);
			
				
			hold.setName((TextView)row.findViewById(R.id.name));
			hold.setConnectButton((TextView) row.findViewById(R.id.connect_button));
			hold.setAllowContact((TextView) row.findViewById(R.id.txt_allow_contact));
			hold.setNotConfirm((TextView) row.findViewById(R.id.txt_not_confirm));
			hold.getConnectButton().setTag(hold);
			hold.getAllowContact().setTag(hold);
			hold.getNotConfirm().setTag(hold);
			hold.setLoadingAnimation((ImageView)row.findViewById(R.id.loading_animation));
			row.setTag(hold);	
			
			
			
		}
		else
		{
			hold = (ContactViewHolder4)row.getTag();
		}
		row.setOnClickListener(owner.showProfileClickListener);
				
		UserProfileStd userProfile = owner.followingList.get(position);
        try {
        	// A RuntimeException during binding is converted and dropped, so one bad profile
        	// leaves its row partly bound instead of failing the whole list.
        	hold.setProfile(userProfile);
			Utils.bindUserViewHolder(hold, userProfile, appData, defaultPicture , owner.connectClickListener,owner.acceptClickListener,owner.notNowClickListener, owner.application);

			// For this one fixed user id, all three connection controls are hidden.
			if("5159696684023808".equals(userProfile.getUserId())){
				hold.getAllowContact().setVisibility(View.GONE);
				hold.getConnectButton().setVisibility(View.GONE);
				hold.getNotConfirm().setVisibility(View.GONE);
			}
		} catch (RuntimeException exception) {
			Utils.toErrorCode(exception);
		}
        // Even positions get a light grey background and odd ones white, which gives alternating
        // stripes. Both branches are needed so that a recycled row always has its colour reset.
        if(position % 2 == 0)
        {
        	row.setBackgroundColor(Color.parseColor("#F7F7F7"));
        }
        else
        {
        	row.setBackgroundColor(Color.WHITE);
        }
			
			
      // Set last, after binding, so the picture's tag ends up as the user id rather than the
      // holder set when the row was created.
      hold.getPicture().setTag(userProfile.getUserId());
	  return row;	
	}

}
