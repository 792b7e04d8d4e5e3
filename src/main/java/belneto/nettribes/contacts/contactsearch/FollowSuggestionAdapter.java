/*
 * Backs the list of suggested users to follow, reading and editing the fragment's
 * friendSuggestions list, which its constructor creates. Each fetched page goes to addPage, which
 * appends or prepends profiles and keeps the paging cursors. reset empties the list so loading can
 * start again from the first page. getView binds each profile into a new or recycled row and
 * attaches the fragment's follow click listener.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.nettribes.api.RelationApi;
import jalvivan.nettribes.api.model.UserProfileFull;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.FollowRecommendationPager;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;

public class FollowSuggestionAdapter extends ArrayAdapter {

    final NotificationsFragment fragment;
    Drawable defaultPicture;
    String nextCursor;
    String prevCursor;
    RelationApi apiClient;
    NApplication app;
    LayoutInflater inflater;
    ImageLoader imageCache;
    FollowRecommendationPager userSource;

    public FollowSuggestionAdapter(NotificationsFragment fragment, Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        this.fragment = fragment;
        // The cast requires the given context to be the NApplication instance.
        app = (NApplication) context;
        inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageCache = app.getDefaultPicture();
        // Replaces any list the fragment already held.
        fragment.friendSuggestions = new ArrayList<>();
        apiClient = ApiClientHolder.getInstance().getApi().getRelationApi();
        userSource = apiClient.getFollowers();
        defaultPicture = app.getResources().getDrawable(R.drawable.default_pic);
        nextCursor = null;
        prevCursor = null;
    }

    public void addPage(ListWindow<UserProfileStd> window, boolean forward) {
        // Null or empty windows are ignored and the cursors stay unchanged, so an empty page never
        // moves the paging position.
        if(window == null || window.getItems() == null || window.getItems().size() == 0)
            return;

        if(forward) {
            fragment.friendSuggestions.addAll(window.getItems());
            nextCursor = window.getAfterCursor();
        } else {
            fragment.friendSuggestions.addAll(0, window.getItems());
            prevCursor = window.getBeforeCursor();
        }

        // A backward page always sets prevCursor itself, so this matters only for forward pages:
        // the first one fills it and later ones leave it alone.
        if(prevCursor == null)
            prevCursor = window.getBeforeCursor();

        notifyDataSetChanged();
    }

    public void reset(){
        // The list is cleared and redrawn, then the cursors are reset, so the next load starts
        // from the first page.
        fragment.friendSuggestions.clear();
        notifyDataSetChanged();
        nextCursor=null;
        prevCursor=null;
    }

    @Override
    public int getCount() {
        return fragment.friendSuggestions.size();
    }

    @Override
    public Object getItem(int position){
        return getProfileAt(position);
    }

    public UserProfileFull getProfileAt(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactViewHolder viewHolder = null;
        // A new row caches its holder in the view tag; a recycled row fetches the holder back
        // instead of looking up child views again.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.tribeway_follow_layout, parent, false);
            viewHolder = new ContactViewHolder();
            viewHolder.setPicture((RoundedImageView)convertView.findViewById(R.id.tribeway_icon));
            viewHolder.getPicture().setTag(viewHolder);
            viewHolder.setName((TextView)convertView.findViewById(R.id.name));
            viewHolder.setStatusText((TextView)convertView.findViewById(R.id.common_follow_layout));
            viewHolder.getStatusText().setTag(viewHolder);
            viewHolder.setLoadingView((ImageView)convertView.findViewById(R.id.loading_animation_follow));
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ContactViewHolder)convertView.getTag();
        }

        // The same follow listener is set on the whole row and also passed to the binder for the
        // row's controls.
        convertView.setOnClickListener(fragment.followClickListener);

        UserProfileStd profile = fragment.friendSuggestions.get(position);

        try {
            viewHolder.setProfile(profile);
            Utils.bindContactViewHolder(viewHolder, profile, imageCache, defaultPicture, fragment.followClickListener, fragment.app);

        } catch (RuntimeException ex) {
            // A failed bind is converted to an error code that is discarded, and the row is
            // returned anyway.
            Utils.toErrorCode(ex);
        }
        // Overwrites the holder tag given to the picture at inflation, so after any bind the
        // picture carries the user id.
        viewHolder.getPicture().setTag(profile.getUserId());

        return convertView;
    }
}
