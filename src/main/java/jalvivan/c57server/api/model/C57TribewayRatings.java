/*
 * Bean with one rating number, a trigger string and a list of issue DTOs, read and written by
 * Jackson with unknown properties ignored.
 */
package jalvivan.c57server.api.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * A POJO representing a Tribeway rating. The class is used for Server <--> Client communication.<br> 
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class C57TribewayRatings {
     /**
      * Primitive int, so a rating missing from the JSON reads as 0.
      */
     private int rating;
     private String trigger;
     private List<TribewayUserRatingIssueDto> issueList;
     
	public int getRating() {
		return rating;
	}
	public void setRating(int rating) {
		this.rating = rating;
	}
	public List<TribewayUserRatingIssueDto> getIssueList() {
		return issueList;
	}
	/**
	 * Stores the list reference itself, so the caller and this object share one list.
	 */
	public void setIssueList(List<TribewayUserRatingIssueDto> issueList) {
		this.issueList = issueList;
	}
	public String getTrigger() {
		return trigger;
	}
	public void setTrigger(String trigger) {
		this.trigger = trigger;
	}
	@Override
	public String toString() {
		return "C57TribewayRatings [rating=" + rating + ", trigger=" + trigger
				+ ", issueList=" + issueList + "]";
	}



}
