/*
 * Posted to the main looper by signInToServer so the Facebook profile request runs on the main
 * thread, reporting to profileCallback.
 */
package belneto.nettribes.login;

class SigningIn_fb$3
   implements Runnable
{

	SigningIn_fb$3(SigningIn_fb signingin_fb)
	{
		signingIn = signingin_fb;
	}

	public void run()
	{
		signingIn.loginManager.getProfile(signingIn.profileCallback);
	}

	final SigningIn_fb signingIn;
}
