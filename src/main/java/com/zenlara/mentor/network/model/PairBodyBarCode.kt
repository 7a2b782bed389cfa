package com.zenlara.mentor.network.model

/**
 * Pairs the driver with a vehicle through the scanned bar code; timestamp is the epoch time in ms as a decimal string.
 */
data class PairBodyBarCode(val userId: String, val barcode: String, val app: String, val timestamp: String)
