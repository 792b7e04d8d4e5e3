/*
 * Shows the users who liked one tribe in a load-more list. onCreateView reads the tribe id from
 * the fragment arguments, binds a TribeLikesAdapter to the list and starts a TribeLikesLoadTask on
 * the cache that getTribeMetadata returns for that id. cancelLikesLoad stops that task. The
 * adapter and the task both receive this fragment, so they can reach its package-private fields.
 */
package belneto.nettribes.tribedetail;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.costum.android.widget.LoadMoreListView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.TribeLikesCache;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.uicontroller.NApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the people who liked a tribe (TribeLikesListActivity). The first page loads when the
 * view is made, and TribeLikesLoadTask then loads the earlier likes once.
 */
public class TribeLikesFragment extends Fragment {

	NApplication app;
	String tribeId;
	List<UserProfileStd> likedUsers = new ArrayList<UserProfileStd>();
	LoadMoreListView likesListView;
	TribeLikesAdapter likesAdapter;
	TribeLikesLoadTask likesTask;
	TribeLikesCache likesService;
	boolean hasMoreLikes = true;

	public TribeLikesFragment() {
	}

	/**
	 * The tribe id goes into the arguments Bundle under "tribeID" rather than into the field, so
	 * it survives the fragment being recreated; onCreateView copies it back.
	 */
	public TribeLikesFragment(NApplication app, String tribeId) {
		this.app = app;
		Bundle args = new Bundle();
		args.putString("tribeID", tribeId);
		setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tribe_likes, container, false);
		tribeId = getArguments().getString("tribeID");
		// app is null after the no-argument constructor, so the application context is cast to
		// NApplication instead.
		if (null == app) {
			app = (NApplication) getActivity().getApplicationContext();
		}
		likesListView = (LoadMoreListView) view.findViewById(R.id.tribe_likes_list);
		likesAdapter = new TribeLikesAdapter(this, app, R.layout.likes_list_row);
		likesListView.setAdapter(likesAdapter);
		likesService = ApiClientHolder.getInstance().getApi().getTribeContentApi().getTribeMetadata(tribeId);
		likesTask = new TribeLikesLoadTask(this, true, null, likesService, null, true);
		likesTask.execute();
		return view;
	}

	/**
	 * Stops a running likes load, when the screen is left.
	 */
	public void cancelLikesLoad() {
		// Setting the field to null makes a second call do nothing.
		if (null != likesTask) {
			likesTask.cancel(true);
			likesTask = null;
		}
	}
}
