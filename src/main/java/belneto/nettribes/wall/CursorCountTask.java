/*
 * Counts the unread non-tribe messages held by the PageCache singleton on a background thread and
 * writes that row count into home.pendingCount. It then invalidates the Home options menu on the
 * UI thread so it redraws with the new count.
 */
package belneto.nettribes.wall;

import android.database.Cursor;
import android.os.AsyncTask;

import belneto.nettribes.contentprovider.PageCache;

class CursorCountTask extends AsyncTask<Void, Void, Void>
{

	final Home home;
	
	CursorCountTask(Home home)
	{
		super();
		this.home = home;
	}
	
	@Override
	protected Void doInBackground(Void... params) { 
		return countCursorRows(params);
	}
	

	@Override
	protected void onPostExecute(Void voi) {
		onCountLoaded(voi);
	}

	
	protected Void countCursorRows(Void... params) {

		PageCache pageCache = PageCache.getInstance();
		// With no PageCache instance, or if reading the cursor throws, pendingCount keeps its old
		// value.
		if (pageCache != null) {
			Cursor pendingTribes;
			try {
				pendingTribes = pageCache.getUnreadNonTribeMessages();
				pendingTribes.moveToFirst();
			} catch (RuntimeException e) {
				e.printStackTrace();
				return null;
			}
			home.pendingCount = pendingTribes.getCount();
			if(pendingTribes != null)
			{
				pendingTribes.close();
			}
		}

		return null;
	}
	
	
protected void onCountLoaded(Void v)
{
	home.invalidateOptionsMenu();
}
	
	

}
