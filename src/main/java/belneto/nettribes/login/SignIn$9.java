/*
 * On any broadcast, closes the session manager's session handler and then finishes the SignIn
 * activity.
 */
package belneto.nettribes.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SignIn$9 extends BroadcastReceiver
{

	SignIn$9(SignIn signin)
	{
		signIn = signin;
	}

	public void onReceive(Context context, Intent intent)
	{
		signIn.app.getSessionManager().getSessionHandler().close();
		signIn.finish();
	}

	final SignIn signIn;
}
