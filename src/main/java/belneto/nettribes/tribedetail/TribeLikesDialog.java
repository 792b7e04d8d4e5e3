/*
 * Shows the users who liked a tribe in a dialog list without a title bar. The first page loads
 * when the view is created, and each further page loads when the list reaches its end. While
 * likesTask is set, a load-more request starts nothing and only ends the list's loading state. The
 * task is cancelled when the view is destroyed.
 */
package belneto.nettribes.tribedetail;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.costum.android.widget.LoadMoreListView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.TribeLikesCache;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.NApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing the people who liked a tribe, opened from the likes header of the comments
 * screen. The tribe id comes from the "tribeID" argument; scrolling to the end loads older likes.
 */
public class TribeLikesDialog extends DialogFragment {

	NApplication app;
	String tribeId;
	List<UserProfileStd> likedUsers = new ArrayList<UserProfileStd>();
	LoadMoreListView likesListView;
	LikesAdapter likesAdapter;
	LikesPageTask likesTask;
	TribeLikesCache likesService;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Requested here, before the dialog is given its content view.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		View view = inflater.inflate(R.layout.dialog_tribe_likes, container, false);
		app = (NApplication) getActivity().getApplicationContext();
		tribeId = getArguments().getString("tribeID");
		likesListView = (LoadMoreListView) view.findViewById(R.id.tribe_likes_list);
		likesAdapter = new LikesAdapter(this, app, R.layout.likes_list_row);
		likesListView.setAdapter(likesAdapter);
		// One metadata handle for the tribe serves both the first page and every later page.
		likesService = ApiClientHolder.getInstance().getApi().getTribeContentApi().getTribeMetadata(tribeId);
		likesListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (null == likesTask) {
					// Unlike the first load, this passes false and the adapter's topCursor as the
					// starting point.
					likesTask = new LikesPageTask(TribeLikesDialog.this, false, likesAdapter.topCursor, likesService, null);
					likesTask.execute(new Void[0]);
				} else {
					// Because likesTask is still set, no second page task starts, and the list's
					// loading state ends at once.
					likesListView.onLoadMoreComplete();
				}
			}
		});
		// The first page starts with no cursor.
		likesTask = new LikesPageTask(this, true, null, likesService, null);
		likesTask.execute(new Void[0]);
		return view;
	}

	@Override
	public void onDestroyView() {
		if (null != likesTask) {
			// Cancelling with an interrupt keeps a pending page from reaching a list whose view is
			// gone; clearing the field lets a new view start fresh.
			likesTask.cancel(true);
			likesTask = null;
		}
		super.onDestroyView();
	}
}
