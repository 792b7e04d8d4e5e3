package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A POJO representing the client software details wrapping the corresponding details 
 * and the latest details. The class is used for Jackson json <--> POJO conversion. 
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ClientSoftwareDetailsOutput {   
	/**
	 * Describes the version the client asked about; either of these fields may be null when absent
	 * from the response.
	 */
	private ClientSoftwareDetailsUi queried;
	/**
	 * The newest version, so the client can compare it with the queried one to find out whether it
	 * needs an upgrade.
	 */
	private ClientSoftwareDetailsUi latest;

	public ClientSoftwareDetailsUi getQueried() {
		return queried;
	}
	public void setQueried(ClientSoftwareDetailsUi queried) {
		this.queried = queried;
	}
	public ClientSoftwareDetailsUi getLatest() {
		return latest;
	}
	public void setLatest(ClientSoftwareDetailsUi latest) {
		this.latest = latest;
	}
	@Override
	public String toString() {
		return "ClientSoftwareDetailsOutput [queried=" + queried + ", latest="
				+ latest + "]";
	}

	
}
