/*
 * Reads the saved camera-click details and resumes the share they describe. A conversation id
 * leads to shareToChat, and otherwise a post id leads to startPostFromUri with the saved file URI.
 */
package belneto.nettribes.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import jalvivan.chat.api.model.enums.ConversationType;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.prefs.SharedPrefManager;
import belneto.nettribes.info.CameraClickedInfo;

class SignIn$7 extends BroadcastReceiver
{

	SignIn$7(SignIn signin)
	{
		signIn = signin;
	}

	public void onReceive(Context context, Intent intent)
	{
		CameraClickedInfo cameraClickedInfo = SharedPrefManager.getCameraClickDetails(signIn.app);
		Log2.logError("C57LOGModule07UI_SignIn", "ProcessChatonCameraCrash::onReceive cameraClickedInfo: "+cameraClickedInfo);
		
		String convId = cameraClickedInfo.getConvId();
		String postId = cameraClickedInfo.getPostId();
		
		// A conversation id wins over a post id, and when both are null nothing is shared.
		if(convId != null)
		{
			// TYPE_TWO is shared as a group chat, and any other conversation type as an individual
			// chat.
			if(cameraClickedInfo.getConversationType() == CameraClickedInfo.TYPE_TWO)
				signIn.shareToChat(convId, ConversationType.GROUP);
			else
				signIn.shareToChat(convId, ConversationType.INDIVIDUAL);
		}else if(postId != null)
		{
			signIn.startPostFromUri(postId, cameraClickedInfo.getFileUri());
		}
	}

	final SignIn signIn;
}
