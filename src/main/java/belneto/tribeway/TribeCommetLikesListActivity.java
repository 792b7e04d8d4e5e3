/*
 * Lists the users who liked a tribe comment in a list that loads more rows when scrolled to the
 * end. The tribe and comment ids from the intent build a likes query through `ApiClientHolder`.
 * `LikesLoadTask` instances run that query on the thread pool, each starting from the adapter's
 * `nextCursor`. A further page is requested only while `loadTask` is null, so whatever finishes a
 * load has to clear that field for paging to continue.
 */
package belneto.tribeway;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import com.costum.android.widget.LoadMoreListView;

import iml.tribeway.R;

import jalvivan.nettribes.api.model.UserProfileStd;
import jalvivan.nettribes.cache.TribeCommentLikesLoader;

import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.custom.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class TribeCommetLikesListActivity extends BaseActivity{
	LoadMoreListView listView = null;
	/**
	 * Starts true and is set false each time a load-more request begins.
	 */
	boolean hasMore = true;
	LikesListAdapter adapter;
	TribeCommentLikesLoader likesQuery;
	/**
	 * The in-flight page load; non-null blocks new load-more requests.
	 */
	LikesLoadTask loadTask;
	List<UserProfileStd> likers;
	String tribeId,commentId;
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean flag;
		switch (item.getItemId()){ 
			case android.R.id.home: 
	                onBackPressed();
	                flag = true;
	                break;
	        default:
	        	flag = super.onOptionsItemSelected(item); 
	        	break; 
		}
		return flag;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tribe_commet_likes_list);
		super.contentView = findViewById(R.id.fatherlayout);
		final ActionBar actionbar = getActionBar();
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(true);
		actionbar.setDisplayShowHomeEnabled(false);
		actionbar.setDisplayShowTitleEnabled(true);
		actionbar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.actionbar_color)));
		actionbar.setTitle("People who like this");
		// The title is set both directly on the action bar and through `BaseActivity`'s helper.
		setActionBarTitle("People who like this");
		
		Bundle extras = getIntent().getExtras();
		// Both ids come from the extras, so the launching intent must supply "tribeID" and
		// "tribeCommentId".
		tribeId = extras.getString("tribeID");
		commentId = extras.getString("tribeCommentId");
		this.listView = (LoadMoreListView) this.findViewById(R.id.people_who_liked_comment);
		likers = new ArrayList<UserProfileStd>();
		this.adapter = new LikesListAdapter(this,app,R.id.people_who_liked_comment);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(this.adapter);
		listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if(loadTask==null){
					hasMore = false;
					loadTask = new LikesLoadTask(TribeCommetLikesListActivity.this,true, 
							adapter.nextCursor, likesQuery);
					// `THREAD_POOL_EXECUTOR` lets the load run alongside other `AsyncTask`s
					// instead of queuing on the default serial executor.
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		// The load-more listener reads `likesQuery` only when invoked, which happens after
		// `onCreate` has assigned it here.
		likesQuery = ApiClientHolder.getInstance().getApi().getTribeContentApi().getTribeStatus(tribeId,commentId);
		// Starts the first page immediately; because `loadTask` is now set, scroll-triggered loads
		// wait until it is cleared.
		loadTask = new LikesLoadTask(TribeCommetLikesListActivity.this,true, 
				adapter.nextCursor, likesQuery);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
