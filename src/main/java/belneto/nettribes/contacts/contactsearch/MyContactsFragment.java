/*
 * Shows the user's contacts in the list inherited from ContactsSelectionFragment as a browse list
 * rather than a picker. The parent builds the view first; when an activity is attached, the
 * bottom-bar options text is then shown and wired to open contact search through the session
 * manager. Each row the parent handles an action for has its check box hidden afterwards.
 */
package belneto.nettribes.contacts.contactsearch;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.uicontroller.TriggerWithArgs;

import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.contacts.ContactViewHolder;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;

public class MyContactsFragment extends ContactsSelectionFragment {

    private TextView bottomBarOptions;
    private ArrayList<UserProfileStd> participantProfile;

    private View.OnClickListener optionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                // Fires SHOW_SEARCH_CONTACTS with two Boolean arguments, true then false; any
                // failure is printed and swallowed so the click never crashes the screen.
                TriggerWithArgs<Boolean, Boolean> trigger = new TriggerWithArgs<Boolean, Boolean>(UiEvent.SHOW_SEARCH_CONTACTS, Boolean.class, Boolean.class);
                app.getSessionManager().fireTriggerWithArgs(trigger, true, false);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // activity is inherited from the parent. When it is null the bottom bar keeps its layout
        // visibility and has no listener, and participantProfile stays null.
        if (activity != null) {
            participantProfile = new ArrayList<UserProfileStd>();
            bottomBarOptions = (TextView)view.findViewById(R.id.bottom_bar_options);
            bottomBarOptions.setOnClickListener(optionClickListener);
            bottomBarOptions.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    protected void onContactAction(int position, View convertView, UserProfileStd profile) {

        super.onContactAction(position, convertView, profile);

        // Runs after the parent's handling so hiding the check box is the last change made to this
        // row. The row view must carry a ContactViewHolder as its tag or the cast throws.
        ContactViewHolder viewHolder = (ContactViewHolder)convertView.getTag();
        viewHolder.checkBox.setVisibility(View.GONE);

    }
}
