/*
 * Backs the incoming connection request list. The adapter keeps no list of its own: it reads and
 * edits the fragment's incomingRequests, which its constructor creates. ConnectionRequestsLoadTask
 * fetches pages and hands each one to addPage, which appends or prepends the items and records the
 * paging cursors for later loads. reset empties the list before a reload from the start. getView
 * builds each row from the request's user profile and attaches the fragment's click listeners.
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
import jalvivan.nettribes.api.model.ConnectionRequest;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.IncomingConnectionRequestPager;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;

public class ConnectionRequestAdapter extends ArrayAdapter {

    final NotificationsFragment fragment;
    Drawable defaultPicture;
    String nextCursor;
    String prevCursor;
    RelationApi apiClient;
    NApplication app;
    IncomingConnectionRequestPager requestSource;
    LayoutInflater inflater;

    public ConnectionRequestAdapter(NotificationsFragment fragment, Context context, int textViewResourceId) {
        super(context, textViewResourceId);

        this.fragment = fragment;
        // The given context is cast directly, so it must be the NApplication instance; any other
        // Context fails here with a ClassCastException.
        app = (NApplication) context;
        inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        fragment.imageLoader = app.getDefaultPicture();
        // Replaces any list the fragment already held, so requests held before this adapter was
        // built are dropped.
        fragment.incomingRequests = new ArrayList<>();
        apiClient = ApiClientHolder.getInstance().getApi().getRelationApi();
        requestSource = apiClient.getFriendList();
        defaultPicture = app.getResources().getDrawable(R.drawable.default_pic);
        nextCursor = null;
        prevCursor = null;
    }

    public void addPage(ListWindow<ConnectionRequest> window, boolean forward) {
        // A null or empty window returns early, so the list and cursors stay unchanged and no
        // redraw is requested.
        if(window == null || window.getItems() == null || window.getItems().size() == 0)
            return;

        if(forward) {
            fragment.incomingRequests.addAll(window.getItems());
            nextCursor = window.getAfterCursor();
        } else {
            fragment.incomingRequests.addAll(0, window.getItems());
            prevCursor = window.getBeforeCursor();
        }

        // When paging forward, only the first non-empty page sets the back cursor. For example, a
        // first page with before cursor b1 and after cursor a1 leaves nextCursor a1 and prevCursor
        // b1. A second forward page with b2 and a2 moves nextCursor to a2 but keeps prevCursor at
        // b1.
        if(prevCursor == null)
            prevCursor = window.getBeforeCursor();

        notifyDataSetChanged();
    }

    public void reset(){
        fragment.incomingRequests.clear();
        notifyDataSetChanged();
        // Both cursors are cleared so the next load starts from the beginning.
        nextCursor=null;
        prevCursor=null;
    }

    @Override
    public int getCount() {
        return fragment.incomingRequests.size();
    }

    @Override
    public Object getItem(int position){
        return getProfileAt(position);
    }

    public UserProfileStd getProfileAt(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they shift whenever a backward page is prepended.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactViewHolder4 viewHolder = null;
        // A row is inflated only when no recycled view is given. Its holder is stored in the
        // view's tag, so a reused row skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.contacts_listview_item_new_notification, parent, false);
            viewHolder = new ContactViewHolder4();
            viewHolder.setPicture((RoundedImageView)convertView.findViewById(R.id.picture));
            viewHolder.setName((TextView)convertView.findViewById(R.id.name));
            viewHolder.setConnectButton((TextView)convertView.findViewById(R.id.connect_button));
            viewHolder.getConnectButton().setTag(viewHolder);
            viewHolder.setAllowContact((TextView)convertView.findViewById(R.id.txt_allow_contact));
            viewHolder.setNotConfirm((TextView)convertView.findViewById(R.id.txt_not_confirm));
            viewHolder.getConnectButton().setTag(viewHolder);
            viewHolder.getAllowContact().setTag(viewHolder);
            viewHolder.getNotConfirm().setTag(viewHolder);
            viewHolder.setLoadingAnimation((ImageView)convertView.findViewById(R.id.loading_animation));
            convertView.setTag(viewHolder);
        }
        else {
            viewHolder = (ContactViewHolder4)convertView.getTag();
        }
        convertView.setOnClickListener(fragment.profileClickListener);
        UserProfileStd profile  = fragment.incomingRequests.get(position).getUserProfile();


        // Hidden on every bind, so a recycled row never shows the connect button.
        convertView.findViewById(R.id.connect_button).setVisibility(View.GONE);

        try {
            viewHolder.setProfile(profile);
            Utils.bindUserViewHolder(viewHolder, profile, fragment.imageLoader, defaultPicture, fragment.connectClickListener, fragment.acceptClickListener, fragment.notNowClickListener, fragment.app);

        } catch (RuntimeException ex) {
            // A binding failure is converted to an error code that is not kept, and the row is
            // still returned.
            Utils.toErrorCode(ex);
        }
        // Set after binding on both new and recycled rows, so the picture always carries the
        // current user id.
        viewHolder.getPicture().setTag(profile.getUserId());

        return convertView;
    }
}
