/*
 * Reuses the contact-selection screen it extends to pick people to call. The search box is hidden,
 * and row taps go to itemClickListener2, which toggles ids in the inherited selectedIds list with
 * a cap of three. The next button hands the selected ids to the session manager as a CALL_USER
 * trigger.
 */
package belneto.tribeway;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import belneto.nettribes.uicontroller.TypedEvent;

import iml.tribeway.R;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.messages.groupchat.ContactViewHolder;
import belneto.nettribes.messages.groupchat.ContactsGroupMembersRemove;
import belneto.nettribes.uicontroller.UiEvent;

public class CallingSelection extends ContactsGroupMembersRemove {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = findViewById(R.id.root_view);
        findViewById(R.id.search_input_layout).setVisibility(View.GONE);
        ((ListView) findViewById(R.id.contact_list)).setOnItemClickListener(itemClickListener2);
        // With nothing selected, only a two-second toast is shown. Otherwise the ids are copied
        // into a String[] in selection order and fired as the trigger's argument, and any
        // exception is just printed.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (selectedIds.size() == 0) {
                    app.showUiText("Please select atleast one contact", MessageType2.TOAST, 2000, true, false);
                } else {
                    try {
                        TypedEvent<String[]> TypedEvent = new TypedEvent<>(UiEvent.CALL_USER, String[].class);
                        String[] ids = new String[selectedIds.size()];
                        for (int i = 0; i < selectedIds.size(); i++) {
                            ids[i] = selectedIds.get(i);
                        }
                        app.getSessionManager().fireTriggerWithArg(TypedEvent, ids);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    AdapterView.OnItemClickListener itemClickListener2 = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long rowId) {

            // The contact id is read from the tag of the name view inside the ContactViewHolder
            // that each row carries as its own tag.
            String id = (String) ((ContactViewHolder) view
                    .getTag()).nameView.getTag();
            if (selectedIds != null) {
                // Removal is checked before the cap, so a full list can still be edited: with
                // three ids selected, tapping a selected row removes it, while tapping a fourth
                // row shows the limit message and adds nothing.
                if (selectedIds.contains(id))
                    selectedIds.remove(id);
                else {
                    if (selectedIds.size() >= 3) {
                        app.showUiText("Maximum 3 participants allowed", MessageType2.STATUS_BAR_INFO_MSG, 3500, true, false);
                    } else {
                        selectedIds.add(id);
                    }
                }
                // Runs after every tap, including a rejected one, so the list redraws from the
                // current selectedIds.
                adapter.notifyDataSetChanged();
            }
        }
    };
}
