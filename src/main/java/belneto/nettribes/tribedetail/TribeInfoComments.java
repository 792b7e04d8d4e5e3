package belneto.nettribes.tribedetail;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import iml.tribeway.R;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.nettribes.api.TribeContentApi;
import jalvivan.nettribes.api.model.TribeCommentInfo;
import jalvivan.nettribes.api.model.TribeInfoStd;
import jalvivan.nettribes.cache.TribeCommentsLoader;

import belneto.nettribes.callbacks.LikeHelper;
import belneto.nettribes.callbacks.LikeView;
import belneto.nettribes.contentprovider.ApiClientHolder;
import belneto.nettribes.custom.BaseActivity;
import belneto.nettribes.logging.Log2;
import belneto.nettribes.logging.LogLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Comments screen of a tribe (opened with the "TRIBE_ID" extra from the tribe page): the comment
 * list with paging to older comments, a reply box, the tribe's like button and a likes summary in
 * the header, which opens the list of people who liked it.
 */
public class TribeInfoComments extends BaseActivity implements LikeView {

	private static final String TAG = "TribeInfoComments";

	String tribeId;
	TribeInfoStd tribeInfo;
	List<TribeCommentInfo> comments = new ArrayList<TribeCommentInfo>();
	CommentAdapter commentsAdapter;
	TribeCommentsLoader commentsSource;
	CommentsLoadTask commentsTask;
	String likesLoadTribeId;
	/** Display name of a liker, shown in the likes summary. */
	String unusedTribeId;
	boolean loadMoreEnabled = true;

	View actionBarView;
	TextView headerTitle;
	ImageView likeButton;
	View progressHeader;
	View defaultHeader;
	View loadingContent;
	View progressBar;
	View replyButton;

	/**
	 * Likes or unlikes the tribe; LikeHelper shows the new count at once and confirms it with the
	 * server.
	 */
	final OnClickListener likesHeaderClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (tribeInfo == null) {
				return;
			}
			C57Boolean liked = (C57Boolean.TRUE == tribeInfo.getHaveLiked()) ? C57Boolean.FALSE : C57Boolean.TRUE;
			new LikeHelper().applyLikeResult(tribeInfo, TribeInfoComments.this, liked);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tribe_info_comments);
		contentView = findViewById(R.id.root_view);
		tribeId = getIntent().getExtras().getString("TRIBE_ID");

		actionBarView = findViewById(R.id.comments_header);
		headerTitle = (TextView) actionBarView.findViewById(R.id.header_title);
		likeButton = (ImageView) actionBarView.findViewById(R.id.header_like);
		actionBarView.findViewById(R.id.headerGo2Likes).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TribeLikesDialog likesDialog = new TribeLikesDialog();
				Bundle args = new Bundle();
				args.putString("tribeID", tribeId);
				likesDialog.setArguments(args);
				likesDialog.show(getSupportFragmentManager(), "tribe_likes");
			}
		});

		chatListView = (ListView) findViewById(R.id.comments_list);
		View listHeader = LayoutInflater.from(this).inflate(R.layout.comments_list_header, chatListView, false);
		progressHeader = listHeader.findViewById(R.id.progress_header);
		defaultHeader = listHeader.findViewById(R.id.default_header);
		defaultHeader.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Loads the page before the oldest comment shown.
				if (commentsTask == null) {
					progressHeader.setVisibility(View.VISIBLE);
					defaultHeader.setVisibility(View.GONE);
					commentsTask = new CommentsLoadTask(TribeInfoComments.this, false, commentsAdapter.olderCursor, commentsSource, likesLoadTribeId);
					commentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
			}
		});
		chatListView.addHeaderView(listHeader);
		commentsAdapter = new CommentAdapter(this, app, R.layout.comments_layout);
		chatListView.setAdapter(commentsAdapter);

		loadingContent = findViewById(R.id.loading_content);
		progressBar = findViewById(R.id.post_progress);
		replyEditText = (EditText) findViewById(R.id.reply_text);
		replyButton = findViewById(R.id.reply_button);
		replyButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = replyEditText.getText().toString().trim();
				if (text.isEmpty()) {
					return;
				}
				replyEditText.setText("");
				new CommentPostTask(TribeInfoComments.this, text, tribeId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});

		TribeContentApi contentApi = ApiClientHolder.getInstance().getApi().getTribeContentApi();
		commentsSource = contentApi.getTribeMediaStore(tribeId);
		new FetchTribeInfoTask(this, tribeId).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		commentsTask = new CommentsLoadTask(this, true, null, commentsSource, tribeId);
		commentsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Loads the first page of likes to show "X likes this" in the header.
	 */
	void refreshLikesSummary() {
		TribeContentApi contentApi = ApiClientHolder.getInstance().getApi().getTribeContentApi();
		new LikesSummaryTask(this, true, null, contentApi.getTribeMetadata(tribeId), null)
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Stops the running comments load, before another screen is opened.
	 */
	void stopPollTask() {
		if (commentsTask != null) {
			commentsTask.cancel(true);
			commentsTask = null;
		}
	}

	@Override
	public void updateLikeCounts(String tribeId, Integer likeResultCount, C57Boolean liked, C57Boolean hasBoosted,
			Integer boostCountResult, Integer numComments, String boostedByUserId, String boostedByUsername) {
		Log2.logAtLevel(TAG, "updateLikeCounts " + tribeId + " likes " + likeResultCount, LogLevel.APP_LOG_LEVEL_DEBUG_ALL);
		if (tribeInfo != null && tribeInfo.getTribeId().equals(tribeId)) {
			tribeInfo.setNumLikes(likeResultCount);
			tribeInfo.setHaveLiked(liked);
		}
	}

	@Override
	public void refreshView() {
		if (tribeInfo == null) {
			return;
		}
		likeButton.setImageResource(C57Boolean.TRUE == tribeInfo.getHaveLiked()
				? R.drawable.like_button_filled : R.drawable.img_unliked);
		refreshLikesSummary();
	}

	@Override
	protected void onDestroy() {
		stopPollTask();
		super.onDestroy();
	}
}
