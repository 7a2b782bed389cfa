/*
 * Carries a point count, zero by default, and an optional country.
 */
package com.zenlara.mentor.network.model

data class RedeemRewardsBody (
    var points: Int = 0,
    var country: String? = null){

}
