/*
 * Screen for renaming an existing group chat; it starts with the current name and returns the
 * outcome to its caller as an activity result. A trimmed, non-empty name from the button or the
 * Done key starts GroupTitleUpdateTask with the new name and the conversation id. finishWithResult
 * packs a success flag, an error message and the new name into result extras and closes the
 * screen. Going back cancels a pending task and returns RESULT_CANCELED.
 */
package belneto.nettribes.chaton.groupchaton;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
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

import jalvivan.chat.api.impl.ChatLogger;

import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.uicontroller.UiEvent;

import java.util.logging.Level;

public class GroupTitleChangeActivity extends BaseActivity {

    EditText groupNameEdit;
	String newGroupName;
    String convId;
	private TextView nextButton;
    static final ChatLogger LOG = ChatLogger.create(GroupTitleChangeActivity.class.getSimpleName(), Level.INFO);
    GroupTitleUpdateTask updateTask;
	
	private View.OnClickListener nextClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Same blank check as group creation; whitespace-only input only turns the hint red
            // and starts nothing.
            newGroupName = groupNameEdit.getText().toString().trim();
            if (newGroupName.equals("")) {
                groupNameEdit.setHint(getResources().getString(R.string.hint_when_blank));
                groupNameEdit.setHintTextColor(getResources().getColor(R.color.Red));
            } else {
                // Disabling the field and button before the task starts keeps repeated taps from
                // starting a second update.
                groupNameEdit.setEnabled(false);
                v.setEnabled(false);
                LOG.info("onClickGoButton");
    			updateTask = new GroupTitleUpdateTask(GroupTitleChangeActivity.this, newGroupName, convId);
    			updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }

	};
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(checkSession() == false) return;
        
        setContentView(R.layout.group_name_update_activity);
		contentView = findViewById(R.id.root_view);
        Bundle b = new Bundle();
        Intent receivedIntent = getIntent();
        b = receivedIntent.getExtras();
        // Keeps the text before the first underscore, so "abc_7" becomes "abc"; an id with no
        // underscore is kept whole.
        convId = b.getString("convID").split("_")[0];
        String groupTitle = b.getString("chatGroupName");
        
        ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
		actionBar.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(R.color.actionbar_color)));
		this.setActionBarTitle("  Update group name");
		
        enabledFeatures = b.getIntegerArrayList("configFlags");
        backPressHandler = (UiEvent)b.getSerializable("triggerOnBack");
        
        groupNameEdit = (EditText) findViewById(R.id.groupname_edit);
        groupNameEdit.requestFocus();
        // Prefills the field with the current name from the "chatGroupName" extra.
        groupNameEdit.setText(groupTitle);
        nextButton = (TextView) findViewById(R.id.groupname_next);
        nextButton.setOnClickListener(nextClickListener);
        nextButton.setEnabled(true);
        groupNameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
        		
        	@Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done validates the same way and starts the same task; other editor actions
                // return false for default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                	newGroupName = groupNameEdit.getText().toString().trim();
                    if (newGroupName.equals("")) {
                        groupNameEdit.setHint(getResources().getString(R.string.hint_when_blank));
                        groupNameEdit.setHintTextColor(getResources().getColor(R.color.Red));
                    } else {
                        groupNameEdit.setEnabled(false);
                        updateTask = new GroupTitleUpdateTask(GroupTitleChangeActivity.this, newGroupName, convId);
                        updateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                } else {
                    return false;
                }
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation goes through onBackPressed so the task is cancelled and
                // RESULT_CANCELED is set.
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
    public void onBackPressed() {
    	if(null != updateTask){
    		updateTask.cancel(false);
    	}
    	// The result is set before super.onBackPressed finishes the activity, because a result set
    	// after finishing does not reach the caller.
    	setResult(Activity.RESULT_CANCELED);
    	super.onBackPressed();
    }
    
    /**
     * Returns RESULT_OK for every outcome; the caller tells success from failure by the
     * "chatGroupNameUpdated" value, with the message and new name alongside.
     */
    void finishWithResult(int success, String errMsg, String newName){
		LOG.info("Group name update: Result: "+success+", message: "+errMsg+", group new name: "+newName);
		Intent data = new Intent();
		Bundle extras = new Bundle();
		extras.putInt("chatGroupNameUpdated", success);
		extras.putString("chatGroupNameUpdateFailedMesssage", errMsg);
		extras.putString("chatGroupName", newName);
		data.putExtras(extras);
        setResult(Activity.RESULT_OK,data);
        this.finish();
    }
}
