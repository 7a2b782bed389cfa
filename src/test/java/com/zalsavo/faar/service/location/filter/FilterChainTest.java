/*
 * Builds a FilterChain of a PowerSaverFilter and a QuietHoursFilter on a fixed UTC clock and a
 * recording FilterController, then checks the throttle and sampling calls a cycle makes and which
 * events a dispatch publishes. Every chain() call in a test reports into the same controls and
 * published lists, so one assertion covers every chain the test ran.
 */
package com.zalsavo.faar.service.location.filter;

import static org.junit.Assert.assertEquals;

import com.ralrelix.android.util.AndroidUtil;
import com.zalsavo.faar.protocol.GeoCircle;
import com.zalsavo.faar.protocol.OrganizationPlace;
import com.zalsavo.faar.service.location.ActivityState;
import com.zalsavo.faar.service.location.FilterController;
import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.location.LocationFilter;
import com.zalsavo.faar.service.location.LocationFix;
import com.zalsavo.faar.service.location.policy.FixedRatePolicy;
import com.zalsavo.faar.service.location.schedule.QuietHoursFilter;
import com.zalsavo.faar.service.location.sensors.BatteryMonitor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/** The location filter chain of a power-saver filter and the quiet-hours filter. */
@RunWith(RobolectricTestRunner.class)
public class FilterChainTest {
    /**
     * A whole number of days since the epoch, so in UTC it is midnight and DAY plus h hours is h
     * o'clock; with hour 23, chain's clock reads 23:00.
     */
    private static final long DAY = 19_850L * 24 * 3600 * 1000;
    private final OrganizationPlace depot = new OrganizationPlace("p1", "uuid-1", "Depot", 7L, new GeoCircle(52.52, 13.405, 100));
    private final LocationFix fix = new LocationFix("gps", 52.52, 13.405, 10);
    private final List<String> controls = new ArrayList<>();
    private final List<ActivityState> published = new ArrayList<>();

    /** After each cycle the filters are throttled, the last first: quiet hours slow updates, a flat battery slows sampling. */
    @Test
    public void aCycleThrottlesTheFiltersLastFirst() {
        // Battery 0 at 23:00 off the charger triggers both filters; power saver is listed first,
        // yet the quiet-hours throttle is recorded first.
        chain(0f, 23, false).runFilters(List.of(new LocationEvent(depot, "AT", DAY, fix, 0)));

        assertEquals(List.of("throttle 1.5", "sampling 100.0"), controls);
    }

    /** Quiet hours run from 10 pm to 6 am, and not while charging. */
    @Test
    public void quietHoursThrottleAtNightOffTheCharger() {
        // Even with no events the filters run; of these hours only 22 and 5 are expected to
        // throttle, so quiet hours start at 22:00 and end at 6:00, and battery 0.9 adds no
        // sampling call.
        for (int hour : new int[]{21, 22, 5, 6, 12}) {
            chain(0.9f, hour, false).runFilters(List.of());
        }
        // 23:00 would throttle, but charging is expected to suppress it, so both expected entries
        // come from the loop.
        chain(0.9f, 23, true).runFilters(List.of());

        assertEquals(List.of("throttle 1.5", "throttle 1.5"), controls);
    }

    /** A dispatch publishes the activity at organization places; events at other places are dropped. */
    @Test
    public void dispatchPublishesActivityAtOrganizationPlaces() {
        // The second event gives its place as depot::getBoundary rather than the
        // OrganizationPlace, and only the first is expected to be published.
        chain(0.9f, 12, false).dispatch(List.of(new LocationEvent(depot, "AT", DAY, fix, 0),
                new LocationEvent(depot::getBoundary, "AT", DAY, fix, 0)), fix);

        assertEquals(1, published.size());
        assertEquals("AT Depot (organization 7) at " + DAY + " for 0 ms", published.get(0).toString());
    }

    private FilterChain chain(float batteryLevel, int hour, boolean charging) {
        // Fixes time and time zone, so the hour the quiet-hours filter sees does not depend on the
        // machine running the test.
        AndroidUtil clock = new AndroidUtil() {
            @Override
            public long getCurrentTimeMillis() {
                return DAY + hour * 3600_000L;
            }

            @Override
            public TimeZone getTimeZone() {
                return TimeZone.getTimeZone("UTC");
            }
        };
        FilterController controller = new FilterController() {
            @Override
            public void requestUpdate() {
                controls.add("update");
            }

            @Override
            public void setSamplingFactor(double factor) {
                controls.add("sampling " + factor);
            }

            @Override
            public void throttle(double factor) {
                controls.add("throttle " + factor);
            }
        };
        // The same dispatcher is handed to the power-saver filter and to the chain.
        PlaceDispatcher dispatcher = new PlaceDispatcher(new PlaceEventHandler(published::add));
        PowerSaverFilter powerSaver = new PowerSaverFilter(new BatteryMonitor() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public float getBatteryLevel() {
                return batteryLevel;
            }
        }, dispatcher);
        // Both filters report to the one recording controller, which is how their calls interleave
        // in controls.
        powerSaver.setController(controller);
        QuietHoursFilter quietHours = new QuietHoursFilter(clock, () -> charging);
        quietHours.setListener(controller);
        FixedRatePolicy policy = new FixedRatePolicy();
        return new FilterChain(List.<LocationFilter>of(powerSaver, quietHours), dispatcher, new CycleTimer(clock), policy, policy);
    }
}
