/*
 * Lets the user choose up to 10 members to remove from the group named by the groupId extra. Taps
 * on list rows or on tag views toggle a user id in selectedIds, and the Remove button passes that
 * list to RemoveMembersTask. Members are loaded by LoadMembersTask on every resume and again
 * whenever a contacts-received broadcast arrives while the screen is resumed. The receiver is
 * registered in onResume and unregistered in onPause.
 */
package belneto.nettribes.messages.groupchat;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.PresenceStatus;
import jalvivan.nettribes.api.model.UserProfileStd;

import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactsGroupMembersRemove extends BaseActivity {

    /**
     * Static, and extended with the class's simple name in onCreate.
     */
    static String LOG_TAG = "C57LOGModule07" ;
    /**
     * User ids chosen for removal, created in onCreate and changed only by toggleSelection; it
     * holds at most 10 ids.
     */
    public List<String> selectedIds;
    public ContactsListAdapter adapter;
    UiEvent nextEvent;
    View loadingView2;
    String groupId;
    boolean loading = false;
    HashMap<String,UserProfileStd> usersById = new HashMap<String,UserProfileStd>();
    public TextView nextButton;
    TextView cancelButton;

    View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    View.OnClickListener removeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With nothing selected, a status-bar message shows for 3500 ms and no task starts.
            if(selectedIds == null || selectedIds.size() == 0){
                app.showUiText("Please select a contact to be removed from the group",MessageType2.STATUS_BAR_INFO_MSG,3500,true,false);
            }
            else {
                RemoveMembersTask removeMembersTask = new RemoveMembersTask(ContactsGroupMembersRemove.this);
                // Hands over the live list rather than a copy.
                removeMembersTask.execute(new List[]{selectedIds});
            }



        }
    };

    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> p, View view, int position, long rowId) {
            ContactViewHolder holder = (ContactViewHolder) view.getTag();
            // The user id is stored as the tag of the row's name view.
            String userId = (String) holder.nameView.getTag();
            toggleSelection(userId);
        }
    };

    View.OnClickListener tagClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Tag views store the user id directly as their own tag.
            String userId = (String) v.getTag();
            toggleSelection(userId);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked
                onBackPressed();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the session check fails, the method returns before the layout and listeners are set
        // up.
        if (!checkSession()) {
            return;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.contacts_main_revised);
        contentView = findViewById(R.id.parent_layout);

        LOG_TAG = LOG_TAG + this.getClass().getSimpleName();
        loadingView2 = contentView.findViewById(R.id.loading_content);

        View searchLayout = findViewById(R.id.search_input_layout);
        searchLayout.setVisibility(View.GONE);

        // ActionBar
        ActionBar actionBar = getActionBar();

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionbar_color)));
        setActionBarTitle(" Select Members to Remove");

        Bundle receivedData = new Bundle();
        receivedData = getIntent().getExtras();

        groupId = receivedData.getString("groupId");

        enabledFeatures = receivedData.getIntegerArrayList("configFlags");

        if (enabledFeatures != null) {
            // When the configFlags list contains 2005, a nextEvent extra is required; without it,
            // onCreate throws NullPointerException.
            if (enabledFeatures.contains(2005)) {
                nextEvent = (UiEvent) receivedData.getSerializable("nextEvent");
                if (nextEvent == null)
                    throw new NullPointerException("Next Button Enabled! Trigger for Next Button not specified");
            }
        }

        // Created before the buttons and list are wired, because their listeners read and change
        // it.
        selectedIds = new ArrayList<>();

        nextButton = (TextView) findViewById(R.id.next);
        nextButton.setText("Remove");
        nextButton.setOnClickListener(removeListener);

        cancelButton = (TextView) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(cancelListener);

        adapter = new ContactsListAdapter(this, app);
        ListView list = (ListView) findViewById(R.id.contact_list);
        list.setOnItemClickListener(itemClickListener);
        list.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered with the app's broadcast permission; it must be unregistered in onPause to
        // stay balanced with this call.
        registerReceiver(convReceiver, new IntentFilter("belneto.nettribes.CONTACTS_RECEIVED"), getString(R.string.app_broadcast_permission), null);
        // Members reload on every resume, so changes made while the screen was away appear.
        LoadMembersTask lmt = new LoadMembersTask(ContactsGroupMembersRemove.this);
        lmt.execute(new Void[0]);

    }

    @Override
    protected void onPause() {
        // Unregistered before super.onPause, matching the registration made after super.onResume.
        unregisterReceiver(convReceiver);
        super.onPause();
    }

    // Reloads the group members when the contacts are updated
    private BroadcastReceiver convReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log2.logAtLevel(LOG_TAG, "Received Contact Update", LogLevel.APP_LOG_LEVEL_MSGDEBUG);
            new LoadMembersTask(ContactsGroupMembersRemove.this).execute(new Void[0]);

        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPresenceChanged(final String userId, PresenceStatus status) {
        // Redraws rows so presence indicators update; the selection is not changed.
        adapter.notifyDataSetChanged();
    }

    private void toggleSelection(String userId){
        if(selectedIds != null) {
            if (selectedIds.contains(userId)) {
                selectedIds.remove(userId);
            } else {
                // Example: with 10 ids selected, tapping an eleventh user shows the limit message
                // and leaves the list unchanged, while tapping a selected user still removes it.
                if(selectedIds.size()<10){
                    selectedIds.add(userId);
                }else{
                    app.showUiText("Maximum 10 participants allowed", MessageType2.STATUS_BAR_INFO_MSG, 3500, true, false);
                }
            }
            // Rows are redrawn after every toggle, including a refused add, so the selection marks
            // match selectedIds.
            adapter.notifyDataSetChanged();
        }
    }


}
