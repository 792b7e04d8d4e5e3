/*
 * Serves paged tribe listings. Each public method turns its paging arguments into a query string
 * with QueryStrings.buildPagingQuery and hands it to a private fetcher. Each fetcher calls
 * requireAuthenticated before any request, appends the query when present, issues a GET and
 * replaces a null item list on the body with an empty list, so callers can iterate the result
 * directly. The social stream and a user's tribes both use TribeIdentity.SOCIAL as the last path
 * segment, while featured tribes use a shared common path.
 */
package jalvivan.remote.client;

import jalvivan.c57server.api.model.SortedTribeList;
import jalvivan.c57server.api.model.TribeIdentity;
import jalvivan.c57server.api.model.TribeInfoList;
import jalvivan.client.AuthSession;
import jalvivan.client.RestClient;
import jalvivan.client.TribeListService;
import belneto.nettribes.logging.Log2;

import java.util.ArrayList;
import java.util.List;

/**
 * Client for the tribe stream APIs.
 */
public class TribeStreamClient extends AuthenticatedService  implements TribeListService {


	private final RestClient restClient;

	public TribeStreamClient(RestClient restClient, AuthSession authSession) {
		super(authSession);
		this.restClient = restClient;

	}

	/* Tribe Stream APIs */

	@Override
	public TribeInfoList listTribes(Integer maxResults, String pageToken,
			String publishedDateOrder, List<String> fields)  {
		String queryString = QueryStrings.buildPagingQuery(maxResults, pageToken,
				publishedDateOrder, fields);
		return fetchSocialTribeStream(TribeIdentity.SOCIAL, queryString);
	}

	@Override
	public TribeInfoList listTribesForUser(
			String userId, Integer maxResults, String pageToken,
			String publishedDateOrder, List<String> fields)  {
		String queryString = QueryStrings.buildPagingQuery(maxResults, pageToken,
				publishedDateOrder, fields);
		return fetchUserTribeList(userId, TribeIdentity.SOCIAL, queryString);
	}

	@Override
	public SortedTribeList listSortedTribes(Integer maxResults,
			String pageToken, String publishedDateOrder, List<String> fields)  {
		String queryString = QueryStrings.buildPagingQuery(maxResults, pageToken,
				publishedDateOrder, fields);
		return fetchFeaturedTribeList(queryString);
	}

	private TribeInfoList fetchSocialTribeStream(TribeIdentity tribeIdentity,
			String queryString)  {
		// Runs before the URL is built, so AuthenticatedService sees the session state before any
		// network call is made.
		requireAuthenticated();
		String url = "https://api.backend.example/_ah/api/"  + "tribeUserOperations/v1/me/tribe_stream/"
				+ tribeIdentity.toString() ;
		// When buildPagingQuery returns null, the URL is sent without a question mark.
		if (queryString != null) {
			url = url + "?" + queryString;
		}
		org.springframework.http.HttpEntity<TribeInfoList> response = restClient.get(url,
				TribeInfoList.class);
		// The fix-up changes the body that is returned, so callers of a non-null body get an empty
		// list rather than null items.
		if (null == response.getBody().getItems()) {
			response.getBody().setItems(new ArrayList<>());
		}
		return response.getBody();
	}

	private TribeInfoList fetchUserTribeList(String userId,
			TribeIdentity tribeIdentity, String queryString)  {
		requireAuthenticated();

		// userId is inserted before user_tribes exactly as given, without URL encoding.
		String url = "https://api.backend.example/_ah/api/" +  "tribeUserOperations/v1/" + userId
				+ "/user_tribes/" + tribeIdentity.toString();
		if (queryString != null) {
			url = url + "?" + queryString;
		}

		org.springframework.http.HttpEntity<TribeInfoList> response = restClient.get(url,
				TribeInfoList.class);
		if (null == response.getBody().getItems()) {
			response.getBody().setItems(new ArrayList<>());
		}
		return response.getBody();
	}

	private SortedTribeList fetchFeaturedTribeList(
			String queryString)  {
		requireAuthenticated();

		String url = "https://api.backend.example/_ah/api/" + "tribeUserOperations/v1/common/featured_tribes";
		if (queryString != null) {
			url = url + "?" + queryString;
		}

		org.springframework.http.HttpEntity<SortedTribeList> response = restClient.get(url,
				SortedTribeList.class);

		// Featured results use getEntryList rather than getItems, and a null list is normalized in
		// the same way.
		if (null == response.getBody().getEntryList()) {
			response.getBody().setEntryList(new ArrayList<>());
		}
		Log2.logError("C57LOGModule07C57ClientTribeStreamOpsTemplate",
				"Response: " + response.getBody());

		return response.getBody();
	}

}
