package com.zenlara.mentor.network.model

/**
 * The company's reward rules and its redeem setting.
 */
data class RewardRuleResponse(
    var rules: List<RewardRule>? = null,
    var redeem: Redeem? = null
)
