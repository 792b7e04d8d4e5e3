/*
 * Shows a full-screen, untitled dialog with a transparent window that describes the application's
 * current tribe and shows one picture for each of its participants. The whole view is built in
 * onCreateView from the tribe held by the application object.
 */
package belneto.nettribes.invitation;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.uicontroller.NApplication;

public class HostInvitationDialog extends DialogFragment
{
	/**
	 * Set in onCreateView from the application's current tribe. Its title, description and
	 * participant details fill the dialog.
	 */
	private Tribe tribe;
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
					Bundle savedInstanceState) 
	{
		setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		View v = inflater.inflate(R.layout.hostinvitationdialog, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background means only the inflated layout draws, not the dialog's
		// default frame.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));	
		TextView mTribeTitle = (TextView)v.findViewById(R.id.tribe_title);
		TextView mTribeDescription = (TextView)v.findViewById(R.id.tribe_description);
		tribe = ((NApplication)getActivity().getApplicationContext()).getCurrentTribe();
		mTribeTitle.setText(tribe.getmTribeInfo().getTitle());
		mTribeDescription.setText(tribe.getmTribeInfo().getDesc());
		LinearLayout taskLayout = (LinearLayout) v.findViewById (R.id.participant_list);
		// Adds one inflated picture view per participant detail, in list order. Each view starts
		// its loading indicator rotating and asks the default picture loader to fill its image by
		// that participant's user id.
		for(int i = 0; i<tribe.getTribeParticipantDetails().size(); i++)
		{
			NApplication app  = (NApplication)getActivity().getApplicationContext();
			View participantView = inflater.inflate(R.layout.participant_invite_img, container);
			ImageView mPic = (ImageView)participantView.findViewById(R.id.picture);
			View progressWheel = participantView.findViewById(R.id.loading);
			Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_indefinitely);
			progressWheel.startAnimation(anim);
			app.getDefaultPicture().display(tribe.getTribeParticipantDetails().get(i).getUserId(), mPic);
			taskLayout.addView(participantView);
		}
		return v;				
	} 	
}
