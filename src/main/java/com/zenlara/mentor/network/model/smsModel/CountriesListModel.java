/*
 * Gson target holding the country entries; null when the JSON has no countries.
 */
package com.zenlara.mentor.network.model.smsModel;

import java.util.List;

/**
 * The raw country_code file: {"countries": [...]}.
 */
public class CountriesListModel {
    private List<CountryModel> countries;

    public List<CountryModel> getCountries() {
        return countries;
    }
}
