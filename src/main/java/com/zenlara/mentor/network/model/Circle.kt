package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A circle and its members; lastCheck is when the app last loaded its detail (not sent by the
 * server).
 */
data class Circle(
        @SerializedName("id") var id: String? = null,
        @SerializedName("name") var name: String? = null,
        @SerializedName("code") var code: String? = null,
        @SerializedName("created_at") var createdAt: String? = null,
        @SerializedName("updated_at") var updatedAt: String? = null,
        @SerializedName("owner_id") var ownerId: String? = null,
        @SerializedName("users") var users: List<CircleUser>? = null,
        @SerializedName("users_count") var usersCount: Int? = null,
        @SerializedName("top_user_id") var topUserId: String? = null
) : Serializable {
    var lastCheck: Long = 0
}
