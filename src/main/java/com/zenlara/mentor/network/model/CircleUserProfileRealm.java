/*
 * Stores a circle member's id and name in Realm. It is built from a CircleUserProfile, and
 * CircleUserProfile has a constructor that reads it back, so names pass both ways between the two
 * types.
 */
package com.zenlara.mentor.network.model;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * A circle member's profile as stored in Realm, keyed by userId.
 */
public class CircleUserProfileRealm extends RealmObject {
    /**
     * Primary key: Realm holds one profile per userId.
     */
    @PrimaryKey
    private String userId;
    private String firstName;
    private String lastName;

    public CircleUserProfileRealm() {
    }

    /**
     * Copies all three values as they are, nulls included.
     */
    public CircleUserProfileRealm(CircleUserProfile profile) {
        userId = profile.getUserId();
        firstName = profile.getFirstName();
        lastName = profile.getLastName();
    }

    public String getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
