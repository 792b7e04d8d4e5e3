/*
 * Screen where the user names a new group chat before it is created, using contacts and config
 * flags passed in the intent extras. A trimmed, non-empty name from either the button or the
 * keyboard's Done key starts GroupCreateTask on the thread pool. The later steps arrive as
 * broadcasts: an add-members broadcast starts ConversationMemberAddTask, and a creation-error
 * broadcast re-enables input and shows an error. Going back cancels whichever task is pending.
 * When exactly one contact is selected, GroupUserNameLoadTask also runs at startup.
 */
package belneto.nettribes.chaton.groupchaton;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.chat.api.ChatEntityOps;

import belneto.nettribes.UI.utils.LoadingDialog;
import belneto.nettribes.constants.MessageType2;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.tribeway.analytics.FlurryUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class GroupDetailsActivity extends BaseActivity {

    EditText groupNameEdit;
	String groupName;
    String pendingName;
    String groupConversationId;
	TextView nextButton;
    GroupCreateTask creationTask;
    ConversationMemberAddTask memberAddTask;
    LoadingDialog progressDialog;

	/**
	 * Read from the "selected_contacts" extra; its size feeds the analytics label and decides
	 * whether GroupUserNameLoadTask runs.
	 */
	ArrayList<String> selectedContacts;
	ChatEntityOps chatMgrEntryOps;
	
	
	private View.OnClickListener nextClickListener = new View.OnClickListener() {

		
		
		@Override
        public void onClick(View v) {
            // The name is trimmed, so whitespace-only input counts as blank and only turns the
            // hint red.
            groupName = groupNameEdit.getText().toString().trim();
            if (groupName.equals("")) {
                groupNameEdit.setHint(getResources().getString(R.string.hint_when_blank));
                groupNameEdit.setHintTextColor(getResources().getColor(R.color.Red));
            } else {
                // The field and button are disabled before the task starts, so repeated taps
                // cannot launch a second creation task.
                groupNameEdit.setEnabled(false);
                v.setEnabled(false);
                creationTask = new GroupCreateTask(GroupDetailsActivity.this);
                creationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, groupName);
                HashMap<String, String> extra = new HashMap<String, String>();
                // Logs an analytics event whose label is derived from the number of selected
                // members.
                extra.put("numOfMembers", FlurryUtils.toDurationLabel(selectedContacts.size()));
                FlurryUtils.logFlurryEvent("TwChatonCreation", extra);
            }
        }

	};
	
	private BroadcastReceiver addMembersReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Stored in a field so onBackPressed can cancel the member-add step.
			memberAddTask = new ConversationMemberAddTask(GroupDetailsActivity.this);
        	memberAddTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	};
	
	private BroadcastReceiver groupCreationErrorReceiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
        	// Re-enables the name field and button so the user can correct the name or retry after
        	// an error.
        	progressDialog.cancel();
            groupNameEdit.setEnabled(true);
            nextButton.setEnabled(true);
            
            app.showUiText("Please check your internet connection",
    		        MessageType2.STATUS_BAR_ERR_MSG, -1, true, false);
		}
	};
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receivers are registered here and unregistered in onDestroy, so the group's
        // broadcasts are handled even while the user is away from the screen.
        this.registerReceiver(addMembersReceiver, new IntentFilter("belneto.nettribes.ADD_GROUP_MEMBERS_ACTION"), getString(R.string.app_broadcast_permission), null);
        this.registerReceiver(groupCreationErrorReceiver, new IntentFilter("belneto.nettribes.GROUP_CREATION_ERROR"), getString(R.string.app_broadcast_permission), null);
        // Registration happens before this check so that onDestroy's unconditional unregister also
        // works when onCreate ends early; unregistering a receiver that was never registered
        // throws.
        if(checkSession() == false) return;
        
        setContentView(R.layout.group_name_activity);
		contentView = findViewById(R.id.root_view);
        Bundle b = new Bundle();
        Intent receivedIntent = getIntent();
        // The extras bundle must carry "selected_contacts"; its list is used without a null check
        // below.
        b = receivedIntent.getExtras();
        
        ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.actionbar_color)));
		this.setActionBarTitle("  Enter group name");
		progressDialog = new LoadingDialog(this);
        
		chatMgrEntryOps = app.getChatService().getChatMgrEntyOps();
        enabledFeatures = b.getIntegerArrayList("configFlags");
        selectedContacts = b.getStringArrayList("selected_contacts");
        backPressHandler = (UiEvent)b.getSerializable("triggerOnBack");
        
        groupNameEdit = (EditText) findViewById(R.id.groupname_edit);
        groupNameEdit.requestFocus();
        nextButton = (TextView) findViewById(R.id.groupname_next);
        nextButton.setOnClickListener(nextClickListener);
        nextButton.setEnabled(true);
        // Done runs the same blank check as the button; any other editor action returns false so
        // default handling applies.
        groupNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    groupName = groupNameEdit.getText().toString().trim();
                    if (groupName.equals("")) {
                        groupNameEdit.setHint(getResources().getString(R.string.hint_when_blank));
                        groupNameEdit.setHintTextColor(getResources().getColor(R.color.Red));
                    } else {
                        // Like the button path, the Done key disables the field and nextButton, so a
                        // tap cannot start a second task.
                        groupNameEdit.setEnabled(false);
                        nextButton.setEnabled(false);
                        creationTask = new GroupCreateTask(GroupDetailsActivity.this);
                        creationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, groupName);
                    }
                } else {
                    return false;
                }
                return true;
            }
        });
        // Exactly one selected contact starts a background user-name lookup.
        if(1 == selectedContacts.size()){
        	new GroupUserNameLoadTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation goes through onBackPressed so pending tasks are cancelled before
                // leaving.
                this.onBackPressed();
                ret = super.onOptionsItemSelected(item);
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }
    
    @Override
    public void onPause()
    {
    	super.onPause();
	 	 // Hides the soft keyboard on pause, because the name field takes focus in onCreate.
	 	 InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	 	 inputManager.hideSoftInputFromWindow(groupNameEdit.getWindowToken(), 0);
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	this.unregisterReceiver(addMembersReceiver);
    	this.unregisterReceiver(groupCreationErrorReceiver);
    }
    
    @Override
    public void onBackPressed() {
    	if(null != creationTask){
    		// cancel(false) lets running background work finish but makes AsyncTask call
    		// onCancelled instead of onPostExecute.
    		creationTask.cancel(false);
    	}
    	if(null != memberAddTask){
    		memberAddTask.cancel(false);
    	}
    	super.onBackPressed();
    }
}
