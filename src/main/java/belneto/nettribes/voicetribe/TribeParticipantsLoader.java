/*
 * Fetches display names for the current tribe's members in the background, then rebuilds the users
 * layout on the main thread with one view per member. loadParticipantNames stores the tribe in a
 * field and fills participantNames in member order; renderParticipants reads the same field and
 * indexes names by member position, so it needs the member list to keep its size between the two
 * steps. Each view gets a picture, a name and, for members who haven't accepted, a loading
 * spinner, with spacers between views.
 */
package belneto.nettribes.voicetribe;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.contentprovider.ApiClientHolder;

import belneto.nettribes.tribe.InviteStatus;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeMember;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TribeParticipantsLoader extends AsyncTask<Void, Void, Void> {

	final VoiceTribeBaseActivity activity;
	ProfileApi contactDirectory;
	/**
	 * Written on the background thread and read in onPostExecute, which AsyncTask runs after
	 * doInBackground finishes, so no locking is used.
	 */
	ArrayList<String> participantNames = new ArrayList<String>();
	Tribe tribe;
	
	public TribeParticipantsLoader(VoiceTribeBaseActivity context) {
		super();
		this.activity = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		return loadParticipantNames(params);
	}

	@Override
	protected void onPostExecute(Void result) {
		renderParticipants(result);
	}

	protected Void loadParticipantNames(Void... params) {
		contactDirectory = ApiClientHolder.getInstance().getApi().getProfileApi();

		tribe = activity.app.getCurrentTribe();
		String participantName = null;
		// With no current tribe the list stays empty, and renderParticipants also skips, leaving
		// the layout untouched.
		if (tribe != null) {

			String participantId = null;
			// Names are appended in member order; a member whose profile lookup throws gets a
			// null entry so positions stay aligned.
			List<TribeMember> tribeParticipants = tribe
					.getTribeParticipantDetails();

			for (int i = 0; i < tribeParticipants.size(); i++) {
				try {

					participantId = tribeParticipants.get(i).getUserId();
					participantName = contactDirectory
							.getProfile(participantId).getDisplayName();
					participantNames.add(participantName);

				} catch (RuntimeException e) {
					participantNames.add(null);
					Utils.toErrorCode(e);
				}
			}
		}

		return null;
	}

	protected void renderParticipants(Void result) {
		super.onPostExecute(result);

		if (tribe != null) {
			LinearLayout usersLayout = (LinearLayout) activity
					.findViewById(R.id.users_layout);
			// Cleared first so each run replaces earlier member views instead of appending to
			// them.
			usersLayout.removeAllViews();

			Resources r;

			for (int i = 0; i < tribe.getTribeParticipantDetails().size(); i++) {
				View view = null;
				float size = 0;
				r = activity.getResources();
				// Member count picks the layout and the spinner pivot: one member uses the single
				// layout with 25dp, two use the double layout with 17dp, three or more use the
				// default layout with 10dp.
				if (tribe.getTribeParticipantDetails().size() == 1) {

					LayoutInflater vi = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(
							R.layout.participant_invite_img_call_single, null);
					size = TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25,
									r.getDisplayMetrics());
				} else if (tribe.getTribeParticipantDetails().size() == 2) {

					LayoutInflater vi = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(
							R.layout.participant_invite_img_call_double, null);
					size = TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 17,
									r.getDisplayMetrics());
				} else {
					LayoutInflater vi = (LayoutInflater) activity
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					view = vi.inflate(R.layout.participant_invite_img_call,
							null);
					size = TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
									r.getDisplayMetrics());
				}

				ImageView profileImage = (ImageView) view
						.findViewById(R.id.picture);
				TextView nameTv = (TextView) view.findViewById(R.id.name);
				ImageView loading = (ImageView) view
						.findViewById(R.id.loading);

				// The pivot is in absolute pixels, so the dp size was converted first; for example
				// 25dp at density 2.0 gives a pivot at (50, 50). The spinner turns 0 to 350
				// degrees every 700 ms, forever.
				RotateAnimation rotate = new RotateAnimation(0f, 350f, size,
						size);
				rotate.setInterpolator(new LinearInterpolator());
				rotate.setRepeatCount(Animation.INFINITE);

				rotate.setDuration(700);

				/*******
				 * Calculates the screen width and height
				 ***/
				DisplayMetrics metrics = new DisplayMetrics();
				activity.getWindowManager().getDefaultDisplay()
						.getMetrics(metrics);

				int height = metrics.heightPixels;
				int width = metrics.widthPixels;

				// Accepted members hide the spinner; with more than one member the container
				// follows the screen orientation, horizontal in landscape and vertical in
				// portrait, and any other value leaves it as it was.
				if ((tribe.getTribeParticipantDetails().get(i).getStatus() == InviteStatus.ACCEPTED)) {
					loading.setVisibility(View.GONE);
					if (tribe.getTribeParticipantDetails().size() != 1) {
						int ot = activity.getResources().getConfiguration().orientation;
						switch (ot) {
						case Configuration.ORIENTATION_LANDSCAPE:
							usersLayout.setGravity(Gravity.CENTER);
							usersLayout
									.setOrientation(LinearLayout.HORIZONTAL);
							break;
						case Configuration.ORIENTATION_PORTRAIT:
							usersLayout.setGravity(Gravity.CENTER);
							usersLayout.setOrientation(LinearLayout.VERTICAL);
							break;
						}
					}
				} else {
					// Members who have not accepted keep the spinner running.
					loading.startAnimation(rotate);
				}
				activity.app.getDefaultPicture().display(tribe
						.getTribeParticipantDetails().get(i).getUserId(),
						profileImage);
				// Names are looked up by position; a failed lookup leaves a null entry, shown as
				// an empty name.
				nameTv.setText(participantNames.get(i));
				usersLayout.addView(view);
				// A 30dp square spacer goes between neighbouring views, but not after the last
				// view or for a single member; three members give view, spacer, view, spacer,
				// view.
				if (i != tribe.getTribeParticipantDetails().size() - 1
						&& tribe.getTribeParticipantDetails().size() != 1) {

					// create a spacer view of specified height and width
					View someView = new View(activity.app);

					int pixel = (int) TypedValue
							.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30,
									r.getDisplayMetrics());
					// set the view params, otherwise you won't see them
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							pixel, pixel);
					someView.setLayoutParams(params);

					usersLayout.addView(someView);
				}
			}
		}

	}

}
