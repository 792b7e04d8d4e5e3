/*
 * Shows the poor-connection failure dialog for a tribe whose participants could not be reached,
 * listing them by display name and offering to continue by text. Participant ids come from the
 * launching intent; the base onCreate wires the OK and Not Now buttons and the title, then the
 * message is filled in here. OK opens a conversation with the lone participant, or the message
 * home otherwise, through the session manager and finishes. Not Now depends on the current tribe's
 * retry count.
 */
package belneto.nettribes.tribe.failure;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import belneto.nettribes.uicontroller.TypedEvent;
import belneto.nettribes.uicontroller.TriggerWithArgs;

import belneto.nettribes.chaton.model.ConversationInputParams;
import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.uicontroller.UiEvent;
import belneto.nettribes.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class TribeFailedBadNW extends TribeFailedBase {
    
    /**
     * Contact ids from the intent extra; never null after onCreate, and read by the OK handler and
     * the reach message.
     */
    List<String> participantNames;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Read before the base onCreate so the list exists before any handler or message uses it;
        // a missing extra aborts creation.
        participantNames = getIntent().getStringArrayListExtra(
                        "participants_contact_list");

        if(participantNames == null){
            throw new IllegalStateException(
                            "There were no participants in the tribe that failed");
        }
        
        super.onCreate(savedInstanceState);
        // messageText is only assigned when the base session check passed, so the message is shown
        // only then.
        if(messageText != null)
        {
            showReachMessage(messageText);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPositiveButton2(TextView postiveButton2)
    {
        postiveButton2.setText("OK");
        postiveButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Tribe pendingTribe = app.getCurrentTribe();
                // Always true here, so the opened screen is told to go home on back.
                Boolean launchHome = true;

                    // If there is one participant, pass it to the conversation view
                    // for the tribe
                    if(1 == participantNames.size())
                    {
                        try
                        {
                            String participantname = participantNames.get(0);

                            // An empty list, so no extra activity flags are requested.
                            ArrayList<Integer> activityFlags = new ArrayList<Integer>();
                            ConversationInputParams inputParams = new ConversationInputParams(
                                            participantname);
                            inputParams.setLaunchHomeOnBack(launchHome);
                            inputParams.setActivityFlags(activityFlags);
                            TypedEvent event = new TypedEvent<>(
                                            UiEvent.SHOW_MSG, ConversationInputParams.class);
                            app.getSessionManager().fireTriggerWithArg(event,
                                            inputParams);
                        } 
                        catch(Exception e)
                        {
                            // A failure to fire is only printed; the dialog still finishes below.
                            e.printStackTrace();
                        }
                    } 
                    else
                    // The tribe has failed for more that one user.
                    {
                        try
                        {
                            // Any participant count other than one, including zero, opens the
                            // message home with the launch-home flag as its argument.
                            TypedEvent event = new TypedEvent<>(
                                            UiEvent.SHOW_MSG_HOME,
                                            Boolean.class);
                            app.getSessionManager().fireTriggerWithArg(event,
                                            launchHome);
                        } 
                        catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                // Runs in both branches, even when firing the event threw.
                finish();
            }
        });
    }

    @Override
    public void setNegativeButton(TextView negativeButton)
    {
        negativeButton.setText("Not Now");
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Uses this class's dismissFailure, not the base one that only finishes.
                dismissFailure();
            }
        });

    }

    /**
     * Builds 'Cannot reach X' with display names, then the text prompt. Throws on an empty list.
     */
    public void showReachMessage(TextView textView)
    {
        if(participantNames.isEmpty())
        {
            throw new IllegalStateException(
                            "There were no participants in the tribe that failed");
        }

        StringBuilder reachMessage;
        String reach = null;

        // Single user tribe
        if(1 == participantNames.size())
        {
            reach = "Cannot reach " + Utils.getDisplayNameForUser(participantNames.get(0));
        } 
        else
        // Multiple user tribe
        {
            reachMessage = new StringBuilder();

            for(int i = 0; i < participantNames.size(); i++)
            {
                reachMessage.append(Utils.getDisplayNameForUser(participantNames
                                .get(i)));

                // Separator after every name but the last: ' and ' before the final name, ', '
                // otherwise. For A, B, C: i=0 adds ', ', i=1 adds ' and ', i=2 adds none, giving
                // 'A, B and C'.
                if(i < participantNames.size() - 1)
                {
                    if(i == participantNames.size() - 2)
                    {
                        reachMessage.append(" and ");
                    } 
                    else
                    {
                        reachMessage.append(", ");
                    }
                }
            }
            reach = "Cannot reach " + reachMessage.toString();
        }

        reach += " due to poor Internet Conection. Continue with text message?";

         textView.setText(reach);
    }

    @Override
    public void styleTitle(TextView titleView)
    {
        titleView.setText("Poor Internet");
    }
    
    @Override
    public void dismissFailure()
    {
        Tribe pendingTribe = app.getCurrentTribe();
        // With retries left, fires the app-home tribe-end event with a null string and the integer
        // 2042, and does not finish this activity here.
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
            // No retries left: the tribe is cleared after cancel and the dialog closes.
            app.getSessionManager().fireTrigger(UiEvent.TRIBE_CLEAR_AFTER_CANCEL);
            finish();
        }
    }

}
