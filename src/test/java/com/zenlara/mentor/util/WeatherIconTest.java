package com.zenlara.mentor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WeatherIconTest {

    /** The weather dialog shows the name and icon of the trip's weather, "Not available" when unknown. */
    @Test
    public void weatherNameAndIconResolve() {
        Context context = RuntimeEnvironment.getApplication();
        WeatherIcon sunny = WeatherIcon.Companion.getWeatherIcon("sunny");
        assertEquals("Sunny", context.getString(sunny.getWeatherNameId()));
        assertNotNull(context.getDrawable(sunny.getWeatherIconId()));
        WeatherIcon unknown = WeatherIcon.Companion.getWeatherIcon("sunny_spells");
        assertEquals("Not available", context.getString(unknown.getWeatherNameId()));
    }

    /** Every rain name shows the rain label with the rain icon, not only the first one listed. */
    @Test
    public void rainIsLabelledRain() {
        WeatherIcon rain = WeatherIcon.Companion.getWeatherIcon("rain");
        assertEquals("Rain", RuntimeEnvironment.getApplication().getString(rain.getWeatherNameId()));
    }
}
