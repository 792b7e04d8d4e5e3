/*
 * Timer callback that starts a new NewTrailsCountTask with fromDb false on every run, since an
 * AsyncTask instance can only be executed once.
 */
package belneto.nettribes.wall;

import android.os.AsyncTask;

import java.util.TimerTask;

class NewTrailsTimerTask extends TimerTask
{

	final Home home;
	
	NewTrailsTimerTask(Home home)
	{
		super();
		this.home = home;
		
	}
	
	@Override
	public void run() {
		NewTrailsCountTask trailCountTask = new NewTrailsCountTask(home, false);
		trailCountTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);	
	}
	
}
