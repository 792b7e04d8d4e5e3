/*
 * Adapter for the followers list, whose items live in MyFollowersList.mutualContacts rather than
 * in the ArrayAdapter's own storage. The constructor gives the fragment a fresh empty list and
 * obtains a page source keyed on frag.app.getSelfId(). addContacts merges pages into that list,
 * tracks the before and after cursors, and hands each page to the fragment's fetchFromActivity.
 * getView binds each row through Utils.bindUserViewHolder with the fragment's click listeners.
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
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.MutualConnectionsPageFetch;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;

public class MyFollowersAdapter extends ArrayAdapter {

    public UserProfileStd profileAt(int pos) {

        return null;
    }

    /**
     * Cursor for the previous page; set by backward pages or, while still null, from any page's
     * before cursor.
     */
    String beforeCursor = null;
    /**
     * Cursor for the next page, taken from the latest forward page.
     */
    String afterCursor = null;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    NApplication app;
    final MyFollowersList list;
    RelationApi userApi;
    ProfileApi connectionApi;
    MutualConnectionsPageFetch contactSource;
    Drawable defaultPicture;


    public MyFollowersAdapter(MyFollowersList frag, Context context, int resource) {
        // No backing list is passed, so getCount and getView read list.mutualContacts instead.
        super(context, resource);
        this.list = frag;
        app = (NApplication) context;
        inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = app.getDefaultPicture();
        // This replaces whatever list the fragment held, so any earlier items are dropped when the
        // adapter is built.
        frag.mutualContacts = new ArrayList<UserProfileStd>();

        ApiFacade apiFacade = ApiClientHolder.getInstance().getApi();

        userApi = apiFacade.getRelationApi();
        connectionApi = apiFacade.getProfileApi();
        contactSource = connectionApi.getProfileSettings(UserIdentity.SOCIAL, frag.app.getSelfId());
        defaultPicture = app.getResources().getDrawable(R.drawable.default_pic);
    }


    @Override
    public Object getItem(int i) {
        return profileAt(i);
    }

    public void addContacts(ListWindow<UserProfileStd> result, boolean forward) {
        Log2.logError("MyFollowersList", "Result = " + result);
        // An empty or missing page changes nothing and does not reach fetchFromActivity.
        if (result == null || result.getItems() == null || result.getItems().size() == 0) {
            return;
        }
        if (forward) {
            list.mutualContacts.addAll(result.getItems());
            afterCursor = result.getAfterCursor();
            Log2.logError("MyFollowersList", "After cursor = " + afterCursor + " size = " + list.mutualContacts.size());
            // The fragment receives the page, its direction and the cursor just stored.
            list.fetchFromActivity(result, forward, afterCursor);
        } else {
            list.mutualContacts.addAll(0, result.getItems());
            beforeCursor = result.getBeforeCursor();
            Log2.logError("MyFollowersList", "Before cursor = " + beforeCursor + " size = " + list.mutualContacts.size());
            list.fetchFromActivity(result, forward, beforeCursor);
        }
        // Example: a first forward page with before cursor b1 and after cursor a1 leaves
        // afterCursor a1 and fills beforeCursor with b1.
        if (beforeCursor == null) {
            beforeCursor = result.getBeforeCursor();
        }
        Log2.logError("MyFollowersList", "updateList mBeforeCursor=" + beforeCursor);
        notifyDataSetChanged();

    }

    public void clearContacts() {
        list.mutualContacts.clear();
        // Observers are notified before the cursors are reset; both cursors end up null.
        notifyDataSetChanged();
        afterCursor = null;
        beforeCursor = null;
        Log2.logError("MyFollowersList", " clearList() called");
    }


    @Override
    public int getCount() {
        return list.mutualContacts.size();
    }


    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so they shift when pages are prepended.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        Log2.logError("MyFollowersList", " Get view called " + position);
        ContactViewHolder4 viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_listview_item_new, parent, false);
            viewHolder = new ContactViewHolder4();
            viewHolder.setPicture((RoundedImageView) convertView.findViewById(R.id.picture));
            // The picture is first tagged with the holder, but each bind below replaces that tag
            // with the profile's user id.
            viewHolder.getPicture().setTag(viewHolder);
            viewHolder.setName((TextView) convertView.findViewById(R.id.name));
            viewHolder.setConnectButton((TextView) convertView.findViewById(R.id.connect_button));
            viewHolder.setAllowContact((TextView) convertView.findViewById(R.id.txt_allow_contact));
            viewHolder.setNotConfirm((TextView) convertView.findViewById(R.id.txt_not_confirm));
            // Tagging the buttons with the holder lets their click listeners get the row's holder
            // from the clicked view.
            viewHolder.getConnectButton().setTag(viewHolder);
            viewHolder.getAllowContact().setTag(viewHolder);
            viewHolder.getNotConfirm().setTag(viewHolder);
            viewHolder.setLoadingAnimation((ImageView) convertView.findViewById(R.id.loading_animation));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ContactViewHolder4) convertView.getTag();
        }
        // The whole row gets the fragment's profile click listener again on every bind.
        convertView.setOnClickListener(list.profileClickListener);

        UserProfileStd profile = list.mutualContacts.get(position);
        try {
            viewHolder.setProfile(profile);

            // Any RuntimeException during binding is mapped to an error code and dropped, and the
            // row is still returned even if only partly bound.
            Utils.bindUserViewHolder(viewHolder, profile,
                    imageLoader, defaultPicture, list.connectClickListener, list.acceptClickListener, list.notNowClickListener, list.app);
        } catch (RuntimeException e) {
            Utils.toErrorCode(e);
        }

        // Even rows are light grey and odd rows white.
        if (position % 2 == 0)
            convertView.setBackgroundColor(Color.parseColor("#F7F7F7"));
        else
            convertView.setBackgroundColor(Color.parseColor("#FFFFFF"));
        viewHolder.getPicture().setTag(profile.getUserId());

        return convertView;
    }
}
