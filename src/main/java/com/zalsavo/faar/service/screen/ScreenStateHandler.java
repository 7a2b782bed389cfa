/*
 * Registers itself with a screen sensor at construction. On each screen state change it reads
 * isScreenOn and walks its own listener set.
 */
package com.zalsavo.faar.service.screen;

import com.ralrelix.c.b_2;
import com.ralrelix.internal.d_2;
import com.zalsavo.faar.service.listener.ListenerSet;
import com.zalsavo.faar.service.location.sensors.ScreenSensor;

public class ScreenStateHandler extends ListenerSet implements ScreenSensor.Listener
{
    private static final b_2 log;
    private final ScreenSensor screenSensor;

    public ScreenStateHandler(ScreenSensor screenSensor)
    {
        this.screenSensor = screenSensor;
        screenSensor.addListener(this);
    }

    @Override
    public final void onScreenStateChanged()
    {
        screenSensor.isScreenOn();
        // the registered listeners are iterated but not notified
        for (Object listener : this)
        {
        }
    }

    static
    {
        d_2.a(ScreenStateHandler.class.getName());
        // log is final, so this static block assigns it exactly once, when the class loads. The
        // result of the preceding d_2.a call is not kept.
        log = d_2.b(ScreenStateHandler.class.getName());
    }
}
