/*
 * Lists a user's mutual friends as rows and turns row gestures into session events. The adapter
 * wraps the fragment's own mutualFriends list, so appendPage and clearItems change that shared
 * list and then call notifyDataSetChanged. appendPage also keeps the paging cursors used to load
 * further windows downward or upward. getView builds or recycles a row, binds the name, presence
 * and picture, and attaches three shared listeners. A row tap fires SHOW_PROFILE, a name tap fires
 * CALL_USER, and a long press offers a one-item menu that also fires CALL_USER when no tribe is
 * active.
 */
package belneto.nettribes.contacts.contactsearch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ContextThemeWrapper;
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

import belneto.nettribes.uicontroller.TypedEvent;

import belneto.nettribes.UI.utils.LoadingDialog2;
import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.h.PresenceLoader;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

class ContactsAdapter2 extends ArrayAdapter<UserProfileStd> {
    final UserContactsFragment contactsFragment;

    Drawable defaultPicture;

    NApplication app;

    ImageLoader imageLoader;

    RelationApi profileService;

    MutualConnectionsFetch socialConnections;

    /**
     * Shows a "Calling ..." message after a call event is fired; it is created in the constructor,
     * so it is normally non-null.
     */
    LoadingDialog2 progressDialog = null;

    /**
     * After-cursor of the most recent window appended at the end; null until the first downward
     * page, and reset by clearItems.
     */
    String nextCursor;

    /**
     * Before-cursor of the earliest known window; set by upward pages, or seeded from the first
     * non-empty page while still null.
     */
    String prevCursor;

    LayoutInflater inflater;

    /**
     * Row call button handler; the view's tag must be a UserProfileStd, and the event carries the
     * user id in a one-element array.
     */
    private android.view.View.OnClickListener callClickListener = new android.view.View.OnClickListener() {
        @Override
        public void onClick(View arg0) {
            UserProfileStd profile = (UserProfileStd) arg0.getTag();
            try {
                TypedEvent<String[]> startProxy = new TypedEvent<String[]>(
                        UiEvent.CALL_USER, String[].class);
                app.getSessionManager().fireTriggerWithArg(startProxy,
                        new String[] { profile.getUserId() });

            } catch (Exception e) {
                e.printStackTrace();
            }

            // The message is shown even when firing the event threw, since that exception is only
            // printed.
            if (progressDialog != null) {
                progressDialog.showMessage(contactsFragment.getActivity(), "",
                        "Calling " + profile.getDisplayName() + " ...");
            }
        }
    };

    View.OnClickListener profileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            Log2.logError("UserContactsFragment",
                    "Bingo, found out the on click");
            // Reads the view's tag as a holder and fires SHOW_PROFILE with the bound profile's
            // user id; a failure is printed and the tap otherwise does nothing.
            ContactViewHolder2 tic = (ContactViewHolder2) arg0.getTag();

            try {
                TypedEvent<String> startProxy = new TypedEvent<String>(
                        UiEvent.SHOW_PROFILE, String.class);
                app.getSessionManager().fireTriggerWithArg(startProxy,
                        tic.getProfile().getUserId());

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    };
    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(final View arg0) {
            // The dialog offers a single entry, so only which == 0 is handled below.
            CharSequence colors[] = new CharSequence[] { "Voice Tribe" };

            AlertDialog.Builder builder = new AlertDialog.Builder(
                    new ContextThemeWrapper(contactsFragment.getActivity(),
                            android.R.style.Theme_Holo_Light_Dialog_NoActionBar));

            builder.setItems(colors, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which)

                    {
                    case 0:
                        // Only start a call when no tribe is active
                        if (app.getCurrentTribe() == null) {
                            ContactViewHolder2 tic = (ContactViewHolder2) arg0
                                    .getTag();
                            try {
                                TypedEvent<String[]> startProxy = new TypedEvent<String[]>(
                                        UiEvent.CALL_USER, String[].class);
                                String[] users = { tic.getProfile().getUserId() };
                                app.getSessionManager().fireTriggerWithArg(startProxy,
                                        users);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            if (progressDialog != null) {
                                progressDialog.showMessage(contactsFragment
                                        .getActivity(), "", "Calling "
                                        + tic.getProfile().getDisplayName()
                                        + " ...");
                            }

                        }

                        break;
                    }
                }
            });

            builder.create().show();

            // Returning true consumes the long press, so the row's click listener does not also
            // fire.
            return true;

        }

    };

    public ContactsAdapter2(UserContactsFragment fragment, Context context,
            int resource) {
        // The fragment's list is handed to ArrayAdapter itself, so the adapter reads the same list
        // the fragment writes; every change must be followed by notifyDataSetChanged.
        super(context, resource, fragment.mutualFriends);
        contactsFragment = fragment;
        // The context must be the application object, because it is cast to NApplication.
        app = (NApplication) context;
        inflater = (LayoutInflater) contactsFragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        imageLoader = app.getDefaultPicture();

        defaultPicture = fragment.getResources().getDrawable(
                R.drawable.default_pic);
        ApiClientHolder apiClientholder = ApiClientHolder.getInstance();

        profileService = apiClientholder.getApi().getRelationApi();
        // The fragment's activity must be a UserProfileActivity; its profileUserId chooses whose
        // social connections are requested.
        String uid = ((UserProfileActivity) contactsFragment.getActivity()).profileUserId;
        socialConnections = profileService.getFriendSettings(
                UserIdentity.SOCIAL, uid);

        progressDialog = new LoadingDialog2(contactsFragment.getActivity());
        nextCursor = null;
        prevCursor = null;
    }

    /**
     * Adds a page of profiles to the shared list. With fetchDown the page is appended at the end
     * and nextCursor moves; otherwise the page is inserted at the front and prevCursor moves. A
     * null or empty window returns early, leaving the list and both cursors unchanged and skipping
     * notifyDataSetChanged.
     */
    public void appendPage(ListWindow<UserProfileStd> nextWindow,
            boolean fetchDown) {
        if (nextWindow == null || nextWindow.getItems() == null
                || nextWindow.getItems().size() == 0) {
            return;
        }

        if (fetchDown) {
            contactsFragment.mutualFriends.addAll(nextWindow.getItems());
            nextCursor = nextWindow.getAfterCursor();
        } else {
            contactsFragment.mutualFriends.addAll(0, nextWindow.getItems());
            prevCursor = nextWindow.getBeforeCursor();
        }

        // The first downward page also seeds prevCursor. Example: page one with before b1 and
        // after a1 gives nextCursor a1 and prevCursor b1. A second downward page with b2 and a2
        // then moves nextCursor to a2, while prevCursor stays b1.
        if (prevCursor == null) {
            prevCursor = nextWindow.getBeforeCursor();
        }

        notifyDataSetChanged();
    }

    /**
     * Empties the shared list and resets both cursors, so the next appendPage starts paging
     * afresh.
     */
    public void clearItems() {
        contactsFragment.mutualFriends.clear();
        nextCursor = null;
        prevCursor = null;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ContactViewHolder2 holder;
        // A new row is inflated only when no recycled view is offered; the holder is stored as the
        // view's tag, so later reuse skips the lookups.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.contacts_listview_item_new, parent, false);

            holder = new ContactViewHolder2(contactsFragment);
            holder.picture = (RoundedImageView) convertView
                    .findViewById(R.id.picture);
            holder.nameText = (TextView) convertView.findViewById(R.id.name);
            holder.rowLayout = (LinearLayout) convertView
                    .findViewById(R.id.rel_home_page_listitem);

            holder.onlineIcon = (ImageView) convertView
                    .findViewById(R.id.img_users_online_contact);
            holder.setName((TextView) convertView.findViewById(R.id.name));
            holder.setPicture((RoundedImageView) convertView
                    .findViewById(R.id.picture));

            // The connect button and the friend-status block are hidden once per new row; the same
            // variable is reused for both lookups.
            View frndStatusLayout = convertView
                    .findViewById(R.id.connect_button);
            frndStatusLayout.setVisibility(View.GONE);

            frndStatusLayout = convertView
                    .findViewById(R.id.lin_frnd_status);
            frndStatusLayout.setVisibility(View.GONE);

            convertView.setTag(holder);

        } else {
            holder = (ContactViewHolder2) convertView.getTag();
        }

        // Rows get alternating stripes: even positions such as 0 and 2 are light grey and odd
        // positions are white. Both branches set a colour on every bind, so a recycled row never
        // keeps its old colour.
        if (position % 2 == 0) {
            holder.rowLayout.setBackgroundColor(Color.parseColor("#f4f4f4"));

        } else {
            holder.rowLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        }

        UserProfileStd mFriend = contactsFragment.mutualFriends.get(position);
        holder.nameText.setText(mFriend.getDisplayName());

        // The name view carries the profile itself as its tag, which callClickListener casts back
        // to UserProfileStd.
        holder.nameText.setTag(mFriend);

        // A new PresenceLoader is made on each bind to fill the online icon for this user id.
        PresenceLoader presenceLoader = new PresenceLoader();
        presenceLoader.load(holder.onlineIcon, mFriend.getUserId());

        // The fragment hook receives a new UserProfileStd built from the list entry, together with
        // the position and the row view.
        UserProfileStd userInfo = new UserProfileStd(mFriend);
        contactsFragment.onFriendRowAction(position, convertView, userInfo);
        imageLoader.display(mFriend.getUserId(), holder.picture,
                defaultPicture);

        // The listeners are shared instances reattached on every bind, so they find a row's data
        // only through view tags, not through captured positions.
        holder.rowLayout.setOnClickListener(profileClickListener);
        holder.rowLayout.setOnLongClickListener(longClickListener);
        holder.nameText.setOnClickListener(callClickListener);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.nameText
                .getLayoutParams();
        // -1 is RelativeLayout.TRUE, so the name is vertically centred in its parent.
        params.addRule(RelativeLayout.CENTER_VERTICAL, -1);

        holder.nameText.setLayoutParams(params);
        // A RuntimeException from setProfile is turned into an error code and dropped; the row is
        // still returned.
        try {
            holder.setProfile(mFriend);
        } catch (RuntimeException e) {
            Utils.toErrorCode(e);
        }

        return convertView;
    }
}
