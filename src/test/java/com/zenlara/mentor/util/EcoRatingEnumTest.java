package com.zenlara.mentor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class EcoRatingEnumTest {

    /** The trip's eco leaf is red for 1, yellow for 2, green for 3 to 5, and absent otherwise. */
    @Test
    public void bandsOfTheEcoRating() {
        EcoRatingEnum.Companion bands = EcoRatingEnum.Companion;
        assertEquals(EcoRatingEnum.POOR, bands.getRateByScore(1));
        assertEquals(EcoRatingEnum.AVG, bands.getRateByScore(2));
        assertEquals(EcoRatingEnum.GOOD, bands.getRateByScore(3));
        assertEquals(EcoRatingEnum.GOOD, bands.getRateByScore(5));
        assertEquals(EcoRatingEnum.NOT_SUPPORTED, bands.getRateByScore(0));
        assertEquals(EcoRatingEnum.NOT_SUPPORTED, bands.getRateByScore(6));
    }
}
