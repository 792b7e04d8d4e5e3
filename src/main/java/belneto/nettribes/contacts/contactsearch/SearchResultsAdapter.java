/*
 * Supplies the rows of the user search result list and uses the search's own results list as its
 * data, so adding or clearing here changes what AddContacts_Search holds. Pages from
 * SearchUsersTask arrive through addResults, which appends them and records the next-page cursor
 * in nextPageKey. getView recycles rows through ContactViewHolder3, binds name, picture, presence
 * and connection controls, and tags each control with its holder. Tapping connect, accept or
 * not-now hides the control, starts the row's loading animation and runs a ConnectionOps call
 * whose outcomes come back through callbackListener; tapping the picture or row fires a
 * show-profile event.
 */
package belneto.nettribes.contacts.contactsearch;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.ListWindow;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.imagecache.ImageLoader;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.h.PresenceLoader;
import belneto.nettribes.uicontroller.NApplication;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.utils.Utils;

public class SearchResultsAdapter
        extends ArrayAdapter<UserProfileStd> {

    protected LayoutInflater inflater;
    /**
     * Paging cursor: null before any page has arrived, the server's after-cursor once a page has
     * arrived, or "NO_MORE_RESULTS" when the server returns none.
     */
    protected String nextPageKey;
    protected NApplication app;
    protected ImageLoader imageLoader;
    protected Drawable defaultPic;
    /**
     * Receives ConnectionOps outcomes for every row; the constructor builds it as an override of
     * the no-op listener.
     */
    protected EmptySearchListener callbackListener;
    protected View.OnClickListener connectClickListener;
    protected View.OnClickListener acceptClickListener;
    protected View.OnClickListener notNowClickListener;
    protected View.OnClickListener profileClickListener;
    final AddContacts_Search search;

    public SearchResultsAdapter(AddContacts_Search searchActivity,
                                Context context, int resource) {
        // ArrayAdapter keeps the given list reference, so this adapter and search.results share
        // one list, and any direct change to search.results must be followed by
        // notifyDataSetChanged.
        super(context, resource, searchActivity.results);
        search = searchActivity;
        // The click listeners read app and callbackListener only when a click happens, so it is
        // enough to assign those fields further down in the constructor.
        connectClickListener = new View.OnClickListener() {
            public void onClick(View v) {

                Log2.logAtLevel("AddContacts_Search",
                        "onClickConnect " + v.getTag().toString(),
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                (v).setVisibility(View.GONE);
                // The button's tag is the row holder set in getView; the button is hidden first,
                // so it cannot be pressed again while the invite runs.
                ContactViewHolder4 vh = (ContactViewHolder4) (v).getTag();
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) vh.getLoadingAnimation().getDrawable();
                vh.getLoadingAnimation().setVisibility(View.VISIBLE);
                // Starting the frame animation is posted to the view's message queue, so it runs
                // after the visibility change instead of inside this click.
                vh.getLoadingAnimation().post(new Runnable() {
                    @Override
                    public void run() {
                        frameAnimation.start();
                    }
                });
                // The request uses the profile last bound to this holder, so setProfile in getView
                // must run before any click.
                ConnectionOps conn = new ConnectionOps(vh.getProfile().getUserId(),
                        vh.getProfile().getConnectionStatus(),
                        callbackListener,
                        app);
                conn.invite("AddContacts_Search");
            }
        };

        acceptClickListener = new View.OnClickListener() {
            public void onClick(View v) {

                Log2.logAtLevel("AddContacts_Search",
                        "onClickAccept " + v.getTag().toString(),
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                ((View) (v).getParent()).setVisibility(View.GONE);
                // Accept hides the button's parent view, so the sibling controls in that container
                // disappear with it.
                ContactViewHolder4 vh = (ContactViewHolder4) (v).getTag();
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) vh.getLoadingAnimation().getDrawable();
                vh.getLoadingAnimation().setVisibility(View.VISIBLE);
                vh.getLoadingAnimation().post(new Runnable() {
                    @Override
                    public void run() {
                        frameAnimation.start();
                    }
                });
                ConnectionOps conn = new ConnectionOps(vh.getProfile().getUserId(),
                        vh.getProfile().getConnectionStatus(),
                        callbackListener,
                        app);
                conn.accept();
            }
        };

        notNowClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                Log2.logAtLevel("AddContacts_Search",
                        "onClickNotNow " + v.getTag().toString(),
                        LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
                ((View) (v).getParent()).setVisibility(View.GONE);
                // Follows the same sequence as accept, but ends in ConnectionOps.reject.
                ContactViewHolder4 vh = (ContactViewHolder4) (v).getTag();
                AnimationDrawable frameAnimation =
                        (AnimationDrawable) vh.getLoadingAnimation().getDrawable();
                vh.getLoadingAnimation().setVisibility(View.VISIBLE);
                vh.getLoadingAnimation().post(new Runnable() {
                    @Override
                    public void run() {
                        frameAnimation.start();
                    }
                });
                ConnectionOps conn = new ConnectionOps(vh.getProfile().getUserId(),
                        vh.getProfile().getConnectionStatus(),
                        callbackListener,
                        app);
                conn.reject();
            }
        };

        profileClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // getView tags both the picture and the row container with a ContactViewHolder3,
                // so this cast holds for either click source.
                ContactViewHolder3 vh = (ContactViewHolder3) (v).getTag();

                try {
                    // The event is typed to carry a String, which matches the user id passed as
                    // its argument; any exception while firing is printed and the tap is otherwise
                    // ignored.
                    TypedEvent evt = new TypedEvent<>(UiEvent.SHOW_PROFILE, String.class);
                    app.getSessionManager().fireTriggerWithArg(evt, vh.getProfile().getUserId());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        callbackListener = new EmptySearchListener(search) {
            @Override
            public void refreshView() {
                search.adapter.notifyDataSetChanged();
            }

            @Override
            public void showError(ResultCode resultCode)
            {
                // Only RESOURCE_NOT_FOUND produces a status-bar info message; every other code is
                // ignored.
                if(ResultCode.RESOURCE_NOT_FOUND==resultCode)
                {
                    app.showUiText(app.getResources().getString(R.string.err_connect), MessageType2.STATUS_BAR_INFO_MSG, 2000, true, false);
                }
            }
            @Override
            public void updateStatus(String userId, ConnectionStatus status) {

                try {
                    // Every entry with the matching user id is updated, so duplicates all change;
                    // the list is not redrawn here, which is left to refreshView.
                    for (int i = 0; i < search.results.size(); i++) {
                        if (userId.equals(search.results.get(i).getUserId())) {
                            search.results.get(i).setConnectionStatus(status);
                        }
                    }
                } catch (NullPointerException ex) {
                    // A null userId fails before any update. A null entry stops the loop at that
                    // index, and entries before it keep their new status; the failure is only
                    // logged.
                    Log2.logAtLevel("AddContacts_Search",
                            "Strange! null field while updating user info",
                            LogLevel.APP_LOG_LEVEL_ERROR);
                }
            }
        };

        // The inflater comes from the search's activity, while the constructor's context must be
        // the NApplication instance or the cast below fails.
        inflater = (LayoutInflater) search.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        app = (NApplication) context;
        imageLoader = app.getDefaultPicture();
        defaultPic = search.getResources().getDrawable(R.drawable.default_pic);
        nextPageKey = null;
    }

    /**
     * A null window is ignored. An item-less or empty window adds no rows but still moves
     * nextPageKey. A null after-cursor is stored as "NO_MORE_RESULTS", which SearchUsersTask treats
     * as the end of the list.
     */
    public void addResults(ListWindow<UserProfileStd> data,
                           boolean notifyUI) {
        if (null == data) {
            return;
        }
        if (null != data.getItems()) {
            search.results.addAll(data.getItems());
        }
        if (null == data.getAfterCursor()) {
            nextPageKey = "NO_MORE_RESULTS";
        } else {
            nextPageKey = data.getAfterCursor();
        }

        // Needed because the rows were added straight to the shared list, bypassing
        // ArrayAdapter.add.
        notifyDataSetChanged();
    }

    public int getResultCount() {
        return search.results.size();
    }


    public void clearResults() {
        search.results.clear();
        // Resetting to null means a new search does not inherit an earlier cursor or end marker.
        nextPageKey = null;
        notifyDataSetChanged();
    }

    /**
     * Recycles convertView: a new row is inflated and its holder filled only once, and each call
     * then rebinds that holder to the item at position.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ContactViewHolder3 viewHolder = null;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.contacts_listview_item_new,parent, false);
            viewHolder = new ContactViewHolder3(search);
            // These are the holder's own fields; the lines after store the picture, name, buttons
            // and loading animation again through the base-class setters that the click listeners
            // read.
            viewHolder.picture = (RoundedImageView) convertView.findViewById(R.id.picture);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
            viewHolder.container2 = (LinearLayout )convertView.findViewById(R.id.rel_home_page_listitem);
            viewHolder.onlineIndicator= (ImageView) convertView.findViewById(R.id.img_users_online_contact);

            viewHolder.setPicture((RoundedImageView) convertView.findViewById(R.id.picture));
            viewHolder.getPicture().setTag(viewHolder);
            viewHolder.setName((TextView) convertView.findViewById(R.id.name));
            viewHolder.setConnectButton((TextView) convertView.findViewById(R.id.connect_button));
            viewHolder.setAllowContact((TextView) convertView.findViewById(R.id.txt_allow_contact));
            viewHolder.setNotConfirm((TextView) convertView.findViewById(R.id.txt_not_confirm));

            // Each connection control is tagged with the holder, so its click listener can reach
            // the profile and the loading animation.
            viewHolder.getConnectButton().setTag(viewHolder);
            viewHolder.getAllowContact().setTag(viewHolder);
            viewHolder.getNotConfirm().setTag(viewHolder);

            viewHolder.setLoadingAnimation((ImageView) convertView.findViewById(R.id.loading_animation));
            // The row's tag lets a recycled convertView return its holder in the else branch.
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ContactViewHolder3) convertView.getTag();
        }

        // Alternating stripes: even positions such as 0 and 2 get the light gray, and odd
        // positions get white.
        if (position % 2 == 0) {
            viewHolder.container2.setBackgroundColor(Color.parseColor("#f4f4f4"));
        } else {
            viewHolder.container2.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        // 6 dp in pixels for the current density. At a density of 2.0 this gives 12, so the button
        // gets 12 px left and right and 6 px top and bottom.
        int paddBtnHorz = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 6, search.getResources().getDisplayMetrics());
        viewHolder.getConnectButton().setPadding(paddBtnHorz,paddBtnHorz/2,paddBtnHorz,paddBtnHorz/2);


        UserProfileStd userProfile = search.results.get(position);
        viewHolder.nameText.setText(userProfile.getDisplayName());
        viewHolder.nameText.setTag(userProfile);
        PresenceLoader presenceLoader = new PresenceLoader();
        presenceLoader.load(viewHolder.onlineIndicator,userProfile.getUserId());
        UserProfileStd user = new UserProfileStd(userProfile);
        // Starts the picture load for this user id into the row's picture view, passing defaultPic
        // along.
        imageLoader.display(userProfile.getUserId(), viewHolder.picture, defaultPic);
        // center the name vertically
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.nameText.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        viewHolder.nameText.setLayoutParams(params);

        // Must come before the listener wiring below, because every click handler reads getProfile
        // from the holder.
        viewHolder.setProfile(userProfile);
        // The same three listener objects serve every row and tell rows apart only by the tag on
        // the clicked view.
        Utils.bindUserViewHolder(viewHolder,
                userProfile,
                imageLoader, defaultPic,
                connectClickListener,
                acceptClickListener,
                notNowClickListener, app);
        viewHolder.getPicture().setTag(viewHolder);
        viewHolder.getPicture().setOnClickListener(profileClickListener);

        viewHolder.container2 .setTag(viewHolder);
        viewHolder.container2 .setOnClickListener(profileClickListener);


        return convertView;
    }
}
