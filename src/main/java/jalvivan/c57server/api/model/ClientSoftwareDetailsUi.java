package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Date;

/**
 * A POJO representing the client software details used in UI representation. 
 * The class is used for Jackson json <--> POJO conversion. 
 *
 */

@JsonIgnoreProperties(ignoreUnknown=true)
public class ClientSoftwareDetailsUi {
	/**
	 * Field types shape the JSON mapping: each Date is converted by Jackson's default date
	 * handling, and unknown fields are skipped.
	 */
	private String clientVersion;  // Client app and version
	private String webServiceUri;  // Web Services URI that the client communicates with
	private String sipServiceUri;   //  SIP Service URI that the client communicates with
    private Date deploymentDate;  // Date when that version of the client was deployed on the server
	/**
	 * Decoded by Jackson, which by default matches the constant name such as ACTIVE, not the
	 * display value returned by getValue.
	 */
	private ClientSoftwareStatus status;  // Status of the client
    private Date expiryDate;       // Date till when that client is valid
	/**
	 * With maintenanceTo, marks a window; no ordering between the two dates is checked here.
	 */
	private Date maintenanceFrom;  // Date from which the client is under maintenance
	private Date maintenanceTo;    // Date till when the client is under maintenance
	/**
	 * Like modifiedAt, these are record timestamps with no comment on their meaning.
	 */
	private Date addedAt;
	private Date modifiedAt;
	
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

	

}
