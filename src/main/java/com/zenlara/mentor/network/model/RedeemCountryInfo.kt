package com.zenlara.mentor.network.model

/** The countries where points can be redeemed come as Redeem settings. */
typealias RedeemCountryInfo = Redeem
