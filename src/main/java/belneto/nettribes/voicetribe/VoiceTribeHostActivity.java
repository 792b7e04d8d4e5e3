/*
 * Host side of a voice tribe. On create it reads configFlags from the launching intent and, unless
 * the list contains 2032, starts TribeCreateTask. initChatList switches the screen to the in-call
 * layout and starts the call timer.
 */
package belneto.nettribes.voicetribe;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import iml.tribeway.R;

public class VoiceTribeHostActivity extends VoiceTribeBaseActivity {

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle intent = new Bundle();
        // The launching intent must carry a configFlags integer list, since contains is called on
        // it right away.
        configFlags = getIntent().getExtras().getIntegerArrayList("configFlags");

        // Initiate tribe
        if (!configFlags.contains(2032)) {
            // Runs on the thread pool, so it does not wait behind other AsyncTasks on the default
            // serial executor.
            new TribeCreateTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        
    }

    @Override
    public void initChatList() {

        actionbarLayout.setVisibility(View.VISIBLE);
        bottomMenu.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        findViewById(R.id.call_layout).setVisibility(View.GONE);
        findViewById(R.id.top_layout).setVisibility(View.GONE);
        findViewById(R.id.pick_call).setVisibility(View.GONE);
        findViewById(R.id.call_timer).setVisibility(View.VISIBLE);
        findViewById(R.id.voice_tribe_bottom_bar).setVisibility(View.VISIBLE);

        findViewById(R.id.tribeType).setVisibility(View.GONE);
        timerText.setVisibility(View.VISIBLE);


        // -1 means the timer hasn't started; repeated calls keep the first start time.
        if (-1 == startTime) {
            startTime = System.currentTimeMillis();
        }

        handler.post(timerTask);
        
		super.initChatList();

    }
	
}
