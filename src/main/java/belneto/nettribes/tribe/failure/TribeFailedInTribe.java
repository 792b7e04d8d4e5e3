/*
 * Shows the dialog for a tribe dropped by Internet problems, with Retry and End buttons. The base
 * onCreate wires buttons and title; the drop message appears once the session check has set
 * messageText. Retry closes the dialog through the base dismissFailure, which only finishes, then
 * restarts the tribe from a new thread; End tells the current tribe it ended.
 */
package belneto.nettribes.tribe.failure;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import iml.tribeway.R;

import belneto.nettribes.tribe.Tribe;
import belneto.nettribes.uicontroller.UiEvent;

public class TribeFailedInTribe extends TribeFailedBase
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
    	// do basic presetup.
        super.onCreate(savedInstanceState);
        // messageText is only set when checkSession() passed in the base onCreate.
        if(messageText != null)
        {
            showDropMessage(messageText);
            messageText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPositiveButton2(TextView positiveButton2)
    {
        positiveButton2.setText("Retry");
        positiveButton2.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Dismiss the window
                dismissFailure();
                // The restart event fires on a separate thread, so the click handler returns at
                // once after finishing the dialog.
                Thread t = new Thread(new Runnable(){
                    
                    @Override
                    public void run()
                    {
                        app.getSessionManager().fireTrigger(UiEvent.RESTART_TRIBE);
                    }
                });
                
                t.start();
            }
        });
    }

	@Override
    public void setNegativeButton(TextView negativeButton)
    {
        negativeButton.setText("End");
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                Tribe pendingTribe = app.getCurrentTribe();
                // End does not finish this activity itself.
                pendingTribe.tribeEnded();
            }
        });
    }
    
    public void showDropMessage(TextView textView)
    {
        String dropMessage = "Tribe dropped due to Internet problems";
        textView.setText(dropMessage);
    }

    @Override
    public void styleTitle(TextView titleView)
    {
        // Ignores the passed view and looks the title up again by the same id the base used.
        titleView = (TextView) findViewById(R.id.dialog_title);
        titleView.setText("Internet Problem");
    }
}
