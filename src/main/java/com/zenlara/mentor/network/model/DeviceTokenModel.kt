/*
 * Wraps one device token, which is null until it is set.
 */
package com.zenlara.mentor.network.model

data class DeviceTokenModel(var deviceToken: String? = null)
