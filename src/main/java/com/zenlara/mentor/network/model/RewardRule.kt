/*
 * Gson-mapped, serializable reward rule holding its name, cadence, required facts, points and
 * badge details. Identity rests on the name alone: equals and hashCode compare only name, so two
 * rules with the same name but different points count as equal in sets and map keys.
 */
package com.zenlara.mentor.network.model

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class RewardRule(
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("desc")
    val desc: String? = null,
    @SerializedName("cadence")
    val cadence: String? = null,
    @SerializedName("requiredFacts")
    val requiredFacts: Array<String>? = null,
    @SerializedName("points")
    val points: Int? = null,
    @SerializedName("badge")
    val badge: String? = null,
    @SerializedName("badge_desc")
    val badgeDescription: String? = null,
    @SerializedName("badge_icon")
    val badgeIcon: String? = null
): Serializable {
    override fun toString(): String {
        // contentToString prints the array's elements, such as [a, b], rather than the array
        // reference.
        return "RewardRule(name=$name, desc=$desc, cadence=$cadence, requiredFacts=${requiredFacts?.contentToString()}, badge=$badge, badge_desc=$badgeDescription, badge_icon=$badgeIcon)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // If other is null, other?.javaClass is null and the check fails; it also rejects
        // subclasses.
        if (javaClass != other?.javaClass) return false

        other as RewardRule

        if (name != other.name) return false

        return true
    }

    override fun hashCode(): Int {
        // Only the name is hashed, matching equals.
        val result = name?.hashCode() ?: 0
        return result
    }

}
