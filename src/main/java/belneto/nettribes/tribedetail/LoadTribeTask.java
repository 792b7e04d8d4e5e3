/*
 * Fetches a tribe's full details on a worker thread and binds them into the MoreTribeInformation
 * fragment on the UI thread. doInBackground calls loadTribe, which writes the result straight into
 * owner.tribeInfo and into the app's tribe info cache. onPostExecute calls onLoadResult, which
 * reads that field back to fill the host, title, description, duration, date, participant rows,
 * visibility controls and boost line. The task shares state with the fragment only through owner's
 * fields. The progress dialog appears only on a first load, and onLoadResult always cancels it.
 */
package belneto.nettribes.tribedetail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.TribeType;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.ResultCode;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.h.PresenceLoader;
import belneto.nettribes.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;

class LoadTribeTask extends AsyncTask<Void, Void, ResultCode> {
    private LoadingDialog progressDialog;

    /**
     * The dialog is bound to whatever activity owner has when the task is created, not when it
     * runs.
     */
    LoadTribeTask(MoreTribeInformation moreTribeInformation) {
        this.owner = moreTribeInformation;
        this.progressDialog = new LoadingDialog(owner.getActivity());
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A null tribeInfo means nothing has been shown yet, so only then is the blocking dialog
        // shown; a reload over existing data runs without it.
        if (owner.tribeInfo == null) {
            progressDialog.showLoading(owner.getActivity(), "", null, false);
        }
    }

    /**
     * Runs on the worker thread. On a RuntimeException the mapped error code is returned before
     * the assignment completes, so owner.tribeInfo keeps its earlier value and the cache is left
     * as it was. On success the response is cached under its own tribe ID.
     */
    protected ResultCode loadTribe(Void... params) {
        TribeContentApi contentApi = ApiClientHolder.getInstance().getApi()
                .getTribeContentApi();
        try {
            owner.tribeInfo = contentApi.getFullTribe(owner.tribeId);
        } catch (RuntimeException e) {
            return Utils.toErrorCode(e);
        }
        owner.app.getTribeInfoCache().put(owner.tribeInfo.getTribeId(),
                owner.tribeInfo);
        return ResultCode.SUCCESS;
    }

    @SuppressLint("SimpleDateFormat")
    protected void onLoadResult(ResultCode result) {
        String timeText = null;
        // The dialog is cancelled before the detached check, so it is closed even when the views
        // are no longer updated.
        progressDialog.cancel();
        // Skips the UI update when the fragment has been detached, because its views may be gone.
        if (owner.isDetached())
            return;
        super.onPostExecute(result);
        // Only SUCCESS updates the views; an error code leaves them as they were and shows no
        // message.
        if (ResultCode.SUCCESS == result) {
            // A NullPointerException anywhere below stops the remaining bindings and is only
            // printed. Views set before it keep their new values, and scrollLayout stays as it
            // was.
            try {
                owner.app
                        .getDefaultPicture()
                        .display(owner.tribeInfo.getHostProfile()
                                        .getUserId(), owner.hostImage);

                // Host image and name both carry the host's user ID as their tag; participant rows
                // below follow the same convention with the same profile listener.
                owner.hostImage.setTag(owner.tribeInfo.getHostProfile()
                        .getUserId());
                owner.hostNameText.setTag(owner.tribeInfo.getHostProfile()
                        .getUserId());
                // PROMO tribes leave the host views without a click listener, so the host profile
                // cannot be opened from them.
                if (!owner.tribeInfo.getTribeType().equals(TribeType.PROMO)) {
                    owner.hostImage
                            .setOnClickListener(owner.showProfileClickListener);
                    owner.hostNameText
                            .setOnClickListener(owner.showProfileClickListener);
                }
                owner.tribeTitleText.setText(owner.tribeInfo.getTribeTitle());

                if (!TextUtils.isEmpty(owner.tribeInfo.getTribeDescription())) {
                    owner.tribeDescText.setText(owner.tribeInfo
                            .getTribeDescription());
                    owner.tribeDescText.setVisibility(View.VISIBLE);
                } else {

                    owner.tribeDescText.setVisibility(View.GONE);
                }
                // Duration is shown only when it is non-zero and the type is neither PROMO nor
                // PLAYLIST_POST; otherwise the view is hidden. A null duration throws here and
                // ends the binding through the catch.
                if ((owner.tribeInfo.getDuration().intValue() != 0)
                        && !owner.tribeInfo.getTribeType().equals(
                        TribeType.PROMO)
                        && !owner.tribeInfo.getTribeType().equals(
                        TribeType.PLAYLIST_POST)) {

                    owner.durationText
                            .setText(Utils.formatDuration(owner.tribeInfo
                                    .getDuration().intValue()));
                } else {
                    owner.durationText.setVisibility(View.GONE);
                }

                // The host ID is compared with the user's own ID ignoring case; the flag later
                // decides whether the visibility row can be edited.
                if (owner.tribeInfo.getHostProfile().getUserId()
                        .equalsIgnoreCase(owner.app.getSelfId())) {
                    owner.highlightVisibility = true;

                } else {
                    owner.highlightVisibility = false;
                }

                owner.updateVisibilityLabel(owner.tribeInfo.getVisibility());

                owner.hostNameText.setText(owner.tribeInfo
                        .getHostProfile().getDisplayName());

                Date creationDate = owner.tribeInfo.getStartedAt();

                String date = null;

                // The date is formatted as dd-MMM-yy and its dashes are replaced by spaces, giving
                // day, abbreviated month and two-digit year; the time uses a 12-hour clock with
                // AM/PM.
                if (creationDate != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            "dd-MMM-yy");
                    String today = dateFormat.format(creationDate);
                    date = today.replace("-", " ");
                    SimpleDateFormat timeFormat = new SimpleDateFormat(
                            "hh:mm a");
                    timeText = timeFormat.format(creationDate);
                }

                // When startedAt is null both parts stay null, and the text reads "null, null".
                owner.dateAndTimeText.setText(date + ", " + timeText);

                // The inflater comes from the application object rather than from the activity.
                LayoutInflater inflater2 = (LayoutInflater) owner.app
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                owner.participants = owner.tribeInfo
                        .getParticipants();

                // Old rows are removed and the four view arrays reallocated, so a repeated load
                // rebuilds the list instead of appending to it; index i in each array belongs to
                // participant i.
                owner.contactsLayout.removeAllViews();
                owner.participantNameViews = new TextView[owner.participants
                        .size()];
                owner.participantStatusViews = new TextView[owner.participants
                        .size()];
                owner.participantTimeViews = new TextView[owner.participants
                        .size()];
                owner.participantImages = new ImageView[owner.participants
                        .size()];
                // Builds one row per participant and keeps four of its views in the arrays for
                // Utils.bindConnectionState.
                for (int i = 0; i < owner.participants.size(); i++) {
                    UserProfileStd userProfileStd = owner.participants.get(i);
                    View view2 = inflater2.inflate(
                            R.layout.tribe_info_participant, null, false);
                    TextView nameText = ((TextView) view2
                            .findViewById(R.id.name));
                    nameText.setText(userProfileStd.getDisplayName());
                    owner.participantNameViews[i] = ((TextView) view2
                            .findViewById(R.id.connect_button));
                    owner.participantStatusViews[i] = ((TextView) view2
                            .findViewById(R.id.txt_allow_contact));
                    owner.participantTimeViews[i] = ((TextView) view2
                            .findViewById(R.id.txt_not_confirm));
                    owner.participantImages[i] = ((ImageView) view2
                            .findViewById(R.id.loading_animation));
                    PresenceLoader presenceLoader = new PresenceLoader();
                    // Rows alternate backgrounds: odd indices are light grey and even ones white,
                    // so the second row (i = 1) is grey.
                    if (i % 2 != 0) {
                        view2.findViewById(R.id.rel_home_page_listitem)
                                .setBackgroundColor(
                                        Color.parseColor("#f4f4f4"));
                    } else {
                        view2.findViewById(R.id.rel_home_page_listitem)
                                .setBackgroundColor(Color.parseColor("#ffffff"));
                    }
                    RelativeLayout pictureLayout = (RelativeLayout) view2
                            .findViewById(R.id.picture_layout);
                    android.widget.LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) pictureLayout
                            .getLayoutParams();
                    // The picture container's margins are zeroed; its layout params must be
                    // LinearLayout params, or the cast fails.
                    params.setMargins(0, 0, 0, 0);
                    pictureLayout.setLayoutParams(params);
                    ImageView picView2 = (ImageView) view2
                            .findViewById(R.id.picture);
                    String imageUri = userProfileStd.getUserId();
                    owner.app.getDefaultPicture().display(imageUri, picView2);
                    // The row carries the participant's user ID as its tag, matching the host
                    // views, and opens the profile through the same listener.
                    view2.setTag(imageUri);
                    view2.setOnClickListener(owner.showProfileClickListener);
                    presenceLoader.load(
                            ((ImageView) view2
                                    .findViewById(R.id.img_users_online_contact)),
                            userProfileStd.getUserId());
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view2
                            .findViewById(R.id.name).getLayoutParams();
                    // -1 is RelativeLayout.TRUE, so the name is centred vertically in its row.
                    layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
                    view2.findViewById(R.id.name).setLayoutParams(layoutParams);
                    // Each of the four views carries the participant's profile as its default tag;
                    // the time view also stores the row index under the txt_not_confirm key.
                    owner.participantNameViews[i].setTag(userProfileStd);
                    owner.participantStatusViews[i].setTag(userProfileStd);
                    owner.participantTimeViews[i].setTag(userProfileStd);
                    owner.participantImages[i].setTag(userProfileStd);
                    owner.participantTimeViews[i].setTag(
                            R.id.txt_not_confirm, i);
                    // Every participant is logged at the error level.
                    Log2.logAtLevel("UI_MoreTribeInformation",
                            "participantProfileList userProfileStd"
                                    + userProfileStd,
                            LogLevel.APP_LOG_LEVEL_ERROR);
                    Utils.bindConnectionState(
                            owner.participantNameViews[i],
                            owner.participantStatusViews[i],
                            owner.participantTimeViews[i],
                            userProfileStd,
                            owner.participantClickListener,
                            owner.acceptClickListener,
                            owner.rejectClickListener,
                            owner.participantImages[i], owner.app);
                    owner.contactsLayout.addView(view2);
                }
                // The rows are still built above, but the header and list are hidden when there
                // are no participants or the tribe is a PLAYLIST_POST.
                if ((owner.participants.size() == 0)
                        || TribeType.PLAYLIST_POST
                        .equals(owner.tribeInfo.getTribeType())) {
                    owner.participantsHeaderText.setVisibility(View.GONE);
                    owner.contactsLayout.setVisibility(View.GONE);
                }
                // Only the host gets the edit icon and a click listener on the visibility row.
                // Others get INVISIBLE, which keeps the icon's space, and a null listener, which
                // removes any earlier one.
                if (owner.highlightVisibility) {
                    owner.editIcon.setVisibility(View.VISIBLE);
                    owner.visibilityLayout
                            .setOnClickListener(owner.inviteClickListener);
                } else {
                    owner.editIcon.setVisibility(View.INVISIBLE);
                    owner.visibilityLayout.setOnClickListener(null);
                }
                // The boost line depends on the booster name, hasBoosted and boostCount. With name
                // "X" and a count of 1 or null the text is "boosted By X"; a count of 2 gives
                // "boosted By X and 1 more", and a count of 5 gives "boosted By X and 4 others".
                // hasBoosted TRUE replaces the name with "You". Without a name, hasBoosted TRUE
                // gives "boosted By You"; otherwise the view is hidden and the text is empty.
                String boostedText = "";
                if (owner.tribeInfo.getBoostedByUsername() != null) {
                    owner.boostedText.setVisibility(View.VISIBLE);
                    String boostedByString = owner.tribeInfo
                            .getBoostedByUsername();
                    if (owner.tribeInfo.isHasBoosted() == C57Boolean.TRUE) {
                        boostedByString = "You";
                    }
                    if ((owner.tribeInfo.getBoostCount() != null)
                            && (owner.tribeInfo.getBoostCount().intValue() == 2)) {
                        Integer boosted = owner.tribeInfo.getBoostCount() - 1;
                        boostedText = "boosted By " + boostedByString + " and "
                                + boosted + " more";
                    } else if ((owner.tribeInfo.getBoostCount() != null)
                            && (owner.tribeInfo.getBoostCount().intValue() > 2)) {
                        Integer boosted = owner.tribeInfo.getBoostCount() - 1;
                        boostedText = "boosted By " + boostedByString + " and "
                                + boosted + " others";
                    } else {
                        boostedText = "boosted By " + boostedByString;
                    }
                } else if (owner.tribeInfo.isHasBoosted() == C57Boolean.TRUE) {
                    if (owner.tribeInfo.getBoostedByUsername() == null) {
                        owner.boostedText.setVisibility(View.VISIBLE);
                        String boostedByString = "You";
                        boostedText = "boosted By " + boostedByString;
                    }
                } else {
                    owner.boostedText.setVisibility(View.GONE);
                }
                owner.boostedText.setText(boostedText);
                // The scroll content becomes visible only after every binding above has run
                // without an exception.
                owner.scrollLayout.setVisibility(View.VISIBLE);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected ResultCode doInBackground(Void... arg0) {
        return loadTribe();
    }

    @Override
    protected void onPostExecute(ResultCode result) {
        onLoadResult(result);
    }

    /**
     * The fragment whose fields this task fills in loadTribe and reads back in onLoadResult.
     */
    final MoreTribeInformation owner;
}
