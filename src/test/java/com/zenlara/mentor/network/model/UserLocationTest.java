/*
 * Checks that UserLocation.toString gives latitude and longitude joined by a comma with no space,
 * leaving out the third constructor argument.
 */
package com.zenlara.mentor.network.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UserLocationTest {

    @Test
    public void toStringGivesTheLatLngPairTheGeocoderTakes() {
        assertEquals("52.52,13.405", new UserLocation(52.52, 13.405, "gps").toString());
    }
}
