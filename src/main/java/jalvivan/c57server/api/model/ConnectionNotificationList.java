package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A POJO representing a list of connection notifications. The class is used for Jackson json <--> POJO conversion.<br> 
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class ConnectionNotificationList extends PagedResults {
	 /**
	  * Paging fields come from PagedResults; toString shows only the items.
	  */
	 private List<ConnectionNotification> items;

	public List<ConnectionNotification> getItems() {
		return items;
	}

	public void setItems(List<ConnectionNotification> items) {
		this.items = items;
	}

	@Override
	public String toString() {
		return "ConnectionNotificationList [items=" + items + "]";
	}
	
}
