/*
 * Mutable settings bean that Jackson fills from JSON through its setters, skipping properties it
 * does not know rather than failing.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A POJO representing the AddFriend view display settings. The class is used for Jackson
 * json <--> POJO conversion.<br> 
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class AddFriendsDisplaySettings {
	 /**
	  * Primitive int, as are the next two fields, so any of them absent from the JSON stays 0
	  * instead of null.
	  */
	 private int resyncPeriod;    //  resync display settings period
	 private int clicksToContactView;
	 private int contactViewPeriod;
	 private ClientHomeView clientHomeView; // ClientHomeView enum
	 /**
	  * Jackson derives the JSON key launchImageuri, with a lowercase u, from the getter and setter
	  * names, so renaming those methods changes the key the client must send.
	  */
	 private String launchImageuri; //App launch image URI

	public int getResyncPeriod() {
		return resyncPeriod;
	}

	public void setResyncPeriod(int resyncPeriod) {
		this.resyncPeriod = resyncPeriod;
	}

	public int getClicksToContactView() {
		return clicksToContactView;
	}

	public void setClicksToContactView(int clicksToContactView) {
		this.clicksToContactView = clicksToContactView;
	}

	public int getContactViewPeriod() {
		return contactViewPeriod;
	}

	public void setContactViewPeriod(int contactViewPeriod) {
		this.contactViewPeriod = contactViewPeriod;
	}

	public ClientHomeView getClientHomeView() {
		return clientHomeView;
	}

	public void setClientHomeView(ClientHomeView clientHomeView) {
		this.clientHomeView = clientHomeView;
	}

	public String getLaunchImageuri() {
		return launchImageuri;
	}

	public void setLaunchImageuri(String launchImageuri) {
		this.launchImageuri = launchImageuri;
	}

	/**
	 * Prints every field; a null enum or URI shows as the text null.
	 */
	@Override
	public String toString() {
		return "AddFriendsDisplaySettings [resyncPeriod=" + resyncPeriod
				+ ", clicksToContactView=" + clicksToContactView
				+ ", contactViewPeriod=" + contactViewPeriod
				+ ", clientHomeView=" + clientHomeView + ", launchImageuri="
				+ launchImageuri + "]";
	}
	 

}
