package com.zenlara.mentor.network.model

/**
 * The name of a circle member, as served by the user profiles endpoint and kept in Realm.
 */
class CircleUserProfile(var userId: String?, var firstName: String?, var lastName: String?) {

    constructor(profile: Profile, userId: String) : this(userId, profile.firstName, profile.lastName)

    constructor(profile: CircleUserProfileRealm) : this(profile.userId, profile.firstName, profile.lastName)
}
