package com.zenlara.mentor.network.model

/**
 * Answer to a redemption: the new balance and the redemption made.
 */
data class RedeemRewardResponse(
    var rewardBalance: RewardBalance? = null,
    var rewardRedeem: UserRewardItem? = null
)
