/*
 * Shows a popup saying another participant wants to share pictures, with accept and deny buttons
 * that answer that request through the current tribe. onCreateView reads the requester's id and
 * name from the arguments "userID" and "userName" before anything else uses them. updateDialog and
 * responsePopup act only when the id they receive matches this dialog's requester. A click waits
 * 300 ms, then removes the requester from the activity's pendingTurnUsers, dismisses the dialog
 * and calls the tribe's accept or reject method.
 */
package belneto.nettribes.tribe;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.UI.utils.CustomTypefaceSpan;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.imageUtils.ImageTribeHost;
import belneto.nettribes.uicontroller.NApplication;

public class MyTurnRequestDialog extends DialogFragment implements OnClickListener {

	/**
	 * This is null until onCreateView runs, which is why updateDialog checks it before enabling
	 * the button.
	 */
	public View acceptButton;

	View denyButton;

	ImageTribeHost imageHost;
	String userName;
	String userId;

	NApplication application;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		application = (NApplication) getActivity()
				.getApplicationContext();
		// The current tribe must be an ImageTribeHost, or this cast throws ClassCastException.
		imageHost = (ImageTribeHost) application.getCurrentTribe();
		Bundle bundle = this.getArguments();
		userId = bundle.getString("userID");
		userName = bundle.getString("userName");

		View v = inflater.inflate(R.layout.myturn_request_popup, container);
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		TextView dialogDesc = (TextView) v.findViewById(R.id.dialog_desc);

		String userDisplayName = userName + " wants to share pictures";

		// The name is bold and the rest is regular: for the name "Ann", the bold span covers 0..3
		// and the regular span covers 3..27, the end of the full text.
		SpannableStringBuilder str = new SpannableStringBuilder( userName + " wants to share pictures");
		NApplication applicationobj=(NApplication)((BaseActivity) getActivity()).getApplication();
		str.setSpan(new CustomTypefaceSpan("", applicationobj
				.getBoldFont()), 0, userName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		str.setSpan(new CustomTypefaceSpan("", applicationobj
				.getRegularFont()), userName.length(), userDisplayName.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		dialogDesc.setText(str);
		
		acceptButton = v.findViewById(R.id.accept);
		denyButton = v.findViewById(R.id.deny);

		acceptButton.setOnClickListener(this);
		denyButton.setOnClickListener(this);

		return v;
	}

	/**
	 * The state of userId's request from the MY_TURN broadcasts: enable "true" lets the request
	 * be accepted, "false" not.
	 */
	public void updateDialog(String userId, String enable) {
		if (null != acceptButton && null != userId && userId.equals(this.userId)) {
			acceptButton.setEnabled("true".equals(enable));
		}
	}

	/**
	 * Shows userId's request in an OK popup built on builder, in place of this dialog.
	 */
	public void responsePopup(String userId, AlertDialog.Builder builder) {
		if (null != userId && userId.equals(this.userId)) {
			dismiss();
			builder.setMessage(userName + " wants to share pictures").setPositiveButton("OK", null).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.deny:
			// The work runs 300 ms later on the view's thread, so getActivity() is read at that
			// time rather than at the click.
			acceptButton.postDelayed(new Runnable() {

				@Override
				public void run() {
					((BaseActivity) getActivity()).pendingTurnUsers.remove(Long.valueOf(userId));
					dismiss();
					imageHost.rejectMyTurnRequest(userId);
				}
			}, 300);
			break;
        case R.id.accept:
			acceptButton.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            ((BaseActivity) getActivity()).pendingTurnUsers.remove(Long.valueOf(userId));
                            // Accept also opens the activity's handover dialog before telling the
                            // tribe, which deny does not.
                            dismiss();
                            ((BaseActivity)getActivity()).showHandoverDialog();
                            imageHost.acceptMyTurnRequest(userId);
                        }
                    }, 300);
            break;
		}
	}
}
