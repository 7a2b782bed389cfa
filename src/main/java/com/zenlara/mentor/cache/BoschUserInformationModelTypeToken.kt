/*
 * Gson TypeToken that keeps the BoschUserInformationModel type for deserialization.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.miridex.model.BoschUserInformationModel
import com.google.gson.reflect.TypeToken

class BoschUserInformationModelTypeToken : TypeToken<BoschUserInformationModel>()
