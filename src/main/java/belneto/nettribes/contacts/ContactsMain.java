/*
 * A contacts screen for browsing rather than selecting: the next button is hidden, and a long
 * press on a contact opens a popup menu. Each of the menu's three items fires a session manager
 * event. They open the contact's profile, fire a home event carrying the contact's user id, or
 * open a one-to-one conversation with home-on-back off and no activity flags. If firing an event
 * throws, the exception is printed and the click is still reported as handled.
 */
package belneto.nettribes.contacts;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import iml.tribeway.R;

import belneto.nettribes.uicontroller.TypedEvent;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class ContactsMain extends ContactsBaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the session check fails, setup stops before the next button is hidden.
        if(!checkSession())
            return;
        nextButton.setVisibility(View.INVISIBLE);

    }

    @Override
    protected void onContactLongClicked(final UserProfileStd profile, View selectionBar)
    {
        // The menu is anchored to the long-pressed row's selection bar, so it appears next to that
        // contact.
        final PopupMenu popup = new PopupMenu(app, selectionBar);
        popup.getMenuInflater().inflate(R.menu.popup, popup.getMenu());

        Menu menu = popup.getMenu();
        MenuItem profileItem = menu.findItem(R.id.profile);
        profileItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                try {
                    TypedEvent event = new TypedEvent<>(UiEvent.SHOW_PROFILE, String.class);
                    app.getSessionManager().fireTriggerWithArg(event, profile.getUserId());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // Returning true marks the click as consumed, even when firing the event failed.
                return true;

            }
        });

        MenuItem homeItem = menu.findItem(R.id.home);
        homeItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                try {
                    // SHOW_HOME is fired with the contact's user id as its argument, the same as
                    // the profile item.
                    TypedEvent event = new TypedEvent<>(UiEvent.SHOW_HOME, String.class);
                    app.getSessionManager().fireTriggerWithArg(event, profile.getUserId());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                return true;

            }
        });

        MenuItem messageItem = menu.findItem(R.id.message);
        messageItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener(){

            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                try {
                    TypedEvent event = null;
                    Boolean optionsEnabled = false;
                    ArrayList<Integer> offeredActivityFlags = new ArrayList<>();
                    ConversationInputParams convInput = new ConversationInputParams(profile.getUserId());
                    // false means that backing out of the conversation does not launch home.
                    convInput.setLaunchHomeOnBack(optionsEnabled);
                    convInput.setActivityFlags(offeredActivityFlags);

                    event = new TypedEvent<>(UiEvent.SHOW_MSG, ConversationInputParams.class);
                    app.getSessionManager().fireTriggerWithArg(event, convInput);
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                return true;

            }
        });

        popup.show();
    }

}
