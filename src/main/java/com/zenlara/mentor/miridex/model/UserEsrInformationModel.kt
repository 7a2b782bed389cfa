/*
 * Serializable user record with nullable identity and contact fields. lastUpdateTime starts at 0
 * and medicalInfo is a single string.
 */
package com.zenlara.mentor.miridex.model

import java.io.Serializable

class UserEsrInformationModel : Serializable {
    var firstName: String? = null
    var lastName: String? = null
    var pin: String? = null
    var userCountry: String? = null
    var primaryPhone: String? = null
    var secondaryPhone: String? = null
    var preferredCallCenterLanguage: String? = null
    var lastUpdateTime: Long = 0
    var medicalInfo: String = ""
}
