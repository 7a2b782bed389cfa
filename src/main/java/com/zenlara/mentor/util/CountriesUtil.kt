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
     * The symbol of an ISO 4217 currency as written in its home country ("USD" gives "$", "GBP"
     * gives "£"); a currency without a home country (e.g. "EUR") is written as in an English
     * locale that uses it. A country's alpha-3 code ("USA") stands for that country's currency.
     * An unknown code gives null.
     */
    fun getCurrencySymbolWithCurrencyCode(code: String): String? {
        val upper = code.trim().uppercase(Locale.ROOT)
        var country: String? = null
        val currency = try {
            Currency.getInstance(upper)
        } catch (e: IllegalArgumentException) {
            country = getCountryIso2(upper) ?: return null
            try {
                Currency.getInstance(Locale("", country))
            } catch (e: IllegalArgumentException) {
                null
            }
        } ?: return null
        // ISO 4217 codes start with the alpha-2 code of the issuing country.
        val home = country ?: currency.currencyCode.substring(0, 2)
        val locales = Locale.getAvailableLocales().filter {
            it.country.isNotEmpty() && it.variant.isEmpty() && it.script.isEmpty() && try {
                Currency.getInstance(it) == currency
            } catch (e: Exception) {
                false
            }
        }
        val locale = locales.firstOrNull { it.country == home && it.language == "en" }
            ?: locales.firstOrNull { it.country == home }
            ?: locales.firstOrNull { it.language == "en" }
            ?: locales.firstOrNull()
        return if (locale != null) currency.getSymbol(locale) else currency.symbol
    }
}
