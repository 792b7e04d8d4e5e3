/*
 * Covers per-tribe reader operations. The three listing calls build a paging query and delegate to
 * private fetchers, which check authentication, GET the list and swap a null item list for an
 * empty one. The remaining calls build a tribe or comment URL and return the body of a single GET,
 * POST or DELETE directly, without that check or normalization. The last four methods fetch tribe
 * or chat media as raw bytes through dedicated RestClient calls, and read or send chat media
 * details.
 */
package jalvivan.remote.client;

import jalvivan.c57server.api.model.ChatMediaDetails;
import jalvivan.c57server.api.model.CommentOnTribeRequest;
import jalvivan.c57server.api.model.CommentOnTribeResponse;
import jalvivan.c57server.api.model.LikeTribeCommentStats;
import jalvivan.c57server.api.model.TribeCommentList;
import jalvivan.c57server.api.model.TribeInfo;
import jalvivan.c57server.api.model.UserProfileList;
import jalvivan.client.AuthSession;
import jalvivan.client.RestClient;
import jalvivan.client.TribeCommentService;

import java.util.ArrayList;
import java.util.List;

public class TribeUserOpsClient extends AuthenticatedService  implements TribeCommentService {

	
	private final RestClient restClient;

	public TribeUserOpsClient(RestClient restClient, AuthSession authSession) {
		super(authSession);
		this.restClient = restClient;
	}

	/**
	 * All three listing methods share this pattern, and the paging arguments reach the server only
	 * through the query string.
	 */
	@Override
	public UserProfileList listTribeFollowers(String tribeId,
			Integer maxResults, String pageToken, String publishedDateOrder,
			List<String> fields)  {
		String queryString = QueryStrings.buildPagingQuery(maxResults, pageToken,
				publishedDateOrder, fields);
		return fetchTribeLikes(tribeId, queryString);
	}

	@Override
	public TribeCommentList listTribeComments(
			String tribeId, Integer maxResults, String pageToken,
			String publishedDateOrder, List<String> fields)
			 {
		String queryString = QueryStrings.buildPagingQuery(maxResults, pageToken,
				publishedDateOrder, fields);
		return fetchTribeComments(tribeId, queryString);
	}

	@Override
	public UserProfileList listTribeLikers(
			String tribeId, String commentId, Integer maxResults,
			String pageToken, String publishedDateOrder, List<String> fields)
			 {
		String queryString = QueryStrings.buildPagingQuery(maxResults, pageToken,
				publishedDateOrder, fields);
		// Both ids pass through to fetchCommentLikes, which places them in the path.
		return fetchCommentLikes(tribeId, commentId, queryString);
	}

	private UserProfileList fetchTribeLikes(String tribeId, String queryString)
			 {
		requireAuthenticated();
		String url = "https://api.backend.example/_ah/api/" + "tribeUserOperations/v1/" + "tribes/"
				+ tribeId + "/likes";
		if (queryString != null) {
			url = url + "?" + queryString;
		}
		org.springframework.http.HttpEntity<UserProfileList> response = restClient.get(url,
				UserProfileList.class);
		if (null == response.getBody().getItems()) {
			response.getBody().setItems(new ArrayList<>());
		}
		return response.getBody();
	}

	private UserProfileList fetchCommentLikes(String tribeId, String commentId,
			String queryString)  {
		requireAuthenticated();
		// Both ids are spliced into the path as given, so a comment's likes are scoped by its
		// tribe.
		String url = "https://api.backend.example/_ah/api/" + "tribeUserOperations/v1/" + "tribes/"
				+ tribeId + "/comments/" + commentId + "/likes";
		if (queryString != null) {
			url = url + "?" + queryString;
		}
		org.springframework.http.HttpEntity<UserProfileList> response = restClient.get(url,
				UserProfileList.class);
		if (null == response.getBody().getItems()) {
			response.getBody().setItems(new ArrayList<>());
		}
		return response.getBody();
	}

	private TribeCommentList fetchTribeComments(String tribeId,
			String queryString)  {
		// Authentication is checked before the URL is built, as in the other two fetchers.
		requireAuthenticated();
		String url = "https://api.backend.example/_ah/api/" + "tribeUserOperations/v1/" + "tribes/"
				+ tribeId + "/comments";
		if (queryString != null) {
			url = url + "?" + queryString;
		}
		org.springframework.http.HttpEntity<TribeCommentList> response = restClient.get(url,
				TribeCommentList.class);
		// An empty ArrayList replaces a null item list so callers can iterate without checking.
		if (null == response.getBody().getItems()) {
			response.getBody().setItems(new ArrayList<>());
		}
		return response.getBody();
	}

	@Override
	public TribeInfo findTribeInfo(String tribeId,
			List<String> fields)  {

		// Only field selection is sent here, because there is no paging for a single tribe.
		String queryString = QueryStrings.buildFieldsQuery(fields);
		String url = "https://api.backend.example/_ah/api/" + "tribeUserOperations/v1/tribes/" + tribeId;
		if (queryString != null) {
			url = url + "?" + queryString;
		}
		// Returns the body as delivered, without the empty-list fix-up that the listing fetchers
		// apply.
		return restClient.get(url, TribeInfo.class).getBody();

	}

	@Override
	public TribeInfo getTribeInfo(String tribeId)  {

		String url = "https://api.backend.example/_ah/api/" + "tribeUserOperations/v1/" + "tribes/"
				+ tribeId + "/likes";
		return restClient.post(url, null, TribeInfo.class).getBody();

	}

	@Override
	public TribeInfo archiveTribe(String tribeId)  {

		String url = "https://api.backend.example/_ah/api/" + "tribeUserOperations/v1/" + "tribes/"
				+ tribeId + "/likes";
		return restClient.delete(url, TribeInfo.class).getBody();

	}

	@Override
	public LikeTribeCommentStats likeTribeComment(
			String tribeId, String commentId)  {

		// Liking posts an empty body to the comment's likes URL, and unlikeTribeComment sends
		// DELETE to the same URL; both return the updated LikeTribeCommentStats.
		String url = "https://api.backend.example/_ah/api/" + "tribeUserOperations/v1/" + "tribes/"
				+ tribeId + "/comments/" + commentId + "/likes";

		return restClient.post(url, null, LikeTribeCommentStats.class).getBody();
	}

	@Override
	public LikeTribeCommentStats unlikeTribeComment(
			String tribeId, String commentId)  {

		String url = "https://api.backend.example/_ah/api/" + "tribeUserOperations/v1/" + "tribes/"
				+ tribeId + "/comments/" + commentId + "/likes";

		return restClient.delete(url, LikeTribeCommentStats.class).getBody();

	}

	@Override
	public TribeInfo getTribeSummary(String tribeId)  {

		String url = "https://api.backend.example/_ah/api/" + "tribeUserOperations/v1/" + "tribes/"
				+ tribeId + "/shares";
		return restClient.post(url, null, TribeInfo.class).getBody();

	}

	@Override
	public CommentOnTribeResponse commentOnTribe(String tribeId,
			String caption)  {

		// The caption is wrapped in CommentOnTribeRequest and posted to the same comments URL that
		// fetchTribeComments reads with GET.
		CommentOnTribeRequest requestModel = new CommentOnTribeRequest(caption);

		String url = "https://api.backend.example/_ah/api/" + "tribeUserOperations/v1/" + "tribes/"
				+ tribeId + "/comments";
		return restClient.post(url, requestModel, CommentOnTribeResponse.class)
				.getBody();

	}

	@Override
	public TribeInfo updateTribeInfo(String tribeId,
			String commentId)  {

		// Sends DELETE to a single comment's path and reads the reply as TribeInfo.
		String url = "https://api.backend.example/_ah/api/" + "tribeUserOperations/v1/" + "tribes/"
				+ tribeId + "/comments/" + commentId;
		return restClient.delete(url, TribeInfo.class).getBody();

	}
	
	@Override
	public byte[] getTribeMediaBytes(String imageFileName) {
		// The cast assumes that getPicture's body is a byte array; any other body type throws
		// ClassCastException here.
		return (byte[]) restClient.getPicture(imageFileName).getBody();
	}
	
	@Override
	public byte[] getChatMediaBytes(String chatMediaFileName) {
		// Uses the same cast as above, with the bytes fetched through getPlaylistFromGcs.
		return (byte[]) restClient.getPlaylistFromGcs(chatMediaFileName).getBody();
	}

	@Override
	public ChatMediaDetails getChatMediaDetails(String chatMediaFileName) {
		// The file name becomes the last path segment as given, without URL encoding.
		String url = "https://api.backend.example/_ah/api/chatMediaOps/v1/media/" + chatMediaFileName;
		return (ChatMediaDetails) restClient.get(url, ChatMediaDetails.class).getBody();
	}
	@Override
	public void sendChatMedia(ChatMediaDetails chatMediaDetails) {
		// The reply is deserialized as ChatMediaDetails but is not returned.
		restClient.post("https://api.backend.example/_ah/api/" + "chatMediaOps/v1/media", chatMediaDetails, ChatMediaDetails.class);
	}
}
