/*
 * Stores a user's subscription expiry as one table row keyed by user id; the constants give the
 * column names for use in queries.
 */
package jalvivan.nettribes.api.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.Date;

/**
 * This holds the account settings
 */
@DatabaseTable(tableName = "AccountSettings")
public class AccountSettings {
    public static final String SUBSCRIPTION_EXPIRES_FIELD = "subscriptionExpires";
    public static final String USER_ID_FIELD = "userId";
    @DatabaseField(id = true)
    private String userId;
    /**
     * Uses ORMLite's default date persistence, not the DATE_LONG type seen in CachedTimestamps.
     */
    @DatabaseField
    private Date subscriptionExpires;

    /**
     * ORMLite needs this no-argument constructor to create objects when it reads rows.
     */
    public AccountSettings() {
	super();
    }

    /**
     * Sets only the key, leaving subscriptionExpires null until setSubscriptionExpires is called.
     */
    public AccountSettings(String userId) {
	super();
	this.userId = userId;
    }

    public String getUserId() {
	return userId;
    }

    public void setUserId(String userId) {
	this.userId = userId;
    }

    public Date getSubscriptionExpires() {
	return subscriptionExpires;
    }

    public void setSubscriptionExpires(Date subscriptionExpires) {
	this.subscriptionExpires = subscriptionExpires;
    }

    @Override
    public String toString() {
	return "AccountSettings [userId=" + userId + ", subscriptionExpires=" + subscriptionExpires + "]";
    }

}
