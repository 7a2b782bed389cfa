/*
 * Maps weather condition keys, received as plain strings, to a display category. Each entry pairs
 * an Android string resource for the label and a drawable for the icon with the lowercase key it
 * answers to. Many keys share the same pair, so the enum acts as a many-to-one table from detailed
 * conditions onto seven shared pairs (sunny, cloudy, partially cloudy, rain, storms, fog, snow)
 * plus a not-available pair. Callers pass a key to getWeatherIcon in the companion, which scans
 * the entries in declaration order and returns the first whose weatherName equals it. Null or
 * unknown input gets NOT_AVAILABLE, and no state is kept between calls.
 */
package com.zenlara.mentor.util

import com.zenlara.mentor.amazon.R

/**
 * weatherNameId is a string resource ID for the label shown to the user, weatherIconId is a
 * drawable resource ID, and weatherName is the exact key that getWeatherIcon compares against.
 * Generated resource IDs can change between builds, so weatherName or the entry name is the stable
 * value to store.
 */
enum class WeatherIcon(val weatherNameId: Int, val weatherIconId: Int, val weatherName: String) {

    //sunny
    SUNNY(R.string.sunny, R.drawable.sunny_weather_icon, "sunny"),
    CLEAR(R.string.sunny, R.drawable.sunny_weather_icon, "clear"),
    MOSTLY_SUNNY(R.string.sunny, R.drawable.sunny_weather_icon, "mostly_sunny"),
    MOSTLY_CLEAR(R.string.sunny, R.drawable.sunny_weather_icon, "mostly_clear"),
    MORE_SUN_THAN_CLOUDS(
        R.string.sunny,
        R.drawable.sunny_weather_icon,
        "more_sun_than_clouds"
    ),
    BREAKS_OF_SUN_LATE(R.string.sunny, R.drawable.sunny_weather_icon, "breaks_of_sun_late"),
    CLEARING_SKIES(R.string.sunny, R.drawable.sunny_weather_icon, "clearing_skies"),
    /**
     * Night variants have their own keys but reuse the daytime sunny label and icon. This table
     * has no separate night artwork, so NIGHT_CLEAR and CLEAR render identically.
     */
    NIGHT_CLEAR(R.string.sunny, R.drawable.sunny_weather_icon, "night_clear"),
    NIGHT_CLEARING_SKIES(
        R.string.sunny,
        R.drawable.sunny_weather_icon,
        "night_clearing_skies"
    ),
    NIGHT_MOSTLY_CLEAR(
        R.string.sunny,
        R.drawable.sunny_weather_icon,
        "night_mostly_clear"
    ),


    //cloudy
    INCREASING_CLOUDINESS(
        R.string.cloudy,
        R.drawable.cloudy_weather_icon,
        "increasing_cloudiness"
    ),
    /**
     * Cloudy group: INCREASING_CLOUDINESS above and every entry down to NIGHT_MOSTLY_CLOUDY
     * resolve to R.string.cloudy with cloudy_weather_icon, for day and night keys alike.
     */
    HIGH_LEVEL_CLOUDS(R.string.cloudy, R.drawable.cloudy_weather_icon, "high_level_clouds"),
    HIGH_CLOUDS(R.string.cloudy, R.drawable.cloudy_weather_icon, "high_clouds"),
    MORE_CLOUDS_THAN_SUN(
        R.string.cloudy,
        R.drawable.cloudy_weather_icon,
        "more_clouds_than_sun"
    ),
    MOSTLY_CLOUDY(R.string.cloudy, R.drawable.cloudy_weather_icon, "mostly_cloudy"),
    CLOUDY(R.string.cloudy, R.drawable.cloudy_weather_icon, "cloudy"),
    OVERCAST(R.string.cloudy, R.drawable.cloudy_weather_icon, "overcast"),
    NIGHT_HIGH_LEVEL_CLOUDS(
        R.string.cloudy,
        R.drawable.cloudy_weather_icon,
        "night_high_level_clouds"
    ),
    NIGHT_HIGH_CLOUDS(R.string.cloudy, R.drawable.cloudy_weather_icon, "night_high_clouds"),
    NIGHT_MOSTLY_CLOUDY(
        R.string.cloudy,
        R.drawable.cloudy_weather_icon,
        "night_mostly_cloudy"
    ),


    //partial clouds
    PASSING_CLOUNDS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "passing_clounds"
    ),
    /**
     * Partially cloudy group, headed by the entry just above: all of these use
     * R.string.partially_cloudy and partial_clouds_weather_icon. Keys are matched character for
     * character, so each key here must be spelled exactly as the incoming data spells it.
     */
    SCATTERED_CLOUDS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "scattered_clouds"
    ),
    PARTLY_CLOUDY(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "partly_cloudy"
    ),
    A_MIXTURE_OF_SUN_AND_CLOUDS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "a_mixture_of_sun_and_clouds"
    ),
    AFTERNOON_CLOUDS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "afternoon_clouds"
    ),
    MORNING_CLOUDS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "morning_clouds"
    ),
    /**
     * PARTLY_SUNNY and DECREASING_CLOUDINESS sit in this group rather than with the sunny entries,
     * so they show the partial-clouds icon.
     */
    PARTLY_SUNNY(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "partly_sunny"
    ),
    DECREASING_CLOUDINESS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "decreasing_cloudiness"
    ),
    BROKEN_CLOUDS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "broken_clouds"
    ),
    LOW_CLOUDS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "low_clouds"
    ),
    NIGHT_DECREASING_CLOUDINESS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "night_decreasing_cloudiness"
    ),
    NIGHT_PASSING_CLOUDS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "night_passing_clouds"
    ),
    NIGHT_SCATTERED_CLOUDS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "night_scattered_clouds"
    ),
    NIGHT_PARTLY_CLOUDY(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "night_partly_cloudy"
    ),
    NIGHT_AFTERNOON_CLOUDS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "night_afternoon_clouds"
    ),
    NIGHT_MORNING_CLOUDS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "night_morning_clouds"
    ),
    NIGHT_BROKEN_CLOUDS(
        R.string.partially_cloudy,
        R.drawable.partial_clouds_weather_icon,
        "night_broken_clouds"
    ),


    //rain
    RAIN_EARLY(R.string.rains, R.drawable.rain_weather_icon, "rain_early"),
    /**
     * Rain group, starting with RAIN_EARLY above: timing suffixes such as _early and _late are
     * separate keys, but all of them map to R.string.rains and rain_weather_icon, so the icon does
     * not show timing.
     */
    HEAVY_RAIN_EARLY(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "heavy_rain_early"
    ),
    SCATTERED_SHOWERS(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "scattered_showers"
    ),
    A_FEW_SHOWERS(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "a_few_showers"
    ),
    LIGHT_SHOWERS(R.string.rains, R.drawable.rain_weather_icon, "light_showers"),
    PASSING_SHOWERS(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "passing_showers"
    ),
    RAIN_SHOWERS(R.string.rains, R.drawable.rain_weather_icon, "rain_showers"),
    SHOWERS(R.string.rains, R.drawable.rain_weather_icon, "showers"),
    NIGHT_SCATTERED_SHOWERS(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "night_scattered_showers"
    ),
    NIGHT_A_FEW_SHOWERS(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "night_a_few_showers"
    ),
    NIGHT_LIGHT_SHOWERS(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "night_light_showers"
    ),
    NIGHT_PASSING_SHOWERS(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "night_passing_showers"
    ),
    NIGHT_RAIN_SHOWERS(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "night_rain_showers"
    ),
    NIGHT_SPRINKLES(R.string.rains, R.drawable.rain_weather_icon, "night_sprinkles"),
    NIGHT_SHOWERS(R.string.rains, R.drawable.rain_weather_icon, "night_showers"),
    LIGHT_FREEZING_RAIN(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "light_freezing_rain"
    ),
    /**
     * Intensity words such as heavy, lots and tons also share the single rain pair, so the table
     * keeps no severity level.
     */
    HEAVY_RAIN(R.string.rains, R.drawable.rain_weather_icon, "heavy_rain"),
    LOTS_OF_RAIN(R.string.rains, R.drawable.rain_weather_icon, "lots_of_rain"),
    TONS_OF_RAIN(R.string.rains, R.drawable.rain_weather_icon, "tons_of_rain"),
    HEAVY_RAIN_LATE(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "heavy_rain_late"
    ),
    DRIZZLE(R.string.rains, R.drawable.rain_weather_icon, "drizzle"),
    SPRINKLES(R.string.rains, R.drawable.rain_weather_icon, "sprinkles"),
    LIGHT_RAIN(R.string.rains, R.drawable.rain_weather_icon, "light_rain"),
    SPRINKLES_EARLY(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "sprinkles_early"
    ),
    LIGHT_RAIN_EARLY(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "light_rain_early"
    ),
    SPRINKLES_LATE(R.string.rains, R.drawable.rain_weather_icon, "sprinkles_late"),
    LIGHT_RAIN_LATE(R.string.rains, R.drawable.rain_weather_icon, "light_rain_late"),
    RAIN(R.string.rains, R.drawable.rain_weather_icon, "rain"),
    NUMEROUS_SHOWERS(
        R.string.rains,
        R.drawable.rain_weather_icon,
        "numerous_showers"
    ),
    SHOWERY(R.string.rains, R.drawable.rain_weather_icon, "showery"),
    SHOWERS_EARLY(R.string.rains, R.drawable.rain_weather_icon, "showers_early"),
    SHOWERS_LATE(R.string.rains, R.drawable.rain_weather_icon, "showers_late"),
    RAIN_LATE(R.string.rains, R.drawable.rain_weather_icon, "rain_late"),


    //storms
    STRONG_THUNDERSTORMS(
        R.string.storms,
        R.drawable.storms_weather_icon,
        "strong_thunderstorms"
    ),
    /**
     * Storm group, from STRONG_THUNDERSTORMS above through BLIZZARD. Besides thunderstorms it
     * holds hail, floods, tornado, tropical storm, hurricane, and sand, dust and snow storms, all
     * shown with R.string.storms and storms_weather_icon.
     */
    SEVERE_THUNDERSTORMS(
        R.string.storms,
        R.drawable.storms_weather_icon,
        "severe_thunderstorms"
    ),
    THUNDERSHOWERS(R.string.storms, R.drawable.storms_weather_icon, "thundershowers"),
    THUNDERSTORMS(R.string.storms, R.drawable.storms_weather_icon, "thunderstorms"),
    TSTORMS_EARLY(R.string.storms, R.drawable.storms_weather_icon, "tstorms_early"),
    ISOLATED_TSTORMS_LATE(
        R.string.storms,
        R.drawable.storms_weather_icon,
        "isolated_tstorms_late"
    ),
    SCATTERED_TSTORMS_LATE(
        R.string.storms,
        R.drawable.storms_weather_icon,
        "scattered_tstorms_late"
    ),
    TSTORMS_LATE(R.string.storms, R.drawable.storms_weather_icon, "tstorms_late"),
    TSTORMS(R.string.storms, R.drawable.storms_weather_icon, "tstorms"),
    WIDELY_SCATTERED_TSTORMS(
        R.string.storms,
        R.drawable.storms_weather_icon,
        "widely_scattered_tstorms"
    ),
    ISOLATED_TSTORMS(R.string.storms, R.drawable.storms_weather_icon, "isolated_tstorms"),
    A_FEW_TSTORMS(R.string.storms, R.drawable.storms_weather_icon, "a_few_tstorms"),
    SCATTERED_TSTORMS(R.string.storms, R.drawable.storms_weather_icon, "scattered_tstorms"),
    NIGHT_WIDELY_SCATTERED_TSTORMS(
        R.string.storms,
        R.drawable.storms_weather_icon,
        "night_widely_scattered_tstorms"
    ),
    NIGHT_ISOLATED_TSTORMS(
        R.string.storms,
        R.drawable.storms_weather_icon,
        "night_isolated_tstorms"
    ),
    NIGHT_A_FEW_TSTORMS(
        R.string.storms,
        R.drawable.storms_weather_icon,
        "night_a_few_tstorms"
    ),
    NIGHT_SCATTERED_TSTORMS(
        R.string.storms,
        R.drawable.storms_weather_icon,
        "night_scattered_tstorms"
    ),
    NIGHT_TSTORMS(R.string.storms, R.drawable.storms_weather_icon, "night_tstorms"),
    HAIL(R.string.storms, R.drawable.storms_weather_icon, "hail"),
    FLASH_FLOODS(R.string.storms, R.drawable.storms_weather_icon, "flash_floods"),
    FLOOD(R.string.storms, R.drawable.storms_weather_icon, "flood"),
    TORNADO(R.string.storms, R.drawable.storms_weather_icon, "tornado"),
    TROPICAL_STORM(R.string.storms, R.drawable.storms_weather_icon, "tropical_storm"),
    HURRICANE(R.string.storms, R.drawable.storms_weather_icon, "hurricane"),
    SANDSTORM(R.string.storms, R.drawable.storms_weather_icon, "sandstorm"),
    DUSTSTORM(R.string.storms, R.drawable.storms_weather_icon, "duststorm"),
    /**
     * SNOWSTORM and BLIZZARD are declared here, not in the snow group, so they get the storm label
     * and icon.
     */
    SNOWSTORM(R.string.storms, R.drawable.storms_weather_icon, "snowstorm"),
    BLIZZARD(R.string.storms, R.drawable.storms_weather_icon, "blizzard"),


    //foggy
    ICE_FOG(R.string.foggy, R.drawable.foggy_weather_icon, "ice_fog"),
    HAZY_SUNSHINE(R.string.foggy, R.drawable.foggy_weather_icon, "hazy_sunshine"),
    HAZE(R.string.foggy, R.drawable.foggy_weather_icon, "haze"),
    LOW_LEVEL_HAZE(R.string.foggy, R.drawable.foggy_weather_icon, "low_level_haze"),
    SMOKE(R.string.foggy, R.drawable.foggy_weather_icon, "smoke"),
    EARLY_FOG_FOLLOWED_BY_SUNNY_SKIES(
        R.string.foggy,
        R.drawable.foggy_weather_icon,
        "early_fog_followed_by_sunny_skies"
    ),
    EARLY_FOG(R.string.foggy, R.drawable.foggy_weather_icon, "early_fog"),
    LIGHT_FOG(R.string.foggy, R.drawable.foggy_weather_icon, "light_fog"),
    FOG(R.string.foggy, R.drawable.foggy_weather_icon, "fog"),
    DENSE_FOG(R.string.foggy, R.drawable.foggy_weather_icon, "dense_fog"),
    NIGHT_HAZE(R.string.foggy, R.drawable.foggy_weather_icon, "night_haze"),
    NIGHT_LOW_LEVEL_HAZE(
        R.string.foggy,
        R.drawable.foggy_weather_icon,
        "night_low_level_haze"
    ),
    NIGHT_SMOKE(R.string.foggy, R.drawable.foggy_weather_icon, "night_smoke"),


    //snow
    SLEET(R.string.snow, R.drawable.snow_weather_icon, "sleet"),
    LIGHT_MIXTURE_OF_PRECIP(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "light_mixture_of_precip"
    ),
    ICY_MIX(R.string.snow, R.drawable.snow_weather_icon, "icy_mix"),
    MIXTURE_OF_PRECIP(R.string.snow, R.drawable.snow_weather_icon, "mixture_of_precip"),
    HEAVY_MIXTURE_OF_PRECIP(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "heavy_mixture_of_precip"
    ),
    SNOW_CHANGING_TO_RAIN(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "snow_changing_to_rain"
    ),
    SNOW_CHANGING_TO_AN_ICY_MIX(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "snow_changing_to_an_icy_mix"
    ),
    AN_ICY_MIX_CHANGING_TO_SNOW(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "an_icy_mix_changing_to_snow"
    ),
    AN_ICY_MIX_CHANGING_TO_RAIN(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "an_icy_mix_changing_to_rain"
    ),
    RAIN_CHANGING_TO_SNOW(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "rain_changing_to_snow"
    ),
    RAIN_CHANGING_TO_AN_ICY_MIX(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "rain_changing_to_an_icy_mix"
    ),
    LIGHT_ICY_MIX_EARLY(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "light_icy_mix_early"
    ),
    ICY_MIX_EARLY(R.string.snow, R.drawable.snow_weather_icon, "icy_mix_early"),
    LIGHT_ICY_MIX_LATE(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "light_icy_mix_late"
    ),
    FLURRIES_EARLY(R.string.snow, R.drawable.snow_weather_icon, "flurries_early"),
    ICY_MIX_LATE(R.string.snow, R.drawable.snow_weather_icon, "icy_mix_late"),
    SNOW_RAIN_MIX(R.string.snow, R.drawable.snow_weather_icon, "snow_rain_mix"),
    SCATTERED_FLURRIES(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "scattered_flurries"
    ),
    SNOW_FLURRIES(R.string.snow, R.drawable.snow_weather_icon, "snow_flurries"),
    LIGHT_SNOW_SHOWERS(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "light_snow_showers"
    ),
    SNOW_SHOWERS(R.string.snow, R.drawable.snow_weather_icon, "snow_showers"),
    LIGHT_SNOW(R.string.snow, R.drawable.snow_weather_icon, "light_snow"),
    SNOW_SHOWERS_EARLY(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "snow_showers_early"
    ),
    LIGHT_SNOW_EARLY(R.string.snow, R.drawable.snow_weather_icon, "light_snow_early"),
    FLURRIES_LATE(R.string.snow, R.drawable.snow_weather_icon, "flurries_late"),
    SNOW_SHOWERS_LATE(
        R.string.snow,
        R.drawable.snow_weather_icon,
        "snow_showers_late"
    ),
    LIGHT_SNOW_LATE(R.string.snow, R.drawable.snow_weather_icon, "light_snow_late"),
    /**
     * FREEZING_RAIN belongs to this snow group, while LIGHT_FREEZING_RAIN is declared in the rain
     * group, so those two keys show different labels and icons.
     */
    FREEZING_RAIN(R.string.snow, R.drawable.snow_weather_icon, "freezing_rain"),
    SNOW(R.string.snow, R.drawable.snow_weather_icon, "snow"),
    MODERATE_SNOW(R.string.snow, R.drawable.snow_weather_icon, "moderate_snow"),
    SNOW_EARLY(R.string.snow, R.drawable.snow_weather_icon, "snow_early"),
    SNOW_LATE(R.string.snow, R.drawable.snow_weather_icon, "snow_late"),
    HEAVY_SNOW(R.string.snow, R.drawable.snow_weather_icon, "heavy_snow"),
    HEAVY_SNOW_EARLY(R.string.snow, R.drawable.snow_weather_icon, "heavy_snow_early"),
    HEAVY_SNOW_LATE(R.string.snow, R.drawable.snow_weather_icon, "heavy_snow_late"),
    /**
     * CW_NO_REPORT_ICON can be matched by its key and shares the not-available label and
     * mixed_weather_icon with the fallback. A report with this key therefore looks the same as an
     * unknown one on screen but comes back as its own entry.
     */
    CW_NO_REPORT_ICON(R.string.not_available, R.drawable.mixed_weather_icon, "cw_no_report_icon"),
    /**
     * NOT_AVAILABLE is the fallback that getWeatherIcon returns. Its weatherName is empty and the
     * lookup skips empty names, so it is reached only through the fallback returns, never by
     * matching. The semicolon ends the entry list so the companion can follow.
     */
    NOT_AVAILABLE(R.string.not_available, R.drawable.mixed_weather_icon,"");


    /**
     * Holds the lookup so that it can be called as WeatherIcon.getWeatherIcon(key) without an
     * instance.
     */
    companion object {

        /**
         * Returns the entry whose weatherName equals iconName, or NOT_AVAILABLE. The match is
         * exact and case-sensitive, with no trimming: "rain" gives RAIN, but "Rain" or " rain"
         * give NOT_AVAILABLE. The result is never null, so callers can read weatherNameId and
         * weatherIconId directly.
         */
        fun getWeatherIcon(iconName: String?): WeatherIcon {
            // Null input returns the fallback before the scan starts.
            if (iconName == null) return NOT_AVAILABLE
            // values() returns a new array of all entries in declaration order on each call, and
            // the scan is linear, so each lookup allocates and may walk every entry before falling
            // back.
            for (weatherIcon in values())
                // The isNotEmpty check keeps entries with an empty weatherName out of matching.
                // The first match in declaration order wins: for example, "night_clear" stops at
                // NIGHT_CLEAR after the seven sunny entries before it fail to match.
                if (weatherIcon.weatherName.isNotEmpty() && weatherIcon.weatherName == iconName) return weatherIcon
            // Reached for any non-null key that no entry matches, including the empty string.
            return NOT_AVAILABLE
        }
    }
}
