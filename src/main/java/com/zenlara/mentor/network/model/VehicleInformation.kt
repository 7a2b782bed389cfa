/*
 * Vehicle category and type, both optional strings.
 */
package com.zenlara.mentor.network.model

data class VehicleInformation(var category: String? = null, var type: String? = null)
