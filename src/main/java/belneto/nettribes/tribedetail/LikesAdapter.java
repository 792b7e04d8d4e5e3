/*
 * Backs the list of users who liked a tribe, drawing rows from the owning dialog's likedUsers list
 * and letting the viewer connect with, accept or ignore each one. addLikes and clearLikes edit
 * that shared list and keep paging cursors for its two ends. getView builds or reuses a row
 * holder, stripes the background and binds the profile through Utils.bindUserViewHolder, passing
 * in the connect, accept and ignore listeners. Each of those listeners starts a ConnectionOps
 * request, whose callbacks arrive at connectionListener to update statuses in likedUsers, refresh
 * the list or show an error.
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
import belneto.nettribes.utils.Utils;

import belneto.nettribes.uicontroller.TypedEvent;

public class LikesAdapter extends ArrayAdapter<UserProfileStd> {
    NApplication app;
    Drawable defaultPic;
    ImageLoader imageLoader;
    LayoutInflater inflater;
    /**
     * topCursor holds the before-cursor for the start of likedUsers and bottomCursor the
     * after-cursor for its end; both are null until a page is added and again after clearLikes.
     */
    String topCursor;
    String bottomCursor;
    final TribeLikesDialog dialog;

    /**
     * Callbacks from ConnectionOps. They work on the dialog's likedUsers, the same list object
     * handed to the ArrayAdapter superclass.
     */
    ConnectionOpsListener connectionListener = new ConnectionOpsListener() {
        @Override
        public void refreshView() {
            LikesAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void updateStatus(String senderId, ConnectionStatus status) {
            // Every entry with the sender's user id gets the new status. The list is not redrawn
            // here; refreshView does that.
            for (int i = 0; i < dialog.likedUsers.size(); i++) {
                if (senderId.equals(((UserProfileStd) dialog.likedUsers.get(i)).getUserId())) {
                    ((UserProfileStd) dialog.likedUsers.get(i)).setConnectionStatus(status);
                }
            }
        }

        @Override
        public void showError(ResultCode status) {
            // Only RESOURCE_NOT_FOUND produces a status-bar message; other codes are ignored here.
            if (ResultCode.RESOURCE_NOT_FOUND == status) {
                NApplication applicationContext = (NApplication) dialog.getActivity().getApplicationContext();
                applicationContext.showUiText(applicationContext.getResources().getString(R.string.err_connect), MessageType2.STATUS_BAR_INFO_MSG, 2000, true, false);
            }
        }
    };

    View.OnClickListener connectClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log2.logAtLevel("TribeLikesDialog", "onClickConnect " + view.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            // The tapped button is hidden and the row's loading animation is shown in its place
            // while the invite is sent.
            view.setVisibility(View.INVISIBLE);
            ContactViewHolder4 row = (ContactViewHolder4) view.getTag();
            final AnimationDrawable frameAnimation = (AnimationDrawable) row.getLoadingAnimation().getDrawable();
            row.getLoadingAnimation().setVisibility(View.VISIBLE);
            // Starting the AnimationDrawable is posted to the view's queue rather than called
            // directly, so it runs on a later pass of the UI thread, after the visibility change.
            row.getLoadingAnimation().post(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.start();
                }
            });
            // The row holder carries the row's profile, so the request uses that user's id and
            // current connection status; results come back through connectionListener.
            final ConnectionOps ops = new ConnectionOps(row.getProfile().getUserId(), row.getProfile().getConnectionStatus(), connectionListener, dialog.app);
            ops.invite("TribeLikesDialog");
        }
    };

    View.OnClickListener acceptClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log2.logAtLevel("TribeLikesDialog", "onClickAccept " + view.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            ((View) view.getParent()).setVisibility(View.INVISIBLE);
            ContactViewHolder4 row = (ContactViewHolder4) view.getTag();
            final AnimationDrawable frameAnimation = (AnimationDrawable) row.getLoadingAnimation().getDrawable();
            row.getLoadingAnimation().setVisibility(View.VISIBLE);
            row.getLoadingAnimation().post(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.start();
                }
            });
            final ConnectionOps ops = new ConnectionOps(row.getProfile().getUserId(), row.getProfile().getConnectionStatus(), connectionListener, (NApplication) dialog.getActivity().getApplicationContext());
            ops.accept();
        }
    };

    View.OnClickListener ignoreClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Log2.logAtLevel("TribeLikesDialog", "onClickNotNow " + view.getTag().toString(), LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            ContactViewHolder4 row = (ContactViewHolder4) view.getTag();
            final AnimationDrawable frameAnimation = (AnimationDrawable) row.getLoadingAnimation().getDrawable();
            row.getLoadingAnimation().setVisibility(View.VISIBLE);
            row.getLoadingAnimation().post(new Runnable() {
                @Override
                public void run() {
                    frameAnimation.start();
                }
            });
            ((View) view.getParent()).setVisibility(View.GONE);
            // Ignoring shows its result before the request is sent: the connect button becomes a
            // disabled grey "Ignored" label on a transparent background.
            row.getConnectButton().setVisibility(View.VISIBLE);
            row.getConnectButton().setText("Ignored");
            row.getConnectButton().setEnabled(false);
            row.getConnectButton().setTextColor(Color.parseColor("#A8A8A8"));
            row.getConnectButton().setBackground(new ColorDrawable(Color.TRANSPARENT));
            final ConnectionOps ops = new ConnectionOps(row.getProfile().getUserId(), row.getProfile().getConnectionStatus(), connectionListener, dialog.app);
            ops.reject();
        }
    };

    View.OnClickListener profileClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The picture's tag is the user id set in getView. It is passed as the argument of a
            // SHOW_PROFILE event to the session manager, and any exception is only printed.
            String userId = (String) view.getTag();
            Log2.logAtLevel("TribeLikesDialog", "userId  " + userId, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
            try {
                TypedEvent<String> openProfileEvent = new TypedEvent<>(UiEvent.SHOW_PROFILE, String.class);
                ((NApplication) dialog.getActivity().getApplicationContext()).getSessionManager().fireTriggerWithArg(openProfileEvent, userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public LikesAdapter(TribeLikesDialog dialog, Context context, int resource) {
        super(context, resource, dialog.likedUsers);
        this.dialog = dialog;
        // The context has to be the NApplication itself, since it is cast to that type and then
        // supplies the inflater and the image loader.
        this.app = (NApplication) context;
        this.inflater = (LayoutInflater) this.app.getSystemService("layout_inflater");
        this.imageLoader = this.app.getDefaultPicture();
        this.defaultPic = dialog.getResources().getDrawable(R.drawable.default_pic);
        topCursor = null;
        bottomCursor = null;
    }

    public void addLikes(ListWindow<UserProfileStd> likesList, boolean newestFirst) {
        // A null or empty window changes nothing, neither the list nor either cursor.
        if (likesList == null || likesList.getItems() == null || likesList.getItems().size() == 0) {
            return;
        }
        // newestFirst appends the page at the end and takes its after-cursor as bottomCursor;
        // otherwise the page is put at the front and its before-cursor becomes topCursor.
        if (newestFirst) {
            dialog.likedUsers.addAll(likesList.getItems());
            bottomCursor = likesList.getAfterCursor();
        } else {
            dialog.likedUsers.addAll(0, likesList.getItems());
            topCursor = likesList.getBeforeCursor();
        }
        // The first page loaded newest-first also sets topCursor, so both ends have a cursor after
        // a single page.
        if (this.topCursor == null) {
            this.topCursor = likesList.getBeforeCursor();
        }
        notifyDataSetChanged();
    }

    public void clearLikes() {
        this.dialog.likedUsers.clear();
        bottomCursor = null;
        topCursor = null;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder4 tribeLikeViewHolder;
        // A row is inflated only when there is no recycled view. The holder wiring, including the
        // picture's click listener and each button's tag pointing back at the holder, is done once
        // and then reused.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.likes_list_row, parent, false);
            tribeLikeViewHolder = new ContactViewHolder4();
            tribeLikeViewHolder.setPicture((RoundedImageView) convertView.findViewById(R.id.profile_pic));
            tribeLikeViewHolder.getPicture().setOnClickListener(this.profileClick);
            tribeLikeViewHolder.setName((TextView) convertView.findViewById(R.id.user_name));
            tribeLikeViewHolder.setConnectButton((TextView) convertView.findViewById(R.id.connect_button));
            tribeLikeViewHolder.setAllowContact((TextView) convertView.findViewById(R.id.txt_allow_contact));
            tribeLikeViewHolder.setNotConfirm((TextView) convertView.findViewById(R.id.txt_not_confirm));
            tribeLikeViewHolder.getAllowContact().setTag(tribeLikeViewHolder);
            tribeLikeViewHolder.getConnectButton().setTag(tribeLikeViewHolder);
            tribeLikeViewHolder.getNotConfirm().setTag(tribeLikeViewHolder);
            tribeLikeViewHolder.setLoadingAnimation((ImageView) convertView.findViewById(R.id.loading_animation));
            convertView.setTag(tribeLikeViewHolder);
        } else {
            tribeLikeViewHolder = (ContactViewHolder4) convertView.getTag();
        }

        // Rows alternate by position: even positions, starting at 0, are light grey and odd ones
        // are white.
        if (position % 2 == 0) {
            convertView.findViewById(R.id.likes_list_row).setBackgroundColor(Color.parseColor("#f4f4f4"));
        } else {
            convertView.findViewById(R.id.likes_list_row).setBackgroundColor(Color.parseColor("#ffffff"));
        }

        UserProfileStd profile = (UserProfileStd) dialog.likedUsers.get(position);
        // The holder is pointed at the current profile on every bind, because the click listeners
        // read the profile from the holder they reach through the tapped view's tag.
        tribeLikeViewHolder.setProfile(profile);
        tribeLikeViewHolder.getPicture().setTag(profile.getUserId());
        Utils.bindUserViewHolder(tribeLikeViewHolder, profile, imageLoader, defaultPic, connectClick, acceptClick, ignoreClick, this.dialog.app);
        tribeLikeViewHolder.getName().setText(profile.getDisplayName());
        tribeLikeViewHolder.getName().setTag(profile.getUserId());
        Utils.setPresenceImage(tribeLikeViewHolder.getPicture(), profile.getPresence());
        imageLoader.display(profile.getUserId(), tribeLikeViewHolder.getPicture(), defaultPic);

        return convertView;
    }
}
