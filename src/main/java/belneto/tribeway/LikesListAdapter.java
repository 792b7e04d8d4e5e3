/*
 * Binds the users who liked a comment to list rows, each showing a picture, a name and connection
 * controls. The adapter's backing list is the activity's likers list, so addLikes and clearLikes
 * change activity.likers directly and then notify the view. Paging cursors are kept in fields as
 * windows arrive. Row buttons find their profile through a ContactViewHolder4 tag set in getView
 * and start invite, reject or accept operations, whose results come back through contactListener.
 * Tapping the row container fires a SHOW_PROFILE event.
 */
package belneto.tribeway;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.contacts.contactsearch.ConnectionOps;
import belneto.nettribes.contacts.contactsearch.ContactViewHolder4;
import belneto.nettribes.contacts.contactsearch.ConnectionOpsListener;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

import belneto.nettribes.uicontroller.TypedEvent;

public class LikesListAdapter extends ArrayAdapter<UserProfileStd> {

    /**
     * Owns the likers list that this adapter displays; the same list object is handed to the
     * ArrayAdapter superclass in the constructor.
     */
    final TribeCommetLikesListActivity activity;
    LayoutInflater inflater;
    ImageLoader imageLoader;
    Drawable placeholder;
    /**
     * Paging cursors: nextCursor comes from the last forward window, prevCursor from the last
     * backward window or, failing that, from the first window loaded.
     */
    String prevCursor, nextCursor;
    NApplication app;

    public LikesListAdapter(TribeCommetLikesListActivity tribeCommetLikesListActivity,
            Context context, int textViewResourceId)
    {
        super(context, textViewResourceId, tribeCommetLikesListActivity.likers);
        activity = tribeCommetLikesListActivity;
        // The context is cast to NApplication, so it must be the application object and not an
        // activity.
        this.app = (NApplication) context;
        inflater = (LayoutInflater) app.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = app.getDefaultPicture();
        placeholder = tribeCommetLikesListActivity.getResources().getDrawable(R.drawable.default_pic);
        prevCursor = null;
        nextCursor = null;
    }

    /**
     * Appends a forward window at the end or inserts a backward window at the front, which keeps
     * activity.likers in order. A null window or an empty item list leaves both the list and the
     * cursors untouched.
     */
    public void addLikes(ListWindow<UserProfileStd> likers, boolean forward) {
        if (likers == null)
            return;
        if (likers.getItems() == null || likers.getItems().size() == 0) {
            return;
        }
        if (forward) {
            activity.likers.addAll(likers.getItems());
            nextCursor = likers.getAfterCursor();
        } else {
            activity.likers.addAll(0, likers.getItems());
            prevCursor = likers.getBeforeCursor();
        }
        
        // Fills prevCursor from whichever window arrives first. For example, a first forward
        // window with before cursor b and after cursor a leaves prevCursor b and nextCursor a.
        if (prevCursor == null)
            prevCursor = likers.getBeforeCursor();
        notifyDataSetChanged();
    }

    /**
     * Empties the shared list and resets both cursors, so the next load starts with no paging
     * position.
     */
    public void clearLikes() {
        activity.likers.clear();
        nextCursor = null;
        prevCursor = null;
        notifyDataSetChanged();
    }

    /**
     * Callback given to each ConnectionOps. It redraws the list, updates the status of matching
     * likers and reports a not-found error to the user.
     */
    ConnectionOpsListener contactListener = new ConnectionOpsListener() {

        @Override
        public void refreshView() {
            notifyDataSetChanged();
        }

        @Override
        public void updateStatus(String userId, ConnectionStatus connectionStatus) {
            // Every entry with this user id is updated, not only the first one. This method does
            // not call notifyDataSetChanged itself; refreshView does that.
            for (int i = 0; i < activity.likers.size(); i++) {
                // This compares contents, so a status update matches any equal user id string.
                if (userId.equals(activity.likers.get(i).getUserId())) {
                    activity.likers.get(i).setConnectionStatus(connectionStatus);
                }

            }
        }

        @Override
        public void showError(ResultCode errorscode) {
            // Only RESOURCE_NOT_FOUND produces a message, shown in the status bar for two seconds;
            // every other error code is dropped.
            if (ResultCode.RESOURCE_NOT_FOUND == errorscode) {

                app.showUiText(
                        app.getResources().getString(R.string.err_connect),
                        MessageType2.STATUS_BAR_INFO_MSG, 2 * 1000, true, false);

            }
        }

    };

    View.OnClickListener connectClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            Log2.logAtLevel("TribeCommetLikesListActivity", "onClickConnect " + v.getTag().toString(),
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

            // The connect button is hidden as soon as it is tapped, so the row no longer offers
            // it.
            v.setVisibility(View.INVISIBLE);
            // The tag is the row's ContactViewHolder4, set in getView; any view without that tag
            // fails this cast.
            ContactViewHolder4 holder = (ContactViewHolder4) v.getTag();
            ConnectionOps service = new ConnectionOps(
                    holder.getProfile().getUserId(), holder.getProfile()
                    .getConnectionStatus(), contactListener, activity.app);
            service.invite("TribeCommetLikesListActivity");
        }
    };

    View.OnClickListener notNowClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log2.logAtLevel("TribeCommetLikesListActivity", "onClickNotNow " + v.getTag().toString(),
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

            ContactViewHolder4 holder = (ContactViewHolder4) v.getTag();
            // The tapped view's parent is hidden, and the connect button is shown again as a
            // disabled, grey, transparent Ignored label.
            View parentView = (View)(v.getParent());
            parentView.setVisibility(View.GONE);
            holder.getConnectButton().setVisibility(View.VISIBLE);

            holder.getConnectButton().setText("Ignored");
            holder.getConnectButton().setEnabled(false);
            holder.getConnectButton().setTextColor(Color.parseColor("#A8A8A8"));
            holder.getConnectButton().setBackground(new ColorDrawable(Color.TRANSPARENT));

            ConnectionOps service = new ConnectionOps(
                    holder.getProfile().getUserId(), holder.getProfile()
                    .getConnectionStatus(), contactListener, activity.app);
            // The rejection is sent after the row already shows Ignored, so the label does not
            // depend on the outcome.
            service.reject();

        }
    };

    View.OnClickListener acceptClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log2.logAtLevel("TribeCommetLikesListActivity", "onClickAccept " + v.getTag().toString(),
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);

            // Hidden in the same way as the connect button; unlike the other two listeners, this
            // one builds ConnectionOps with the adapter's app field.
            v.setVisibility(View.INVISIBLE);
            ContactViewHolder4 holder = (ContactViewHolder4) v.getTag();
            ConnectionOps service = new ConnectionOps(
                    holder.getProfile().getUserId(), holder.getProfile()
                    .getConnectionStatus(), contactListener, app);
            service.accept();
        }
    };

    /**
     * Opens the liker's profile by firing SHOW_PROFILE with the user id through the session
     * manager. Any exception is printed, and the tap then has no further effect.
     */
    View.OnClickListener profileClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            ContactViewHolder4 holder = (ContactViewHolder4) v.getTag();
            Log2.logAtLevel("TribeCommetLikesListActivity", "userId  " + holder.getProfile().getUserId(),
                    LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            try {
                UiEvent uiEvent = UiEvent.SHOW_PROFILE;
                TypedEvent<String> uiEventParam = new TypedEvent<String>(uiEvent, String.class);
                ((NApplication) activity.getApplicationContext()).getSessionManager()
                        .fireTriggerWithArg(uiEventParam, holder.getProfile().getUserId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Inflates a row and builds its holder only when convertView is null. The holder is stored on
     * the row and on the three buttons, so each click listener can reach the profile from the view
     * that was tapped.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder4 holder;
        View v = convertView;

        if (v == null) {
            v = inflater.inflate(R.layout.likes_list_row, parent, false);
            holder = new ContactViewHolder4();
            holder.setPicture((RoundedImageView) v.findViewById(R.id.profile_pic));
            holder.setName((TextView) v.findViewById(R.id.user_name));
            holder.setContainer((RelativeLayout) v.findViewById(R.id.likes_list_row));
            holder.getContainer().setOnClickListener(profileClickListener);
            holder.setConnectButton((TextView) v.findViewById(R.id.connect_button));

            holder.setAllowContact((TextView) v.findViewById(R.id.txt_allow_contact));
            holder.setNotConfirm((TextView) v.findViewById(R.id.txt_not_confirm));
            holder.getAllowContact().setTag(holder);
            holder.getConnectButton().setTag(holder);
            holder.getNotConfirm().setTag(holder);

            v.setTag(holder);
        }
        else {
            // A recycled row keeps its listeners and tags; only the per-position data below is
            // bound again.
            holder = (ContactViewHolder4) v.getTag();
        }
        // Rows alternate background colours, so positions 0, 2 and 4 are light grey and the others
        // white. The colour is set on every bind because a recycled row keeps its old colour.
        if(position%2 == 0)
            v.findViewById(R.id.likes_list_row).setBackgroundColor(Color.parseColor("#f4f4f4"));
        else
            v.findViewById(R.id.likes_list_row).setBackgroundColor(Color.parseColor("#ffffff"));
            
         UserProfileStd userProfile = activity.likers.get(position);
         // The holder's profile is replaced on every bind, so the button listeners act on the user
         // now shown and not on the user the recycled row showed before.
         holder.setProfile(userProfile);
         holder.getPicture().setTag(userProfile.getUserId()); 

        Utils.bindUserViewHolder(holder, userProfile, imageLoader, placeholder,
                connectClickListener, acceptClickListener, notNowClickListener, activity.app);
        
        holder.getName().setText(userProfile.getDisplayName());
        holder.getName().setTag(userProfile.getUserId()); 
        
        Utils.setPresenceBackground(holder.getPicture(), userProfile.getPresence());
        imageLoader.display(userProfile.getUserId(), holder.getPicture(), placeholder);

        return v;

    }

}
