/*
 * Gson TypeToken that keeps the FormSavedDataModel type for deserialization.
 */
package com.zenlara.mentor.cache

import com.zenlara.mentor.der.model.form.FormSavedDataModel
import com.google.gson.reflect.TypeToken

class FormSavedDataModelTypeToken : TypeToken<FormSavedDataModel>()
