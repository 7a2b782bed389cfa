/* Stand-in for the place framework's location request control, which filters ask for an update, a sampling factor or a throttle. */
package com.zalsavo.faar.service.location;

public interface FilterController {
    void requestUpdate();

    void setSamplingFactor(double factor);

    void throttle(double factor);
}
