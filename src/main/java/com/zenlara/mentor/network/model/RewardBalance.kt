package com.zenlara.mentor.network.model

/**
 * The user's reward points balance.
 */
data class RewardBalance(var balance: Int? = null)
