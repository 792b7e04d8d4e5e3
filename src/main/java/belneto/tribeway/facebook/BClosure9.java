/*
 * Runnable that shows a status-bar error asking the user not to switch Facebook accounts after
 * logging in to the app. Wrapping the call lets whichever thread runs it show the message.
 */
package belneto.tribeway.facebook;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.uicontroller.NApplication;

class BClosure9 implements Runnable {
    final FacebookLoginHandler handler;
    final NApplication application;

    BClosure9(FacebookLoginHandler facebookLoginHandler,NApplication application)
    {
        this.handler = facebookLoginHandler;
        this.application = application;
    }

    @Override
    public void run()
    {
        application.showUiText("Cannot process request, Please make sure that you have not changed facebook user after login to tribeway"
                , MessageType2.STATUS_BAR_ERR_MSG, 3500, true, false);
    }
}
