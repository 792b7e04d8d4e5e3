/*
 * Tells the SignIn activity whether the user has contacts to share with, then finishes that
 * activity in both cases.
 */
package belneto.nettribes.login;

import belneto.nettribes.wall.SocialCountListener;

class SignIn$8 implements SocialCountListener
{
	SignIn$8(SignIn signin)
	{
		signIn = signin;
	}

	@Override
	public void onNoContacts()
	{
		signIn.shareWithContacts(false);
		signIn.finish();
	}

	@Override
	public void onHasContacts()
	{
		signIn.shareWithContacts(true);
		signIn.finish();
	}

	final SignIn signIn;
}
