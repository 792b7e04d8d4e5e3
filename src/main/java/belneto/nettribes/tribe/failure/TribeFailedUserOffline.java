/*
 * Shows the dialog for participants who are not reachable, offering a timed note or, for kinds
 * other than selfie, pictures with it. Participant ids and the tribe kind are read from the intent
 * before the base onCreate, because it calls the button setters and styleTitle, which read them.
 * styleTitle also builds the greeting sent along with posted pictures. Sending a note starts one
 * OfflineMessageTask per participant; sending pictures runs an AddPlaylistTask whose success fires
 * the post-playlist event. Other exits go through dismissFailure, which branches on the current
 * tribe's retry count.
 */
package belneto.nettribes.tribe.failure;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.TriggerWithArgs;

import iml.tribeway.R;

import belneto.nettribes.logging.Log2;
import belneto.nettribes.picturetribe.AddPlaylistTask;
import belneto.nettribes.picturetribe.PlaylistTaskCallback;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.tribe.TribeKind;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;
import belneto.tribeway.analytics.FlurryUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class TribeFailedUserOffline extends TribeFailedBase{
    /**
     * Contact ids from the intent; null aborts onCreate, and an empty list makes styleTitle throw.
     */
    List<String>participantNames;
    /**
     * Built by styleTitle during the base onCreate, then passed with posted pictures.
     */
    String greeting;
    String pendingMessage;
    String tribeType;
    String failureReason;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        participantNames = getIntent().getStringArrayListExtra(
                        "participants_contact_list");

        if(participantNames == null){
            throw new IllegalStateException(
                            "There were no participants in the tribe that failed");
        }

        // Must be set before super.onCreate, since the base calls both button setters, which
        // compare it with the selfie kind; a missing extra makes those calls throw.
        tribeType = getIntent().getStringExtra("tribeType");
        super.onCreate(savedInstanceState);
        failureReason = getIntent().getStringExtra("tribeFailedReason");
        // Uses the view found by id here rather than the base's messageText field.
        showLeaveNote((TextView)findViewById(R.id.failure_message_text));
    }    

    @Override
    public void setPositiveButton2(TextView postiveButton2)
    {
        postiveButton2.setText("Send Pictures");
	// Selfie tribes get 'Send Note' here; every other kind sends pictures.
	if(tribeType.equals(TribeKind.SELFIE.toString()))
            postiveButton2.setText("Send Note");
        postiveButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Selfie: sends the text note to every participant, then runs dismissFailure.
                if(tribeType.equals(TribeKind.SELFIE.toString())){
                    stopPollTask();
                    dismissFailure();
                }else{
                    HashMap<String,String> params = new HashMap<String, String>();
                    // Note with the current time, e.g. 'Tried reaching you at 14:05'; the callback
                    // reads it later.
                    pendingMessage = "Tried reaching you at " + formatTime(new Date());

                    PlaylistTaskCallback callback = new PlaylistTaskCallback() {

                        @Override
                        public void onSuccess(String plId) 
                        {
                            // getStringArrayListExtra returns an ArrayList, so the cast holds.
                            ArrayList<String> participants = (ArrayList<String>) participantNames;
                            // The greeting from styleTitle goes in the fourth argument, which
                            // PlaylistPostData stores as its tribe type.
                            PlaylistPostData playlistPostData = new PlaylistPostData(plId, participants, pendingMessage, greeting);
                            try 
                            {
                                // The dialog is finished first; if firing then throws, the
                                // exception is only printed.
                                finish();
                                Log2.logDebug("C57LOGModule07TribeFailedInTribe",
                                                " LAunching POST_PLAYLIST activity\t " );

                                TypedEvent displayMatches = new TypedEvent<>(
                                                UiEvent.POST_FAILED_PLAYLIST, PlaylistPostData.class);
                                app.getSessionManager().fireTriggerWithArg(displayMatches, playlistPostData);


                            } 
                            catch (Exception e) 
                            {
                                e.printStackTrace();
                            }                            
                        }

                        @Override
                        public void onFailure()
                        {
                            Log2.logDebug("C57LOGModule07TribeFailedInTribe",
                                            " LAunching POST_PLAYLIST actionFailure" );
                        }
                    };
                    // The tribe is cleared before the playlist task starts, so this path does not
                    // go through dismissFailure.
                    app.getSessionManager().fireTrigger(UiEvent.TRIBE_CLEAR_AFTER_CANCEL);
                    // Runs on the shared thread pool; the callback gets the new playlist id on
                    // success, while failure is only logged.
                    new AddPlaylistTask(TribeFailedUserOffline.this, callback,app).executeOnExecutor(
                                    AsyncTask.THREAD_POOL_EXECUTOR);     
                }
            }
        });        
    }
    /**
     * Only runs dismissFailure; back presses come here.
     */
    private void startPollTask(){
        dismissFailure();
    }
    
    @Override
    public void setNegativeButton(TextView negativeButton)
    {
        negativeButton.setText("Send Note");
	// Selfie tribes label this Cancel and skip sending; other kinds send the note first.
	if(tribeType.equals(TribeKind.SELFIE.toString()))
            negativeButton.setText("Cancel");
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
		if(!tribeType.equals(TribeKind.SELFIE.toString())){
                    stopPollTask();
                }
                dismissFailure();
            }
        });

    }

    @Override
    public void onBackPressed()
    {
        // Unlike the base, which ignores back, back here dismisses the failure without sending
        // anything.
        startPollTask();
    }

    public void showLeaveNote(TextView textView)
    {
        // At 14:05 this reads Leave a note 'Tried reaching you at 14:05', with ' or send pictures
        // with the note' added for non-selfie kinds.
        String reach = "Leave a note " + "\"Tried reaching you at " + formatTime(new Date()) + "\"";

	if(tribeType.equals(TribeKind.SELFIE.toString()))
            textView.setText(reach);
        else
            textView.setText( reach + " or send pictures with the note");
    }

    /**
     * Text before the first space, or the whole name when it has none: 'Ann Lee' gives 'Ann'. A
     * null name throws.
     */
    public String firstName(String userName){
        if(userName.contains(" ")){
            return userName.substring(0, userName.indexOf(" "));
        }else{
            return userName;
        }
    }

    @Override
    public void styleTitle(TextView titleView)
    {
        StringBuilder reachMessage;
        String reach= null;

        // Runs from the base onCreate, so an empty participant list fails creation here.
        if(participantNames.isEmpty()){
            throw new IllegalStateException(
                            "There were no participants in the tribe that failed");
        }
        
        greeting = "Hi ";

        // One participant: title 'Ann Lee is not reachable', greeting 'Hi Ann! '. Several use
        // first names only, e.g. 'Ann, Bo and Cy are not reachable' and 'Hi Ann, Bo and Cy! '.
        if(1 == participantNames.size()) {
            reach = Utils.getDisplayNameForUser(participantNames.get(0)) + " is";
            greeting += firstName(Utils.getDisplayNameForUser(participantNames.get(0))) + "! ";
        }else{
            reachMessage = new StringBuilder();
            for(int i=0;i<participantNames.size(); i++){
                reachMessage.append(firstName(Utils.getDisplayNameForUser(participantNames.get(i))));
                if(i < participantNames.size()-1){
                    if(i == participantNames.size()-2){
                        reachMessage.append(" and ");
                    }else{
                        reachMessage.append(", ");
                    }
                }
            }
            reach = reachMessage.toString() + " are";
            greeting += reachMessage.toString() + "! ";
        }

        // The user's own first name, which signs the greeting.
        String user = firstName(Utils.getDisplayNameForUser(app.getSelfId()));
        greeting += "I tried tribing with you, but couldn't reach you. Check out these pictures I have shared.\n\n";
        greeting += "Let's catch up when you are free - " + user + "\n"; 

        titleView.setText(reach+" not reachable");
    }
    
    @Override
    public void dismissFailure()
    {
        Tribe pendingTribe = app.getCurrentTribe();
        // With retries left, fires the app-home tribe-end event with null and 2042 and does not
        // finish here; otherwise clears the tribe and finishes.
        if (pendingTribe.retryCount() > 0)
        {
            try
            {
                TriggerWithArgs retrytrigger = new TriggerWithArgs<>(UiEvent.APP_HOME_TRIBE_END,
                                String.class,Integer.class);
                app.getSessionManager().fireTriggerWithArgs(retrytrigger,null,Integer.valueOf(2042));
            } 
            catch(Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            app.getSessionManager().fireTrigger(UiEvent.TRIBE_CLEAR_AFTER_CANCEL); 
            finish();          
        }
    }

    /**
     * 24-hour hours and minutes in the default locale, e.g. '09:30'. A new formatter per call
     * means OfflineMessageTask threads share no formatter.
     */
    String formatTime(Date date){
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(date);
    }

    final void stopPollTask()
    {
	Log2.logInfo("C57LOGModule07TribeFailedInTribe", "Sending Message");
        HashMap<String,String> params = new HashMap<String,String>();
        // Logs the TwUserNotReachable analytics event with MessageSent set to false before
        // starting the sends.
        params.put("MessageSent", String.valueOf(false));
        FlurryUtils.logFlurryEvent("TwUserNotReachable", params);
        // One task per participant on the thread pool, so this returns before any note is sent.
        for (String participant : participantNames) 
	{
            OfflineMessageTask msgTask = new OfflineMessageTask(this, participant);
            msgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
}
