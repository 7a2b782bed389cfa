/*
 * Throttles location work at night while the device is not charging: throttleIfQuiet reads the
 * hour in the clock's time zone and, during quiet hours, asks the listener set through setListener
 * to throttle by 1.5. shouldUpdate lets every update through.
 */
package com.zalsavo.faar.service.location.schedule;

import com.ralrelix.android.util.AndroidUtil;
import com.zalsavo.faar.service.location.FilterController;
import com.zalsavo.faar.service.location.LocationEvent;
import com.zalsavo.faar.service.location.LocationFilter;
import com.zalsavo.faar.service.location.policy.ConsumptionPolicy;
import com.zalsavo.faar.service.location.sensors.BatteryMonitor2;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

public final class QuietHoursFilter implements LocationFilter {

    private final AndroidUtil clock;
    private final BatteryMonitor2 batteryMonitor;
    private FilterController listener;

    public QuietHoursFilter(AndroidUtil clock, BatteryMonitor2 batteryMonitor) {
        this.clock = clock;
        this.batteryMonitor = batteryMonitor;
    }

    @Override
    public final void throttleIfQuiet(final ConsumptionPolicy policy) {
        if (!batteryMonitor.isCharging()) {
            // Using the clock's time zone and current time makes the hour depend on that clock,
            // not on the system default.
            Calendar calendar = new GregorianCalendar(clock.getTimeZone());
            calendar.setTimeInMillis(clock.currentTimeMillis());
            int hour = calendar.get(Calendar.HOUR_OF_DAY);

            // Quiet hours are 10pm to 6am.
            if (hour >= 22 || hour < 6) {
                // Hour 23 or 5 triggers this call, but hour 6 does not; setListener must have run
                // first, or this line throws a NullPointerException.
                listener.throttle(1.5d);
            }
        }
    }

    public final void setListener(FilterController filterListener) {
        this.listener = filterListener;
    }

    @Override
    public final boolean shouldUpdate(final ConsumptionPolicy consumptionPolicy,
                                      final List<LocationEvent> recentEvents) {
        return true;
    }
}
