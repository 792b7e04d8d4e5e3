/*
 * Fills the invite screen with one tile per participant of the activity's current tribe. In the
 * background it looks up each participant's display name through the profile API, keeping the
 * names in the same order as the participant list. On the main thread it rebuilds the users
 * layout. It chooses a tile layout by participant count, sets each tile's picture and name, and
 * places square spacers between tiles. The tribe field, set in the background, is the one the UI
 * step reads.
 */
package belneto.nettribes.invitation;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.UI.utils.RoundedImageView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.tribe.InviteStatus;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeMember;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ParticipantInviteTask extends AsyncTask<Void, Void, Void> {

    Tribe tribe;
    ProfileApi userApi;
    /**
     * The names are filled on the worker thread and read on the main thread. Entry i belongs to
     * participant i.
     */
    ArrayList<String> displayNames = new ArrayList<String>();
    final StartTribe activity;

    public ParticipantInviteTask(StartTribe activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return this.loadParticipantNames(voids);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        this.updateParticipantViews(aVoid);
    }

    protected Void loadParticipantNames(Void... unused) {
        this.userApi = ApiClientHolder.getInstance().getApi().getProfileApi();

        // If no tribe is current, nothing is loaded, and the UI step also does nothing.
        this.tribe = this.activity.app.getCurrentTribe();
        if (this.tribe != null) {
            List<TribeMember> tribeMemberList = this.tribe.getTribeParticipantDetails();
            // This makes one profile request per participant, one after another, so the load time
            // grows with the size of the tribe.
            for (int i = 0; i < tribeMemberList.size(); ++i) {
                try {
                    String name = this.userApi.getProfile(tribeMemberList.get(i).getUserId()).getDisplayName();
                    displayNames.add(name);
                } catch (RuntimeException e) {
                    Utils.toErrorCode(e);
                    // keep names aligned with participants
                    displayNames.add("");
                }
            }
        }
        return null;
    }

    protected void updateParticipantViews(Void voids) {

        super.onPostExecute(voids);

        int orientation;

        if (null != tribe) {
            LinearLayout linearLayout = (LinearLayout) this.activity.findViewById(R.id.users_layout);
            // Clearing first keeps a repeated run from adding a second set of tiles.
            linearLayout.removeAllViews();

            ProgressBar progressBar = (ProgressBar) this.activity.findViewById(R.id.progress_bar_connecting_call);
            progressBar.setIndeterminate(true);
            for (int i = 0; i < tribe.getTribeParticipantDetails().size(); ++i) {
                View view;
                Resources r = this.activity.getResources();
                float heightOfView;

                // The layout depends on the total count: one participant, two participants, or
                // three or more. Every tile in one pass uses the same layout.
                if (this.tribe.getTribeParticipantDetails().size() == 1) {
                    view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.participant_invite_img_call_single, null);
                    heightOfView = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, r.getDisplayMetrics());
                } else if (this.tribe.getTribeParticipantDetails().size() == 2) {
                    view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.participant_invite_img_call_double, null);
                    heightOfView = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17, r.getDisplayMetrics());
                } else {
                    view = ((LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.participant_invite_img_call, null);
                    heightOfView = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());
                }
                RoundedImageView pictureView = (RoundedImageView) view.findViewById(R.id.picture);
                pictureView.setBorderWidth((float) 0.25);
                TextView textView = (TextView) view.findViewById(R.id.name);
                // For an accepted participant in a tribe of two or more, the container and the
                // tile follow the device orientation. Portrait stacks them vertically, landscape
                // lines them up horizontally, and any other value leaves them unchanged.
                if (this.tribe.getTribeParticipantDetails().get(i).getStatus() == InviteStatus.ACCEPTED) {
                    if (tribe.getTribeParticipantDetails().size() != 1) {
                        orientation = this.activity.getResources().getConfiguration().orientation;
                        switch (orientation) {
                            case Configuration.ORIENTATION_PORTRAIT:
                                linearLayout.setGravity(Gravity.CENTER);
                                linearLayout.setOrientation(LinearLayout.VERTICAL);
                                ((LinearLayout) view).setOrientation(LinearLayout.VERTICAL);
                                break;
                            case Configuration.ORIENTATION_LANDSCAPE:
                                linearLayout.setGravity(Gravity.CENTER);
                                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                                ((LinearLayout) view).setOrientation(LinearLayout.HORIZONTAL);
                                break;
                            default:
                                break;
                        }
                    }
                }
                this.activity.app.getDefaultPicture().display(this.tribe.getTribeParticipantDetails().get(i).getUserId(), pictureView);
                // This indexes the loaded names by position, so the participant list must have the
                // same length here as when the names were loaded.
                textView.setText(displayNames.get(i));

                linearLayout.addView(view);
                // A 30dp square spacer follows every tile except the last, and there are none for
                // a single participant. For example, three participants produce three tiles and
                // two spacers, which makes five children.
                if (i != tribe.getTribeParticipantDetails().size() - 1) {
                    if (tribe.getTribeParticipantDetails().size() != 1) {
                        View emptyView = new View(this.activity);
                        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, r.getDisplayMetrics());
                        LinearLayout.LayoutParams emptyViewLayoutParams = new LinearLayout.LayoutParams(pixels, pixels);
                        emptyView.setLayoutParams(emptyViewLayoutParams);
                        linearLayout.addView(emptyView);
                    }
                }
            }
        }
    }
}
