/* Stand-in for the place framework's distance to the nearest fence, in metres. */
package com.zalsavo.faar.service.location.sensors;

import com.zalsavo.faar.service.location.policy.ConsumptionPolicy;

public interface PassiveSensor {
    int getDistance(ConsumptionPolicy policy);
}
