package com.zenlara.mentor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CountriesUtilTest {

    /** The ERS coverage check turns the geocoder's alpha-3 country into the alpha-2 code. */
    @Test
    public void mapsIso3ToIso2() {
        CountriesUtil util = new CountriesUtil();
        assertEquals("DE", util.getCountryIso2("DEU"));
        assertEquals("US", util.getCountryIso2("usa"));
        assertNull(util.getCountryIso2("XYZ"));
    }

    /** The redeem screen shows the currency symbol of the redeem setting, "USA" by default. */
    @Test
    public void givesCurrencySymbolForCurrencyOrCountryCode() {
        CountriesUtil util = new CountriesUtil();
        assertEquals("$", util.getCurrencySymbolWithCurrencyCode("USD"));
        assertEquals("$", util.getCurrencySymbolWithCurrencyCode("USA"));
        assertEquals("€", util.getCurrencySymbolWithCurrencyCode("EUR"));
        assertNull(util.getCurrencySymbolWithCurrencyCode("QQQ"));
    }
}
