/*
 * Playlist callback that, on success, fires the stored UI event on the session manager with the
 * stored text as its String argument. The playlist URI it receives is not used, and a failure does
 * nothing.
 */
package belneto.nettribes.login;

import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.uicontroller.TypedEvent;

class SignIn$6
	implements PlaylistTaskCallback
{

	@Override
	public void onSuccess(String playlistUri)
	{
		// An exception from firing the trigger is printed and does not leave the callback.
		try
		{
			TypedEvent<String> event = new TypedEvent<String>(uiEvent, java.lang.String.class);
			signIn.app.getSessionManager().fireTriggerWithArg(event, text);
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onFailure()
	{
	}

	final SignIn signIn;
	final UiEvent uiEvent;
	final String text;

	SignIn$6(SignIn signin, UiEvent uievent, String s)
	{
		signIn = signin;
		uiEvent = uievent;
		text = s;
	}
}
