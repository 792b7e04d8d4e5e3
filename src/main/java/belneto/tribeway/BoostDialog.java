/*
 * newInstance copies the tribe id, title, flags and start time into the fragment arguments, and
 * onCreateDialog rebuilds the dialog from those arguments alone, so the fragment manager can
 * recreate it without the TribeInfoFull. The positive button starts BoostTribePopUp with the tribe
 * id; Cancel only dismisses.
 */
package belneto.tribeway;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import jalvivan.nettribes.api.model.TribeInfoFull;

import belneto.nettribes.tribedetail.BoostTribePopUp;

import java.util.ArrayList;

/**
 * Admin dialog of the story screen: confirms boosting the story to all users, then opens the boost
 * options (BoostTribePopUp) for its tribe. With SHOW_BOOST_END_TIME among the flags, the time the
 * current boost started is shown too.
 */
public class BoostDialog extends DialogFragment {

	public static BoostDialog newInstance(TribeInfoFull tribeInfo, ArrayList<Integer> configFlags,
			String startTimestamp) {
		BoostDialog dialog = new BoostDialog();
		Bundle args = new Bundle();
		args.putString("tribeID", tribeInfo.getTribeId());
		args.putString("tribeTitle", tribeInfo.getTribeTitle());
		args.putIntegerArrayList("configFlags", configFlags);
		args.putString("startTimestamp", startTimestamp);
		dialog.setArguments(args);
		return dialog;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Declared final because the positive-button listener reads the tribe id from it when the
		// button is clicked.
		final Bundle args = getArguments();
		String title = args.getString("tribeTitle");
		ArrayList<Integer> configFlags = args.getIntegerArrayList("configFlags");
		String startTimestamp = args.getString("startTimestamp");

		StringBuilder message = new StringBuilder("Boost \"")
				.append(title == null ? "" : title)
				.append("\" to all users?");
		// The start line is added only when the flag list is present, contains SHOW_BOOST_END_TIME
		// and the timestamp is non-empty. For example, a timestamp T gives the second line
		// "Boosted since T"; a null list or an empty timestamp leaves only the question.
		if (configFlags != null && configFlags.contains(I_ShowImpl.SHOW_BOOST_END_TIME)
				&& startTimestamp != null && startTimestamp.length() > 0) {
			message.append("\nBoosted since ").append(startTimestamp);
		}

		return new AlertDialog.Builder(getActivity())
				.setTitle("Boost Story")
				.setMessage(message.toString())
				.setPositiveButton("Boost", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(getActivity(), BoostTribePopUp.class);
						intent.putExtra("tribeID", args.getString("tribeID"));
						startActivity(intent);
					}
				})
				.setNegativeButton("Cancel", null)
				.create();
	}
}
