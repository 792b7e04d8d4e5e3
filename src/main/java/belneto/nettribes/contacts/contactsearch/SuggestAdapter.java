/*
 * Backs the suggestions list. It keeps the profiles in its own list, grows that list page by page
 * with before and after cursors, and binds each row through a ContactViewHolder4. Rows are
 * recycled, and binding and click handling are handed to Utils.bindUserViewHolder and the
 * listeners of the owning AddContacts_Suggest.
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
import java.util.List;

public class SuggestAdapter extends ArrayAdapter {

	final AddContacts_Suggest owner;
	
    RelationApi contactApi;
    
    FbConnectionsLoader connectionApi;
    
    LayoutInflater inflater;

    List<UserProfileStd> items;
    
    ImageLoader repository;
    
    Drawable defaultPicture;
    
    NApplication app;
    
    String backCursor;
    
    String nextCursor;

    
    /**
     * The context must be the NApplication instance, because it is cast directly and any other
     * Context throws ClassCastException.
     */
    public SuggestAdapter(AddContacts_Suggest owner, Context context, int resource) {
        super(context, resource);
        this.owner = owner;
        app = (NApplication) context;
        inflater = (LayoutInflater) app.getSystemService(app.LAYOUT_INFLATER_SERVICE);
        repository = app.getDefaultPicture();
        items = new ArrayList<UserProfileStd>();
        contactApi = ApiClientHolder.getInstance().getApi().getRelationApi();
        connectionApi = contactApi.getFriendRequests();
        defaultPicture = app.getResources().getDrawable(R.drawable.default_pic);
        // Both cursors start null and are set only by appendPage; clearList resets them.
        backCursor = null;
        nextCursor = null;
    }
    
    public void appendPage(ListWindow<UserProfileStd> page, boolean isForward) {
    	// An empty or missing page changes nothing, including the cursors.
    	if ((page == null) || (page.getItems() == null) || (page.getItems().size() == 0)) {
    		return;
    	}
        // Example: items A,B plus a forward page C,D gives A,B,C,D and nextCursor from the page; a
        // backward page C,D gives C,D,A,B and the page's before cursor.
        if (isForward) {
            items.addAll(page.getItems());
            nextCursor = page.getAfterCursor();
        } else {
            items.addAll(0, page.getItems());
            backCursor = page.getBeforeCursor();
        }
        // After a reset, the first non-empty page also sets backCursor, even when it is loaded
        // forward.
        if (null == backCursor) {
            backCursor = page.getBeforeCursor();
        }
        notifyDataSetChanged();
    }
    
    public void clearList() {

        items.clear();
        notifyDataSetChanged();
        // Clearing the cursors makes the next appendPage treat its page as the first.
        nextCursor = null;
        backCursor = null;
    }

    @Override
    public int getCount(){
        return items.size();
    }

    @Override
    public Object getItem(int position){
        return getUser(position);
    }

    public UserProfileStd getUser(int position){
        return null;
    }
    
    @Override
    public long getItemId(int position){
        // The id is the row position, so it changes when a backward page is prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){

        ContactViewHolder4 holder;

        // A recycled row already carries its holder as its tag, so the view lookups are skipped.
        if(convertView != null){
            holder = (ContactViewHolder4) convertView.getTag();
        }else{
            // attachToRoot is false because the list adds the returned view to parent itself.
            convertView = inflater.inflate(R.layout.contacts_listview_item_new, parent, false);
            holder = new ContactViewHolder4();
            holder.setPicture((RoundedImageView) convertView.findViewById(R.id.picture));
            holder.getPicture().setOnClickListener(owner.userIdClickListener);
            holder.setName((TextView) convertView.findViewById(R.id.name));
            holder.setConnectButton((TextView) convertView.findViewById(R.id.connect_button));
            holder.getConnectButton().setTag(holder);
            holder.setAllowContact((TextView) convertView.findViewById(R.id.txt_allow_contact));
            holder.setNotConfirm((TextView) convertView.findViewById(R.id.txt_not_confirm));
            holder.getConnectButton().setTag(holder);
            holder.getAllowContact().setTag(holder);
            holder.getNotConfirm().setTag(holder);
            holder.setLoadingAnimation((ImageView)convertView.findViewById(R.id.loading_animation));
            convertView.setTag(holder);
        }

        UserProfileStd current = items.get(position);

        holder.setProfile(current);
        Utils.bindUserViewHolder(holder, current, repository, defaultPicture, 
        		owner.connectClickListener, owner.acceptClickListener, owner.notNowClickListener, owner.app);
        // Colors alternate by position: row 4 gets #F7F7F7 and row 5 gets white.
        if (position % 2 == 0) {
            convertView.setBackgroundColor(Color.parseColor("#F7F7F7"));
        } else {
            convertView.setBackgroundColor(Color.WHITE);
        }
        // Reset on every bind because a recycled picture still holds the previous row's user id.
        holder.getPicture().setTag(current.getUserId());
        return convertView;
    }
}
