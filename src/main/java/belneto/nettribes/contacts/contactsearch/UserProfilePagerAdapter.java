/*
 * Decides the profile screen's pages from whether the shown user is the current user and from the
 * activity's follower counts. For the own profile, page 0 is the user's tribes, and there is one
 * more page for each non-zero count, a followers list and/or a following list. For another user,
 * page 0 is their tribes and page 1 their friends, unless their connections are hidden. getItem
 * also stores each created fragment in the matching activity field. For the own profile, the
 * counts must be set on the activity before getCount or getItem runs.
 */
package belneto.nettribes.contacts.contactsearch;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import belneto.nettribes.wall.MyTribesFragment;
import belneto.nettribes.wall.OtherUsersTribesFragment;

/**
 * Pager adapter for the profile screen. getItem(i) gives the page, getCount() the page count and getPageTitle(i) the
 * title.
 */
public class UserProfilePagerAdapter extends android.support.v4.app.FragmentPagerAdapter {

    final UserProfileActivity profileActivity;

    public UserProfilePagerAdapter(UserProfileActivity a, FragmentManager fm) {
        super(fm);
        profileActivity = a;
    }

    @Override
    public Fragment getItem(int i) {
        Fragment fragment = null;
        switch (i) {
            case 0:

                if (profileActivity.app.getSelfId().equals(
                        profileActivity.profileUserId)) {
                    profileActivity.tribesFragment = new MyTribesFragment();
                    fragment = profileActivity.tribesFragment;
                } else {
                    profileActivity.tribesFragment = new OtherUsersTribesFragment();
                    fragment = profileActivity.tribesFragment;
                }

                break;

            case 1:

                if (profileActivity.app.getSelfId().equals(
                        profileActivity.profileUserId)) {

                    // With no followers the followers page is absent, so page 1 becomes the
                    // following list; otherwise followers take page 1 and following takes page 2.
                    if (profileActivity.numFollowers.intValue() == 0) {

                        profileActivity.followingFragment = new MyFollowingList();
                        fragment = profileActivity.followingFragment;
                    } else {
                        profileActivity.followersFragment = new MyFollowersList();
                        fragment = profileActivity.followersFragment;
                    }
                } else {

                    profileActivity.friendsFragment = new UserContactsFragment();
                    fragment = profileActivity.friendsFragment;

                }
                break;
            // Page 2 exists only for the own profile with both counts non-zero; for any other user
            // this returns null.
            case 2:
                if (profileActivity.app.getSelfId().equals(
                        profileActivity.profileUserId)) {
                    profileActivity.followingFragment = new MyFollowingList();
                    fragment = profileActivity.followingFragment;
                }

                break;

        }

        return fragment;
    }

    @Override
    public int getCount() {
        int frnds;
        if (profileActivity.app.getSelfId()
                .equals(profileActivity.profileUserId)) {

            // For example, 0 followers and 0 following give 1 page, 4 and 0 give 2, and 4 and 2
            // give 3.
            if (profileActivity.numFollowers.intValue() == 0
                    && profileActivity.numFollowing.intValue() == 0) {
                frnds = 1;

            } else if (profileActivity.numFollowers.intValue() != 0
                    && profileActivity.numFollowing.intValue() == 0
                    || profileActivity.numFollowers.intValue() == 0
                    && profileActivity.numFollowing.intValue() != 0) {
                frnds = 2;
            } else {
                frnds = 3;
            }

        } else {
            // Another user has Posts and Friends, or only Posts when they are the
            // hiddenConnectionsUserId user.
            if (profileActivity.hiddenConnectionsUserId.equals(profileActivity.profileUserId))
                frnds = 1;
            else
                frnds = 2;
        }

        return frnds;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        String strFollowing, strFollowers;
        switch (position) {
            case 0:

                if (profileActivity.app.getSelfId().equals(
                        profileActivity.profileUserId)) {
                    String s = "Posts";
                    return s;
                } else {
                    String s = "Posts";
                    return s;
                }
            case 1:

                if (profileActivity.app.getSelfId().equals(
                        profileActivity.profileUserId)) {

                    // The titles mirror getItem: for example, 0 followers and 7 following title
                    // page 1 "Following (7)".
                    if (profileActivity.numFollowers.intValue() == 0) {

                        strFollowing = "Following (" + profileActivity.numFollowing + ")";
                        return strFollowing;
                    } else {

                        strFollowers = "Followers (" + profileActivity.numFollowers + ")";
                        return strFollowers;
                    }

                } else {
                    String s = "Friends";
                    return s;
                }
            case 2:
                if (profileActivity.app.getSelfId().equals(
                        profileActivity.profileUserId)) {

                    strFollowing = "Following (" + profileActivity.numFollowing + ")";
                    return strFollowing;
                } else {
                    String s = "Friends";
                    return s;
                }

        }
        // Positions past 2 get a numbered fallback title, so position 3 gives Section 4.
        return "Section " + (position + 1);
    }
}
