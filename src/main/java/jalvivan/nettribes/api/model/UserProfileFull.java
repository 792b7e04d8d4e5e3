/*
 * Extends UserProfileCache with profile-page details: name parts, birth date, gender, email ids,
 * connection counts and follower counts. Neither constructor sets any of the fields added here.
 * The copy constructor fills only what the parent constructor copies, and the rest must be set one
 * by one through setters. The counts are boxed Integers, so a count that was never set reads as
 * null rather than zero, and unboxing it throws.
 */
package jalvivan.nettribes.api.model;

import jalvivan.c57server.api.model.EmailIdItem;
import jalvivan.c57server.api.model.Gender;
import java.util.Date;
import java.util.List;

/**
 * The standard profile plus the personal details shown on a profile page.
 */
public class UserProfileFull extends UserProfileCache {

	/**
	 * The setter stores the given Date reference rather than a copy, so later changes the caller
	 * makes to that Date show here.
	 */
	private Date dob;
	private Gender gender;
	private String firstName;
	private String middleName;
	private String lastName;
	private Integer numberOfMutualConnections;
	/**
	 * The setter keeps the given list itself, so items the caller adds or removes later also
	 * appear in this profile.
	 */
	private List<EmailIdItem> emailIds;
	private Integer numberOfConnections;
	private Date memberSince;
	private Integer numFollowers;
	private Integer numFollowing;

	public Date getDob() {
		return dob;
	}

	public void setDob(final Date dob) {
		this.dob = dob;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(final Gender gender) {
		this.gender = gender;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(final String firstName) {
		this.firstName = firstName;
	}

	public String getMiddleName() {
		return middleName;
	}

	public void setMiddleName(final String middleName) {
		this.middleName = middleName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(final String lastName) {
		this.lastName = lastName;
	}

	public Integer getNumberOfMutualConnections() {
		return numberOfMutualConnections;
	}

	public void setNumberOfMutualConnections(final Integer numberOfMutualConnections) {
		this.numberOfMutualConnections = numberOfMutualConnections;
	}

	public List<EmailIdItem> getEmailIds() {
		return emailIds;
	}

	public void setEmailIds(final List<EmailIdItem> emailIds) {
		this.emailIds = emailIds;
	}

	public Integer getNumberOfConnections() {
		return numberOfConnections;
	}

	public void setNumberOfConnections(final Integer numberOfConnections) {
		this.numberOfConnections = numberOfConnections;
	}

	public Date getMemberSince() {
		return memberSince;
	}

	public void setMemberSince(final Date memberSince) {
		this.memberSince = memberSince;
	}

	public Integer getNumFollowers() {
		return numFollowers;
	}

	public void setNumFollowers(final Integer numFollowers) {
		this.numFollowers = numFollowers;
	}

	public Integer getNumFollowing() {
		return numFollowing;
	}

	public void setNumFollowing(final Integer numFollowing) {
		this.numFollowing = numFollowing;
	}

	public UserProfileFull() {
		super();
	}

	/**
	 * Copies the standard fields of the given profile.
	 */
	public UserProfileFull(UserProfileStd data) {
		// Accepts a UserProfileStd while the parent is UserProfileCache, so what gets copied
		// depends entirely on that parent constructor. None of the fields declared in this class
		// are filled by it.
		super(data);
	}

	@Override
	public String toString() {
		// Prints only the fields declared here. Parent fields such as the user id do not appear,
		// because super.toString() is not called.
		return "UserProfileFull [dob=" + dob + ", gender=" + gender + ", firstName=" + firstName + ", middleName=" + middleName + ", lastName=" + lastName + ", numberOfMutualConnections=" + numberOfMutualConnections + ", emailIds=" + emailIds + ", numberOfConnections=" + numberOfConnections + ", memberSince=" + memberSince + ", numFollowers=" + numFollowers + ", numFollowing=" + numFollowing + "]";
	}

}
