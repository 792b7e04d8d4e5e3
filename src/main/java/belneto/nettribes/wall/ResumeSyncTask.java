package belneto.nettribes.wall;

import android.content.Intent;
import android.os.AsyncTask;

import belneto.nettribes.login.CacheResyncService;

/**
 * When Home comes back to the front, the locally changed settings that still wait for a server
 * sync are pushed (CacheResyncService does the pushing and skips it when not signed in).
 */
class ResumeSyncTask extends AsyncTask<Void, Void, Void>
{
	final Home home;

	ResumeSyncTask(Home home)
	{
		super();
		this.home = home;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		// Only asks the service to start; the sync itself runs in CacheResyncService, not in this
		// task.
		home.startService(new Intent(home, CacheResyncService.class));
		return null;
	}
}
