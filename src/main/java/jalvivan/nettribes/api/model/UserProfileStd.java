/*
 * Persists a user profile as an ORMLite row in the "UserProfileStd" table, adding connection state
 * and follow flags to the profile fields inherited from UserProfileCompact. Rows are built either
 * empty by the ORM or by copying another profile with the copy constructor. The string constants
 * give query code the column names for these fields.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.C57Boolean;
import jalvivan.c57server.api.model.ConnectionStatus;
import jalvivan.c57server.api.model.ConnectionType;

@DatabaseTable(tableName = "UserProfileStd")
public class UserProfileStd extends UserProfileCompact
{
	@DatabaseField
	protected ConnectionStatus	connectionStatus;

	@DatabaseField
	protected ConnectionType	connectionType;

	@DatabaseField
	protected C57Boolean		canConnect;

	@DatabaseField
	protected boolean			follower;

	@DatabaseField
	protected boolean			following;

	public boolean isFollower() {
		return follower;
	}

	public void setFollower(boolean follower) {
		this.follower = follower;
	}

	public boolean isFollowing() {
		return following;
	}

	public void setFollowing(boolean following) {
		this.following = following;
	}

	/**
	 * ORMLite creates instances reflectively through a no-argument constructor when reading rows,
	 * so this must stay.
	 */
	public UserProfileStd() {
	}

	/**
	 * Copies every inherited and own field through the getters, sharing the referenced values
	 * rather than cloning them; a null argument throws NullPointerException, and a field added
	 * here or in the parent is lost in copies unless it is also added to this list.
	 */
	public UserProfileStd(UserProfileStd data)
	{
		this.canConnect = data.getCanConnect();
		this.connectionStatus = data.getConnectionStatus();
		this.connectionType = data.getConnectionType();
		this.displayName = data.getDisplayName();
		this.pictureUri = data.getPictureUri();
		this.presence = data.getPresence();
		this.presenceMessage = data.getPresenceMessage();
		this.useDefaultPicture = data.getUseDefaultPicture();
		this.userId = data.getUserId();
		this.follower = data.isFollower();
		this.following = data.isFollowing();
	}

	public ConnectionStatus getConnectionStatus() {
		return connectionStatus;
	}

	public void setConnectionStatus(ConnectionStatus connectionStatus) {
		this.connectionStatus = connectionStatus;
	}

	public ConnectionType getConnectionType() {
		return connectionType;
	}

	public void setConnectionType(ConnectionType connectionType) {
		this.connectionType = connectionType;
	}

	public C57Boolean getCanConnect() {
		return canConnect;
	}

	public void setCanConnect(C57Boolean canConnect) {
		this.canConnect = canConnect;
	}

	public static final String FOLLOWER							= "follower";
	public static final String FOLLOWING						= "following";
	public static final String CAN_CONNECT_FIELD				= "canConnect";
	public static final String	CONNECTION_STATUS_FIELD_NAME	= "connectionStatus";
	public static final String	CONNECTION_TYPE_FIELD_NAME		= "connectionType";

	/**
	 * Lists this class's own fields first, then the inherited ones.
	 */
	@Override
	public String toString() {
		return "UserProfileStd [connectionStatus=" + connectionStatus + ", connectionType=" + connectionType + ", canConnect=" + canConnect + ", follower=" + follower + ", following=" + following + ", userId=" + userId + ", displayName=" + displayName
				+ ", useDefaultPicture=" + useDefaultPicture + ", pictureUri=" + pictureUri + ", presence=" + presence + ", presenceMessage=" + presenceMessage + "]";
	}
}
