package com.zenlara.mentor.util

import java.util.Currency
import java.util.Locale

/**
 * Country and currency lookups over java.util.Locale: ISO 3166 alpha-3 to alpha-2 codes, and the
 * symbol of a currency.
 */
class CountriesUtil {

    /**
     * "DEU" gives "DE", "usa" gives "US"; an unknown code gives null.
     */
    fun getCountryIso2(iso3: String): String? {
        val code = iso3.trim().uppercase(Locale.ROOT)
        return Locale.getISOCountries().firstOrNull { iso2 ->
            try {
                Locale("", iso2).isO3Country == code
            } catch (e: Exception) {
                false
            }
        }
    }

    /**
     * The symbol of an ISO 4217 currency as written in a country that uses it ("USD" gives "$",
     * "GBP" gives "£"). A country's alpha-3 code ("USA") stands for that country's currency. An
     * unknown code gives null.
     */
    fun getCurrencySymbolWithCurrencyCode(code: String): String? {
        val upper = code.trim().uppercase(Locale.ROOT)
        val currency = try {
            Currency.getInstance(upper)
        } catch (e: IllegalArgumentException) {
            val iso2 = getCountryIso2(upper) ?: return null
            try {
                Currency.getInstance(Locale("", iso2))
            } catch (e: IllegalArgumentException) {
                null
            }
        } ?: return null
        val locales = Locale.getAvailableLocales().filter {
            it.country.isNotEmpty() && it.variant.isEmpty() && try {
                Currency.getInstance(it) == currency
            } catch (e: Exception) {
                false
            }
        }
        val locale = locales.firstOrNull { it.language == "en" } ?: locales.firstOrNull()
        return if (locale != null) currency.getSymbol(locale) else currency.symbol
    }
}
