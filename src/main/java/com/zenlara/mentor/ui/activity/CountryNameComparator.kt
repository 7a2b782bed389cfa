/*
 * Orders CountryModel pairs alphabetically by englishName, ignoring case, as a two-argument
 * function that works as a comparator.
 */
package com.zenlara.mentor.ui.activity

import com.zenlara.mentor.network.model.smsModel.CountryModel
import kotlin.jvm.functions.Function2

internal object CountryNameComparator : Function2<CountryModel, CountryModel, Int> {
    override fun invoke(country1: CountryModel, country2: CountryModel): Int {
        // The result is negative, zero or positive, so "india" and "India" compare as equal.
        return country1.englishName.compareTo(
            other = country2.englishName,
            ignoreCase = true
        )
    }
}
