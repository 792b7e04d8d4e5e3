// Stand-in for Google+ sign-in (com.google.android.gms.plus.Plus, Play services), which can't be had
// here. AccountApi and PeopleApi answer from the GoogleApiClient stand-in's signed-in device account.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api<PlusOptions> API = new Api<PlusOptions>("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");
    public static final Account AccountApi = new Account();
    public static final People PeopleApi = new People();

    private Plus() {
    }

    public static final class PlusOptions {
        private PlusOptions() {
        }

        public static Builder builder() {
            return new Builder();
        }

        public static final class Builder {
            public PlusOptions build() {
                return new PlusOptions();
            }
        }
    }

    public static final class Account {
        public void clearDefaultAccount(GoogleApiClient client) {
            client.clearAccount();
        }

        public String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }
    }

    public static final class People {
        /** The signed-in person, or null when the client has no account. */
        public Person getCurrentPerson(GoogleApiClient client) {
            String accountName = client.getAccountName();
            return accountName == null ? null : new Person(accountName);
        }
    }
}
