package com.zenlara.mentor.network.model

/**
 * One reward transaction of the user: points earned for a rule (rewardKey) or a redemption
 * (rewardKey "REDEEM"), its status ("SETTLED", "PENDING"), times, and for a redemption its type,
 * value, link, code and reference.
 */
data class UserRewardItem(
    var id: Int? = null,
    var rewardKey: String? = null,
    var points: Int? = null,
    var status: String? = null,
    var settleTime: Long? = null,
    var createdAt: String? = null,
    var updatedAt: String? = null,
    var redeem_type: String? = null,
    var value: String? = null,
    var redeemLink: String? = null,
    var securityCode: String? = null,
    var refKey: String? = null
)
