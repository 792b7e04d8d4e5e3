/*
 * Persists one client version record as an ORMLite row in the "VersionInfo" table, keyed by its
 * version type. A record holds the version string, web and SIP service URIs, a status, deployment,
 * expiry and maintenance dates, and timestamps for when the row was added, modified and last
 * checked. Callers fill it through the setters and query it by the column-name constants.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import jalvivan.c57server.api.model.ClientSoftwareStatus;

import java.util.Date;

@DatabaseTable(tableName = "VersionInfo")
public class VersionInfo
{
	/**
	 * The caller-supplied string is the primary key, so it must be set before the row is created;
	 * writing another object with the same versionType targets the same row instead of adding one.
	 */
	@DatabaseField(id = true)
	private String				versionType;

	@DatabaseField
	private String				clientVersion;

	@DatabaseField
	private String				webServiceUri;

	@DatabaseField
	private String				sipServiceUri;

	@DatabaseField
	private Date				deploymentDate;

	@DatabaseField
	private ClientSoftwareStatus	status;

	@DatabaseField
	private Date				expiryDate;

	/**
	 * Together with maintenanceTo this describes a maintenance window, but nothing here checks
	 * that both are set or that maintenanceFrom comes first.
	 */
	@DatabaseField
	private Date				maintenanceFrom;

	@DatabaseField
	private Date				maintenanceTo;

	@DatabaseField
	private Date				addedAt;

	@DatabaseField
	private Date				modifiedAt;

	@DatabaseField
	private Date				lastCheckedAt;

	public String getVersionType() {
		return versionType;
	}

	public void setVersionType(String versionType) {
		this.versionType = versionType;
	}

	public String getClientVersion() {
		return clientVersion;
	}

	public void setClientVersion(String clientVersion) {
		this.clientVersion = clientVersion;
	}

	public String getWebServiceUri() {
		return webServiceUri;
	}

	public void setWebServiceUri(String webServiceUri) {
		this.webServiceUri = webServiceUri;
	}

	public String getSipServiceUri() {
		return sipServiceUri;
	}

	public void setSipServiceUri(String sipServiceUri) {
		this.sipServiceUri = sipServiceUri;
	}

	public Date getDeploymentDate() {
		return deploymentDate;
	}

	public void setDeploymentDate(Date deploymentDate) {
		this.deploymentDate = deploymentDate;
	}

	public ClientSoftwareStatus getStatus() {
		return status;
	}

	public void setStatus(ClientSoftwareStatus status) {
		this.status = status;
	}

	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}

	public Date getMaintenanceFrom() {
		return maintenanceFrom;
	}

	public void setMaintenanceFrom(Date maintenanceFrom) {
		this.maintenanceFrom = maintenanceFrom;
	}

	public Date getMaintenanceTo() {
		return maintenanceTo;
	}

	public void setMaintenanceTo(Date maintenanceTo) {
		this.maintenanceTo = maintenanceTo;
	}

	public Date getAddedAt() {
		return addedAt;
	}

	public void setAddedAt(Date addedAt) {
		this.addedAt = addedAt;
	}

	public Date getModifiedAt() {
		return modifiedAt;
	}

	public void setModifiedAt(Date modifiedAt) {
		this.modifiedAt = modifiedAt;
	}

	public Date getLastCheckedAt() {
		return lastCheckedAt;
	}

	public void setLastCheckedAt(Date lastCheckedAt) {
		this.lastCheckedAt = lastCheckedAt;
	}

	/**
	 * Each value equals its field name, the column name ORMLite uses when none is given, so
	 * renaming a field also requires changing its constant.
	 */
	public static final String	VERSION_TYPE_FIELD_NAME			= "versionType";
	public static final String	VERSION_FIELD_NAME				= "clientVersion";
	public static final String	WEB_URI_FIELD_NAME				= "webServiceUri";
	public static final String	SIP_URI_FIELD_NAME				= "sipServiceUri";
	public static final String	DEPLOYED_DATE_FIELD_NAME		= "deploymentDate";
	public static final String	SOFTWARE_STATUS_FIELD_NAME		= "status";
	public static final String	EXPIRY_DATE_FIELD_NAME			= "expiryDate";
	public static final String	MAINTENANCE_FROM_FIELD_NAME		= "maintenanceFrom";
	public static final String	MAINTENANCE_TO_FIELD_NAME		= "maintenanceTo";
	public static final String	ADDED_AT_FIELD_NAME				= "addedAt";
	public static final String	MODIFIED_AT_FIELD_NAME			= "modifiedAt";
	public static final String	LAST_CHECKED_TIME_FIELD_NAME	= "lastCheckedAt";

	/**
	 * Includes neither versionType nor lastCheckedAt, so this text alone does not show which row
	 * it came from.
	 */
	@Override
	public String toString() {
		return "VersionInfo [clientVersion=" + clientVersion + ", webServiceUri=" + webServiceUri + ", sipServiceUri=" + sipServiceUri + ", deploymentDate=" + deploymentDate + ", status=" + status + ", expiryDate=" + expiryDate
				+ ", maintenanceFrom=" + maintenanceFrom + ", maintenanceTo=" + maintenanceTo + ", addedAt=" + addedAt + ", modifiedAt=" + modifiedAt + "]";
	}
}
