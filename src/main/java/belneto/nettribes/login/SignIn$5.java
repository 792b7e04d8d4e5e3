/*
 * On any broadcast, starts the owning SignIn's wall task, but only while its finishIfNotLoggedIn
 * flag is set.
 */
package belneto.nettribes.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SignIn$5 extends BroadcastReceiver
{

	SignIn$5(SignIn signin)
	{
		signIn = signin;
	}

	public void onReceive(Context context, Intent intent)
	{
		if(signIn.finishIfNotLoggedIn)
			signIn.startWallTask();
	}

	final SignIn signIn;
}
