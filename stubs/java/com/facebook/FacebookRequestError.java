// Stand-in for the Facebook SDK's FacebookRequestError (com.facebook.FacebookRequestError): the error
// that a FacebookServiceException carries, with its category.
package com.facebook;

public final class FacebookRequestError {
    public enum Category {
        LOGIN_RECOVERABLE, OTHER, TRANSIENT
    }

    private final Category category;

    public FacebookRequestError(Category category) {
        this.category = category;
    }

    public Category getCategory() {
        return category;
    }
}
