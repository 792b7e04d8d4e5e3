/*
 * Acts as the single HTTP client and session behind a set of service clients. The constructor
 * first hands the ready listener to HttpRestClient, then builds one client per service, passing
 * this registry twice to each constructor. The getters then expose those instances, so every
 * service sends its requests and checks its login through the same shared object.
 */
package jalvivan.remote.client;

import jalvivan.client.ApiClient;
import jalvivan.client.ClientSoftwareService;
import jalvivan.client.ConnectionService;
import jalvivan.client.GcsFileService;
import jalvivan.client.NotificationService;
import jalvivan.client.ServiceMarker;
import jalvivan.client.SettingsService;
import jalvivan.client.SignInService;
import jalvivan.client.TribeCommentService;
import jalvivan.client.TribeListService;
import jalvivan.client.TribeService;
import jalvivan.client.UserProfileService;
import jalvivan.nettribes.api.ReadyListener;

public class ServiceRegistry extends HttpRestClient implements ApiClient {

	/**
	 * Each field is assigned once, in createServices during construction, and is read back only
	 * through its getter.
	 */
	private SignInService userApi;
	private UserProfileService chatApi;
	private ConnectionService profileApi;
	private TribeService tribeManagementApi;
	private TribeCommentService tribeUserOpsApi;
	private TribeListService tribeStreamApi;
	private ServiceMarker pushApi;
	private NotificationService searchApi;
	private ClientSoftwareService friendApi;
	private SettingsService settingsApi;
	private GcsFileService reportApi;

	/**
	 * super must run first so the HttpRestClient part holds the listener before init hands this
	 * object to the service clients.
	 */
	public ServiceRegistry(ReadyListener scanCompletedListener) {
		super(scanCompletedListener);
		init();
	}

	public SignInService getUserApi() {
		return userApi;
	}
	@Override
	public UserProfileService getProfileService() {
		return chatApi;
	}
	@Override
	public ConnectionService getConnectionService() {
		return profileApi;
	}
	public TribeService getTribeManagementApi() {
		return tribeManagementApi;
	}
	public TribeCommentService getTribeUserOpsApi() {
		return tribeUserOpsApi;
	}
	@Override
	public TribeListService getTribeListService() {
		return tribeStreamApi;
	}
	public ServiceMarker getPushApi() {
		return pushApi;
	}
	public NotificationService getSearchApi() {
		return searchApi;
	}
	public ClientSoftwareService getFriendApi() {
		return friendApi;
	}
	public SettingsService getSettingsApi() {
		return settingsApi;
	}
	public GcsFileService getReportApi() {
		return reportApi;
	}

	private void init() {
		createServices();
	}

	/**
	 * For clients such as SettingsClient, the first argument is the RestClient that requests go
	 * through and the second is the AuthSession that their AuthenticatedService base receives;
	 * this registry fills both roles.
	 */
	private void createServices() {
		chatApi = new UserProfileClient(this, this);
		userApi = new AuthClient(this, this);
		profileApi = new ConnectionsClient(this, this);
		tribeManagementApi = new TribeManagementClient(this, this);
		tribeUserOpsApi = new TribeUserOpsClient(this, this);
		tribeStreamApi = new TribeStreamClient(this, this);
		pushApi = new ClientBackedService(this, this);
		searchApi = new NotificationServiceImpl(this, this);
		friendApi = new SoftwareDetailsClient(this, this);
		settingsApi = new SettingsClient(this, this);
		reportApi = new FileUploadClient(this, this);
	}
}
