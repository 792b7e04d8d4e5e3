// Stand-in for Simple Facebook's Privacy (com.sromku.simple.fb.entities.Privacy; the Facebook login
// helper library, which can't be had here): who may see a post.
package com.sromku.simple.fb.entities;

public class Privacy {
    public enum PrivacySettings {
        EVERYONE, ALL_FRIENDS, SELF
    }
}
