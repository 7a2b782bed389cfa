/*
 * Gson TypeToken keeping the FormTranslationModel element type for list deserialization.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.der.model.form.FormTranslationModel
import com.google.gson.reflect.TypeToken

class FormTranslationModelListTypeToken : TypeToken<List<FormTranslationModel>>()
