/*
 * Reads the bundled country_code raw resource and parses it with Gson into a CountriesListModel.
 * It then returns the first CountryModel whose countryNameKey equals the given code, or null when
 * the parse yields no list or nothing matches.
 */
package com.zenlara.mentor.miridex.utils

import com.zenlara.mentor.EdMentorApp
import com.zenlara.mentor.amazon.R
import com.zenlara.mentor.network.model.smsModel.CountriesListModel
import com.zenlara.mentor.network.model.smsModel.CountryModel
import com.zenlara.mentor.util.JsonDataUtil
import com.google.gson.Gson

object ErsUtil {

    /**
     * The resource is reopened and reparsed on every call, with no caching. EdMentorApp.context
     * must already be set, or the !! throws.
     */
    fun getCountryListFromJson(countryNameCode : String): CountryModel? {
        val context = EdMentorApp.context
        val inputStream = context!!.resources.openRawResource(R.raw.country_code)
        val textJSON = JsonDataUtil.readTextFile(inputStream)
        val gson = Gson()
        val data = gson.fromJson(
            textJSON,
            CountriesListModel::class.java
        )
        if (data != null && data.countries != null){
            for (code in data.countries!!) {
                if (code.countryNameKey == countryNameCode){
                    return  code
                }
            }
        }

        return null
    }

}
