/*
 * Turns each TribeService call into one request on a tribe-management endpoint, splicing the tribe
 * id into the path as given and returning the deserialized body. When the server expects a
 * different input from the method's parameters, the method first assembles a request model: this
 * applies to info updates, visibility, captions, user events, boosting and featuring. Lifecycle
 * calls post to per-tribe action paths. Boost and feature go to admin-operation paths that carry
 * the id in the body instead.
 */
package jalvivan.remote.client;

import jalvivan.c57server.api.model.CreateTribeRequest;
import jalvivan.c57server.api.model.CustomVisibilityGrp;
import jalvivan.c57server.api.model.EditImageCaption;
import jalvivan.c57server.api.model.PublishTribeInputParameters;
import jalvivan.c57server.api.model.TribeBoostInputParameters;
import jalvivan.c57server.api.model.TribeFeatureInputParameters;
import jalvivan.c57server.api.model.TribeInfo;
import jalvivan.c57server.api.model.TribeMediaStats;
import jalvivan.c57server.api.model.TribeUserEvent;
import jalvivan.c57server.api.model.TribeUserEventInfo;
import jalvivan.c57server.api.model.TribeVisibility;
import jalvivan.c57server.api.model.UpdateTrailCoverInput;
import jalvivan.client.AuthSession;
import jalvivan.client.RestClient;
import jalvivan.client.TribeService;
import jalvivan.nettribes.api.model.PlaylistInDrive;
import jalvivan.nettribes.api.model.UpdateTribeInfoRequest;
import jalvivan.nettribes.api.model.UpdateTribeVisibilityRequest;
import belneto.nettribes.logging.Log2;

public class TribeManagementClient extends AuthenticatedService implements
		TribeService {

	private final RestClient restClient;

	public TribeManagementClient(RestClient restClient, AuthSession authSession) {
		super(authSession);
		this.restClient = restClient;

	}

	/* Tribe related Management APIs */
	@Override
	public TribeInfo createTribe(CreateTribeRequest input)  {
		// Unlike the other lifecycle calls, it takes no tribe id and posts to the tribes
		// collection itself.
		org.springframework.http.HttpEntity<TribeInfo> response = restClient.post("https://api.backend.example/_ah/api/" +
				"tribeManagementOperations/v1/tribes", input,
				TribeInfo.class);
		return response.getBody();
	}

	/**
	 * Posts to the tribe's /start endpoint with no body.
	 */
	@Override
	public TribeInfo startTribe(String tribeId)  {
		org.springframework.http.HttpEntity<TribeInfo> response = restClient.post("https://api.backend.example/_ah/api/" + "tribeManagementOperations/v1/" +
				"tribes/" + tribeId + "/start", null, TribeInfo.class);
		return response.getBody();
	}

	@Override
	public TribeInfo endTribe(String tribeId)
			 {
		// Has the same shape as startTribe but uses the end action; for example, tribeId "t1"
		// posts an empty body to tribes/t1/end.
		org.springframework.http.HttpEntity<TribeInfo> response = restClient.post("https://api.backend.example/_ah/api/" +
				"tribeManagementOperations/v1/tribes/" + tribeId + "/end", null, TribeInfo.class);
		return response.getBody();
	}

	@Override
	public String deleteTribe(String tribeId)  {
		// Sends DELETE on the tribe's own path and returns the reply as raw text rather than as a
		// model.
		org.springframework.http.HttpEntity<String> response = restClient.delete("https://api.backend.example/_ah/api/" + "tribeManagementOperations/v1/" +
				"tribes/" + tribeId, String.class);
		return response.getBody();
	}

	@Override
	public TribeInfo publishTribe(String tribeId,
			PublishTribeInputParameters input)  {
		// The publish parameters travel as the body; the path alone identifies the tribe.
		org.springframework.http.HttpEntity<TribeInfo> response = restClient.post("https://api.backend.example/_ah/api/" +
				"tribeManagementOperations/v1/tribes/" + tribeId + "/publish", input
				,TribeInfo.class);
		return response.getBody();
	}

	@Override
	public String updateTrailCover(String tribeId, UpdateTrailCoverInput input)  {
		// Returns the set_trail_cover reply as plain text instead of as a TribeInfo.
		org.springframework.http.HttpEntity<String> response = restClient.post("https://api.backend.example/_ah/api/" +
				"tribeManagementOperations/v1/tribes/" + tribeId + "/set_trail_cover",
				input, String.class);
		return response.getBody();
	}

	@Override
	public TribeInfo recordUserEvent(String tribeId, String userIdentity,
			TribeUserEvent tribeUserEvent)  {
		// The user identity and the event are wrapped into one TribeUserEventInfo because post
		// sends a single body object.
		TribeUserEventInfo requestModel = new TribeUserEventInfo(userIdentity,
				tribeUserEvent);
		org.springframework.http.HttpEntity<TribeInfo> response = restClient.post("https://api.backend.example/_ah/api/" +
				"tribeManagementOperations/v1/tribes/" + tribeId + "/user_event",
				requestModel, TribeInfo.class);
		return response.getBody();
	}

	@Override
	public TribeInfo updateTribe(String tribeId, String title,
			String caption)  {
		// The caption argument is stored in the request's description field, while the title is
		// set as given.
		UpdateTribeInfoRequest updateTribeInfoRequest = new UpdateTribeInfoRequest();
		updateTribeInfoRequest.setTitle(title);
		updateTribeInfoRequest.setDescription(caption);
		org.springframework.http.HttpEntity<TribeInfo> response = restClient.post("https://api.backend.example/_ah/api/" +
				"tribeManagementOperations/v1/tribes/" + tribeId + "/update_tribe_info",
				updateTribeInfoRequest, TribeInfo.class);
		return response.getBody();
	}

	@Override
	public TribeInfo updateVisibility(String tribeId,
			TribeVisibility tribeVisibility, CustomVisibilityGrp input)
			 {
		UpdateTribeVisibilityRequest updateTribeVisibilityRequest = new UpdateTribeVisibilityRequest();
		updateTribeVisibilityRequest.setVisibility(tribeVisibility);
		// Only the user-id list is copied from the custom group, and a null input throws
		// NullPointerException here before any request is sent.
		updateTribeVisibilityRequest.setUserIdList(input.getUserIdList());
		org.springframework.http.HttpEntity<TribeInfo> response = restClient.post(
				"https://api.backend.example/_ah/api/" + "tribeManagementOperations/v1/tribes/" + tribeId
						+ "/update_settings", updateTribeVisibilityRequest,
				TribeInfo.class);
		return response.getBody();
	}

	@Override
	public TribeInfo updateMediaStats(String tribeId, TribeMediaStats input)
			 {
		// Posts the stats model to the export_media_stats action and returns the updated
		// TribeInfo.
		org.springframework.http.HttpEntity<TribeInfo> response = restClient.post(
				"https://api.backend.example/_ah/api/" + "tribeManagementOperations/v1/tribes/" + tribeId
						+ "/export_media_stats", input, TribeInfo.class);
		return response.getBody();
	}

	@Override
	public CustomVisibilityGrp getVisibilityGroup(
			String tribeId)  {
		org.springframework.http.HttpEntity<CustomVisibilityGrp> response = restClient
				.get("https://api.backend.example/_ah/api/"
						+ "tribeManagementOperations/v1/tribes/" + tribeId
						+ "/visibility_group", CustomVisibilityGrp.class);
		// getBody is read once for logging and again for the return, and both calls yield the same
		// object from the entity.
		Log2.logInfo("C57ClientTribeMgmtOpsTemplate",
				" RESPONSE BODY - " + response.getBody());

		return response.getBody();
	}

	@Override
	public jalvivan.c57server.api.model.StringBuffer exportPlaylistToDrive(PlaylistInDrive input, String tribeId)
			 {
		// The response type is the model StringBuffer class from the server API package, so it is
		// fully qualified to keep it apart from java.lang.StringBuffer.
		org.springframework.http.HttpEntity<jalvivan.c57server.api.model.StringBuffer> response = restClient.post(
				"https://api.backend.example/_ah/api/" + "tribeManagementOperations/v1/tribes/" + tribeId
						+ "/add_trail_pictures", input,
						jalvivan.c57server.api.model.StringBuffer.class);

		Log2.logInfo("C57ClientTribeMgmtOpsTemplate", "RESPONSE BODY - "
				+ response.getBody());

		return response.getBody();
	}

	@Override
	public TribeInfo editImageCaption(String tribeId, String imageUrl, String caption)
			 {
		// The caption and image URI name which picture's text changes, while the tribe id goes in
		// the path.
		EditImageCaption editImageCaption = new EditImageCaption() ;
		editImageCaption.setImageCaption(caption);
		editImageCaption.setImageUri(imageUrl);
		org.springframework.http.HttpEntity<TribeInfo> response = restClient.post("https://api.backend.example/_ah/api/" +
				"tribeManagementOperations/v1/tribes/" + tribeId + "/edit_caption",
				editImageCaption, TribeInfo.class);
		 Log2.logInfo("C57ClientTribeMgmtOpsTemplate", "RESPONSE BODY - "
		 + response.getBody());

		return response.getBody();
	}

	@Override
	public void boostTribe(String tribeId,
			boolean sendNotification, boolean featuredTribe, boolean featuredNotification)
			 {
		// A null tribeId is only logged at debug level; the request model is still built and
		// posted with that null.
		if (null == tribeId) {
			Log2.logDebug("C57ClientTribeMgmtOpsTemplate", "Tribe Id is null");
		}
		// Arguments go to the constructor by position: id, sendNotification, featuredTribe,
		// featuredNotification; swapping the three booleans would set the wrong flags without any
		// error.
		TribeBoostInputParameters requestModel = new TribeBoostInputParameters(tribeId,
				sendNotification, featuredTribe, featuredNotification);
		// The text reply is discarded, so the method returns nothing to report the outcome.
		restClient.post("https://api.backend.example/_ah/api/" +
				"tribeManagementOperations/v1/tribe_admin_ops/boost_tribe_to_all_Users",
				requestModel, String.class);
	}

	/**
	 * Posts to the feature_tribe admin endpoint. As above, a null id is logged and still sent.
	 */
	@Override
	public void featureTribe(String tribeId)  {
		if (null == tribeId) {
			Log2.logDebug("C57ClientTribeMgmtOpsTemplate", "Tribe Id is null");
		}
		// The id travels in the request body because the feature_tribe path carries none.
		TribeFeatureInputParameters requestModel = new TribeFeatureInputParameters(
				tribeId);
		restClient.post("https://api.backend.example/_ah/api/" + "tribeManagementOperations/v1/" +
				"tribe_admin_ops/feature_tribe", requestModel, String.class);
	}

}
