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
import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;
import jalvivan.nettribes.cache.UserConnectionsPager;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;

/**
 * The Class ContactsAdapter.
 */
public class ContactsAdapter extends ArrayAdapter {

    final UserContactsFragment fragment;
    /**
     * Next cursor to be used for fetching the next page of search results.
     */
    String nextCursor;
    /**
     * Previous cursor to be used for fetching the previous page of search results.
     */
    String previousCursor;
    /**
     * Pager over the user's social connections.
     */
    UserConnectionsPager socialQuery;
    /**
     * Default picture.
     */
    Drawable defaultPicture;
    /**
     * Image loader.
     */
    ImageLoader imageLoader;
    /**
     * Inflates a layout to build the view.
     */
    LayoutInflater inflater;
    /**
     * Relation api.
     */
    RelationApi userApi;
    /**
     * The app.
     */
    NApplication app;

    /**
     * Instantiates a new contacts adapter.
     *
     * @param context       the context
     * @param textViewResID the text view res id
     */
    public ContactsAdapter(UserContactsFragment fragment, Context context, int textViewResID) {
        // The context is cast to NApplication, so it must be the application object. Any other
        // context throws ClassCastException.
        super(context, textViewResID);
        this.fragment = fragment;
        this.app = (NApplication) context;
        inflater = (LayoutInflater) app
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = app.getDefaultPicture();
        // Formulate api call
        fragment.allContacts = new ArrayList<UserProfileStd>();
        // Pages through social relations of the user whose profile is shown. The fragment's
        // activity must be a UserProfileActivity, or the cast fails.
        userApi = ApiClientHolder.getInstance().getApi().getRelationApi();
        String userId = ((UserProfileActivity) fragment.getActivity()).profileUserId;
        socialQuery = userApi.getRelation(userId, UserIdentity.SOCIAL);
        // Drawable for a default View.
        defaultPicture = app.getResources().getDrawable(R.drawable.default_pic);
        // Null cursors mean no page has been loaded yet.
        previousCursor = null;
        nextCursor = null;
    }

    /**
     * Adds the page.
     *
     * @param page   the page
     * @param append the append
     */
    public void addPage(ListWindow<UserProfileStd> page, boolean append) {
        // A missing or empty page changes nothing, cursors included, so the paging position stays
        // where it was.
        if (page == null || page.getItems() == null
                || page.getItems().size() == 0) {
            return;
        }
        // Appending adds at the end and moves the after-cursor. Prepending inserts at index 0 and
        // moves the before-cursor.
        if (append) {
            fragment.allContacts.addAll(page.getItems());
            nextCursor = page.getAfterCursor();
        } else {
            fragment.allContacts.addAll(0, page.getItems());
            previousCursor = page.getBeforeCursor();
        }
        // After the first append previousCursor is still null, so it is taken from that first
        // page. Later appends leave it alone.
        if (previousCursor == null) {
            previousCursor = page.getBeforeCursor();
        }
        notifyDataSetChanged();
    }

    /**
     * Reset results.
     */
    public void resetResults() {
        // The rows live in fragment.allContacts, so clearing empties that shared list for every
        // reader.
        fragment.allContacts.clear();
        notifyDataSetChanged();
        nextCursor = null;
        previousCursor = null;
    }


    // Hierarchy: Adapter-->View
    // 1. Obtain source of data
    // 2. Get a view to display data
    // 3. Bind data to a view.

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getCount()
     */
    // Obtain source of data.
    @Override
    public int getCount() {
        // The count follows fragment.allContacts, not ArrayAdapter's own storage.
        return fragment.allContacts.size();
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return getProfileAt(position);

    }

    /**
     * Gets the profile at.
     *
     * @param position the position
     * @return the profile at
     */
    public UserProfileStd getProfileAt(int position) {
        return null;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        // The id is the position, so every id shifts when a page is prepended.
        return position;
    }

    /* (non-Javadoc)
     * @see android.widget.ArrayAdapter#getView(int, android.view.View, android.view.ViewGroup)
     */
    // Get view to display data.
    @Override
    public View getView(int position, View view, ViewGroup parent) {

        // Load a new view using findViewById if none is recycled.
        ContactViewHolder4 contactHolder;
        // Each inflated row gets its holder once. Tagging the picture and the buttons with the
        // holder lets click listeners find the row's holder.
        if (view == null) {
            view = inflater.inflate(
                    R.layout.contacts_listview_item_new, parent,
                    false);
            contactHolder = new ContactViewHolder4();
            contactHolder
                    .setPicture((RoundedImageView) view
                            .findViewById(R.id.picture));
            contactHolder.getPicture().setTag(contactHolder);
            contactHolder.setName((TextView) view.findViewById(R.id.name));
            contactHolder.setConnectButton((TextView) view.findViewById(R.id.connect_button));
            contactHolder.setAllowContact((TextView) view.findViewById(R.id.txt_allow_contact));
            contactHolder.setNotConfirm((TextView) view.findViewById(R.id.txt_not_confirm));
            contactHolder.getConnectButton().setTag(contactHolder);
            contactHolder.getAllowContact().setTag(contactHolder);
            contactHolder.getNotConfirm().setTag(contactHolder);
            contactHolder.setLoadingAnimation((ImageView) view.findViewById(R.id.loading_animation));
            view.setTag(contactHolder);
        } else {
            contactHolder = (ContactViewHolder4) view.getTag();
        }

        // OnClickListener to be attached to every view.
        view.setOnClickListener(fragment.profileClickListener);
        // The position indexes fragment.allContacts directly.
        UserProfileStd profile = fragment.allContacts.get(position);
        try {
            // Bind UI element with data.
            contactHolder.setProfile(profile);
            Utils.bindUserViewHolder(contactHolder, profile, imageLoader,
                    defaultPicture, fragment.connectClickListener, fragment.acceptClickListener, fragment.notNowClickListener, fragment.app);
        } catch (RuntimeException e) {
            // A binding failure is turned into an error code, and the row is still returned.
            Utils.toErrorCode(e);
        }

        // Alternate row colours, continuing after the mutual friends list
        if (fragment.mutualFriendsAdapter.getCount() % 2 == 0) {
            if (position % 2 == 0) {
                view.setBackgroundColor(Color.WHITE);
            } else {
                view.setBackgroundColor(Color.parseColor("#F7F7F7"));
            }
        } else {
            if (position % 2 == 0) {
                view.setBackgroundColor(Color.parseColor("#F7F7F7"));
            } else {
                view.setBackgroundColor(Color.WHITE);
            }
        }
        // Replaces the holder tag set at inflation with the user id. Code reading the picture tag
        // after binding gets the id.
        contactHolder.getPicture().setTag(profile.getUserId());

        return view;
    }
}
