/*
 * Pages through the comments of one tribe by calling TribeCommentService.listTribeComments and
 * converting each response with the shared TribeInfoMapper. The tribe is fixed when the loader is
 * built. Forward and backward fetches differ only in whether the cursor is sent as the after or
 * the before argument; the last argument is null in both. The Pager methods use a page size of 30.
 * A null response is passed to the mapper as null rather than returned as null.
 */
package jalvivan.nettribes.cache;

import jalvivan.c57server.api.model.TribeCommentList;
import jalvivan.client.TribeCommentService;
import jalvivan.nettribes.api.model.TribeCommentInfo;
import jalvivan.nettribes.convert.TribeInfoMapper;

import belneto.nettribes.logging.Log2;

/**
 * Fetch the TribeComments from C57.
 */
public class TribeCommentsLoader implements Pager<TribeCommentInfo> {
	

	private TribeCommentService commentsApi;
	/**
	 * Every request this loader makes is scoped to this one tribe id.
	 */
	private String tribeId;
	private TribeInfoMapper mapper;

	public TribeCommentsLoader(final String tribeId, final TribeCommentService commentsApi) {
		this.tribeId = tribeId;
		this.commentsApi = commentsApi;
		this.mapper = TribeInfoMapper.getInstance();
	}

	/**
	 * Pager entry for forward paging, with a fixed page size of 30.
	 */
	@Override
	public ListWindow<TribeCommentInfo> getNext(final String cursor) {
		return this.fetchCommentsAfter(cursor, 30);
	}

	public ListWindow<TribeCommentInfo> fetchCommentsAfter(final String cursor, final Integer limit) {
		ListWindow<TribeCommentInfo> commentIdToTribeCommentIdMapList = null;

		Log2.logError("C57_CommentsLf", "Getting after C57 Tribe Comments for Tribe " + tribeId + " Cursor: "
				+ cursor + ", Limit: " + limit);
		// The cursor fills the after slot and before is null. A null cursor is sent to the service
		// as is, with no special case.
		TribeCommentList resultList = this.commentsApi.listTribeComments(tribeId, limit, cursor, null, null);

		if (resultList != null) {
			Log2.logError("C57_CommentsLf", "Got Comments. size = " + resultList.getItems().size()
					+ " before = " + resultList.getCursor().getBefore() + " after = "
					+ resultList.getCursor().getAfter());

			commentIdToTribeCommentIdMapList = this.mapper.mapCommentPage(resultList);
		} else {
			commentIdToTribeCommentIdMapList = this.mapper.mapCommentPage((TribeCommentList) null);
		}

		return commentIdToTribeCommentIdMapList;
	}

	/**
	 * Pager entry for backward paging, with a fixed page size of 30.
	 */
	@Override
	public ListWindow<TribeCommentInfo> getPrevious(final String cursor) {
		return this.fetchCommentsBefore(cursor, 30);
	}

	/**
	 * There is no null-cursor check here, so a null cursor is sent to the service as the before
	 * argument.
	 */
	public ListWindow<TribeCommentInfo> fetchCommentsBefore(final String cursor, final Integer limit) {
		ListWindow<TribeCommentInfo> commentIdToTribeCommentIdMapList = null;

		Log2.logError("C57_CommentsLf", "Getting before C57 Tribe Comments for Tribe " + tribeId + " Cursor: "
				+ cursor + ", Limit: " + limit);

		// Only the position of the cursor differs from fetchCommentsAfter; the tribe, limit and
		// trailing null are passed the same way.
		TribeCommentList resultList = this.commentsApi.listTribeComments(tribeId, limit, null, cursor, null);

		if (resultList != null) {
			Log2.logError("C57_CommentsLf", "Got Comments. size = " + resultList.getItems().size()
					+ " before = " + resultList.getCursor().getBefore() + " after = "
					+ resultList.getCursor().getAfter());

			commentIdToTribeCommentIdMapList = this.mapper.mapCommentPage(resultList);
		} else {
			commentIdToTribeCommentIdMapList = this.mapper.mapCommentPage((TribeCommentList) null);
		}

		return commentIdToTribeCommentIdMapList;
	}

}
