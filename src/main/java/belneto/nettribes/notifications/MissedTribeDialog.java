/*
 * Shows a full-width dialog about a missed tribe or call from one user, filled from the userName,
 * tribeType and userID extras that NotificationsActivity puts in its launch intent. Tapping the
 * message text or icon closes the dialog and fires SHOW_MSG to open a conversation with that user.
 * Tapping the callback icon closes it with RESULT_OK and the userID, which the launching activity
 * reads in onActivityResult to start a tribe. onAttachedToWindow centres the window vertically
 * once it is attached.
 */
package belneto.nettribes.notifications;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import belneto.nettribes.uicontroller.TypedEvent;

import iml.tribeway.R;

import jalvivan.c57server.api.model.TribeType;

import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.custom.DialogBaseActivity;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class MissedTribeDialog extends DialogBaseActivity implements OnClickListener {
	private String TAG = "MissedTribeDialog";

	String userName, userId;
	String failedReason;
	TribeType tribeType;
	String status = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); // Removing title bar
		setContentView(R.layout.missed_tribe_notification_dialog);
		// Getting window size and resize this activity
		DisplayMetrics metrics = new DisplayMetrics();
		// The window takes the display's full pixel width, and its height follows the content; a
		// 1080-pixel-wide display gives a 1080 by WRAP_CONTENT dialog.
		getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);

		Bundle intent = getIntent().getExtras();
		userName = intent.getString("userName");
		tribeType = (TribeType) intent.getSerializable("tribeType");
		// The key is "userID" with a capital D, the same key NotificationsActivity writes and the
		// callback result returns.
		userId = intent.getString("userID");

		// User Data and listener
		TextView messageText = (TextView)findViewById(R.id.missed_tribe_messae_text);
		ImageView callbackIcon = (ImageView)findViewById(R.id.missed_tribe_callback);
		ImageView messageIcon = (ImageView)findViewById(R.id.missed_tribe_message_icon);
		
		// status is "Failed" only when failedReason holds text, and "Missed" otherwise.
		if(!TextUtils.isEmpty(failedReason))
			status = "Failed";
		else
			status = "Missed";
		
		// PICTURE, LIVE and SELFIE are all labelled "Call", while any other or null type keeps
		// "Tribe". The title then reads, for example, "Missed Call" or "Missed Tribe".
		String reason = "Tribe";
		if(TribeType.PICTURE.equals(tribeType))
			reason = "Call";
		else if(TribeType.LIVE.equals(tribeType))
			reason = "Call";
		else if(TribeType.SELFIE.equals(tribeType))
			reason = "Call";
		
		messageText.setText("Message");
		messageText.setOnClickListener(this);
		callbackIcon.setOnClickListener(this);
		messageIcon.setOnClickListener(this);
		
		((TextView)findViewById(R.id.dialog_title)).setText(status + " " +reason);
		((TextView)findViewById(R.id.missed_tribe_from_text)).setText(userName);
		findViewById(R.id.missed_tribe_desc_layout).setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.missed_tribe_messae_text:
		case R.id.missed_tribe_message_icon:{
			// The dialog finishes before SHOW_MSG is fired, so the conversation opens through the
			// session manager rather than on top of this dialog. Any exception from building or
			// firing the event is printed and dropped.
			finish();
			try {
				Boolean flag = false;
				ArrayList<Integer> activityFlags = new ArrayList<Integer>();

				ConversationInputParams data = new ConversationInputParams(userId);
				data.setLaunchHomeOnBack(flag);
				data.setActivityFlags(activityFlags);
				app.getSessionManager().fireTriggerWithArg(new TypedEvent<ConversationInputParams>(UiEvent.SHOW_MSG, ConversationInputParams.class), data);
				}
			catch (Exception e) {
				e.printStackTrace();
			}
			}
			break;
		case R.id.missed_tribe_callback:
			// The userID goes back under the same key so that
			// NotificationsActivity.onActivityResult, request code 1000, can start a tribe with
			// this user.
			Intent result = new Intent();
			Bundle bundle = new Bundle();
			bundle.putString("userID", userId);
			result.putExtras(bundle);
			setResult(RESULT_OK, result);//Returning result
			finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		View v = window.getDecorView();
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
		lp.gravity = Gravity.CENTER_VERTICAL;
		getWindowManager().updateViewLayout(v, lp);
	}
	
}
