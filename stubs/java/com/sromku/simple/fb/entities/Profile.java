// Stand-in for Simple Facebook's Profile (com.sromku.simple.fb.entities.Profile; the Facebook login
// helper library, which can't be had here): the signed-in user's Facebook profile (its id).
package com.sromku.simple.fb.entities;

public class Profile {
    private final String id;

    public Profile(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
