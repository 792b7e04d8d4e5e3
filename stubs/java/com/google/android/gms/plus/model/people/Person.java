// Stand-in for Google+'s Person (com.google.android.gms.plus.model.people.Person, Play services):
// the signed-in person, whose id is made from the account name (the same id for the same account).
package com.google.android.gms.plus.model.people;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Person {
    private final String id;

    public Person(String accountName) {
        id = Long.toString(UUID.nameUUIDFromBytes(("google:" + accountName).getBytes(StandardCharsets.UTF_8))
                .getMostSignificantBits() & Long.MAX_VALUE);
    }

    public String getId() {
        return id;
    }
}
