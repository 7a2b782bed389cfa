package com.zenlara.mentor.network.model

/**
 * The JSON array of the driver's regional scores.
 */
class DriverCountryStateScore : ArrayList<DriverCountryStateScoreItem>()
