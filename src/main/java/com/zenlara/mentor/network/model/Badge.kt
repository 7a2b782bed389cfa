package com.zenlara.mentor.network.model

/** The earned badges come as UserBadge. */
typealias Badge = UserBadge
