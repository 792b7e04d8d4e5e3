/*
 * Loads the group's members other than the current user on a background thread and gives them to
 * the screen's list. For each member row it fetches the profile into the activity's usersById and
 * then rewinds the cursor. On the UI thread it swaps the cursor into the adapter. A loading view
 * is shown before the run and hidden after it.
 */
package belneto.nettribes.messages.groupchat;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;

import jalvivan.nettribes.api.ProfileApi;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.contentprovider.PageCache;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;
import belneto.nettribes.utils.Utils;

class LoadMembersTask extends AsyncTask<Void, Void, Cursor> {

	final ContactsGroupMembersRemove activity;

	LoadMembersTask(ContactsGroupMembersRemove activity) {
		this.activity = activity;
	}

	@Override
	protected Cursor doInBackground(Void... params) {
		Cursor cursor = loadContacts(params);
		return cursor;
	}

	@Override
	protected void onPostExecute(Cursor cursor) {

		onContactsLoaded(cursor);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		activity.loadingView2.setVisibility(View.VISIBLE);
	}

	protected Cursor loadContacts(Void... params) {
		PageCache mPageCache = PageCache.getInstance();
        Cursor cursor = mPageCache.getGroupMembersExcept(activity.groupId, activity.app.getSelfId());

		ProfileApi pApi=ApiClientHolder.getInstance().getApi().getProfileApi();

		if (cursor != null && cursor.moveToFirst()) {
			do {
				String userID=cursor.getString(cursor.getColumnIndex("userID"));
				try
				{
				// A failed profile fetch is turned into an error code and dropped, so that member
				// gets no entry and the adapter shows an empty name.
				activity.usersById.put(userID,pApi.getProfile(userID));
				} catch (RuntimeException e) {
					Utils.toErrorCode(e);
				}

			} while (cursor.moveToNext());
		}
		// Rewinds after the profile loop; a null cursor from the cache is passed on as is.
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;

	}

	protected void onContactsLoaded(Cursor cursor) {
		Log2.logAtLevel(ContactsGroupMembersRemove.LOG_TAG, "Cursor count remove members" + (cursor == null ? "null" : String.valueOf(cursor.getCount())), LogLevel.APP_LOG_LEVEL_ERROR);
		// Without an adapter the loaded cursor is not handed on, but the loading view is still
		// hidden.
		if (activity.adapter != null) {

			activity.adapter.swapCursor(cursor);
		}
		activity.loadingView2.setVisibility(View.GONE);
	}
}
