// Stand-in for Simple Facebook's Permission (com.sromku.simple.fb.Permission; the Facebook login
// helper library, which needs the Facebook SDK and can't be had here): the permissions the app asks for.
package com.sromku.simple.fb;

public enum Permission {
    PUBLIC_PROFILE("public_profile"),
    USER_FRIENDS("user_friends"),
    EMAIL("email");

    private final String value;

    Permission(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
